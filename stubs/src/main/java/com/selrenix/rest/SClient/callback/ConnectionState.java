// Stand-in for the maker's library (com.selrenix.rest.SClient.callback): written from this project's callers.
package com.selrenix.rest.SClient.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Whether the client is connected, with its listeners. The stand-in client never connects. */
public class ConnectionState {

    private final List<ConnectionStateListener> listeners = new CopyOnWriteArrayList<>();
    private boolean connected;

    public void addListener(ConnectionStateListener l) { listeners.add(l); }

    public void removeListener(ConnectionStateListener l) { listeners.remove(l); }

    public boolean isConnected() { return connected; }
}
