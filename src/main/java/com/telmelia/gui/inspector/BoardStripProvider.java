/*
 * Lets a panel ask for the current strip and its board on each call.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.strips.FilmObjectStrip;

public interface BoardStripProvider {
	FilmObjectStrip getStrip();

	NormalBoard getBoard();
}
