// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The program's plain panel: a JPanel that is see-through (not opaque), with a left-aligned
 * FlowLayout unless a layout is given.
 */
public class FlowPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public FlowPanel() {
		this(new FlowLayout(FlowLayout.LEFT));
	}

	public FlowPanel(LayoutManager layout) {
		super(layout);
		setOpaque(false);
	}
}
