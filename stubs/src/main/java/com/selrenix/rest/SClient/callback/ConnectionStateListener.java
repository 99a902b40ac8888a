// Stand-in for the maker's library (com.selrenix.rest.SClient.callback): written from this project's callers.
package com.selrenix.rest.SClient.callback;

/** Told when the connection to the server comes up or goes down. */
public interface ConnectionStateListener {

    void connectionChanged(ConnectionState source, Boolean connected);
}
