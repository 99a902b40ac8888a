// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

/** Reports unexpected errors: they are logged, and the program's report action is offered. */
public class ErrorReporter {

    /** The program's action that lets the user send a report (set at start). */
    public static Action reportAction;

    /** Tells the user about an error (title, the error's message and details) and logs it. */
    public static void showError(java.awt.Window owner, Throwable error, String title, String details) {
        if (error != null) Logger.getLogger(ErrorReporter.class.getName()).log(Level.WARNING, title, error);
        StringBuilder msg = new StringBuilder(title == null ? "" : title);
        if (error != null && error.getMessage() != null) msg.append("\n").append(error.getMessage());
        if (details != null && !details.isEmpty()) msg.append("\n").append(details);
        javax.swing.JOptionPane.showMessageDialog(owner, msg.toString(), title, javax.swing.JOptionPane.ERROR_MESSAGE);
    }

    public static void report(Throwable error) {
        Logger.getLogger(ErrorReporter.class.getName()).log(Level.SEVERE, "Unexpected error", error);
        if (reportAction != null)
            reportAction.actionPerformed(new ActionEvent(error, ActionEvent.ACTION_PERFORMED, "report"));
    }
}
