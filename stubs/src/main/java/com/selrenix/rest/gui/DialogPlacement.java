// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.awt.Window;

import javax.swing.JDialog;

/** Shows a dialog centred on its owner. */
public class DialogPlacement {

    public static void show(Window owner, JDialog dialog) {
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
