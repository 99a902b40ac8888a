// Stand-in for the maker's library (com.selrenix.rest.gui.searchfield): written from this project's callers.
package com.selrenix.rest.gui.searchfield;

import com.selrenix.rest.search.SearchResult;
import com.selrenix.serialization.data.Document;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** One hit of a search field: the item found, how well it matched, and what choosing it does. */
public abstract class SearchResultAction extends AbstractAction {

    public final Document document;
    public final Object item;
    public final boolean indirect;
    public final int order;
    /** The group the hit is listed under. */
    public final String category;
    public final SearchResult result;

    public SearchResultAction(Document document, Object item, boolean indirect, int order, String category, SearchResult result, Icon icon) {
        super(String.valueOf(item), icon);
        this.document = document;
        this.item = item;
        this.indirect = indirect;
        this.order = order;
        this.category = category;
        this.result = result;
    }

    public Document getDocument() { return document; }

    public String getTitle() { return category; }

    public SearchResult getResult() { return result; }
}
