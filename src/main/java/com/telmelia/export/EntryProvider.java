package com.telmelia.export;

import com.telmelia.search.SearchEntry;
import com.telmelia.search.TextSearch;

import java.awt.Component;
import java.util.List;

/**
 * One source of search & replace entries: the entries of its kind that the search matches.
 */
public interface EntryProvider
{
    List<SearchEntry> getEntries(Component parent, TextSearch context);
}
