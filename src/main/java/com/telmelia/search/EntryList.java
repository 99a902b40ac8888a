/*
 * Holds a mutable list of search results, empty at construction.
 */
package com.telmelia.search;

import java.util.ArrayList;
import java.util.List;

public class EntryList
{
    public List<SearchEntry> entries;

    public EntryList() {
        entries = new ArrayList<>();
    }
}
