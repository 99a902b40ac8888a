/*
 * A borderless, see-through button that paints only a fixed triangle image at its top-left corner.
 * It reports the image's size as its minimum, maximum and preferred size, so layouts keep it
 * exactly that size.
 */
package com.telmelia.gui.boardbar;

import com.selrenix.tools.resources.Resources;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class TriangleButton extends JButton {
	
	/**
	 * Loaded once when the class is initialised, from the resources next to the Resources class.
	 */
	public static final Image triangleImage = new ImageIcon(Resources.class.getResource("black_triangle.png")).getImage();
	public static final Dimension triangleSize = new Dimension(triangleImage.getWidth(null), triangleImage.getHeight(null));

	public TriangleButton(){
		setBorder(null);
		setBorderPainted(false);
		setOpaque(false);
	}

	@Override
	public void paint(Graphics g){
		// Replaces all painting, so no background, border, text or focus ring is drawn.
		g.drawImage(triangleImage, 0, 0, null);
	}
	@Override
	public Dimension getMinimumSize(){
		return triangleSize;
	}
	@Override
	public Dimension getMaximumSize(){
		return triangleSize;
	}
	@Override
	public Dimension getPreferredSize(){
		return triangleSize;
	}
}
