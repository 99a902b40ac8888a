/*
 * Answers what a countable-column button row needs about one strip: the count for each column, the
 * strip and board, editability and visibility.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;

public interface StripColumnModel {
	int countOf(CountableColumn argCount);

	FilmObjectStrip getStrip();

	NormalBoard getBoard();

	boolean isEditable();

	boolean isShownInComments(CountableColumn column);
}
