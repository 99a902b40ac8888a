/*
 * Gives comment cells in a synopsis a snapshot CommentValue of the comment; every other comment
 * cell gets null.
 */
package com.telmelia.gui.cell;

import com.telmelia.gui.maintable.StripCell;

public class CommentValueProvider {

    public static CommentValueProvider instance = new CommentValueProvider();

    public Object getValue(StripCell context) {
        // Only comments within synopses have a value.
        if(context.isSynopsis) {
            return new CommentValue(context.comment);
        }
        else {
            return null;
        }
    }
}
