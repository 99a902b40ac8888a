// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** The status a StatusTextField shows. */
public abstract class StatusProvider {

    public abstract boolean isLicenseValid();

    /** The message while the licence is not valid; null for none. */
    public String getExpiredMessage() {
        return null;
    }
}
