/*
 * Describes one column a user can pick: a name and description for display, plus flags for
 * sorting, visibility, editing and resizing. It can also be tied to a category column. The general
 * constructor takes every flag, while the category constructor fixes them. Name and description
 * are what ColumnComboBox renders.
 */
package com.telmelia.gui.document.column;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;

public class ColumnOption {
    private String name;
    private String description;

    /**
     * Stays null unless the category constructor is used.
     */
    private CategoryColumn column = null;
    private final boolean sortable;
    private final boolean visible;
    private final boolean editable;
    private final boolean resizable;

    /**
     * All four flags come from the caller and cannot change after construction.
     */
    public ColumnOption(String name, String description, boolean sortable, boolean isVisible, boolean isEditable, boolean isResizable) {
        this.name = name;
        this.description = description;
        this.sortable = sortable;
        this.visible = isVisible;
        this.editable = isEditable;
        this.resizable = isResizable;
    }

    /** Creates a column associated with a category */
    public ColumnOption(String name, String description, CategoryColumn column) {
        this.name = name;
        this.description = description;
        this.column = column;

        // Category columns are never sortable, but are always visible, editable and resizable.
        sortable = false;
        visible = true;
        editable = true;
        resizable = true;
    }


    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public CategoryColumn getColumn() {
        return column;
    }

    public boolean isSortable() {
        return sortable;
    }

    public boolean isResizable() {
        return resizable;
    }

    public boolean isVisible() {
        return visible;
    }


    public boolean isEditable() {
        return editable;
    }
}
