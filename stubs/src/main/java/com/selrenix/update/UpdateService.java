// Stand-in for the maker's library (com.selrenix.update): written from this project's callers.
package com.selrenix.update;

import com.selrenix.rest.SClient.callback.ResultCallback;

/**
 * Checks for a newer version of the program. The stand-in has no update server: it asks nothing
 * over the network and always reports that no update was found.
 */
public class UpdateService {

    public String getUpdateUrl() { return ""; }

    public String getProductId() { return ""; }

    public String getOsTag() { return ""; }

    public String getBuildTag() { return ""; }

    public boolean isBetaAllowed() { return false; }

    /** Reports false (no update found) with no error. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void checkForUpdate(ResultCallback callback) {
        if (callback != null) callback.onResult(Boolean.FALSE, null);
    }
}
