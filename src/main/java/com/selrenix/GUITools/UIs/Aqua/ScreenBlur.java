/*
 * Supplies a blurred, brightened screen sample for painting a frosted background behind a
 * component. captureBlurred finds the screen holding the component's top-left corner and uses that
 * screen's bounds string as a cache key. The first request stores a null placeholder and returns
 * null. It also queues work on the event thread: capture a 20-by-20 area at the screen's top-left
 * corner, blur it three times, normalize its brightness, store it and repaint the component. Later
 * calls return the cached image, which is shared by all components of the same screen.
 */
package com.selrenix.GUITools.UIs.Aqua;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.image.GaussianBlurFilter;

public class ScreenBlur {
	/**
	 * Keyed by ScreenBounds text such as "0,0,1440,900"; a null value means a capture is still
	 * pending, and the shown code never removes entries.
	 */
	private static HashMap<String, BufferedImage> captureCache = new HashMap<String, BufferedImage>();

	public static BufferedImage captureBehind(Graphics g, JComponent component,
			BufferedImage lastCapture) {
		// The device comes from the Graphics' configuration; captureBlurred only checks it for
		// null.
		return captureBlurred(((Graphics2D) g).getDeviceConfiguration()
				.getDevice(), component, lastCapture);
	}

	public static BufferedImage captureBlurred(GraphicsDevice device,
			final JComponent component, BufferedImage lastCapture) {
		if (device == null || component == null)
			return null;
		// getLocationOnScreen throws IllegalComponentStateException if the component is not
		// showing, so callers must only ask while it is on screen.
		final Rectangle r = screenBoundsAt(component.getLocationOnScreen());
		if (r == null)
			return lastCapture;
		// containsKey is also true for a pending null entry, so callers keep getting null until
		// the capture is stored. A repaint within 20 ms is requested only when the cached image
		// differs from the one the caller holds.
		if (captureCache.containsKey(r.toString())) {
			BufferedImage retc = captureCache.get(r.toString());
			if (retc != lastCapture)
				component.repaint(20);
			return retc;
		}
		// The placeholder stops a second capture from being queued for the same screen before the
		// first one finishes.
		captureCache.put(r.toString(), null);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				BufferedImage newcapurte = captureScreen(sizedRect(r));
				newcapurte = new GaussianBlurFilter(3)
						.filter(newcapurte, null);
				newcapurte = new GaussianBlurFilter(3)
						.filter(newcapurte, null);
				newcapurte = new GaussianBlurFilter(10).filter(newcapurte, null);
				// Its result is not needed here because the image is changed in place.
				normalizeBrightness(newcapurte);
				captureCache.put(r.toString(), newcapurte);
				component.repaint();
			}
		});
		return null;
	}

	/**
	 * A first pass takes the lowest and highest channel values over all pixels, and the
	 * green-channel range on its own. A second pass lifts every channel so the lowest reaches 200,
	 * unless that would push the highest past 255. Images one pixel wide or tall are returned
	 * unchanged.
	 */
	private static BufferedImage normalizeBrightness(BufferedImage img) {
		if (img == null || img.getWidth() <= 1
				|| img.getHeight() <= 1)
			return img;
		Color pix;
		int high = 0;
		int low = 255;
		{
			int kontrh = 0;
			int kontrl = 255;
			for (int x = 0; x < img.getWidth(); x++)
				for (int y = 0; y < img.getHeight(); y++) {
					pix = new Color(img.getRGB(x, y));
					if (pix.getBlue() > high)
						high = pix.getBlue();
					if (pix.getRed() > high)
						high = pix.getRed();
					if (pix.getGreen() > high)
						high = pix.getGreen();
					if (pix.getGreen() > kontrh)
						kontrh = pix.getGreen();
					if (pix.getBlue() < low)
						low = pix.getBlue();
					if (pix.getRed() < low)
						low = pix.getRed();
					if (pix.getGreen() < low)
						low = pix.getGreen();
					if (pix.getGreen() < kontrl)
						kontrl = pix.getGreen();
				}
			// A green range above 30 fills the whole image with the color of pixel (0, 0); the
			// rerun then sees a range of 0, so it recurses once at most.
			if (kontrh - kontrl > 30) {
				Color check = new Color(img.getRGB(0, 0));
				for (int x = 0; x < img.getWidth(); x++)
					for (int y = 0; y < img.getHeight(); y++)
						img.setRGB(x, y, check.getRGB());
				return normalizeBrightness(img);
			}
		}
		// Worked example: low 120 and high 230 give minus 80, but 230 + 80 exceeds 255, so minus
		// becomes 25 and every channel rises by 25. When low is already 200 or more, nothing
		// changes.
		if (low < 200) {
			int minus = 200 - low;
			if (high + minus > 255) {// dont go over 255
				minus = 255 - high;
			}
			if (minus > 0) {
				for (int x = 0; x < img.getWidth(); x++)
					for (int y = 0; y < img.getHeight(); y++) {
						pix = new Color(img.getRGB(x, y));

						Color set = new Color(pix.getRed() + minus, pix
								.getGreen()
								+ minus, pix.getBlue() + minus);
						img.setRGB(x, y, set.getRGB());

					}
			}
		}
		return img;
	}

	/**
	 * Keeps the position of r and forces a 20-by-20 size, so captureBlurred samples only the
	 * corner at the screen's origin.
	 */
	public static Rectangle sizedRect(Rectangle r) {
		Rectangle ret = new Rectangle(r);
		ret.width = 20;
		ret.height = 20;
		return ret;
	}

	/**
	 * Returns null when Robot cannot be created.
	 */
	public static BufferedImage captureScreen(Rectangle screenRect) {
		try {
			Robot robot = new Robot();
			return robot.createScreenCapture(screenRect);
		} catch (AWTException e) {
			return null;
		}
	}

	/**
	 * Returns null when no screen contains the point, in which case captureBlurred hands back
	 * lastCapture unchanged.
	 */
	private static Rectangle screenBoundsAt(Point pos) {
		Rectangle unionrect = null;
		for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices()) {
			Rectangle newbounds = gd.getDefaultConfiguration().getBounds();
			if (unionrect == null)
				unionrect = newbounds;
			else
				unionrect = unionrect.union(newbounds);
			// A point on the union's left or top edge is inside it, one on its right or bottom edge
			// is not. The bounds returned are those of the screen whose addition first brings the
			// point inside the running union.
			if (unionrect.x <= pos.x
					&& unionrect.x + unionrect.width > pos.x
					&& unionrect.y <= pos.y
					&& unionrect.y + unionrect.height > pos.y) {
				return new ScreenBounds(newbounds);
			}
		}
		return null;
	}

	/**
	 * A Rectangle whose toString is the compact "x,y,width,height" form used as the capture cache
	 * key; a screen at 0,0 sized 1440×900 gives "0,0,1440,900".
	 */
	private static class ScreenBounds extends Rectangle {
		public ScreenBounds() {
			super();
		}

		public ScreenBounds(Dimension dimension) {
			super(dimension);
		}

		public ScreenBounds(Point point) {
			super(point);
		}

		public ScreenBounds(Rectangle rectangle) {
			super(rectangle);
		}

		public ScreenBounds(Point point, Dimension dimension) {
			super(point, dimension);
		}

		public ScreenBounds(int width, int height) {
			super(width, height);
		}

		public ScreenBounds(int x, int y, int width, int height) {
			super(x, y, width, height);
		}

		@Override
		public String toString() {
			return x + "," + y + "," + width + "," + height;
		}

	}

}
