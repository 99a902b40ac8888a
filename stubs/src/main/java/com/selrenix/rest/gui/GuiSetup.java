// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import javax.swing.ToolTipManager;

/** Swing settings the library's windows expect, made once at start. */
public class GuiSetup {

    private static boolean done;

    public static synchronized void init() {
        if (done) return;
        done = true;
        ToolTipManager.sharedInstance().setInitialDelay(500);
        System.setProperty("apple.laf.useScreenMenuBar", "true");
    }
}
