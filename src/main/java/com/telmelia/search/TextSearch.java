/*
 * Holds one query against a managed document and reports where and whether it occurs in a string,
 * lowercasing both sides unless the search is case sensitive. indexOf returns the first hit and
 * indexesOf returns every non-overlapping hit. matches and containsText test for presence, and a
 * null or empty target never matches.
 */
package com.telmelia.search;

import com.telmelia.fuzdata.FuzDocument;
import com.google.common.base.Strings;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.ArrayList;

import org.junit.Assert;

public class TextSearch
{
    public ManagedDoc<FuzDocument> document;
    public String text;
    public boolean caseSensitive;
    boolean valid;

    public TextSearch(ManagedDoc<FuzDocument> document, String text, boolean caseSensitive) {
        // JUnit assertions reject a null document or a null or empty query by throwing
        // AssertionError.
        Assert.assertNotNull(document);
        Assert.assertFalse(Strings.isNullOrEmpty(text));
        this.document = document;
        this.text = text;
        this.caseSensitive = caseSensitive;
        this.valid = true;
    }

    private boolean contains(String target) {
        return indexOf(target) >= 0;
    }

    public int indexOf(String target) {
        String s = text;

        if (!caseSensitive) {
            s = s.toLowerCase();
            target = target.toLowerCase();
        }

        // The query is searched inside target, and -1 means it is absent.
        return target.indexOf(s);
    }

    public ArrayList<Integer> indexesOf(String target) {
        String str = target;
        String s = text;
        if (!caseSensitive) {
            str = str.toLowerCase();
            s = s.toLowerCase();
        }
        int i = 0;
        ArrayList<Integer> indexes = new ArrayList<>();
        // The loop ends once indexOf finds no further match from i.
        while (i != -1)
        {
            i = str.indexOf(s,i);
            if (i != -1) {
                indexes.add(i);
                // Step by the query length, so matches never overlap: "aa" in "aaa" gives [0].
                i += s.length();
            }
        }
        return indexes;
    }

    public boolean matches(SearchEntry entry) {
        return containsText(entry.getText());
    }

    public boolean containsText(String text) {
        // This check keeps null from reaching contains, where toLowerCase or indexOf would throw.
        if (Strings.isNullOrEmpty(text)) {
            return false;
        }

        return contains(text);
    }
}
