/*
 * Implemented by settings tabs that reload their controls on demand.
 */
package com.telmelia.gui.columnprefs;

public interface Refreshable {
	void refresh();
}
