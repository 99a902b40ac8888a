/*
 * Builds DecoratedFrame instances on the event thread, without showing them, and checks their
 * title bar. The bar must span the top 20 px of the root pane, with the content panel below it
 * painting the slice of the frame's background image that it covers. A resize must rebuild that
 * background. The first of the bar's three buttons must fire windowClosing, and a drag on the bar
 * must move the frame by the pointer's travel.
 */
package com.selrenix.GUITools.Window_ueberschireben_fuer_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telmelia.TestProgram;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The frame of TitleBarDemo, with its own title bar (needs a display). */
public class DecoratedFrameTest {

    @Test(timeout = 60000)
    public void titleBarSitsAboveTheContentWhichContinuesTheBackground() throws Exception {
        // invokeAndWait runs all Swing work on the event dispatch thread; a failing assertion
        // inside comes back wrapped in an InvocationTargetException, which the throws clause
        // passes on.
        SwingUtilities.invokeAndWait(() -> {
            ContentPanel panel = new ContentPanel(new FlowLayout());
            Rectangle[] reported = new Rectangle[1];
            BufferedImage[] background = new BufferedImage[1];
            // The subclass records each background update and forwards it to the panel, so the
            // test can compare what the panel paints with the image the frame built.
            DecoratedFrame frame = new DecoratedFrame() {
                @Override
                public void updateBackground(Rectangle bounds, BufferedImage image) {
                    reported[0] = bounds;
                    background[0] = image;
                    panel.setBackgroundImage(bounds, image);
                }
            };
            frame.setContentPane(panel);
            frame.setTitle("Day 1");
            JRootPane root = frame.getRootPane();
            // Sizing and laying out the root pane, without showing the frame, positions the bar
            // and the content and triggers the background update.
            root.setSize(400, 300);
            root.doLayout();
            Insets i = root.getInsets();
            TitleBarPanel bar = TestProgram.find(root, TitleBarPanel.class).get(0);
            assertEquals(new Rectangle(0, 0, 400 - i.left - i.right, 20), bar.getBounds());
            assertEquals(20, panel.getY());
            // The reported bounds are in root-pane coordinates: insets plus the 20 px bar, so with
            // zero insets they are (0, 20, panel width, 280).
            assertEquals(new Rectangle(i.left, i.top + 20, panel.getWidth(), panel.getHeight()), reported[0]);
            assertEquals(300 - i.top - i.bottom - 20, panel.getHeight());
            assertEquals("Day 1", TestProgram.find(bar, JLabel.class).get(0).getText());

            // the panel paints the background where it lies in it: the gradient at its top, flat below 80 px
            BufferedImage painted = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = painted.createGraphics();
            panel.paint(g);
            g.dispose();
            int x = panel.getWidth() / 2;
            // Panel pixel (x, 0) equals background pixel (i.left + x, i.top + 20), so the panel
            // draws the image shifted by the origin it was given.
            assertEquals(background[0].getRGB(i.left + x, i.top + 20), painted.getRGB(x, 0));
            assertNotEquals(painted.getRGB(x, 0), painted.getRGB(x, 100));
            assertEquals(painted.getRGB(x, 100), painted.getRGB(x, 200));

            // a resize rebuilds the background and reports it again
            root.setSize(500, 300);
            root.doLayout();
            // The rebuilt image spans the full root width of 500, while the reported width leaves
            // out the insets.
            assertEquals(500, background[0].getWidth());
            assertEquals(500 - i.left - i.right, reported[0].width);
        });
    }

    @Test(timeout = 60000)
    public void closeButtonClosesAndTheTitleBarsDragMovesTheFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DecoratedFrame frame = new DecoratedFrame();
            frame.setLocation(100, 100);
            boolean[] closing = new boolean[1];
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    closing[0] = true;
                }
            });
            TitleBarPanel bar = TestProgram.find(frame.getRootPane(), TitleBarPanel.class).get(0);
            List<JButton> buttons = TestProgram.find(bar, JButton.class);
            assertEquals(3, buttons.size());
            // doClick runs the first button's action at once, and the listener's flag shows that a
            // windowClosing event was delivered.
            buttons.get(0).doClick();
            assertTrue(closing[0]);

            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 10, 1, false, MouseEvent.BUTTON1));
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 230, 50, 0, false));
            // Pressing at (200, 10) and dragging to (230, 50) travels 30 right and 40 down, moving
            // the frame from (100, 100) to (130, 140).
            assertEquals(new Point(130, 140), frame.getLocation());
            frame.dispose();
        });
    }
}
