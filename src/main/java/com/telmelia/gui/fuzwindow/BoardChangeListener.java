package com.telmelia.gui.fuzwindow;

import javax.swing.event.ChangeEvent;

/**
 * Listener that is handed a change event.
 */
public interface BoardChangeListener {
	/**
	 * Same signature as Swing's ChangeListener, but a separate type; a ChangeListener does not
	 * satisfy it.
	 */
	public void stateChanged(ChangeEvent e);
}
