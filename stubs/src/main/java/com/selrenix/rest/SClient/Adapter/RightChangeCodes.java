// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

/**
 * Codes of a change of a user's admin right, which the caller hands to the online service
 * (OnlineSessionManager.updateUserRights).
 */
public class RightChangeCodes {

    public static final int ADMIN_GRANTED = 1;
    public static final int ADMIN_REVOKED = 2;

    public static Integer adminGranted() {
        return ADMIN_GRANTED;
    }

    public static Integer adminRevoked() {
        return ADMIN_REVOKED;
    }
}
