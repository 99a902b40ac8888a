/*
 * Gives columns, folders, film objects and contacts one shape for search display, item counts and
 * icons, plus a shared visibility check that asks the item's category for a CategoryItem, the item
 * itself if Protectable, and otherwise shows it.
 */
package com.telmelia.fuzdata.filmobjects;

import com.telmelia.actions.CategoryActions2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Document;

import javax.swing.Icon;

//Helperinterface to abstract columns,folders and FilmObjects/Contacts and those other categorized Filmobjects..
public interface CatColumnOrFolderOrItemOrContact{
    public String getId();
    public String getDisplayedNameForSearch2(Document d);
    public int getItemCount();
    public Icon getIcon();
    default public boolean itemVisibleForCurrentUser(ManagedDoc<FuzDocument> m) {
        // The CategoryItem test comes first, so a CategoryItem that is also Protectable gets its
        // category's answer, not its own.
        if (this instanceof CategoryItem) {
            return CategoryActions2.getCategory((CategoryItem) this, m).itemVisibleForCurrentUser(m);
        } else if (this instanceof Protectable) {
            return ((Protectable) this).itemVisibleForCurrentUser(m);
        } else {
            return true;
        }
    }
}
