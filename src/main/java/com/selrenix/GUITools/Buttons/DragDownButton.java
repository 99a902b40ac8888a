/*
 * Draws a small rounded, translucent tab holding a triangle that points down or up, and passes
 * mouse presses to an ActionListener. Every constructor except the no-argument one calls
 * setPreferredSize before setup(), because setPreferredSize stores the size that setup() applies
 * and also recomputes contentInsets from it. paintComponent reads the hover flag, the color choice
 * and the down flag, which the mouse listener and setDown change just before calling repaint. The
 * minimum, maximum and preferred sizes all return the stored size.
 */
package com.selrenix.GUITools.Buttons;

import com.selrenix.GUITools.b.CyclicGradientPaint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;

/** Small rounded button showing a triangle that points down or up.
 * 
 */
public class DragDownButton extends JComponent {

    /**
     * Selects which of the three gradient color pairs paintComponent uses.
     */
    public enum buttonColor {

        grey, red, blue;
    }

    ActionListener action;
    /**
     * A top inset of -10 starts the rounded rectangle above the visible area, so its top corners
     * are clipped and only the lower corners show rounded; for a height of 40 the shape spans y
     * -10 to 35.
     */
    Insets borderInsets = new Insets(-10, 5, 5, 5);
    /**
     * Replaced each time setPreferredSize runs, so these starting values last only until a size is
     * set.
     */
    Insets contentInsets = new Insets(15, 5, 5, 5);
    private boolean hovered = false;
    private boolean down = true;

    /**
     * Repaints at once so the new direction shows without waiting for another paint.
     */
    public void setDown(boolean down) {
        this.down = down;
        repaint();
    }

    public boolean isDown() {
        return down;
    }
    private buttonColor color = buttonColor.grey;
    Dimension size;

    /**
     * Uses a 25x25 default; setPreferredSize must run before setup() so that size is already
     * stored when setup() applies it.
     */
    public DragDownButton(ActionListener action) {
        this.action = action;
        setPreferredSize(new Dimension(25, 25));
        setup();

    }

    public DragDownButton(ActionListener action, Dimension argSize) {
        this.action = action;
        setPreferredSize(argSize);
        setup();

    }

    /**
     * Returns this for chaining; it does not repaint, so a change made after display shows on the
     * next paint.
     */
    public DragDownButton setColor(buttonColor color) {
        this.color = color;
        return this;
    }

    /**
     * Leaves action null, so presses do nothing until setAction supplies a listener.
     */
    public DragDownButton(Dimension argSize) {
        setPreferredSize(argSize);
        setup();
    }

    public ActionListener getAction() {
        return action;
    }

    /**
     * The press handler reads this field on every press, so a replacement takes effect on the next
     * press.
     */
    public DragDownButton setAction(ActionListener action) {
        this.action = action;
        return this;
    }

    /**
     * Transparent and borderless, so only what paintComponent draws is visible; then sizes the
     * component to the stored size and installs the mouse handling.
     */
    private void setup() {
        setBorder(null);
        setOpaque(false);
        setSize(size);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                if (action != null) {
                    action.actionPerformed(new ActionEvent(DragDownButton.this, ActionEvent.ACTION_FIRST, "nix"));
                }
            }

            @Override
            public void mouseEntered(MouseEvent me) {
                // Hovering raises the alpha used by paintComponent and shows a hand cursor.
                hovered = true;
                setCursor(new Cursor(Cursor.HAND_CURSOR));
                DragDownButton.this.repaint();
            }

            @Override
            public void mouseExited(MouseEvent me) {
                hovered = false;
                setCursor(Cursor.getDefaultCursor());
                DragDownButton.this.repaint();
            }
        });
    }

    /**
     * Calls neither setPreferredSize nor setup(), so no size is stored and no mouse listener is
     * attached.
     */
    public DragDownButton() {
    }

    @Override
    protected void paintComponent(Graphics grphcs) {
        Graphics2D g2D = (Graphics2D) grphcs;
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Alpha is 140 when idle and 240 under the mouse; the triangle fill uses half of it, 70 or
        // 120.
        int opacity = 140;
        if (hovered) {
            opacity = 240;
        }
        // Each branch builds a vertical CyclicGradientPaint from a lighter color at y 0 to a
        // darker one at the component height, both with the current alpha.
        CyclicGradientPaint topPaint = null;
        if (color == buttonColor.grey) {
            topPaint = new CyclicGradientPaint(
                    (float) (0), (float) (0), new Color(200, 200, 200, opacity),
                    (float) (0), (float) (getHeight()), new Color(120, 120, 120, opacity),
                    10);
        } else if (color == buttonColor.blue) {
            topPaint = new CyclicGradientPaint(
                    (float) (0), (float) (0), new Color(100, 140, 250, opacity),
                    (float) (0), (float) (getHeight()), new Color(50, 80, 160, opacity),
                    10);
        } else if (color == buttonColor.red) {
            topPaint = new CyclicGradientPaint(
                    (float) (0), (float) (0), new Color(255, 100, 100, opacity),
                    (float) (0), (float) (getHeight()), new Color(200, 0, 0, opacity),
                    10);
        }
        ((Graphics2D) grphcs).setPaint(topPaint);
        grphcs.fillRoundRect(0 + borderInsets.left, 0 + borderInsets.top, getWidth() - (borderInsets.left + borderInsets.right), getHeight() - (borderInsets.top + borderInsets.bottom), 10, 10);
        // The outline fades from almost transparent (alpha 20) at the top to the current alpha at
        // the bottom.
        g2D.setPaint(new GradientPaint(
                0, 0, new Color(100, 100, 100, 20),
                0, getHeight(), new Color(100, 100, 100, opacity)));
        grphcs.drawRoundRect(0 + borderInsets.left, 0 + borderInsets.top, getWidth() - (borderInsets.left + borderInsets.right), getHeight() - (borderInsets.top + borderInsets.bottom), 10, 10);



        // The triangle box is what remains inside both inset sets. For 40x40 the contentInsets are
        // (16, 5, 10, 5), giving x 10, y 6, width 20, height 19.
        Rectangle innerRect = new Rectangle();
        innerRect.x = 0 + borderInsets.left + contentInsets.left;
        innerRect.y = 0 + borderInsets.top + contentInsets.top;
        innerRect.width = getWidth() - (borderInsets.left + contentInsets.left + borderInsets.right + contentInsets.right);
        innerRect.height = getHeight() - (borderInsets.top + contentInsets.top + borderInsets.bottom + contentInsets.bottom);
        int width = innerRect.width;
        // The triangle is at most 1.4 times as wide as it is tall. A wider box shrinks to
        // height*1.4 and is centered horizontally; otherwise the height is made equal to the width
        // and centered vertically. For 40x40, 19*1.4=26.6 is not below 20, so y stays 6 because
        // (19-20)/2 is 0 in integer division, and the height becomes 20.
        float factor = 1.4f;
        if (innerRect.height * factor < width) {
            width = (int) (innerRect.height * factor);
            innerRect.x += (innerRect.width - (width)) / 2;
            int w2 = (innerRect.width - width);
            innerRect.width -= w2;
        } else {
            innerRect.y += (innerRect.height - (width)) / 2;
            int w2 = (innerRect.height - width);
            innerRect.height -= w2;

        }

        grphcs.setColor(new Color(220, 220, 220, (int) (opacity * 0.5)));
        Polygon p;
        // Down uses the two top corners and the bottom midpoint; up uses the two bottom corners
        // and the top midpoint.
        if (down) {
            p = new Polygon(new int[]{innerRect.x, innerRect.x + innerRect.width, innerRect.x + (innerRect.width / 2)}, new int[]{innerRect.y, innerRect.y, innerRect.y + (innerRect.height)}, 3);
        } else {
            p = new Polygon(new int[]{innerRect.x, innerRect.x + innerRect.width, innerRect.x + (innerRect.width / 2)}, new int[]{innerRect.y + innerRect.height, innerRect.y + innerRect.height, innerRect.y}, 3);
        }
        grphcs.fillPolygon(p);
        grphcs.setColor(new Color(120, 120, 120, opacity));
        grphcs.drawPolygon(p);
    }

    @Override
    public void setPreferredSize(Dimension pd) {
        size = pd;
        // The top inset h/6 - borderInsets.top cancels the negative border inset, left and right
        // are w/8 and the bottom is h/4; 25x25 gives (14, 3, 6, 3).
        contentInsets = new Insets(size.height / 6 - borderInsets.top, size.width / 8, size.height / 4, size.width / 8);
        super.setPreferredSize(pd);
    }

    @Override
    public Dimension getPreferredSize() {
        return size;
    }

    /**
     * With minimum and maximum equal to the preferred size, layouts that respect these bounds
     * neither stretch nor shrink the button.
     */
    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Opens a small dialog holding a 40x40 button whose action flips the triangle direction on
     * each press.
     */
    public static void showDemo(String args[]) {
        JDialog dialog = new JDialog();
        dialog.setBounds(100, 100, 100, 100);
        dialog.setLayout(new BorderLayout());
        final DragDownButton drag = new DragDownButton(new Dimension(40, 40));
        drag.setAction(new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                drag.setDown(!drag.isDown());
            } });
        dialog.add(drag, BorderLayout.NORTH);
        dialog.setVisible(true);

    }
}
