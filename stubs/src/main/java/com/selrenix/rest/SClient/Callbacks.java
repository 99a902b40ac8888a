// Stand-in for the maker's library (com.selrenix.rest.SClient): written from this project's callers.
package com.selrenix.rest.SClient;

import com.selrenix.rest.SClient.callback.ResultCallback;

/** Callback kinds of the server client. */
public class Callbacks {

    /** Result of a server call: the value, or the error that stopped it. */
    public abstract static class ServerCallback<T, E extends Exception> extends ResultCallback<T, E> {
    }
}
