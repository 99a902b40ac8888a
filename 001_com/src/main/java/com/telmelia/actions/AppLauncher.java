/*
 * Builds the main window, initializes it, then displays it.
 */
package com.telmelia.actions;

import com.telmelia.edition.MainFrame;

public class AppLauncher {

    public static void launch() {
        final MainFrame winMain = new MainFrame();
        winMain.initialize();

        // A null reference component centres the window on the screen.
        winMain.setLocationRelativeTo(null);
        winMain.setVisible(true);
    }
}
