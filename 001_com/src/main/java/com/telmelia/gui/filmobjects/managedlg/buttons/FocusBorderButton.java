/*
 * Builds an icon button that shows an 8-pixel frame on every side whether or not it has focus. A
 * focus listener swaps a plain padding border for a highlighted one of equal size, so only the
 * outline changes and the icon does not move.
 */
package com.telmelia.gui.filmobjects.managedlg.buttons;

import com.telmelia.resources.Resources;

import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Icon button that changes its border when focus is gained and lost.
 */
public class FocusBorderButton extends JButton {
	
	private final Border normalBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
	/**
	 * A 2-pixel matte line plus 6 pixels of padding adds up to 8 per side, matching normalBorder.
	 * The line colour is read from the look and feel once, when the button is built.
	 */
	private final Border focusBorder = BorderFactory.createCompoundBorder(
			               BorderFactory.createMatteBorder(2, 2, 2, 2, UIManager.getColor(
			            		   "List.selectionBackground")),
		                            BorderFactory.createEmptyBorder(6, 6, 6, 6));

	public FocusBorderButton() {
		setIcon(Resources.focusButtonIcon);
		setRolloverIcon(Resources.focusButtonRolloverIcon);
		setBorder(null);
		setOpaque(false);
		// The button starts unfocused, so the plain border is set here. The focus listener below
		// swaps it from then on.
		setBorder(normalBorder);
		setBackground(null);
		setMargin(new Insets(1, 1, 1, 1));
		// Each focus event replaces the whole border object. No other state changes, so the layout
		// size stays the same.
		addFocusListener(new FocusAdapter(){
			@Override
			public void focusGained(FocusEvent e) {
				setBorder(focusBorder);
			}
			@Override
			public void focusLost(FocusEvent e) {
				setBorder(normalBorder);
			}
		});
	}
}
