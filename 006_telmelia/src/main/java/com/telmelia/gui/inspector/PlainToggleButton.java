/*
 * Shows a flat JButton in the inspector panel base class, with its text left of the icon and
 * left-aligned, and clicks it from code when the panel is activated.
 */
package com.telmelia.gui.inspector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

public class PlainToggleButton extends ColumnInspectorPanel2 {

	AbstractButton button;

	public PlainToggleButton() {
		super(new JButton());
		// The cast assumes getComponent returns the JButton passed to the superclass constructor.
		this.button = ((JButton) this.getComponent());
		button.setUI(new BasicButtonUI());
		button.setBorder(null);
		button.setBorderPainted(false);
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setHorizontalAlignment(SwingConstants.LEFT);
	}

	public void setText(final String text) {
		this.button.setText(text);
	}

	public AbstractButton getButton() {
		return this.button;
	}

	@Override
	protected void activate() {
		// Activation clicks the button only while this panel holds keyboard focus; otherwise it
		// does nothing.
		if(this.isFocusOwner()) {
			this.button.doClick();
		}
	}
}
