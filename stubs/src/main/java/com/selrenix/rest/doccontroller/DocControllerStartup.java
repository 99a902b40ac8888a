// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

import com.selrenix.rest.manager.PersistDataStore;

/**
 * Starts the document controller: opens the document store and writes it out when the program
 * ends.
 */
public class DocControllerStartup {

    private static boolean started;

    private DocControllerStartup() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        PersistDataStore.getOfflineDocs(false);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> PersistDataStore.shutdown(true), "docstore-shutdown"));
    }
}
