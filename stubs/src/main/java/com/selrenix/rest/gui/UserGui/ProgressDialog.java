// Stand-in for the maker's library (com.selrenix.rest.gui.UserGui): written from this project's callers.
package com.selrenix.rest.gui.UserGui;

import com.selrenix.rest.gui.WaitDialog;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A wait dialog showing the progress of an online operation; it closes when finished or failed,
 * after showing the outcome's text, if one is given, for a few seconds (until clicked).
 */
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
        SwingUtilities.invokeLater(() -> report(text, 3000));
    }

    public void fail(String text) {
        if (text != null && !text.isEmpty()) Logger.getLogger(source.getName()).warning(text);
        SwingUtilities.invokeLater(() -> report(text, 10000));
    }

    /** Shows the outcome's text in the dialog until the time is up or it is clicked; without a text it closes. */
    private void report(String text, int millis) {
        if (text == null || text.isEmpty()) {
            dispose();
            return;
        }
        status.setText(text);
        bar.setIndeterminate(false);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                dispose();
            }
        });
        Timer close = new Timer(millis, e -> dispose());
        close.setRepeats(false);
        close.start();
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
