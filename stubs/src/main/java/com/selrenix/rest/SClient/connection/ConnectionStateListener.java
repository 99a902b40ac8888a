// Stand-in for the maker's library (com.selrenix.rest.SClient.connection): written from this project's callers.
package com.selrenix.rest.SClient.connection;

/** Told when the server connection goes online or offline. */
public interface ConnectionStateListener {

    void connectionStateChanged(ServerConnection connection, Boolean online);
}
