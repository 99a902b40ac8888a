/*
 * Callback that paints into a given rectangle of a Graphics.
 */
package com.selrenix.GUITools.UIs.Aqua;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface RegionPainter {

	void paintRegion(Graphics g, Rectangle r);
	
}
