// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

/**
 * The application's log file (see AppManager.getLogFile).
 */
public class LogFileManager {

    private LogFileManager() {
    }

    public static String getLogFilePath() {
        return AppManager.getLogFile().getPath();
    }
}
