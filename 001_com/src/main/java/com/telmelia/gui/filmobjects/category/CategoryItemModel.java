/*
 * Search model for category items, joining a CategorySearcher that finds matches to a renderer
 * that displays them.
 */
package com.telmelia.gui.filmobjects.category;

import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.selrenix.rest.gui.components.search.SearchModel;
import com.selrenix.rest.gui.components.search.SearchResultRenderer;

public class CategoryItemModel extends SearchModel<CategoryItem> {

    public CategoryItemModel(CategorySearcher searcher, SearchResultRenderer<CategoryItem> display) {
        super(searcher, display);
    }
}
