// Stand-in for the maker's library (com.selrenix.rest.license): written from this project's callers.
package com.selrenix.rest.license;

/** A licence bound to the online account. The stand-in server binds none. */
public class OnlineLicense {

    public String getLicenseKey() {
        return null;
    }
}
