// Stand-in for the maker's library (com.selrenix.tools.swing.combo): written from this project's callers.
package com.selrenix.tools.swing.combo;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/** A panel holding a combo box. */
public class ComboField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JComboBox<Object> comboBox = new JComboBox<>();

	public ComboField() {
		super(new BorderLayout());
		setOpaque(false);
		add(comboBox, BorderLayout.CENTER);
	}

	public JComboBox<Object> getComboBox() {
		return comboBox;
	}
}
