/*
 * Displays a caption above a plain JLabel, in black on the inspector background; setText writes
 * directly to that label.
 */
package com.telmelia.gui.inspector;

import java.awt.Color;

import javax.swing.JLabel;

public class LabelField extends LabeledField {
	JLabel textLabel = (JLabel) getControl();
	
	public LabelField() {
		super(new JLabel());
		
		this.setForeground(Color.black);
		this.setOpaque(true);
		this.setBackground(InspectorPanel.BACKGROUND_COLOR);
	}

	// TYPING
	public void setText(String txt) {
		textLabel.setText(txt);
	}

	public JLabel getTextLabel() {
		return textLabel;
	}

}
