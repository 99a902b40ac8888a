// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/** A text field that shows a grey hint while it is empty and has no focus. */
public class HintTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private String hint;

	public HintTextField() {
	}

	public HintTextField(int columns) {
		super(columns);
	}

	public void setHint(String hint) {
		this.hint = hint;
		repaint();
	}

	public void setPrompt(String prompt) {
		setHint(prompt);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (hint == null || hint.isEmpty() || !getText().isEmpty() || isFocusOwner())
			return;
		Insets in = getInsets();
		FontMetrics fm = g.getFontMetrics(getFont());
		g.setColor(new Color(150, 150, 150));
		g.drawString(hint, in.left + 2, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
	}
}
