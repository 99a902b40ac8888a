/*
 * Stores a category's ordered items, each a film object or a folder of film objects, and keeps two
 * derived lists for display. refreshCachedList rebuilds both lists from items and stamps every
 * film object and folder with the document's category column and a folder flag. The index, size
 * and group getters read those caches, so they reflect items only as of the last refresh.
 * getFolder, getFoldersOnly and getFilmObjectsOnly walk items directly instead.
 */
package com.telmelia.fuzdata;

import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.doccontroller.annotations.IndexedCollection;
import com.selrenix.rest.doccontroller.annotations.OrderedCollection;
import com.selrenix.rest.doccontroller.annotations.OwnedCollection;
import com.selrenix.rest.doccontroller.annotations.ReorderableCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class Category extends AutoSeriFuzData {

    @OwnedCollection @OrderedCollection @ReorderableCollection @IndexedCollection public ArrayList<CategoryItem> items;
    /**
     * Visible rows: each top-level item, followed by its film objects when it is an open folder;
     * transient, so it is rebuilt by refreshCachedList rather than stored.
     */
    private transient ArrayList<CategoryItem> cachedList;
    /**
     * Every film object in order, folder contents included whether or not the folder is open.
     */
    private transient ArrayList<FilmObject> cachedFOList;
    public boolean sortByName = false;
    public boolean sortByPrefix = false;
    
    public void refreshCachedList(FuzDocument doc) {
        // Example: items [A, F{x,y}, B] give [A, F, x, y, B] when F is open and [A, F, B] when it
        // is closed.
        cachedList.clear();
        for (CategoryItem item : items) {
            cachedList.add(item);
            if (item instanceof Folder) {
                Folder fold = (Folder) item;
                if (CategoryActions2.isFolderOpen(doc, fold)) cachedList.addAll(fold.fos);
            }
        }
        CategoryColumn cc = ColumnOperations.getCategoryColumn(doc, this);
        cachedFOList.clear();
        // This pass treats every item that is not a FilmObject as a Folder; for the same items it
        // gives [A, x, y, B] regardless of folder state.
        for (CategoryItem item : items) {
            item.cachedCategoryColumn = cc;
            if (item instanceof FilmObject) {
                cachedFOList.add((FilmObject) item);
                ((FilmObject) item).cachedIsInFolder = false;
            } else {
                cachedFOList.addAll(((Folder) item).fos);
                // Film objects inside a folder get the same column and are flagged as in a folder,
                // while top-level ones are flagged false above.
                for (FilmObject fo : ((Folder) item).fos) {
                    fo.cachedCategoryColumn = cc;
                    fo.cachedIsInFolder = true;
                }
            }
        }
        
    }
    
    /**
     * The index refers to the flattened visible rows, not to items; before any refresh the list is
     * empty and every index is out of range.
     */
    public CategoryItem getFromCachedList(int index) {
        return cachedList.get(index);
    }
    public FilmObject getFromCachedFOList(int index) {
        return cachedFOList.get(index);
    }
    public int indexOfInCachedList(CategoryItem ci) {
        return cachedList.indexOf(ci);
    }
    public int indexOfInCachedFOList(FilmObject fo) {
        return cachedFOList.indexOf(fo);
    }
    public int sizeOfCachedList() {
        return cachedList.size();
    }
    public int sizeOfCachedFOList() {
        return cachedFOList.size();
    }
    /**
     * Returns the cache list itself, unlike getFilmObjectsOnly_fromCache, so changes made through
     * it alter the cache.
     */
    public List<FilmObject> getCachedFOList() {
        return cachedFOList;
    }
    
    /**
     * Both caches start empty and stay so until refreshCachedList is called.
     */
    public Category() {
        items = new ArrayList<>();
        cachedList = new ArrayList<>();
        cachedFOList = new ArrayList<>();
    }
    
    /**
     * Linear scan of the folders; returns null when fo sits at top level or is not in this
     * category.
     */
    public Folder getFolder(FilmObject fo) {
        for (CategoryItem item : items) {
            if (item instanceof Folder && ((Folder) item).fos.contains(fo)) return (Folder) item;
        }
        return null;
    }
    
    public List<Folder> getFoldersOnly() {
        ArrayList<Folder> result = new ArrayList<>();
        for (CategoryItem item : items) {
            if (item instanceof Folder) result.add((Folder) item);
        }
        // A read-only snapshot built now; later changes to items do not show in it.
        return Collections.<Folder>unmodifiableList(result);
    }    
    
    public List<FilmObject> getFilmObjectsOnly_fromCache() {
        // A read-only view over the cache, so it changes whenever the cache is rebuilt.
        return Collections.<FilmObject>unmodifiableList(cachedFOList);
    }
    
    public List<FilmObject> getFilmObjectsOnly() {
        ArrayList<FilmObject> result = new ArrayList<>();
        for (CategoryItem item : items) {
            if (item instanceof FilmObject) result.add((FilmObject) item);
            else result.addAll(((Folder) item).fos);
        }
        return Collections.<FilmObject>unmodifiableList(result);
    }    
    
    /**
     * Distinct non-null groups from the cache in natural String order, e.g. groups [b, null, a, b]
     * yield [a, b].
     */
    public List<String> getAllUsedFilmObjectGroups() {
        return cachedFOList
                .stream()
                .map(fo -> fo.group)
                .filter(group -> group != null)
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }
}
