package com.selrenix.GUITools.Window_ueberschireben_fuer_test;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Content pane of a DecoratedFrame: paints the part of the frame's background image that lies
 * under it, so the content continues the window background.
 */
public class ContentPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private Rectangle backgroundBounds;

	private BufferedImage backgroundImage;

	public ContentPanel( LayoutManager layout )
	{
		super( layout );
	}

	/**
	 * The background image of the window and the bounds of this panel within it.
	 */
	public void setBackgroundImage( Rectangle bounds,BufferedImage image )
	{
		backgroundBounds = bounds == null ? null : new Rectangle( bounds );
		backgroundImage = image;
		repaint();
	}

	@Override
	protected void paintComponent( Graphics g )
	{
		if ( backgroundImage == null || backgroundBounds == null )
		{
			super.paintComponent( g );
			return;
		}
		Rectangle b = backgroundBounds;
		g.drawImage( backgroundImage, 0, 0, b.width, b.height, b.x, b.y, b.x + b.width,
				b.y + b.height, null );
	}
}
