// Stand-in for the maker's library (com.selrenix.rest.gui.validation): written from this project's callers.
package com.selrenix.rest.gui.validation;

/** Converts a comment: any text, trimmed. */
public class CommentConverter extends TextConverter {

    public CommentConverter(boolean required) {
        super(required);
    }
}
