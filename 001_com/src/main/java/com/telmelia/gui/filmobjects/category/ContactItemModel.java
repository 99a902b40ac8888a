/*
 * Search model for contact results, joining a ContactSearcher, which lists matching columns as
 * well as items, to a renderer for them.
 */
package com.telmelia.gui.filmobjects.category;

import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.selrenix.rest.gui.components.search.SearchModel;
import com.selrenix.rest.gui.components.search.SearchResultRenderer;

public class ContactItemModel extends SearchModel<CatColumnOrFolderOrItemOrContact> {

    public ContactItemModel(ContactSearcher searcher, SearchResultRenderer<CatColumnOrFolderOrItemOrContact> display) {
        super(searcher, display);
    }
}
