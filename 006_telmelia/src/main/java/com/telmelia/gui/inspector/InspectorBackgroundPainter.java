/*
 * Paints the inspector strip's background by filling it with the theme's InspectorBackground
 * colour. A private routine can also render a blurred vertical slice of the board into a cached
 * image, padded by TOP_MARGIN above and below.
 */
package com.telmelia.gui.inspector;

import com.telmelia.IconRegistry;
import com.telmelia.gui.board3.BoardPanel;
import com.selrenix.tools.color.ColorUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.jdesktop.swingx.image.GaussianBlurFilter;

public class InspectorBackgroundPainter {

	/**
	 * Cached slice image, null until the first render and recreated only when the needed height
	 * changes.
	 */
	private BufferedImage buffer = null;
	public static final int TOP_MARGIN = 20;
	private static final Color BACKGROUND_COLOR = ColorUtil.gray(245);
	public static final int PIXEL_STEP = 1;
	
	// Renders a one-pixel-wide, blurred vertical slice of the board into the buffer.
	private void renderStrip(StripBoardPanel strip, BoardPanel board) {
		
		// The height pads the strip by TOP_MARGIN at each end, so a 300-pixel strip gives a 1x340
		// image.
		Dimension d = new Dimension(PIXEL_STEP, strip.getHeight() + 2 * TOP_MARGIN);
		if (buffer == null || buffer.getHeight() != d.getHeight()) {
			buffer = GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getDefaultScreenDevice().getDefaultConfiguration()
					.createCompatibleImage(d.width, d.height);			
		}
		
		Graphics2D bg = (Graphics2D)buffer.getGraphics();
		bg.setRenderingHint(
				RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		
		bg.setColor(BACKGROUND_COLOR);
		
		bg.fillRect(0,0,buffer.getWidth(), buffer.getHeight());
		
		bg.setClip(0, 0, PIXEL_STEP, strip.getHeight() + 2 * TOP_MARGIN);
		
		// Shifts the board painting down so it starts below the top margin.
		bg.translate(0, TOP_MARGIN);
		
		board.paintComponent(bg);
		
		GaussianBlurFilter blur = new GaussianBlurFilter(140);		
		
		blur.filter(buffer, buffer);
		// After the strong blur, a mostly opaque background wash mutes the slice before a lighter
		// second blur softens it.
		bg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.85f));
		bg.setColor(BACKGROUND_COLOR);
		bg.fillRect(0,0,PIXEL_STEP, strip.getHeight());
				
		bg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));
		blur = new GaussianBlurFilter(10);
		blur.filter(buffer, buffer);
		
		bg.dispose();		
	}
	
	public void paint(StripBoardPanel strip,Graphics2D g) {
		
		g.setColor(IconRegistry.theme.getColor("InspectorBackground"));
		// Covers the whole strip from its origin with the theme colour.
		g.fillRect(0, 0, strip.getWidth(), strip.getHeight());
	}
}
