/*
 * Defines an index-based model of table columns for a print panel. Through it, callers read and
 * change whether each column is selected or printed, and which of its numbered fields are printed.
 */
package com.telmelia.gui.print.categories;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.print.panel.PrintPanelProvider;

public interface CategoryColumnModel extends PrintPanelProvider{

    int getColumnCount();
    MainTableColumn getColumn(int index);
    default String getColumnName(int index){
        return getColumn(index).getName();
    }
    int getColumnType(int index);

    /**
     * A field is addressed by an integer position within the column given by index.
     */
    String getFieldTitle(int index, int field);
    boolean isFieldPrinted(int index, int field);
    boolean isColumnPrinted(int index);
    boolean isColumnSelected(int index);
    
    void setColumnSelected(int index, boolean selected);
    void setColumnPrinted(int index, boolean printed);
    void setFieldPrinted(int index, int field, boolean printed);

}
