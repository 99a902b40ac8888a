/*
 * Supplies the RightsButton that a component holds.
 */
package com.telmelia.gui.status;

public interface RightsButtonProvider {
	public RightsButton getButton();
}
