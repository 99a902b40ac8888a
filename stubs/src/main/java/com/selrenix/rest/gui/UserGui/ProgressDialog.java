// Stand-in for the maker's library (com.selrenix.rest.gui.UserGui): written from this project's callers.
package com.selrenix.rest.gui.UserGui;

import com.selrenix.rest.gui.WaitDialog;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/** A wait dialog showing the progress of an online operation; it closes when finished or failed. */
public class ProgressDialog extends WaitDialog implements ProgressListener {

    private Class<?> source = ProgressDialog.class;

    public ProgressDialog(String message, Window owner, CountDownLatch latch, long timeoutMillis) {
        super(message, owner, latch, timeoutMillis);
    }

    public void setProgress(double fraction, String text) {
        SwingUtilities.invokeLater(() -> {
            bar.setIndeterminate(false);
            bar.setValue((int) Math.round(fraction * 100));
            if (text != null) status.setText(text);
        });
    }

    public void finish(String text) {
        SwingUtilities.invokeLater(this::dispose);
    }

    public void fail(String text) {
        if (text != null && !text.isEmpty()) Logger.getLogger(source.getName()).warning(text);
        SwingUtilities.invokeLater(this::dispose);
    }

    public void setSource(Class<?> source) {
        this.source = source;
    }

    /** A part of this progress taking about the given time. */
    public SubProgress createSubProgress(long expectedMillis) {
        return new SubProgress(this);
    }

    public SubProgress createChild(long expectedMillis) {
        return createSubProgress(expectedMillis);
    }
}
