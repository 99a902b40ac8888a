/*
 * Replaces a JLabel's look with a flat block filled with the label's background color and its text
 * centered in white. Its size is fixed by the text plus padding, and the block turns gray with
 * black text while the label is disabled.
 */
package com.telmelia.gui.calendar.blockingtimes;

import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

public class ToggleUsedOrBlockCalButtonUI extends BasicLabelUI {

    @Override
    public void installUI(JComponent c) {
        // The label is made opaque with no border, so the full-size fill in paint covers its whole
        // area.
        super.installUI(c);
        JLabel but = (JLabel) c;
        but.setBorder(null);
        but.setOpaque(true);
        but.setForeground(Color.white);
        but.setFont(GuiFonts.getLabelFont());
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JLabel but = (JLabel) c;
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        Font f = but.getFont();
        g2.setFont(f);

        // Enabled labels fill with their own background color; disabled ones use a fixed dark
        // gray, whatever their background.
        if (but.isEnabled())
            g2.setColor(but.getBackground());
        else
            g2.setColor(ColorUtils.gray(70));

        g2.fillRect(0, 0, but.getWidth(), but.getHeight());

        if (but.isEnabled())
            if (but.isEnabled())
                g2.setColor(but.getForeground());
            else
                g2.setColor(ColorUtils.gray(200));
        else
            g2.setColor(Color.black);
        String s = but.getText();
        FontMetrics fm = g.getFontMetrics();
        // Centers the text: with width 100 and text width 60, x = 20; with height 24, font height
        // 16 and ascent 12, the baseline is y = 4 + 12 = 16.
        g2.drawString(
                s,
                (but.getWidth() - fm.stringWidth(s)) / 2,
                ((but.getHeight() - fm.getHeight()) / 2) + fm.getAscent());
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        JLabel but = (JLabel) c;
        FontMetrics fm = but.getFontMetrics(c.getFont());
        return new Dimension(fm.stringWidth(but.getText()) + 10,
                fm.getHeight() + 4);
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        return getPreferredSize(c);
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
    }

}
