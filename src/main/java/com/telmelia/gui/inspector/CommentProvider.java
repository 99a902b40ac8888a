/*
 * Supplies the comment shown by CommentPanel and the board that governs its rights.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.strips.Comment;

public interface CommentProvider {
	Comment getComment();
	NormalBoard getBoard();
}
