package com.telmelia.gui.cell;

import com.telmelia.fuzdata.strips.Comment;

/**
 * Copies the title, printable flag and comment type at construction; later changes to the comment are not seen
 * here.
 */
public class CommentValue {
    public String title;
    public boolean printable;
    public int commentType;

    public CommentValue(Comment comment) {
        this.title = comment.title;
        this.printable = comment.printable;
        this.commentType = comment.commentType;
    }
}
