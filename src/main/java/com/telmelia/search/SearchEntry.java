/*
 * Describes one search hit that wraps a data item and supplies its icon, texts and a replacing
 * BlockAction. open highlights the item by id in a managed document. replaceMatches rebuilds the
 * entry's text with every match of a TextSearch swapped for a given string, for subclasses that
 * build actions.
 */
package com.telmelia.search;

import com.telmelia.controller.FuzActions;
import com.telmelia.fuzdata.FuzDocument;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Document;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class SearchEntry<T extends FuzData>
{
    public abstract T getData();

    public abstract Icon getIcon();

    public abstract String getTitle(Document document);

    public abstract String getText();

    public abstract BlockAction createAction(TextSearch search, String text);

    public abstract boolean isAvailable(FuzDocument document);

    public abstract String getLabel();

    public abstract String getSubtitle();

    /**
     * Shows the wrapped data item, by its id, in the document's window.
     */
    public void open(ManagedDoc<FuzDocument> doc) {
        FuzActions.highlightIds(doc, List.of(getData().getId()));
    }

    protected String replaceMatches(TextSearch search, String withString) {
        // A null text is treated as empty, so it yields no matches and an empty result.
        StringBuilder s = new StringBuilder(Strings.nullToEmpty(getText()));
        int length = search.text.length();
        // In case-insensitive mode, indexes are found on lowercased copies but applied to the
        // original text. Example: "ab" in "abxab" gives [0, 3], and replacing with "c" at 3 and
        // then at 0 gives "cxc".
        ArrayList<Integer> indexes = search.indexesOf(s.toString());
        // replace from the end so that earlier indexes stay valid
        for (int i: Lists.reverse(indexes)) {
            s.replace(i, i+length, withString);
        }
        return s.toString();
    }

    public String getLockedMessage() {
        // The message is looked up by key through Translator.
        return Translator.translate("EinigeElementeSindSchreibgeschuetzt");
    }
}
