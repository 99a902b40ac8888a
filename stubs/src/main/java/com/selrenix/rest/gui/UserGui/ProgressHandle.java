// Stand-in for the maker's library (com.selrenix.rest.gui.UserGui): written from this project's callers.
package com.selrenix.rest.gui.UserGui;

import java.awt.Window;

/** The progress of an online operation as the file chooser hands it on: a progress dialog. */
public class ProgressHandle extends ProgressDialog {

    public ProgressHandle(String message, Window owner) {
        super(message, owner, null, 0);
    }
}
