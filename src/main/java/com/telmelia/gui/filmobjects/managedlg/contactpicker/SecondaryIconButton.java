/*
 * Shows the delete-cross icon, with a highlighted variant on rollover, and no painted background.
 * A focus listener swaps between two borders that both take 8 pixels per side (2 matte plus 6
 * empty while focused). The list-selection-coloured frame therefore appears without moving the
 * icon.
 */
package com.telmelia.gui.filmobjects.managedlg.contactpicker;

import com.telmelia.resources.ResourceIcons;

import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class SecondaryIconButton extends JButton {

	private final Border idleBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8) ;
	/**
	 * The frame colour is taken from UIManager once, at construction.
	 */
	private final Border focusBorder = BorderFactory.createCompoundBorder(
																		  BorderFactory.createMatteBorder(2, 2, 2, 2, UIManager.getColor("List.selectionBackground")),
																		  BorderFactory.createEmptyBorder(6,6,6,6)) ;
																		  
	public SecondaryIconButton() {
		super() ;

		setIcon(ResourceIcons.deleteCross);
		setRolloverIcon(ResourceIcons.deleteCrossHighlight);
				
		setBorder(null) ;

		setOpaque(false) ;
		setBorder(idleBorder) ;

		setBackground(null) ;
		setMargin(new Insets(1,1,1,1)) ;
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				setBorder(focusBorder) ;
			}
			public void focusLost(FocusEvent e) {
				setBorder(idleBorder) ;
			}
		}) ;
	
	}

}
