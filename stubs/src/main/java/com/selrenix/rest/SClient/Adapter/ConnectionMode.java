// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

/** How the client connects to the server. */
public enum ConnectionMode {
    DEFAULT, OFFLINE
}
