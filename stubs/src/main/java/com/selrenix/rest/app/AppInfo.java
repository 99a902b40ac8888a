// Stand-in for the maker's library (com.selrenix.rest.app): written from this project's callers.
package com.selrenix.rest.app;

/** The program's name as the library shows it. */
public class AppInfo {

    private static String appName = "";

    public static void setAppName(String name) {
        appName = name == null ? "" : name;
    }

    public static String getAppName() {
        return appName;
    }
}
