// Stand-in for the maker's library (com.selrenix.rest.gui.UserGui): written from this project's callers.
package com.selrenix.rest.gui.UserGui;

import com.selrenix.rest.UserFiles.UserFilesCollection;

import java.awt.Window;

import javax.swing.JOptionPane;

/** The network settings of the online service. The stand-in uses no network; it shows where online projects are kept. */
public class NetworkSettingsDialog {

    public static void show(Window owner) {
        JOptionPane.showMessageDialog(owner, "Online projects are kept in the folder\n" + UserFilesCollection.folder()
                + "\n(system property " + UserFilesCollection.DIR_PROPERTY + ")", "Network", JOptionPane.INFORMATION_MESSAGE);
    }
}
