// Stand-in for the maker's library (com.selrenix.tools.ui.text): written from this project's callers.
package com.selrenix.tools.ui.text;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTextFieldUI;

/** A flat text field look: a thin grey line around, a little space inside. */
public class TextFieldUI extends BasicTextFieldUI {

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		c.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(190, 190, 190)),
				BorderFactory.createEmptyBorder(1, 3, 1, 3)));
	}
}
