/*
 * Holds copies of a Comment's title, printable flag and comment type, taken once at construction.
 */
package com.telmelia.gui.cells;

import com.telmelia.fuzdata.strips.Comment;

public class CommentInfo {
	public String title;
	public boolean printable;
	public int commentType;

	public CommentInfo(Comment comment) {
		title = comment.title;
		printable = comment.printable;
		commentType = comment.commentType;
	}
}
