/*
 * Paints the inspector's background by filling its whole area with the colour registered as
 * "InspectorBackground" in the application palette. It holds a reusable image buffer and offsets
 * for a blurred rendering of the main table, but the only public entry point here is
 * paintBackground, which needs just the inspector's current size. TOP_OFFSET and BAR_WIDTH are
 * public so other inspector classes can use the same measurements.
 */
package com.telmelia.gui.inspector;

import com.telmelia.ResourceConfig;
import com.telmelia.gui.maintable.MainTable;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.jdesktop.swingx.image.GaussianBlurFilter;

public class InspectorBackground {
	private BufferedImage blurBuffer = null;
	public static final int TOP_OFFSET = 20;
	private static final Color BACKGROUND_COLOR = ColorUtils.gray(245);
	public static final int BAR_WIDTH = 1;
	
	
	private void renderBlur(InspectorPanel inspector, MainTable table) {
		// Render a blurred version of the table for the background
		Dimension targetSize = new Dimension(BAR_WIDTH, inspector.getHeight() + TOP_OFFSET * 2);
		if (blurBuffer == null || blurBuffer.getHeight() != targetSize.getHeight()) {
			blurBuffer = GraphicsEnvironment.getLocalGraphicsEnvironment().
					getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(targetSize.width, targetSize.height);
		}
		Graphics2D g = (Graphics2D) blurBuffer.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setColor(BACKGROUND_COLOR);
		g.fillRect(0, 0, blurBuffer.getWidth(), blurBuffer.getHeight());
		g.setClip(0, 0, BAR_WIDTH, inspector.getHeight() + TOP_OFFSET * 2);
		g.translate(0, TOP_OFFSET);
		table.paintComponent(g);
		GaussianBlurFilter filter = new GaussianBlurFilter(140);
		filter.filter(blurBuffer, blurBuffer);
		
		// lighten the whole background a bit
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.85f));
		g.setColor(BACKGROUND_COLOR);
		g.fillRect(0, 0, BAR_WIDTH, inspector.getHeight());
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

		// Do another Gaussian blur at the end without the brightness adjustment
		filter = new GaussianBlurFilter(10);
		filter.filter(blurBuffer, blurBuffer);

		g.dispose();
	}

	
	/**
	 * Fills the inspector with its background colour.
	 * @param g
	 */
	public void paintBackground(InspectorPanel inspector, Graphics2D g) {
		// The colour is read from the palette on every paint, so a palette change shows up the
		// next time the inspector repaints without recreating this object.
		g.setColor(ResourceConfig.colorPalette.getColor("InspectorBackground"));
		// Covers the full width and height from the origin; the caller must pass graphics whose
		// origin is the inspector's top-left corner, or the fill is shifted.
		g.fillRect(0, 0, inspector.getWidth(), inspector.getHeight());
	}
}
