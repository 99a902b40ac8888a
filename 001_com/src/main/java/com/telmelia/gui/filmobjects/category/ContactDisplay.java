/*
 * Renders contact search results. Items the current user may not see are shown as a localized
 * placeholder; for all others, the name, icon and count come from the item itself.
 */
package com.telmelia.gui.filmobjects.category;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.selrenix.rest.gui.components.search.SearchResultRenderer;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;

import javax.swing.Icon;

public abstract class ContactDisplay<T extends CatColumnOrFolderOrItemOrContact> implements SearchResultRenderer<T> {

    private ManagedDoc<FuzDocument> managedDoc;

    public ContactDisplay(ManagedDoc<FuzDocument> managedDoc) {
        this.managedDoc = managedDoc;
    }

    @Override
    public String getDisplayText(CatColumnOrFolderOrItemOrContact item) {
        // Visibility is checked against the managed doc, while the name is read from the document
        // obtained through getDoc.
        if(!item.itemVisibleForCurrentUser(managedDoc))
            return Messages.get("NichtSichtbaresElement");
        return item.getDisplayedNameForSearch2(managedDoc.getDoc());
    }

    @Override
    public Icon getIcon(T t) {
        return t.getIcon();
    }

    @Override
    public int getItemCount(CatColumnOrFolderOrItemOrContact item) {
        return item.getItemCount();
    }

}
