// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/** The program's number spinner: a JSpinner whose text is right-aligned. */
public class Spinner extends JSpinner {

	private static final long serialVersionUID = 1L;

	public Spinner(SpinnerModel model) {
		super(model);
		if (getEditor() instanceof JSpinner.DefaultEditor)
			((JSpinner.DefaultEditor) getEditor()).getTextField().setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
}
