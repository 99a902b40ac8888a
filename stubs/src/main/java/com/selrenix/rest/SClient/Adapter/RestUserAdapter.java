// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The sign-in state of the session, with its listeners. */
public class RestUserAdapter {

    public RestUserAdapterListener.LogStatus logStatus = RestUserAdapterListener.LogStatus.LoggedOut;
    private final List<RestUserAdapterListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RestUserAdapterListener l) {
        listeners.add(l);
    }

    public void removeListener(RestUserAdapterListener l) {
        listeners.remove(l);
    }

    public void setStatus(RestUserAdapterListener.LogStatus status) {
        logStatus = status;
        for (RestUserAdapterListener l : listeners) {
            l.statusChanged(this, status);
            l.userChanged(this);
        }
    }
}
