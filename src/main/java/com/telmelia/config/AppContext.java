package com.telmelia.config;

import java.util.prefs.Preferences;

/**
 * The program's context, handed to the maker's server managers (ServerContext): the program's
 * settings node.
 */
public final class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private final Preferences settings = Preferences.userRoot().node("com/telmelia");

    private AppContext() {
    }

    public static AppContext get() {
        return INSTANCE;
    }

    public Preferences getSettings() {
        return settings;
    }

    @Override
    public String toString() {
        return settings.absolutePath();
    }
}
