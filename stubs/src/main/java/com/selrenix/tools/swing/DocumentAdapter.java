// Stand-in for the maker's library (com.selrenix.tools.swing): written from this project's callers.
package com.selrenix.tools.swing;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A DocumentListener that reports every insert, remove and change to one method. Callers
 * override one of documentChanged, update, textChanged, changed or onTextChanged; each one by
 * default hands on to the next, so whichever is overridden is called.
 */
public abstract class DocumentAdapter implements DocumentListener {

	@Override
	public void insertUpdate(DocumentEvent e) {
		documentChanged(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		documentChanged(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		documentChanged(e);
	}

	public void documentChanged(DocumentEvent e) {
		update(e);
	}

	public void update(DocumentEvent e) {
		textChanged(e);
	}

	public void textChanged(DocumentEvent e) {
		changed(e);
	}

	public void changed(DocumentEvent e) {
		onTextChanged(e);
	}

	public void onTextChanged(DocumentEvent e) {
	}
}
