// Stand-in for the maker's library (com.selrenix.xtable.xtable.model): written from this project's callers.
package com.selrenix.xtable.xtable.model;

import com.selrenix.tools.SelectionFocus;

import java.util.List;

/**
 * Model of an XTable: sizes and values of its rows and columns, in model indices.
 * The project's models name some members differently (rowCount/getRowCount, setValue/setCellValue/setValueAt...):
 * each such name is kept, the one the table calls delegating to the others, so a model overrides any one of them.
 */
public interface XTableModel {

    int DEFAULT_ROW_HEIGHT = 20;
    int DEFAULT_COLUMN_WIDTH = 100;

    default int getRowCount() { return rowCount(); }
    default int rowCount() { return 0; }

    default int getColumnCount() { return columnCount(); }
    default int columnCount() { return 0; }

    default int getRowHeight(int row) { return rowHeight(row); }
    default int rowHeight(int row) { return DEFAULT_ROW_HEIGHT; }

    default int getColumnWidth(int column) { return columnWidth(column); }
    default int columnWidth(int column) { return DEFAULT_COLUMN_WIDTH; }

    default Object getValueAt(int row, int column) { return valueAt(row, column); }
    default Object valueAt(int row, int column) { return getCellValue(row, column); }
    default Object getCellValue(int row, int column) { return null; }

    default void setValueAt(Object value, int row, int column) { setValue(value, row, column); }
    default void setValue(Object value, int row, int column) { setCellValue(value, row, column); }
    default void setCellValue(Object value, int row, int column) { }

    default boolean isCellEditable(int row, int column) { return isEditable(row, column); }
    default boolean isEditableCell(int row, int column) { return isCellEditable(row, column); }
    default boolean isEditable(int row, int column) { return canEditCell(row, column); }
    default boolean canEditCell(int row, int column) { return isViewCellEditable(row, column); }
    default boolean isViewCellEditable(int row, int column) { return isModelCellEditable(row, column); }
    default boolean isModelCellEditable(int row, int column) { return false; }

    default boolean isRowSelectable(int row) { return true; }
    /** A row the user can pick: by default a selectable row; a model may enable rows whose cells and row it calls unselectable (they are picked as a whole). */
    default boolean isRowEnabled(int row) { return isRowSelectable(row); }
    default boolean isCellSelectable(int row, int column) { return isRowSelectable(row); }
    /** A row the user can select and focus: an enabled row, or one with a selectable cell. */
    default boolean isRowFocusable(int row) {
        if (isRowEnabled(row)) return true;
        for (int c = 0; c < getColumnCount(); c++) if (isCellSelectable(row, c)) return true;
        return false;
    }
    default boolean isDataRow(int row) { return row >= getHeaderRowCount(); }
    default boolean isRowSelected(int row) { return false; }

    /** Rows at the top that don't scroll away (headers). */
    default int getHeaderRowCount() { return getFixedRowCount(); }
    /** The rows that hold items (the header rows left out). */
    default int getItemCount() { return getRowCount() - getHeaderRowCount(); }
    default int getFixedRowCount() { return 0; }
    /** Columns at the left that don't scroll away. */
    default int getFixedColumnCount() { return 0; }

    default boolean isRowHidden(int row) { return false; }
    default boolean isColumnVisible(int column) { return true; }
    default boolean isCellVisible(int row, int column) { return true; }
    default boolean isColumnEditable(int column) { return true; }
    /** The model columns the table's own text editor takes on a double click; null: every column of text. */
    default List<Integer> getTextEditableColumns() { return null; }
    default boolean isCellMarked(int row, int column) { return false; }
    default boolean isCellSpanned(int row, int column) { return false; }
    default boolean isPrefsEnabled(int row, int column) { return true; }
    default boolean isMovable() { return isReorderable(0); }
    default boolean isReorderable(int row) { return isRowSortable(row); }
    default boolean isRowSortable(int row) { return false; }

    default boolean isColumnResizable(int column) { return true; }
    default int getMinRowHeight(int row) { return 1; }
    default int getMaxRowHeight(int row) { return Integer.MAX_VALUE; }
    default int getMinColumnWidth(int column) { return 1; }
    default int getMaxColumnWidth(int column) { return Integer.MAX_VALUE; }
    default int getRowSpacing() { return 0; }
    default int getColumnSpacing() { return 0; }

    /** Called by the table when the user has resized a row or a column. */
    default void setRowHeight(int row, int height) { }
    default void setColumnWidth(int column, int width) { }

    default Object getRowObject(int row) { return null; }
    /** The cell that stands for (row, column), e.g. the origin of a span; null: the cell itself. */
    default SelectionFocus getCellAt(int row, int column) { return null; }
    /** The cell that editing (row, column) edits (e.g. an empty cell edits the one beside it); null: the cell itself. */
    default SelectionFocus getEditCell(int row, int column) { return null; }
    /** View order of the model columns; null: model order. */
    default List<Integer> getColumnOrder() { return null; }

    default void addListener(XTableModelListener listener) { }
    default void removeListener(XTableModelListener listener) { }
}
