/*
 * Paints a wrapped Icon and, when the stored number is above zero, draws that number in
 * numberColor on top; the size comes from the wrapped icon.
 */
package com.telmelia.gui.onlineGui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class BadgeIcon implements Icon{

	Icon baseIcon;
	int number = -1;
	public Color numberColor = Color.white;
	
	public BadgeIcon(Icon argBaseIcon) {
		baseIcon = argBaseIcon;
	}
	
	public void setNumber(int newNumber) {
		number = newNumber;
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		baseIcon.paintIcon(c, g, x, y);
		
		if (number > 0) {
			String text = "" + number;
			g.setColor(numberColor);
			
			int textWidth = g.getFontMetrics().stringWidth(text) / 2;
			int textHeight = g.getFontMetrics().getHeight() / 2;
			
			// The number is centred on the component, not at x,y: half the text width left of
			// centre, with the baseline half a line height below centre, raised two pixels.
			g.drawString(text, c.getWidth()/2 - textWidth , c.getHeight()/2 + textHeight - 2);
		}
	}

	@Override
	public int getIconWidth() {
		return baseIcon.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return baseIcon.getIconHeight();
	}

}
