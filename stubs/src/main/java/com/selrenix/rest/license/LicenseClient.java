// Stand-in for the maker's library (com.selrenix.rest.license): written from this project's callers.
package com.selrenix.rest.license;

/**
 * Client of the online licence server. The stand-in has no licence server: every check is refused
 * (status NOT_FOUND), no licence is held, nothing is activated, and the program stays in its demo
 * edition. It makes no key and opens no connection.
 */
public abstract class LicenseClient {

    /** Status the refusing server reports: licence not found. */
    public static final int STATUS_NOT_FOUND = 0;

    public LicenseClient() {
    }

    /** Called with the server's status of the licence. */
    protected abstract void onStatus(int status);

    public void init(Object user, Object key, Object callback) {
    }

    /** Keys handed in are not kept: the server refuses them. */
    public void setLicense(String key, long lastCheck) {
    }

    public String getLicense() {
        return null;
    }

    public boolean isValid() {
        return false;
    }

    public boolean isActive() {
        return false;
    }

    public boolean checkOnline() {
        return false;
    }

    /** Time of the last successful check; there is none. */
    public long getLastCheck() {
        return 0;
    }

    /** Asks the server now: the answer is a refusal. */
    public void checkNow() {
        onStatus(STATUS_NOT_FOUND);
    }
}
