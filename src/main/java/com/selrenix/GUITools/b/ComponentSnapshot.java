/*
 * Renders a Swing component into an off-screen translucent image at the display's scale factor,
 * which is read from the component's own graphics. Returns null when the scaled size is under one
 * pixel on either axis.
 */
package com.selrenix.GUITools.b;

import com.selrenix.tools.ScaleUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class ComponentSnapshot
{
	public static BufferedImage capture( JComponent canvas )
	{
		Graphics2D canvasGraphics = (Graphics2D) canvas.getGraphics();
		float factor =  ScaleUtils.getScaleFactor(canvasGraphics);
		if ( canvasGraphics != null )
			canvasGraphics.dispose();

		// For example, a 100 by 50 component at factor 1.5 yields a 150 by 75 image; the int casts
		// drop any fraction.
		Dimension dimension = new Dimension((int) (canvas.getWidth() * factor),
				(int) (canvas.getHeight() * factor));

		if ( dimension.width < 1 || dimension.height < 1 )
			return null;

		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		GraphicsConfiguration config = device.getDefaultConfiguration();
		BufferedImage image = config.createCompatibleImage( (int) (canvas.getWidth() * factor), (int) (canvas
				.getHeight() * factor), Transparency.TRANSLUCENT );
		Graphics2D g2d = image.createGraphics();
		// The scale lets paint draw in the component's own coordinates while still filling every
		// pixel of the larger image.
		g2d.scale( factor, factor );

		canvas.paint( g2d );
		g2d.dispose();
		return image;
	}
}
