// Stand-in for the maker's library (com.selrenix.rest.SClient.connection): written from this project's callers.
package com.selrenix.rest.SClient.connection;

public class ConnectionStateListener {
}
