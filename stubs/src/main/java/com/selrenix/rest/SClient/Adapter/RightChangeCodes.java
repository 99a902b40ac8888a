// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

import java.util.logging.Logger;

/** Tells the online service that a user's admin right changed. No service here: the change is logged. */
public class RightChangeCodes {

    public static void adminGranted() {
        Logger.getLogger(RightChangeCodes.class.getName()).info("admin right granted (not sent: no online service)");
    }

    public static void adminRevoked() {
        Logger.getLogger(RightChangeCodes.class.getName()).info("admin right revoked (not sent: no online service)");
    }
}
