/*
 * A LabeledField whose control is a flat, borderless JButton with left-aligned text. Callers
 * change that text through setButtonText, and focusEditor presses the button when this field
 * itself holds focus.
 */
package com.telmelia.gui.inspector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

/** JButton with Caption, whose text can be updated
 */
public class TextButtonPanel extends LabeledField {

    AbstractButton button;

    public TextButtonPanel() {
        super(new JButton());
        button = (JButton) getControl();
        button.setUI(new BasicButtonUI());
        button.setBorder(null);
        button.setBorderPainted(false);
        button.setHorizontalTextPosition(SwingConstants.LEFT);
        button.setHorizontalAlignment(SwingConstants.LEFT);
    }

    public void setButtonText(String txt) {
        this.button.setText(txt);
    }

    public AbstractButton getButton() {
        return button;
    }

    @Override
    protected void focusEditor() {
    	// trigger button if focused
    	if (isFocusOwner()) {
        	// doClick fires the button's action listeners programmatically, as if the user had
        	// pressed it.
        	button.doClick();
    	}

    }
    
}
