/*
 * Holds a category's ordered items, each a film object or a folder of film objects, and two
 * derived lists that refresh rebuilds from them. The display list holds every item plus the
 * contents of folders open in the document. The film object list flattens all folders whether open
 * or not. Index and size getters read these caches, so refresh must run after items change;
 * getFolderOf, getFolders and getAllFilmObjects read items directly.
 */
package com.telmelia.fuzdata;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.doccontroller.annotations.Nested;
import com.selrenix.rest.doccontroller.annotations.Ordered;
import com.selrenix.rest.doccontroller.annotations.Owned;
import com.selrenix.rest.doccontroller.annotations.Reorderable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class Category extends AutoSeriFuzData {
    @Owned
    @Ordered
    @Reorderable
    @Nested
    public ArrayList<CategoryItem> items = new ArrayList<>();

    /**
     * Display order rebuilt by refresh: with items [A, folder F{B, C}, D] it is [A, F, D] when F
     * is closed and [A, F, B, C, D] when open.
     */
    private transient ArrayList<CategoryItem> cachedList = new ArrayList<>();
    /**
     * All film objects in item order with folders flattened, [A, B, C, D] in the same example;
     * backs the film-object getters and getGroups.
     */
    private transient ArrayList<FilmObject> cachedFOList = new ArrayList<>();

	public boolean sortByName = false;
	public boolean sortByPrefix = false;

    public Category() {
	}

    public void refresh(FuzDocument doc) {
        cachedList.clear();
        for (CategoryItem it : items) {
            cachedList.add(it);
            if (it instanceof Folder) {
                Folder folder = (Folder)it;
                if (FilmObjectActions.isFolderOpenInDocument(doc, folder))
                    cachedList.addAll(folder.fos);
            }
        }
        // Looked up once and stamped on every item and on every folder member in the second pass,
        // which also marks each film object as inside a folder or not.
        CategoryColumn catcol = ColumnActions.findCategoryColumn(doc, this);
        cachedFOList.clear();
        for (CategoryItem it : items) {
            it.cachedCategoryColumn = catcol;
            if (it instanceof FilmObject) {
                cachedFOList.add((FilmObject) it);
                ((FilmObject) it).cachedIsInFolder = false;
            } else {
                // Any item that is not a FilmObject is cast to Folder, so items must hold only
                // these two kinds.
                cachedFOList.addAll(((Folder) it).fos);
                for (FilmObject fo : ((Folder) it).fos) {
                    fo.cachedCategoryColumn = catcol;
                    fo.cachedIsInFolder = true;
                }
            }
        }
    }

	public CategoryItem getListItem(int pos) { return cachedList.get(pos); }

    public FilmObject getFilmObjectAt(int pos) { return cachedFOList.get(pos); }

	public int indexOfItem(CategoryItem item) { return cachedList.indexOf(item); }

    public int indexOfFilmObject(FilmObject item) { return cachedFOList.indexOf(item); }

    public int getListSize() { return cachedList.size(); }

	public int getFilmObjectCount() { return cachedFOList.size(); }

    // return the entire film object list
    public List<FilmObject> getFilmObjects() { return cachedFOList; }

    /**
     * Scans top-level items only; returns null when fo is itself a top-level item or is not in
     * this category.
     */
    public Folder getFolderOf(FilmObject fo) {
        for (CategoryItem it : items)
            if ((it instanceof Folder) && ((Folder) it).fos.contains(fo))
                return (Folder) it;
        return null;
    }

    public List<Folder> getFolders() {
        ArrayList<Folder> folders = new ArrayList<Folder>();
            for(CategoryItem it : items)
                if (it instanceof Folder)
                    folders.add((Folder) it);
        // Snapshot built from items, so it does not follow later edits to the category.
        return Collections.unmodifiableList(folders);
    }

    /* for read only access to film objects
     */
    public List<FilmObject> getFilmObjectsReadOnly(){
        // A view over the cache, so it shows the contents left by each later refresh.
        return Collections.unmodifiableList(cachedFOList);
    }

    /**
     * Collects all film objects this category contains into a read-only list.

     * @return a read-only list containing all FilmObjects in this category
     */
    public List<FilmObject> getAllFilmObjects(){
        // Built from items rather than the cache, so it is correct even before refresh has run.
        ArrayList<FilmObject> filmObjects = new ArrayList<FilmObject>();
        for (CategoryItem it : items)
            // CategoryItems are either FOs or Folders containing FOs
            if (it instanceof FilmObject) filmObjects.add((FilmObject) it);
            else filmObjects.addAll(((Folder) it).fos);
        return Collections.unmodifiableList(filmObjects);
    }

    public List<String> getGroups() {
        // Distinct non-null group names in natural String order, taken from the cache: groups B,
        // null, A, B give [A, B].
        return cachedFOList.stream().map(fo -> fo.group).filter(group -> group != null).distinct().sorted().collect(Collectors.toList());
    }
}
