package table;

import java.util.HashSet;

/**
 * The selection of a CTable: the selected rows and the focus cell.
 */
public class CSelectionModel {

  private CCoordinate focus = null;
  private final HashSet<Integer> selectedRows = new HashSet<Integer>();

  /**
   * Returns the focus cell, or null while no cell has focus.
   */
  public CCoordinate getFocus () {
    return this.focus;
  }

  public void setFocus (final CCoordinate focus) {
    this.focus = focus;
  }

  public boolean isRowSelected (final int row) {
    return this.selectedRows.contains(row);
  }

  public void setRowSelected (final int row, final boolean selected) {
    if (selected)
      this.selectedRows.add(row);
    else
      this.selectedRows.remove(row);
  }

  public void clearSelection () {
    this.selectedRows.clear();
  }
}
