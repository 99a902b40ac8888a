// Stand-in for the maker's library com.selrenix.tools: written from this project's callers.
package com.selrenix.tools;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Graphics2D;

/**
 * Scale factor between user space and device pixels (2 on a HiDPI screen).
 */
public class ScaleUtils {

	/**
	 * The scale of the screen the graphics paints on; that of the default screen when the
	 * graphics is null (a component not shown yet), 1 without a screen.
	 */
	public static float getScaleFactor(Graphics2D g) {
		GraphicsConfiguration config = g != null ? g.getDeviceConfiguration() : null;
		if (config == null && !GraphicsEnvironment.isHeadless())
			config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		if (config == null)
			return 1f;
		double scale = config.getDefaultTransform().getScaleX();
		return scale > 0 ? (float) scale : 1f;
	}
}
