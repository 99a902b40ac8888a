// Stand-in for the maker's library (com.selrenix.rest.SClient.util): written from this project's callers.
package com.selrenix.rest.SClient.util;

/** Time checks against the server's clock. */
public class TimeUtils {

    /** Whether an expiry time (milliseconds; null for none) has passed at time now. */
    public static boolean isExpired(Long expiry, long now) {
        return expiry != null && expiry <= now;
    }
}
