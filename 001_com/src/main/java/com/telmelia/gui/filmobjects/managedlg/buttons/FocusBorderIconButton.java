/*
 * Builds the same focus-framed icon button with a second icon pair. A focus listener swaps between
 * two borders that are both 8 pixels wide on every side, so gaining or losing focus only adds or
 * removes the coloured outline.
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
 * Icon button like FocusBorderButton, but with a different icon pair;
 * changes its border when focus is gained and lost.
 */
public class FocusBorderIconButton extends JButton {
	
	private final Border normalBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
	/**
	 * Made of a 2-pixel line in the list selection colour and 6 pixels of padding. It matches
	 * normalBorder's 8 pixels, so the icon keeps its position.
	 */
	private final Border focusBorder = BorderFactory.createCompoundBorder(
			               BorderFactory.createMatteBorder(2, 2, 2, 2, UIManager.getColor(
			            		   "List.selectionBackground")),
		                            BorderFactory.createEmptyBorder(6, 6, 6, 6));

	public FocusBorderIconButton() {
		setIcon(Resources.focusIconButtonIcon);
		// Swing shows the rollover icon while the pointer is over the button and the normal icon
		// otherwise.
		setRolloverIcon(Resources.focusIconButtonRolloverIcon);
		setBorder(null);
		setOpaque(false);
		setBorder(normalBorder);
		setBackground(null);
		setMargin(new Insets(1, 1, 1, 1));
		// Focus gained shows the outline and focus lost restores the plain padding.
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
