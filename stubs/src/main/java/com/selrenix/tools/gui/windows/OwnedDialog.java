// Stand-in for the maker's library (com.selrenix.tools.gui.windows): written from this project's callers.
package com.selrenix.tools.gui.windows;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** A modeless dialog owned by the window of a component (so it stays in front of it). */
public class OwnedDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public OwnedDialog(Component owner) {
		super(owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner),
				ModalityType.MODELESS);
	}

	/** Empties the dialog's content (no item shown); subclasses say what that is. */
	public void reset() {
	}
}
