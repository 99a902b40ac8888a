// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

/**
 * Sets the autosave interval of the open documents (milliseconds; 0 or less switches it off).
 */
public class AutoSaveManager {

    private AutoSaveManager() {
    }

    public static void setInterval(long intervalMillis, Runnable afterSave) {
        if (intervalMillis > 0) {
            AppManager.startAutoSave(intervalMillis, afterSave);
        } else {
            AppManager.stopAutoSave();
        }
    }

    public static void setAutoSaveInterval(long intervalMillis, Runnable afterSave) {
        setInterval(intervalMillis, afterSave);
    }
}
