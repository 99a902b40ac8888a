/*
 * Builds the ordered list of category items to print for one category, following cat.items and
 * expanding each folder into its printable film objects, optionally with the folder itself
 * inserted ahead of them. With no selection (null), every printable item is kept. A selected
 * folder contributes its individually selected film objects, or all of them if none is selected on
 * its own. An unselected folder contributes only its individually selected film objects. A
 * non-null but empty selection therefore yields an empty list.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PrintItemCollector
{

    public static List<CategoryItem> collectPrintItems(Category cat, boolean addFoldersAsItems, Collection<CategoryItem> optSelectedItems, PrintPrefs prefs, ExportableBoard nbOrNull)
    {
        ArrayList<CategoryItem> items = new ArrayList<>();


        for (CategoryItem it : cat.items)
        {
            if (it instanceof Folder)
            {
                // The index is recorded before the folder's film objects are added, so the folder
                // can later be inserted in front of them.
                int positionToAddFolderAfterWards = items.size();
                Folder folder = (Folder) it;
                int filmObjectsAddedOfFolderCount = 0;

                if (optSelectedItems == null)
                {
                    List<FilmObject> fosToAdd = filterFilmObjects(folder.fos, prefs, nbOrNull);
                    items.addAll(fosToAdd);
                    filmObjectsAddedOfFolderCount += fosToAdd.size();
                }
                else
                {
                    if (optSelectedItems.contains(it))
                    {
                        // the folder is selected. let's check if any film object items are as well.
                        List<FilmObject> selectedFOsInFolder = new ArrayList<>(folder.fos);
                        selectedFOsInFolder.retainAll(optSelectedItems);
                        if (selectedFOsInFolder.isEmpty())
                        {
                            // no specific film object items are selected => add all
                            selectedFOsInFolder.addAll(folder.fos);
                        }

                        List<FilmObject> fosToAdd = filterFilmObjects(selectedFOsInFolder, prefs, nbOrNull);
                        items.addAll(fosToAdd);
                        filmObjectsAddedOfFolderCount += fosToAdd.size();
                    }
                    else
                    {
                        // the folder is not selected. Here, search in all film objects for the selected ones.
                        for (FilmObject fo : folder.fos)
                        {
                            // Individually selected film objects must still pass the printability
                            // check.
                            if (optSelectedItems.contains(fo) && prefs.isFilmObjectPrintable(nbOrNull, fo))
                            {
                                items.add(fo);
                                filmObjectsAddedOfFolderCount++;
                            }
                        }
                    }
                }


                // A folder is listed only if at least one of its film objects was added, so
                // folders with no printable content are omitted.
                if (addFoldersAsItems && filmObjectsAddedOfFolderCount > 0)
                {
                    items.add(positionToAddFolderAfterWards, folder);
                }
            }
            else // it = !folder = single FO
            {
                if (optSelectedItems == null || optSelectedItems.contains(it))
                {
                    // Non-folder items are cast to FilmObject, so every such item in cat.items
                    // must be a FilmObject.
                    if (prefs.isFilmObjectPrintable(nbOrNull, (FilmObject) it))
                        items.add(it);
                }
            }
        }

        return items;
    }

    /**
     * Returns a new list containing only the printable film objects; the input list is left
     * unchanged.
     */
    private static List<FilmObject> filterFilmObjects(List<FilmObject> filmObjects, PrintPrefs prefs, ExportableBoard nbOrNull)
    {
        List<FilmObject> filteredList = new ArrayList<>(filmObjects);
        filteredList.removeIf(fo -> !prefs.isFilmObjectPrintable(nbOrNull, fo));
        return filteredList;
    }


}
