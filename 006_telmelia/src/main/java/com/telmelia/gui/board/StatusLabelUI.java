/*
 * Paints a JLabel as a filled rectangle with its text centered both ways, and fixes the label's
 * size to fit its text. installUI makes the label opaque, with white text and the label font.
 * paint fills the background and then draws the text. The preferred, minimum and maximum sizes are
 * all the same value.
 */
package com.telmelia.gui.board;

import com.selrenix.rest.gui.UiFonts;
import com.selrenix.tools.color.ColorPalette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

public class StatusLabelUI extends BasicLabelUI {
	
	public StatusLabelUI() {
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		JLabel label = (JLabel)c;
		label.setBorder(null);
		label.setOpaque(true);
		label.setForeground(Color.white);
		label.setFont(UiFonts.labelFont());
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		JLabel label = (JLabel) c;
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(label.getFont());
		if (label.isEnabled()) {
			g2.setColor(label.getBackground());
		} else {
			// A disabled label is filled with a palette color instead of its own background, and
			// its text is drawn in black below.
			g2.setColor(ColorPalette.alpha(70));
		}
		g2.fillRect(0, 0, label.getWidth(), label.getHeight());
		if (label.isEnabled()) {
			if (label.isEnabled()) {
				g2.setColor(label.getForeground());
			} else {
				g2.setColor(ColorPalette.alpha(200));
			}
		} else {
			g2.setColor(Color.black);
		}
		String text = label.getText();
		FontMetrics fontMetrics = g.getFontMetrics();
		// Text x is (width - text width) / 2 and the baseline is (height - font height) / 2 +
		// ascent. For example, height 20, font height 14 and ascent 11 put the baseline at 3 + 11
		// = 14.
		g2.drawString(text, (label.getWidth() - fontMetrics.stringWidth(text)) / 2, ((label.getHeight() - fontMetrics.getHeight()) / 2) + fontMetrics.getAscent());
		
	}
	
	@Override
	public Dimension getPreferredSize(JComponent c) {
		JLabel label = (JLabel) c;
		FontMetrics fontMetrics = label.getFontMetrics(c.getFont());
		// The width is measured on the text with "10" appended, which leaves that string's width
		// as extra room. The height is the font height plus 4 pixels.
		return new Dimension(fontMetrics.stringWidth(label.getText() + "10"), fontMetrics.getHeight() + 4);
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
