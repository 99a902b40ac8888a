/*
 * Turns mouse presses on a ColumnTable into adapter changes. On a column row it toggles the
 * column's printed or folded state; on a property row it toggles the property's printed state.
 */
package com.telmelia.gui.print.printcolumntable;

import com.telmelia.gui.print.printcolumntable.columntableadapter.ColumnTableAdapter;
import com.selrenix.tools.SelectionFocus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ColumnTableMouseListener extends MouseAdapter {
  
  private ColumnTable table;

  private ColumnTableAdapter adapter;
  
  public ColumnTableMouseListener(ColumnTable table, ColumnTableAdapter adapter) {
    this.table = table;
    this.adapter = adapter;
  }
  
  
  @Override
  public void mousePressed(MouseEvent e) {
    SelectionFocus cell = table.cellAt(e.getPoint());
    int row = cell.row;
    int col = cell.column;
    
    // Maps the pressed row to a column index and a property index, where a negative property marks
    // the column row itself.
    ColumnTableModel.Cell2 cap = table.getModel().getCell(row);
    if (cap.property < 0) {
      // folder row
      if (!adapter.isSelectionPrintMode()) {
        // Folding toggles only for a press in column 0 of a three-column table, on a column that
        // has properties. Every other press toggles printing, which a disabled table refuses and
        // folding does not. In selection print mode, column rows ignore presses.
        if (col != 0 || table.getModel().getColumnCount() <= 2 || adapter.getPropertyCount(cap.column) <= 0) {
          // default column
          if (!table.isEnabled()) return;
          adapter.setColumnPrinted(cap.column, !adapter.isColumnPrinted(cap.column));
          table.updateView();
        }
        else {
          // folder column
          adapter.setColumnFolded(cap.column, !adapter.isColumnFolded(cap.column));
          table.updateView();
        }
      }
    }
    else {
      // property row
      if (!table.isEnabled()) return;
      if (col == 1 || col == 2) {
        // default column
        adapter.setPropertyPrinted(cap.column, cap.property, !adapter.isPropertyPrinted(cap.column, cap.property));
      }
    }
  }

}
