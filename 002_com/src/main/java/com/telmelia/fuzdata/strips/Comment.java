/*
 * A strip that carries a free-text title plus print, call-sheet and colour settings. It reuses the
 * film-object data and search of its parent strip, then adds a match against its own title.
 */
package com.telmelia.fuzdata.strips;

import com.selrenix.rest.search.SearchResult;
import com.selrenix.serialization.data.Document;

import java.awt.Color;

public class Comment extends FilmObjectStrip {
    public static final int COMMENT_HEIGHT = 21;

    public String title;
    public boolean printable = true;
    public boolean addToCallSheetTimeTable = false;
    public Color color;

    /**
     * Builds a separate strip: mergeFrom fills the fresh strip's maps from this one, then the four
     * own fields are assigned; the Color reference is shared.
     */
    public Comment copyComment() {
        Comment c = new Comment();
        c.mergeFrom(this);
        c.title = title;
        c.printable = printable;
        c.addToCallSheetTimeTable = addToCallSheetTimeTable;
        c.color = color;
        return c;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public SearchResult search(String searchString, Document doc) {
        SearchResult bestResult = super.search(searchString, doc);

        // The title only replaces the film-object result when it ranks better, so the strip
        // reports its single best hit.
        SearchResult newResult = SearchResult.match(title, searchString);
        if (newResult.isBetterThan(bestResult)) {
            bestResult = newResult;
        }

        return bestResult;
    }

    public String getTitle(Document doc) {
        return title;
    }

    @Override
    public SerializableStrip copy() {
        return copyComment();
    }
}
