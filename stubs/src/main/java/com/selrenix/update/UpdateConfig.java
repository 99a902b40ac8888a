// Stand-in for the maker's library (com.selrenix.update): written from this project's callers.
package com.selrenix.update;

/** The program's update settings: version, product and where updates would come from. */
public abstract class UpdateConfig extends UpdateService {

    private UpdateListener listener;
    private boolean beta;

    public abstract String getCurrentVersion();

    public abstract String getProductName();

    public abstract String getDownloadUrl();

    public abstract String getAppName();

    public abstract String getReadableVersion();

    public boolean isTestBeta() { return false; }

    public void setUpdateListener(UpdateListener listener) { this.listener = listener; }

    public UpdateListener getUpdateListener() { return listener; }

    public void setBeta(boolean beta) { this.beta = beta; }

    @Override
    public boolean isBetaAllowed() { return beta || isTestBeta(); }

    @Override
    public String getProductId() { return getProductName(); }

    @Override
    public String getBuildTag() { return getCurrentVersion(); }
}
