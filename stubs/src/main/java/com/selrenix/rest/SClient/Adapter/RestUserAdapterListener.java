// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

/** Told when the signed-in user or the sign-in state changes. */
public interface RestUserAdapterListener {

    enum LogStatus { LoggedOut, IsLoggingIn, LoggedIn }

    default void userChanged(RestUserAdapter user) {
    }

    default void statusChanged(RestUserAdapter user, LogStatus status) {
        logStatusChanged(user, status);
    }

    default void logStatusChanged(RestUserAdapter user, LogStatus status) {
    }
}
