package com.telmelia.gui.main;

import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.ViewHost;
import com.selrenix.tools.LayoutUtil;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class MainFrame extends JFrame  implements DocChangeListener, ViewHost {

    public static final Color PANEL_BACKGROUND = new Color(245, 245, 245);
    public static final Color LIGHT_BACKGROUND = new Color(250, 250, 250);


    @Override
    public void docChanged(DocChangeEvent inEvent) {

        // A hidden frame skips the refresh on document changes.
        if (this.isVisible()) refreshLayout();
    }



    /**
     * Builds a panel with an icon, a bold title, a status line and a hidden indeterminate progress bar.
     * The close action runs once: it shows the final message (if any) and then notifies the given listener.
     */

    private JPanel createPanel(String title, String status, Icon icon, ActionListener proclaim, String msg, final boolean editState) {

        // Each panel gets its own flag, so closing one panel never blocks another.
        final AtomicBoolean hasClosed = new AtomicBoolean(false);
        final JLabel label = new JLabel(status);

        JProgressBar bar = new JProgressBar(JProgressBar.HORIZONTAL);
        bar.setIndeterminate(true);

        ActionListener closeAction = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {

                // compareAndSet runs first, so the first call always sets the flag. With a
                // non-null msg the listener is notified only on that first call; with a null msg
                // it is notified on every call.
                if (hasClosed.compareAndSet(false, true) || msg == null) {

                    if (msg != null) {
                        label.setText(msg);
                        // The progress bar appears with the final message only when editState is
                        // true.
                        bar.setVisible(editState);
                    }

                    // The listener receives a null event, so it must not read the event.
                    proclaim.actionPerformed(null);
                }
            }
        };

        JPanel answer = createBackdrop(closeAction, PANEL_BACKGROUND, LIGHT_BACKGROUND);

        JLabel img = new JLabel(icon);
        LayoutUtil.addToGrid(answer, img, 1, 1, 1, 2, 0, 0, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.WEST);

        JLabel ttl = new JLabel(formatTitle(title));
        ttl.setFont(ttl.getFont().deriveFont(Font.BOLD));
        LayoutUtil.addToGrid(answer, ttl, 2, 1, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 3, 30), GridBagConstraints.WEST);
        label.setFont(label.getFont().deriveFont(Font.PLAIN, 10f));
        label.setForeground(new Color(100,100, 100));
        LayoutUtil.addToGrid(answer, label, 2, 2, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(3, 10, 10, 30), GridBagConstraints.WEST);
        LayoutUtil.addToGrid(answer, bar, 3, 2, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10,30), GridBagConstraints.WEST);

        // The bar stays hidden until the close action shows it.
        bar.setVisible(false);

        return answer;
    }



    // Two-pixel separator line: a gray line over a white one, both fading out towards the edges
    public class GradientBar extends JPanel {

        /**
         * Minimum, preferred and maximum sizes are all this value. The height stays at 2 pixels
         * for the two painted rows.
         */
        Dimension SIZE = new Dimension(20000, 2);

        Color grayEdge = new Color(177, 177, 177);
        Color grayEdgeFaded = new Color(177, 177, 177, 0);

        /**
         * An alpha of 200 keeps the white line slightly translucent.
         */
        Color whiteEdge = new Color(255, 255, 255, 200);
        Color whiteEdgeFaded = new Color(255, 255, 255, 0);

        @Override
        public Dimension getPreferredSize() {

            return SIZE;
        }

        @Override
        public Dimension getMaximumSize() {

            return SIZE;
        }

        @Override
        public Dimension getMinimumSize() {

            return SIZE;
        }

        @Override
        protected void paintComponent(Graphics g) {

            Paint p;

            // Each row fades in from transparent at x=0 to full colour at the centre, then fades
            // out. For a width of 400, it fades in over 0 to 200 and out over 200 to 400.
            p = new GradientPaint(0, 0, grayEdgeFaded, getWidth() / 2, 0, grayEdge);
            ((Graphics2D) g).setPaint(p);
            g.drawLine(0, 0, getWidth() / 2, 0);

            p = new GradientPaint(getWidth() / 2, 0, grayEdge, getWidth(), 0, grayEdgeFaded);
            ((Graphics2D) g).setPaint(p);
            g.drawLine(getWidth() / 2, 0, getWidth(), 0);


            p = new GradientPaint(0, 1, whiteEdgeFaded, getWidth() / 2, 1, whiteEdge);
            ((Graphics2D) g).setPaint(p);
            g.drawLine(0, 1, getWidth() / 2, 1);

            p = new GradientPaint(getWidth() / 2, 1, whiteEdge, getWidth(), 1, whiteEdgeFaded);
            ((Graphics2D) g).setPaint(p);
            g.drawLine(getWidth() / 2, 1, getWidth(), 1);
        }
    }

}
