// Stand-in for the maker's library (com.selrenix.osxlib): written from this project's callers.
package com.selrenix.osxlib;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/** The macOS application menu and Finder hooks, handed on to java.awt.Desktop where it supports them. */
public class OSXApplication {

    private static boolean supports(Desktop.Action action) {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
    }

    /** Files opened from the Finder. */
    public static void setOpenFilesHandler(Consumer<List<File>> handler) {
        if (supports(Desktop.Action.APP_OPEN_FILE))
            Desktop.getDesktop().setOpenFileHandler(e -> handler.accept(e.getFiles()));
    }

    /** The About item of the application menu. */
    public static void setAboutHandler(ActionListener action) {
        if (supports(Desktop.Action.APP_ABOUT))
            Desktop.getDesktop().setAboutHandler(e -> action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "about")));
    }

    /** The Preferences item of the application menu. */
    public static void setPreferenceHandler(ActionListener action) {
        if (supports(Desktop.Action.APP_PREFERENCES))
            Desktop.getDesktop().setPreferencesHandler(e -> action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "preferences")));
    }
}
