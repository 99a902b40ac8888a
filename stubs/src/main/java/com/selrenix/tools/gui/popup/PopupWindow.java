// Stand-in for the maker's library (com.selrenix.tools.gui.popup): written from this project's callers.
package com.selrenix.tools.gui.popup;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A small undecorated window that pops up over the window of a component and hides again as soon
 * as it loses the focus (a click elsewhere).
 */
public class PopupWindow extends JDialog {

	private static final long serialVersionUID = 1L;

	public PopupWindow(Component owner) {
		super(owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner),
				ModalityType.MODELESS);
		setUndecorated(true);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				setVisible(false);
			}
		});
	}
}
