// Stand-in for the maker's library (com.selrenix.tools.ui.text): written from this project's callers.
package com.selrenix.tools.ui.text;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field that takes at most maxLength characters. */
public class LimitedTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public LimitedTextField(int columns, int maxLength) {
		super(columns);
		setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null)
					return;
				int room = maxLength - getLength();
				if (room > 0)
					super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
			}
		});
	}
}
