package com.selrenix.GUITools.Window_ueberschireben_fuer_test;

import java.awt.image.BufferedImage;

/**
 * Images for the painted window parts.
 */
public class ImageUtils
{
	/**
	 * A fully transparent image with an alpha channel, for painting shadows and backgrounds.
	 */
	public static BufferedImage createImage( int width,int height )
	{
		return new BufferedImage( Math.max( 1, width ), Math.max( 1, height ),
				BufferedImage.TYPE_INT_ARGB );
	}
}
