/*
 * Switches between child views with a CardLayout. showView shows the card added under the
 * ViewMode's name, so cards must be added with exactly those names.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.gui.lite.ViewMode;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * Panel that holds the FuzWindow's card panels.
 */
public class CardPanel extends JPanel {
	
	public CardLayout cardLayout = new CardLayout();
	
	
	public CardPanel() {
		super();
		this.setLayout(this.cardLayout);
	}
	
	public void showView(ViewMode mode) {
		this.cardLayout.show(this, mode.getName());
	}
	
	
}
