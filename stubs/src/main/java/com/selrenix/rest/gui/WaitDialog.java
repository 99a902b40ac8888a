// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small window with a message and a busy bar, shown while work runs; it closes itself when the
 * latch reaches zero or after the timeout.
 */
public class WaitDialog extends JDialog {

    protected final JLabel status = new JLabel();
    protected final JProgressBar bar = new JProgressBar();

    public WaitDialog(String message, Window owner, CountDownLatch latch, long timeoutMillis) {
        super(owner, ModalityType.MODELESS);
        setUndecorated(true);
        status.setText(message);
        bar.setIndeterminate(true);
        getRootPane().setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
        add(status, BorderLayout.NORTH);
        add(bar, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        if (latch != null) {
            Thread t = new Thread(() -> {
                try {
                    latch.await(timeoutMillis > 0 ? timeoutMillis : Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
                SwingUtilities.invokeLater(this::dispose);
            }, "WaitDialog");
            t.setDaemon(true);
            t.start();
        }
    }

    public JLabel getStatus() {
        return status;
    }
}
