// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Holds a scrolling view in a content panel (BorderLayout, view in the center) so that its scroll
 * bars can be placed beside it, inside the same frame.
 */
public class ScrollGlassPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JPanel contentPanel = new JPanel(new BorderLayout());

	public ScrollGlassPane(Component view) {
		super(new BorderLayout());
		setOpaque(false);
		contentPanel.setOpaque(false);
		contentPanel.add(view, BorderLayout.CENTER);
		add(contentPanel, BorderLayout.CENTER);
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	public JPanel getContentPane() {
		return contentPanel;
	}
}
