/*
 * Describes items that are shown with a display name, an icon, an identifier and a child count.
 * canAccess chooses the check by runtime type: category items defer to their category column,
 * items carrying document rights check read access, and any other item is always accessible.
 */
package com.telmelia.fuzdata.filmobjects;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Document;

import javax.swing.Icon;

public interface AccessibleItem {
    String getDisplayName(Document doc);

    int getChildCount();

    String getIdentifier();

    Icon getIcon();

    /**
     * CategoryItem is tested first, so a category item that also implements DocumentRights is
     * judged by its column, not by its own read rights.
     */
    default boolean canAccess(ManagedDoc<FuzDocument> mdoc) {
        if (this instanceof CategoryItem) {
            final CategoryItem catItem = (CategoryItem) this;
            return FilmObjectActions.getCategoryColumn(catItem, mdoc).canAccess(mdoc);
        } else if (this instanceof DocumentRights) {
            final DocumentRights protectable = (DocumentRights) this;
            return protectable.canReadDoc(mdoc);
        } else {
            return true;
        }
    }
}
