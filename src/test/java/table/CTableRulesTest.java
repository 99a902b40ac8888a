/*
 * Builds a CTable over a small in-memory model whose setters write straight into the values and
 * widths arrays. It then feeds the table mouse events and reads those arrays and the selection
 * model to see what changed. The mouse helper dispatches each event directly to the table. Each
 * scenario runs inside invokeAndWait after the table is given a size, so its cells have
 * coordinates. JUnit creates a new instance for each test method, so every scenario starts from
 * fresh arrays and a fresh table.
 */
package table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** What the mouse does to a CTable: selecting rows, moving and resizing columns. */
public class CTableRulesTest {

  /** 6 rows of 20 pixels, 5 columns 30 wide (20 to 60), the first row and column fixed; the first row can't be selected. */
  private final String[][] values = new String[6][5];
  /**
   * The model reads these widths and setColumnWidth writes to them, so the assertions see every
   * width the table sets.
   */
  private final int[] widths = { 30, 30, 30, 30, 30 };

  private final CTableModel model = new CTableModel() {
    // Row 0 can never be selected, which the shift-range scenario relies on.
    public boolean isRowSelectable (int row) { return row > 0; }
    public int getFixedRowsCount () { return 1; }
    public int getFixedColumnsCount () { return 1; }
    public int getRowHeight (int row) { return 20; }
    public void setRowHeight (int row, int height) {}
    public int getRowCount () { return values.length; }
    public int getColumnCount () { return widths.length; }
    public int getColumnWidth (int column) { return widths[column]; }
    // A resize drag shows up here as a changed array entry.
    public void setColumnWidth (int column, int width) { widths[column] = width; }
    public int getMinRowHeight () { return 20; }
    public int getMaxRowHeight () { return 20; }
    // The 20 and 60 limits are the bounds that the resize scenario runs into.
    public int getMinColumnWidth () { return 20; }
    public int getMaxColumnWidth () { return 60; }
    public Object getValueAt (int row, int column) { return values[row][column]; }
    // Moving a column rewrites the model's cells through this setter, which is why values[3] shows
    // the new column order.
    public void setValueAt (Object value, int row, int column) { values[row][column] = (String)value; }
    public boolean isRowResizable (int row) { return false; }
    public boolean isColumnResizable (int column) { return true; }
  };

  /**
   * The renderer paints nothing, since only state is checked, and no cell editor is given.
   */
  private final CTable table = new CTable(model, new CCellRenderer() {
    public void renderCell (CTable table, Graphics g, Object value, int row, int column, int width, int height) {}
    public void paintOverlay (CTable table, Graphics g, Object value, int row, int column, int width, int height) {}
  }, null);

  private void mouse (int id, int x, int y, int modifiers) {
    // Only presses carry a click count of 1, and every event reports the left button; modifiers
    // pass through unchanged.
    table.dispatchEvent(new MouseEvent(table, id, 0, modifiers, x, y, id == MouseEvent.MOUSE_PRESSED ? 1 : 0, false, MouseEvent.BUTTON1));
  }

  private boolean[] selectedRows () {
    // One flag for each model row, read from the selection model.
    final boolean[] selected = new boolean[values.length];
    for (int row = 0; row < selected.length; row++)
      selected[row] = table.getSelectionModel().isRowSelected(row);
    return selected;
  }

  @Test(timeout = 60000)
  public void pressSelectsItsRowAndShiftPressTheRowsBetween () throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      table.setSize(200, 140);
      // With 30-pixel columns and 20-pixel rows, (45, 45) falls in column 1 (30..60) and row 2
      // (40..60), so only row 2 is selected.
      mouse(MouseEvent.MOUSE_PRESSED, 45, 45, 0);
      assertArrayEquals(new boolean[] { false, false, true, false, false, false }, selectedRows());
      // (75, 85) is column 2 (60..90) and row 4 (80..100); with shift held, rows 2 to 4 become
      // selected and focus moves to (4, 2).
      mouse(MouseEvent.MOUSE_PRESSED, 75, 85, InputEvent.SHIFT_DOWN_MASK);
      assertArrayEquals(new boolean[] { false, false, true, true, true, false }, selectedRows());
      assertEquals(4, table.getSelectionModel().getFocus().row);
      assertEquals(2, table.getSelectionModel().getFocus().column);
      // a press on the fixed row only moves the focus; a range from there takes the rows that can be selected
      mouse(MouseEvent.MOUSE_PRESSED, 45, 5, InputEvent.SHIFT_DOWN_MASK);
      assertArrayEquals(new boolean[] { false, false, true, true, true, false }, selectedRows());
      // (45, 105) is row 5; the range from the focus on row 0 to row 5 selects rows 1 to 5, and
      // row 0 is left out because it cannot be selected.
      mouse(MouseEvent.MOUSE_PRESSED, 45, 105, InputEvent.SHIFT_DOWN_MASK);
      assertArrayEquals(new boolean[] { false, true, true, true, true, true }, selectedRows());
    });
  }

  @Test(timeout = 60000)
  public void draggingAHeaderCellMovesItsColumnAndItsEdgeResizesIt () throws Exception {
    // Each cell holds "row,column", so a moved column can be recognised by its text.
    for (int r = 0; r < values.length; r++)
      for (int c = 0; c < widths.length; c++)
        values[r][c] = r + "," + c;
    // Column 1 is widened to 40, so column 1 spans 30..70, column 2 spans 70..100 and column 3
    // spans 100..130.
    widths[1] = 40;
    SwingUtilities.invokeAndWait(() -> {
      table.setSize(200, 140);
      // column 1 (30..70) dropped on column 3 (100..130): columns 2 and 3 move left
      mouse(MouseEvent.MOUSE_PRESSED, 45, 10, 0);
      // This first drag starts the column drag; the next one reaches x 110, inside column 3.
      mouse(MouseEvent.MOUSE_DRAGGED, 80, 10, InputEvent.BUTTON1_DOWN_MASK);
      assertTrue(table.isDragging());
      mouse(MouseEvent.MOUSE_DRAGGED, 110, 10, InputEvent.BUTTON1_DOWN_MASK);
      mouse(MouseEvent.MOUSE_RELEASED, 110, 10, 0);
      assertFalse(table.isDragging());
      // Column 1 now comes after columns 2 and 3, so the order is 0, 2, 3, 1, 4; its width of 40
      // moves with it, and the focus lands on its new index 3.
      assertArrayEquals(new String[] { "3,0", "3,2", "3,3", "3,1", "3,4" }, values[3]);
      assertArrayEquals(new int[] { 30, 30, 30, 40, 30 }, widths);
      assertEquals(3, table.getSelectionModel().getFocus().column);

      // the right edge of the header cell of column 2 (60..90) drags within 20 and 60
      mouse(MouseEvent.MOUSE_PRESSED, 89, 10, 0);
      // Dragging 100 pixels right would give 130, so the width stops at the maximum of 60.
      mouse(MouseEvent.MOUSE_DRAGGED, 189, 10, InputEvent.BUTTON1_DOWN_MASK);
      assertEquals(60, widths[2]);
      // Dragging to 50 pixels left of the press would give 30 - 50 = -20, so the width stops at
      // the minimum of 20.
      mouse(MouseEvent.MOUSE_DRAGGED, 39, 10, InputEvent.BUTTON1_DOWN_MASK);
      mouse(MouseEvent.MOUSE_RELEASED, 39, 10, 0);
      assertEquals(20, widths[2]);
      // The resize leaves the column order as it was.
      assertEquals("3,3", values[3][2]);
    });
  }
}
