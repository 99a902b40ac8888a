/*
 * A borderless, non-opaque button that paints only a fixed triangle image at its top-left corner.
 * It reports that image's size as its minimum, maximum and preferred size, so layouts keep it at
 * exactly the image's dimensions.
 */
package com.telmelia.gui.tabs;

import com.selrenix.tools.resources.Resources;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class ArrowButton extends JButton {

	public static final Image IMAGE = (new ImageIcon(Resources.class.getResource("black_triangle.png")).getImage());

	public static final Dimension SIZE = new Dimension(IMAGE.getWidth(null), IMAGE.getHeight(null));

	public ArrowButton() {

		super();
		setBorder(null);
		setBorderPainted(false);
		setOpaque(false);
	}

	@Override
	public void paint(Graphics g) {
		// Overrides all default painting, so no text, border or pressed look is ever drawn.
		g.drawImage(IMAGE, 0, 0, null);
	}

	@Override
	public Dimension getMinimumSize() {
		return SIZE;
	}

	@Override
	public Dimension getMaximumSize() {
		return SIZE;
	}

	@Override
	public Dimension getPreferredSize() {
		return SIZE;
	}

}
