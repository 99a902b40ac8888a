package com.selrenix.GUITools.b;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.lang.ref.WeakReference;

import sun.awt.image.IntegerComponentRaster;

/** PaintContext for a two-color gradient with optional random noise */
class GradientPaintContext implements PaintContext
{

	// Following static fields shared by all instances...

	static ColorModel rgbModel = new DirectColorModel( 24, 0xFF0000, 0xFF00, 0xFF );

	/**
	 * For destinations that keep red in the low byte; table entries are then built in that order,
	 * with no per-pixel conversion.
	 */
	static ColorModel bgrModel = new DirectColorModel( 24, 0xFF, 0xFF00, 0xFF0000 );

	static ColorModel cachedModel;

	/**
	 * One raster shared by all contexts, held weakly so the garbage collector may clear it.
	 */
	static WeakReference cachedRaster;

	// End static fields...

	double startX;

	double startY;

	double stepX;

	double stepY;

	boolean cyclic;

	int[] colorTable;

	Raster raster;

	ColorModel colorModel;

	RandomOffsets noise;

	private final int maxRandom;


	/**
	 * Reuses the cached raster only for the same model and a large enough size; handing it out
	 * clears the cache, so two contexts never hold the same raster.
	 */
	static synchronized Raster obtainRaster( ColorModel cm,int w,int h )
	{
		if ( cm == cachedModel )
		{
			if ( cachedRaster != null )
			{
				Raster ras = (Raster) cachedRaster.get();
				if ( ras != null && ras.getWidth() >= w && ras.getHeight() >= h )
				{
					cachedRaster = null;
					return ras;
				}
			}
		}
		return cm.createCompatibleWritableRaster( w, h );
	}

	/**
	 * Keeps the cached raster when it covers the new one or has at least as many pixels. Cached
	 * 100x10 against new 20x40: neither covers, but 1000 >= 800, so the cached one stays.
	 */
	static synchronized void recycleRaster( ColorModel cm,Raster ras )
	{
		if ( cachedRaster != null )
		{
			Raster cras = (Raster) cachedRaster.get();
			if ( cras != null )
			{
				int cw = cras.getWidth();
				int ch = cras.getHeight();
				int iw = ras.getWidth();
				int ih = ras.getHeight();
				if ( cw >= iw && ch >= ih )
				{
					return;
				}
				if ( ( cw * ch ) >= ( iw * ih ) )
				{
					return;
				}
			}
		}
		cachedModel = cm;
		cachedRaster = new WeakReference<Raster>( ras );
	}

	/** Calculates the color ramp of the gradient */
	public GradientPaintContext(ColorModel cm,Point2D p1,Point2D p2,
			AffineTransform xform,Color c1,Color c2,boolean cyclic,
			int argMaxRandom)
	{
		/*
		 * First calculate the distance moved in user space when we move a single unit along the X &
		 * Y axes in device space.
		 */
		maxRandom = argMaxRandom;
		// Noise lies in [-max/2, max/2): 10 gives -5 to 4, and 5 gives -2 to 1 through integer
		// division.
		noise = RandomOffsets.forRange( -(argMaxRandom / 2), argMaxRandom / 2 );

		Point2D xvec = new Point2D.Double( 1, 0 );
		Point2D yvec = new Point2D.Double( 0, 1 );
		try
		{
			// Turns one device-space pixel step into user space. A non-invertible transform leaves
			// both steps 0, so the whole area takes one ramp position.
			AffineTransform inverse = xform.createInverse();
			inverse.deltaTransform( xvec, xvec );
			inverse.deltaTransform( yvec, yvec );
		}catch ( NoninvertibleTransformException e )
		{
			xvec.setLocation( 0, 0 );
			yvec.setLocation( 0, 0 );
		}

		/*
		 * Now calculate the (square of the) user space distance between the anchor points. This value
		 * equals: (UserVec . UserVec)
		 */
		double udx = p2.getX() - p1.getX();
		double udy = p2.getY() - p1.getY();
		double ulenSq = udx * udx + udy * udy;

		/*
		 * Now cosine( theta ) is: (UserVec . UnitDevVec) = (XDelta * xdx + YDelta * xdy)
		 * 
		 * The amount added to the position in the ramp as we move a unit X in device space is: skip =
		 * cosine( theta ) * (MagUnitDevVec / MagUserVec)
		 * 
		 * Since MagUnitDevVec is 1, this simplifies to: skip = cosine( theta ) / MagUserVec
		 * 
		 * The ramp position at any given device co-ord (X, Y, in device space) can be found by:
		 * 
		 * e = (X * xdx) + (Y * xdy) e = (deltaDist / UserDistSq) * ((XDelta * xdx) + (YDelta * xdy)) e =
		 * (deltaDist / UserDistSq) * ((XDelta * xdx) + (YDelta * xdy)) e = ((XDelta * xdx) + (YDelta *
		 * xdy)) / ( (udx * udx) + (udy * udy)) e = ((XDelta * xdx) + (YDelta * xdy)) / ulenSq e =
		 * ((UserVec . UnitDevVec) / ulenSq) e = (UserVec . (UnitDevVec / ulenSq)) e = (UserVec .
		 * UnitAxisVector)
		 */
		if ( ulenSq <= Double.MIN_VALUE )
		{
			stepX = 0;
			stepY = 0;
		}else
		{
			stepX = (xvec.getX() * udx + xvec.getY() * udy) / ulenSq;
			stepY = (yvec.getX() * udx + yvec.getY() * udy) / ulenSq;
			if ( cyclic )
			{
				// Keeping |step| < 1 lets fillCyclic's cast of step * 2^31 to int stay in range.
				stepX %= 1.0;
				stepY %= 1.0;
			}else if ( stepX < 0.0 )
			{
				// Swap end points and colors so that the ramp runs in positive X direction
				Point2D p = p1;
				p1 = p2;
				p2 = p;
				Color c = c1;
				c1 = c2;
				c2 = c;
				stepX = -stepX;
				stepY = -stepY;
			}
		}

		/*
		 * Now transform start point from parameter space to device space. Everywhere else we use
		 * deltas which will be translation invariant but we must calculate actual position for the
		 * start of the ramp.
		 */
		Point2D dp1 = xform.transform( p1, null );
		startX = dp1.getX();
		startY = dp1.getY();
		this.cyclic = cyclic;

		/*
		 * Fill in the cache of colors.
		 */
		int rgb1 = c1.getRGB();
		int rgb2 = c2.getRGB();

		int a1 = (rgb1 >> 24) & 0xff;
		int r1 = (rgb1 >> 16) & 0xff;
		int g1 = (rgb1 >> 8) & 0xff;
		int b1 = (rgb1) & 0xff;
		int da = ((rgb2 >> 24) & 0xff) - a1;
		int dr = ((rgb2 >> 16) & 0xff) - r1;
		int dg = ((rgb2 >> 8) & 0xff) - g1;
		int db = ((rgb2) & 0xff) - b1;

		// if both colors are opaque, use one of our fast DCMs
		if ( a1 == 255 && da == 0 )
		{
			colorModel = rgbModel;
			if ( cm instanceof DirectColorModel )
			{
				DirectColorModel dcm = (DirectColorModel) cm;
				int tmp = dcm.getAlphaMask();
				// If the destination already has red in the low byte, the red and blue values are
				// swapped, so every entry is already in destination order.
				if ( (tmp == 0 || tmp == 0xff) && (dcm.getRedMask() == 0xff)
						&& (dcm.getGreenMask() == 0xff00) && (dcm.getBlueMask() == 0xff0000) )
				{
					colorModel = bgrModel;
					tmp = r1;
					r1 = b1;
					b1 = tmp;
					tmp = dr;
					dr = db;
					db = tmp;
				}
			}
		}else
		{
			colorModel = ColorModel.getRGBdefault();
		}

		// Entries 0..256 hold c1 to c2. Cyclic mode mirrors them into 256..512, so the table runs
		// c1, c2, c1; i = 0 also writes 512.
		colorTable = new int[cyclic ? 513 : 257];
		for ( int i = 0; i <= 256; i++ )
		{
			// Channels are truncated: r1 0, dr 255, i 128 gives 127.
			float rel = i / 256.0f;

			int rgb =

					(((int) (a1 + da * rel) << 24)

					| ((int) (r1 + dr * rel) << 16)

					| ((int) (g1 + dg * rel) << 8)

					| ((int) (b1 + db * rel) << 0));

			colorTable[i] = rgb;
			if ( cyclic )
				colorTable[512 - i] = rgb;
		}

	}

	private int clampChannel( int col,int random )
	{
		int r = col + random;
		if ( r > 255 )
			return 255;
		if ( r < 0 )
			return 0;
		return r;
	}

	/**
	 * The same offset is added to all four channels, alpha too, and each call uses up one noise
	 * value.
	 */
	private int jitterRgb( int rgb )
	{
		if ( maxRandom == 0 )
			return rgb;
		int r = noise.next();
		int a1 = clampChannel( (rgb >> 24) & 0xff, r );
		int r1 = clampChannel( (rgb >> 16) & 0xff, r );
		int g1 = clampChannel( (rgb >> 8) & 0xff, r );
		int b1 = clampChannel( (rgb) & 0xff, r );
		rgb = (a1 << 24) | (r1 << 16) | (g1 << 8) | (b1);
		return rgb;
	}

	//
	// From PaintContext
	//

	/** Release the resources allocated for the operation. */
	@Override
	public void dispose()
	{
		if ( raster != null )
		{
			// The raster is handed to the shared cache, not kept by this context.
			recycleRaster( colorModel, raster );
			raster = null;
		}
	}

	/** Return the ColorModel of the output. */
	@Override
	public ColorModel getColorModel()
	{
		return colorModel;
	}

	/**
	 * Return a Raster containing the colors generated for the graphics operation.
	 * 
	 * @param x,y,w,h The area in device space for which colors are generated.
	 */
	@Override
	public Raster getRaster( int x,int y,int w,int h )
	{
		// Ramp position of the tile's top-left pixel: 0 at the start point, 1 at the end point.
		double rowrel = (x - startX) * stepX + (y - startY) * stepY;

		Raster rast = raster;
		if ( rast == null || rast.getWidth() < w || rast.getHeight() < h )
		{
			rast = obtainRaster( colorModel, w, h );
			raster = rast;
		}

		// Requires an int-packed raster, as both direct models and the default RGB model produce;
		// adjust skips the unused end of each scanline when the raster is wider than w.
		IntegerComponentRaster irast = (IntegerComponentRaster) rast;
		int off = irast.getDataOffset( 0 );
		int adjust = irast.getScanlineStride() - w;
		int[] pixels = irast.getDataStorage();
		if ( cyclic )
		{
			fillCyclic( pixels, off, adjust, w, h, rowrel, stepX, stepY );
		}else
		{
			fillClamped( pixels, off, adjust, w, h, rowrel, stepX, stepY );
		}

		return rast;
	}

	void fillCyclic( int[] pixels,int off,int adjust,int w,int h,double rowrel,double dx,
			double dy )
	{
		// Position 0..2 spans the full 32-bit range, and >>>23 keeps 9 bits for the index 0..511,
		// so overflow repeats the cycle. rowrel -0.5 gives 0xC0000000, index 384, the same as 1.5.
		rowrel = rowrel % 2.0;
		int irowrel = (int) (rowrel * (1 << 30)) << 1;
		// -1 << 31 is -2^31, so this is dx * 2^31.
		int idx = (int) (-dx * (-1 << 31));
		int idy = (int) (-dy * (-1 << 31));
		while ( --h >= 0 )
		{
			// rowrel is "mathematical position" 0 <= rowrel <= 2.0
			// irowrel is "fixed pt position" 0x80000000 <= colrel <= 0x7fffffff
			int icolrel = irowrel;
			for ( int j = w; j > 0; j-- )
			{
				// Note that the shift guarantees(?) that the index is positive
				// IE ">>>" instead of ">>"
				pixels[off++] = colorTable[icolrel >>> 23];
				icolrel += idx;
			}
			off += adjust;
			irowrel += idy;
		}
	}

	void fillClamped( int[] pixels,int off,int adjust,int w,int h,double rowrel,double dx,
			double dy )
	{

		while ( --h >= 0 )
		{
			double colrel = rowrel;
			int j = w;
			// Pixels before the start get entry 0 without noise; ramp pixels are jittered one by
			// one.
			if ( colrel <= 0.0 )
			{

				// repeat the color at spectrum offset 0
				int rgb = colorTable[0];
				do
				{
					pixels[off++] = rgb;
					colrel += dx;
					if ( --j <= 0 )
						break;
				}while ( colrel <= 0.0 );
			}
			// Breaks before decrementing j once the position reaches 1.0, so j still counts the
			// pixels left for the tail.
			while ( colrel < 1.0 && --j >= 0 )
			{
				// render color at spectrum offset colrel
				pixels[off++] = jitterRgb( colorTable[(int) (colrel * 256)] );
				colrel += dx;
			}
			if ( j > 0 )
			{

				// repeat the color at spectrum offset 1.0
				int rgb = jitterRgb( colorTable[256] );
				do
				{
					pixels[off++] = rgb;
				}while ( --j > 0 );
			}
			off += adjust;
			rowrel += dy;
		}
	}
}
