package com.selrenix.GUITools.b;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Two-color linear gradient from (x1, y1) to (x2, y2) with random noise of up to maxRandom
 * steps added to each pixel, which keeps large flat fills from banding. The noise values are
 * read in a cycle from a table of RandomOffsets. Past the end points the colors are held, as
 * the noise is only added there by GradientPaintContext.
 */
public class CyclicGradientPaint implements Paint
{
	private final Point2D p1;

	private final Point2D p2;

	private final Color color1;

	private final Color color2;

	private final int maxRandom;

	public CyclicGradientPaint( float x1,float y1,Color color1,float x2,float y2,Color color2,
			int maxRandom )
	{
		this.p1 = new Point2D.Float( x1, y1 );
		this.p2 = new Point2D.Float( x2, y2 );
		this.color1 = color1;
		this.color2 = color2;
		this.maxRandom = maxRandom;
	}

	@Override
	public PaintContext createContext( ColorModel cm,Rectangle deviceBounds,Rectangle2D userBounds,
			AffineTransform xform,RenderingHints hints )
	{
		return new GradientPaintContext( cm, p1, p2, xform, color1, color2, false, maxRandom );
	}

	@Override
	public int getTransparency()
	{
		return (color1.getAlpha() & color2.getAlpha()) == 0xff ? Transparency.OPAQUE
				: Transparency.TRANSLUCENT;
	}
}
