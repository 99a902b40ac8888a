/*
 * Callback contract for code that reacts to a Swing ChangeEvent.
 */
package com.telmelia.gui.fuzwindow;

import javax.swing.event.ChangeEvent;

public interface ChangeHandler {
    public void onChange(ChangeEvent e);
}
