// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import java.io.File;

/**
 * The application's log file (see AppManager.getLogFile).
 */
public class LogManager {

    private LogManager() {
    }

    public static File getLogFile() {
        return AppManager.getLogFile();
    }
}
