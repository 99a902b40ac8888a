/*
 * A Folder is a named container category that holds an ordered list of film objects. The `copy`
 * method delegates to the deep `duplicateFolder`. `getFuzDataSet` collects the folder together
 * with every data object that its film objects report. `search` scores the folder's lowercased
 * name and each film object's result converted to a child match, and keeps the best one.
 */
package com.telmelia.fuzdata.filmobjects;

import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.doccontroller.annotations.ChildItems;
import com.selrenix.rest.doccontroller.annotations.Container;
import com.selrenix.rest.doccontroller.annotations.OrderedItems;
import com.selrenix.rest.doccontroller.annotations.OwnedItems;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Folder owns its film objects in order; they are its child items.
 */
@Container
public class Folder extends CategoryItem {

    /**
     * Used by toString, the display name and search; search needs it non-null.
     */
    public String name;

    @ChildItems
    @OwnedItems
    @OrderedItems
    public ArrayList<FilmObject> fos = new ArrayList<FilmObject>();

    /**
     * Konstruktor.
     */
    public Folder() {
        // DO NOTHING
    }

    @Override
    public String toString() {
        return "Folder{" +
                "name=" + name +
                '}';
    }

    /**
     * Deep copy. Each film object is duplicated, so the new folder shares no FilmObject instances
     * with this one.
     */
    public Folder duplicateFolder() {
        final Folder f = new Folder();
        f.name = name;
        for (final FilmObject fo : fos) {
            f.fos.add(fo.duplicateFilmObject());
        }
        return f;
    }

    @Override
    public Set<FuzData> getFuzDataSet() {
        final HashSet<FuzData> datas = new HashSet<FuzData>();
        // The folder itself is included alongside its film objects' data, and the set drops
        // entries that are equal.
        datas.add(this);
        for (final FilmObject fo : fos) {
            datas.addAll(fo.getFuzDataSet());
        }
        return datas;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SearchResult search(String searchString, Document doc) {
        // A null name throws NullPointerException here; only the name, not the search string, is
        // lowercased before matching.
        final String namelc = name.toLowerCase();
        // Starting from NO_MATCH means the result stays NO_MATCH unless the name or some child
        // scores better.
        SearchResult bestResult = SearchResult.NO_MATCH;
        SearchResult newResult = SearchResult.match(namelc, searchString);
        if (newResult.isBetterThan(bestResult)) {
            bestResult = newResult;
        }
        for (final FilmObject fo : fos) {
            // A child's result is converted with asChildMatch before it is compared against the
            // current best.
            newResult = fo.search(searchString, doc).asChildMatch();
            if (newResult.isBetterThan(bestResult)) {
                bestResult = newResult;
            }
        }
        return bestResult;
    }

    @Override
    public String getDisplayName(Document doc) {
        // The folder name fills the translated template's placeholder.
        return Translator.format("_DerOrdnerX", new Object[]{name});
    }

    @Override
    public int getChildCount() {
        // Counts only the film objects directly in this folder.
        return fos.size();
    }

    @Override
    public CategoryItem copy() {
        return duplicateFolder();
    }
}
