/*
 * Builds a one-line localized summary of a selection of category items, giving how many film
 * objects and folders it holds together with the first of each kind by name.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.Collection;
import java.util.List;

public class ItemSummary {
    public static String describe(Collection<CategoryItem> collectionToSummarize) {
        List<FilmObject> filmObjects = new FilteredArrayList<FilmObject>(collectionToSummarize, FilmObject.class);
        List<Folder> folders = new FilteredArrayList<Folder>(collectionToSummarize, Folder.class);

        // With only folders, the message carries the folder count and the first folder's name.
        if (filmObjects.isEmpty() && !folders.isEmpty()) {
            return (Localizer.localize("_XOrdnerX", folders.size(), folders.get(0).name));
        } else if (!filmObjects.isEmpty() && folders.isEmpty()) {
            return (Localizer.localize("_XFilmobjekteX", filmObjects.size(), FilmObjectNames.displayName(filmObjects.get(0))));
        } else {
            // This branch also takes the case where both lists are empty, so the collection must
            // hold at least one film object or folder for get(0) to succeed.
            return (Localizer.localize("_XFilmobjekteXUndXOrdnerX", filmObjects.size(), FilmObjectNames.displayName(filmObjects.get(0)), folders.size(), folders
                    .get(0).name));
        }
    }
}
