package com.telmelia.gui.print.printcolumntable;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.print.printcolumntable.columntableadapter.CheckBoxState;
import com.telmelia.gui.print.printcolumntable.columntableadapter.ColumnTableAdapter;
import com.telmelia.gui.print.printcolumntable.columntableadapter.FolderState;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.util.HashSet;
import java.util.List;

/**
 * Flat model: each print column is one row, followed by its property rows while it is unfolded.
 */
public class ColumnTableModel extends AbstractXTableModel {
  
  // *** Constants ***
  
  public static final int ROW_HEIGHT = 20;
  public static final int HEADER_HEIGHT = 20;
  
  // *** Members ***
  
  private ColumnTableAdapter adapter;
  
  HashSet<CategoryColumn> selectedCategories = new HashSet<CategoryColumn>();
  
  
  // *** Initialization ***
  
  public ColumnTableModel(ColumnTableAdapter feeder) {
    adapter = feeder;
  }
  
  
  // *** Inherited methods ***
  
  class Cell2 {
    
    int column;
    int property; // index of the property; -1 = column row
    
    public Cell2(int columnIndex, int propertyIndex) {
      column = columnIndex;
      property = propertyIndex;
    }
  }
  
  @Override
  public int getHeaderRowCount() {
    // With no header rows, row 0 is the first column row.
    return 0;
  }
  
  
  /**
   * Returns the number of property columns; always 1.
   */
  public int getPropertyColumnCount() {
    return 1;
  }
  
  
  /**
   * Returns the height of the given row; always ROW_HEIGHT.
   */
  @Override
  public int getRowHeight(int rowIndex) {
    // modelRow must lie within getRowCount(); folder and property rows currently share the same
    // height.
    Cell2 cap = getCell(rowIndex);
    
    if (cap.property < 0) {
      // folder row
      return ROW_HEIGHT;
    }
    
    return ROW_HEIGHT;
  }
  
  
  public void setRowHeight(int rowIndex, int height) {
    // not used
  }

  
  /**
   * Returns the count of visible rows: every column row plus the property rows of unfolded columns.
   */
  @Override
  public int getRowCount() {
    // For each column/category...
    int sum = 0;
    // Example: three columns with 2, 0 and 4 properties, the first and third unfolded, give 1+2 +
    // 1 + 1+4 = 9 rows.
    for (int i = 0; i < adapter.getColumnCount(); i++) {
      // if the column is unfolded, include the property rows.
      if (adapter.isColumnFolded(i)) {
        sum += adapter.getPropertyCount(i);
      }
      // include the column row itself no matter what.
      sum += 1;
    }
    
    return sum;
  }
  
  
  /**
   * Returns the number of columns.
   */
  @Override
  public int getColumnCount() {
    // if any column has properties, return 3. Otherwise, return 2.
    for (int i = 0; i < adapter.getColumnCount(); i++) {
      // A folder column is added only when some column has properties. With two columns, 0 is the
      // select column and 1 the name; with three, 0 folder, 1 select, 2 name.
      if (adapter.getPropertyCount(i) > 0) return 3;
    }
    return 2;
  }
  
  /**
   * Return the width of a given column.
   */
  public int getColumnWidth(int columnIndex) {
    // Column indexes change meaning with getColumnCount(): index 0 is the 20 pixel select column
    // in the two-column layout, but the folder column in the three-column layout.
    if (getColumnCount() == 2) {
      switch (columnIndex) {
      case 0: return 20;
      default: return 150;
      }
    }
    else {
      switch (columnIndex) {
      case 0: return 20;  // folder column
      case 1: return 15;  // select column
      default: return 150;
      }
    }
  }

  
  public void setColumnWidth(int columnIndex, int width) {
    // not used
  }
  
  
  public int getRowMinHeight(int rowIndex) {
    // Min, max and actual height are all ROW_HEIGHT, so rows keep a fixed height.
    return ROW_HEIGHT;
  }
  
  public int getRowMaxHeight(int rowIndex) {
    return ROW_HEIGHT;
  }
  
  
  public int getColumnMinWidth(int colIndex) {
    // Min and max width equal the fixed width, so columns cannot be resized.
    return getColumnWidth(colIndex);
  }
  
  public int getColumnMaxWidth(int colIndex) {
    return getColumnWidth(colIndex);
  }
  
  
  /**
   * Returns the selected rows; no selection is kept, so always null.
   */
  public List<Integer> getSelectedRows() {
    return null;
  }
  
  
  /**
   * Returns the value of the cell belonging to the given row; for empty cells, returns an empty string.
   */
  public Object getValueAt(int modelRow, int modelColumn) {
    // modelRow must lie within getRowCount().
    Cell2 cap = getCell(modelRow);

    // How modelColumn maps to a value depends on whether the folder column is present.
    if (cap.property == -1) {
      // folder row
      if (getColumnCount() == 2) {
        // columns
        if (modelColumn == 0) {
          // select column
          return adapter.isColumnPrinted(cap.column) ?  CheckBoxState.SELECTED : CheckBoxState.UNSELECTED;
        }
        else {
          // name column
          return adapter.getColumnTitle(cap.column);
        }
      }
      else {
        // properties
        if (modelColumn == 0) {
          // folder column
          if (adapter.getPropertyCount(cap.column) > 0) {
            // column has property rows; return appropriate folder.
            return adapter.isColumnFolded(cap.column) ? FolderState.UNFOLDED : FolderState.FOLDED;
          }
          else {
            // column does not have properties; return empty cell
            return "";
          }
        }
        else if (modelColumn == 1) {
          // select column
          return adapter.isColumnPrinted(cap.column) ?  CheckBoxState.SELECTED : CheckBoxState.UNSELECTED;
        }
        else {
          // name column
          return adapter.getColumnTitle(cap.column);
        }
      }
    }
    else {
      // property row
      if (modelColumn == 0) {
        // folder column, return empty
        return "";
      }
      else if (modelColumn == 1) {
        // select column
          return adapter.isPropertyPrinted(cap.column, cap.property) ?  CheckBoxState.SELECTED : CheckBoxState.UNSELECTED;
      }
      else {
        // name column
          return adapter.getPropertyTitle(cap.column, cap.property);
      }
    }
  }

  /**
   * Ignores the value; the table cannot be changed.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // no changes to table possible
    return;
  }

  
  /**
   * Returns the SelectionFocus of the given cell; always null.
   */
  public SelectionFocus getCellInfo(int modelRow, int modelCol) {
    // no selection needed
    return null;
  }
  
  
  /**
   * Returns whether some cell/selection is currently active; always false.
   */
  public boolean hasSelection() {
    return false;
  }
  
  
  /**
   * Returns whether the given row is editable; always false.
   */
  public boolean isRowEditable(int modelRow) {
    // no press handling required
    return false;
  }
  
  
  /**
   * Returns whether the given column is selectable; always false.
   */
  public boolean isColumnSelectable(int modelCol) {
    // no column movement allowed
    return false;
  }
  
  
  /**
   * Returns whether the cell at the given row/column is editable, i.e. whether it may be modified.
   */
  public boolean isCellEditable(int modelRow, int modelCol) {
    // no modifications of cells possible
    return false;
  }
  
  
  /*
   * Access methods
   */
  
  /**
   * Returns whether a certain property is selected; always false.
   */
  public boolean isPropertySelected(int modelRow, int modelCol) {
    return false;
  }
  
  
  /**
   * Determines whether a given row is selected; always false.
   */
  @Override
  public boolean isRowSelected(int index) {
    // allow no selection, always false
    return false;
  }

  
  /**
   * Returns whether the cell at the given view position is selected; always false.
   */
  public boolean isViewCellSelected(int viewRow, int viewCol) {
    return false;
  }

  
  /*
   * Helper methods
   */
  
  /**
   * Returns the column/property of the row <code>row</code>, or null if there is none.
   */
  public Cell2 getCell(int row) {
    // Must walk rows in the same order that getRowCount() counts them. With the three columns from
    // getRowCount(), row 3 is Cell2(1, -1) and row 5 is Cell2(2, 0).
    int currentRow = 0;
    
    // column loop
    for (int c = 0; c < adapter.getColumnCount(); c++) {
      // A column's own row comes before its property rows.
      if (currentRow == row) return new Cell2(c, -1);
      // if unfolded, increase currentRow accordingly.
      if (adapter.isColumnFolded(c)) {
        // property loop
        for (int prop = 0; prop < adapter.getPropertyCount(c); prop++) {
          // Incrementing before the compare accounts for the column row that already took
          // currentRow.
          currentRow++;
          if (currentRow == row) return new Cell2(c, prop);
        }
      }
      
      // advance to next column row
      currentRow++;
    }
    
    // Reached only for rows at or beyond getRowCount().
    return null;
  }

}
