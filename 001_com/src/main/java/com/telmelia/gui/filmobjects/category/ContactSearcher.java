/*
 * Searches a pattern through the columns a subclass supplies and builds a grouped result list of
 * columns, film objects and folders. The first pass adds each column whose own search matches. The
 * second pass works one column at a time: it collects the non-excluded film objects, plus the
 * folders when includeFolders is set (true by default), keeps those that match, and appends them
 * behind their column. getColumns is called once in each pass.
 */
package com.telmelia.gui.filmobjects.category;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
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

public abstract class ContactSearcher implements Searcher<CatColumnOrFolderOrItemOrContact> {

    private FuzDocument document;
    private boolean includeFolders = true;

    public ContactSearcher(FuzDocument doc) {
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
     * Result layout: first each column whose own name matches, then for each column with matching
     * entries the column itself followed by those entries. Entries are sorted within their column only,
     * never across columns.
     */
    public List<? extends CatColumnOrFolderOrItemOrContact> search(final String pattern, final Collection<? extends CatColumnOrFolderOrItemOrContact> exclude) {
        List<CatColumnOrFolderOrItemOrContact> ret = new ArrayList<CatColumnOrFolderOrItemOrContact>();

        for(CategoryColumn cc : getColumns()) {
            // A column that matches by name can appear twice: once here, and again as the head of
            // its entries in the second pass.
            if(cc.search(pattern, document).isBetterThan(SearchMatch.NO_MATCH)) {
                ret.add(cc);
            }
        }

        for(CategoryColumn column : getColumns()) {
            // A new list and map are made for each column, so the sort and the match map never mix
            // items from different columns. An item present in two columns is listed under each of
            // them.
            final List<CategoryItem> matchingEntries = new ArrayList<CategoryItem>();
            final Map<CategoryItem, SearchMatch> matchMap = new HashMap<CategoryItem, SearchMatch>();

            for(final FilmObject c : column.cat.getFilmObjectsOnly_fromCache()) {
                // exclude filters only items; columns are never checked against it. A null exclude
                // fails here on the first candidate.
                if(exclude.contains(c))
                    continue;
                SearchMatch m = c.search(pattern, document);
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

            // Columns with no matching entries are left out of this pass, so they appear only if
            // their name matched in the first pass.
            if(!matchingEntries.isEmpty()) {
                Collections.sort(matchingEntries, new Comparator<CategoryItem>() {

                    @Override
                    public int compare(CategoryItem t, CategoryItem t0) {
                        return matchMap.get(t).compareTo(matchMap.get(t0));
                    }
                });

                // the column heads its matching entries
                ret.add(column);
                ret.addAll(matchingEntries);
            }

        }

        return ret;
    }

}
