/*
 * Exposes a comment and a board for inspector views to read.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.strips.Comment;

public interface InspectorData {
	public Comment getComment();
	public NormalBoard getBoard();
}
