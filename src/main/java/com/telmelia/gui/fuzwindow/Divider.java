/*
 * A DividerBar with a fixed width that is not opaque, so the parent's background shows through it.
 * DEFAULT_BACKGROUND holds a fresh JPanel's background color.
 */
package com.telmelia.gui.fuzwindow;

import com.selrenix.tools.gui.divider.DividerBar;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * A transparent divider with a fixed width.
 * 
 *
 */
public class Divider extends DividerBar {
	
	public static final Color DEFAULT_BACKGROUND = new JPanel().getBackground();
	
	public Divider(int _fixedWidth) {
		super(_fixedWidth);
		this.setOpaque(false);
	}
}
