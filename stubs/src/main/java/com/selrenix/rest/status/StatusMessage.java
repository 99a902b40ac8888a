// Stand-in for the maker's library (com.selrenix.rest.status): written from this project's callers.
package com.selrenix.rest.status;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/** A small window with a status text while something runs (one at a time). */
public class StatusMessage {

    private static JWindow window;

    public static synchronized boolean isShowing() {
        return window != null && window.isVisible();
    }

    public static synchronized void show(String text) {
        SwingUtilities.invokeLater(() -> {
            synchronized (StatusMessage.class) {
                if (window == null) window = new JWindow();
                window.getContentPane().removeAll();
                JLabel l = new JLabel(text);
                l.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 16, 10, 16));
                window.add(l);
                window.pack();
                window.setLocationRelativeTo(null);
                window.setVisible(true);
            }
        });
    }

    public static void showMessage(String text) {
        show(text);
    }

    /** Whether the status window is up already (then a slow operation is being shown). */
    public static boolean isSlow() {
        return isShowing();
    }

    public static synchronized void hide() {
        SwingUtilities.invokeLater(() -> {
            synchronized (StatusMessage.class) {
                if (window != null) window.setVisible(false);
            }
        });
    }
}
