/*
 * Base for strips that carry film objects and per-column counts. Subclasses copy this data with
 * mergeFrom and extend search, which matches the strip's readable film objects as linked items.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.SerializableData;

import java.util.HashMap;
import java.util.HashSet;

public abstract class FilmObjectStrip extends SerializableStrip implements Strip {

    public HashMap<CountableColumn, Integer> countables = new HashMap<>();
    public HashMap<FilmObject, Integer> filmObjectCount = new HashMap<>();
    public HashSet<FilmObject> filmobjects = new HashSet<>();

    /**
     * Adds into the existing collections: entries with the same key are overwritten, other entries
     * are kept, and the FilmObject instances are shared rather than copied.
     */
    public void mergeFrom(FilmObjectStrip fos) {
        countables.putAll(fos.countables);
        filmobjects.addAll(fos.filmobjects);
        filmObjectCount.putAll(fos.filmObjectCount);
    }

    public int getCountable(CountableColumn col) {
        // A column with no entry counts as 0.
        if (countables.containsKey(col)) {
            return countables.get(col);
        }
        return 0;
    }

    @Override
    public SearchResult search(String searchString, Document doc) {
        SearchResult bestResult = SearchResult.NO_MATCH;

        for (FilmObject fo : filmobjects) {
            // Treats doc as a FuzDocument and each film object as a CategoryItem; objects whose
            // category column the document can't read are skipped, so hidden categories never give
            // a hit.
            CategoryColumn catCol = FilmObjectActions.getCategoryColumn((CategoryItem) fo, (SerializableData) (FuzDocument) doc);
            if (!catCol.canReadDoc((FuzDocument) doc)) {
                continue;
            }
            SearchResult newResult = fo.search(searchString, doc).asLinkedItem();
            // An exact linked match cannot be beaten, so the loop stops early.
            if (newResult == SearchResult.LINKED_ITEM_EQUALS) {
                return newResult;
            }
            if (newResult.isBetterThan(bestResult)) {
                bestResult = newResult;
            }
        }

        return bestResult;
    }

    /**
     * Default is not cancelled; Scene overrides this with its tags.
     */
    public boolean isCancelled() {
        return false;
    }
}
