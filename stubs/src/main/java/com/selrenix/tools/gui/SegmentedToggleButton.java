// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JToggleButton;

/**
 * A toggle button that is one segment of a row of joined buttons; position is "first", "middle",
 * "last" (or "only").
 */
public class SegmentedToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public SegmentedToggleButton(String position) {
		putClientProperty("JButton.buttonType", "segmented");
		putClientProperty("JButton.segmentPosition", position);
		setFocusPainted(false);
	}
}
