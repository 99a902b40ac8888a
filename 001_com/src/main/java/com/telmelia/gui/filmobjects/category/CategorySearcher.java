/*
 * Finds category items that match a text pattern across every column a subclass supplies, and
 * returns them as one list ordered by SearchMatch.compareTo. Subclasses choose the columns through
 * getColumns. The stored document is passed to each item's search call. includeFolders, true by
 * default, decides whether folders are searched along with film objects. Unlike ContactSearcher,
 * this class merges the results from all columns and sorts them together, and it never puts the
 * columns themselves in the list.
 */
package com.telmelia.gui.filmobjects.category;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.gui.components.search.Searcher;
import com.selrenix.rest.search.SearchMatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CategorySearcher implements Searcher<CategoryItem> {

    private FuzDocument document;
    private boolean includeFolders = true;

    public CategorySearcher(FuzDocument doc) {
        document = doc;
    }

    public abstract List<CategoryColumn> getColumns();

    public FuzDocument getDocument() {
        return document;
    }

    public void setIncludeFolders(boolean includeFolders) {
        this.includeFolders = includeFolders;
    }

    public boolean isIncludeFolders() {
        return includeFolders;
    }

    /**
     * exclude must not be null, because contains is called on it for each candidate. When nothing
     * matches, an empty list is returned.
     */
    public List<? extends CategoryItem> search(final String pattern, final Collection<? extends CategoryItem> exclude) {
        final List<CategoryItem> ret = new ArrayList<CategoryItem>();
        List<CategoryItem> matchingEntries = new ArrayList<CategoryItem>();
        // Keeps each item's match so the sort can compare matches without searching again. An item
        // found in two columns is listed twice, but only its last match is kept.
        final Map<CategoryItem, SearchMatch> matchMap = new HashMap<CategoryItem, SearchMatch>();

        for(final CategoryColumn column : getColumns()) {

            for(final FilmObject c : column.cat.getFilmObjectsOnly()) {
                if(exclude.contains(c))
                    continue;
                SearchMatch m = c.search(pattern, document);
                // Only matches better than NO_MATCH are kept, so items that don't match never
                // reach the map, and the comparator never gets a null.
                if(m.isBetterThan(SearchMatch.NO_MATCH)) {
                    matchingEntries.add(c);
                    matchMap.put(c, m);
                }
            }

            if(includeFolders) {
                for(final Folder c : column.cat.getFoldersOnly()) {
                    if(exclude.contains(c))
                        continue;
                    SearchMatch m = c.search(pattern, document);
                    if(m.isBetterThan(SearchMatch.NO_MATCH)) {
                        matchingEntries.add(c);
                        matchMap.put(c, m);
                    }
                }
            }

        }

        if(!matchingEntries.isEmpty()) {
            Collections.sort(matchingEntries, new Comparator<CategoryItem>() {

                @Override
                public int compare(CategoryItem t, CategoryItem t0) {
                    return matchMap.get(t).compareTo(matchMap.get(t0));
                }
            });

            ret.addAll(matchingEntries);
        }

        return ret;
    }

}
