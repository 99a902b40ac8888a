/*
 * Paints a given string as a Swing Icon, in a given font and color with antialiasing on, centered
 * inside a square whose side is size pixels.
 */
package com.selrenix.GUITools.a;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class LetterIcon implements Icon
{

	// Fields

	Font font;

	String letter;

	Color color;

	int size;

	public LetterIcon(int argSize,Font argFont,String argLetter,Color argColor)
	{
		font = argFont;
		letter = argLetter;
		color =argColor;
		size = argSize;
	}

	@Override
	public void paintIcon( Component c,Graphics g,int x,int y )
	{
		((Graphics2D) g).setRenderingHint( RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON );
		g.setColor( this.color );
		g.setFont( font );

		FontMetrics fm = g.getFontMetrics();

		// Centers on the square: with size 20, string width 8, height 14 and ascent 11, x becomes
		// x + 10 - 4 = x + 6 and the baseline y + 3 + 11 = y + 14.
		g.drawString( letter, (x + size/ 2)
				- fm.stringWidth( letter )
				/ 2, (y + (size - fm.getHeight()) / 2)
				+ fm.getAscent() );
	}

	@Override
	public int getIconWidth()
	{
		return size;
	}

	@Override
	public int getIconHeight()
	{
		return size;
	}

}
