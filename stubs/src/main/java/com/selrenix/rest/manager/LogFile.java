// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

/**
 * The application's log file (see AppManager.getLogFile).
 */
public class LogFile {

    private LogFile() {
    }

    public static String getPath() {
        return AppManager.getLogFile().getPath();
    }
}
