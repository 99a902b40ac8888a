// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

/** Connects the licence client to the program; asks the program whether it may close. */
public class LicenseAdapter {

    /** Asked before the program quits; false keeps it open. */
    public interface CloseCheck {
        boolean handle(boolean file);
    }

    public CloseCheck closeCheck;

    public boolean canClose(boolean file) {
        return closeCheck == null || closeCheck.handle(file);
    }
}
