// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events of the application's manager (licence lost, edition changed), told to the listeners
 * added here; the event's command is the event.
 */
public class ManagerEvents {

    public static final String LICENSE_LOST = "licenseLost";
    public static final String EDITION_CHANGED = "editionChanged";

    private static final List<ActionListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ManagerEvents() {
    }

    public static void addListener(ActionListener l) {
        LISTENERS.add(l);
    }

    public static void removeListener(ActionListener l) {
        LISTENERS.remove(l);
    }

    public static void fire(String event) {
        ActionEvent e = new ActionEvent(ManagerEvents.class, ActionEvent.ACTION_PERFORMED, event);
        for (ActionListener l : LISTENERS) {
            l.actionPerformed(e);
        }
    }
}
