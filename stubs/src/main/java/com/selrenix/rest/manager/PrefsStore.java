// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The program's settings, kept in the user's java.util.prefs node app/prefs.
 */
public class PrefsStore {

    private final Preferences node;

    private PrefsStore(Preferences node) {
        this.node = node;
    }

    public static PrefsStore create(String appNode, String prefsNode) {
        return new PrefsStore(Preferences.userRoot().node(appNode).node(prefsNode));
    }

    public Preferences getPreferences() {
        return node;
    }

    /** Stores the value (written through at once). */
    public void put(String key, String value) {
        node.put(key, value);
        try {
            node.flush();
        } catch (BackingStoreException ex) {
            Logger.getLogger(PrefsStore.class.getName()).log(Level.WARNING, "Cannot write settings", ex);
        }
    }

    /** All stored values by key. */
    public Map<String, Object> getValues() {
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            for (String k : node.keys()) {
                values.put(k, node.get(k, null));
            }
        } catch (BackingStoreException ex) {
            Logger.getLogger(PrefsStore.class.getName()).log(Level.WARNING, "Cannot read settings", ex);
        }
        return values;
    }
}
