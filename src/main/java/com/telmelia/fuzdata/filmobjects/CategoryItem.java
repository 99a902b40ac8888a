/*
 * Base class for serialized items that belong to a category column. Subclasses supply copy and
 * getName, and the icon comes from a cached column reference.
 */
package com.telmelia.fuzdata.filmobjects;

import com.telmelia.fuzdata.HasFuzData;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.search.Searchable;

import javax.swing.Icon;

public abstract class CategoryItem extends AutoSeriFuzData implements HasFuzData, AccessibleItem, Searchable {
    /**
     * Transient, so the serializer skips it; getIcon returns null until this field is set again.
     */
    public transient CategoryColumn cachedCategoryColumn;

    abstract public CategoryItem copy();
    abstract public String getName();

    @Override
    public Icon getIcon() {
        if(cachedCategoryColumn != null){
            return cachedCategoryColumn.getIcon();
        } else {
            return null;
        }
    }
}
