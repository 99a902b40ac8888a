/*
 * Paints a CTable whose renderer fills each cell with the colour held in its model value, then
 * reads pixels back to see which cell shows where. The single scenario calls the table directly on
 * the test thread. It paints the table, scrolls it through the vertical bar and through scrollTo,
 * and compares the bar's thumb with that of a plain JScrollBar. It then double-clicks a cell, so
 * the Editor's text field is laid over that cell and its parsed value is written back to the
 * model.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicScrollBarUI;

import org.junit.Test;

public class CTableTest {

  /** 20 rows of 20 pixels and 10 columns of 30 pixels, the first row and column fixed; a cell's value is its colour. */
  private final Object[][] values = new Object[20][10];

  /**
   * Every column is 30 pixels wide and every row 20 high, with nothing selectable or resizable, so
   * cell positions are plain multiples.
   */
  private final CTableModel model = new CTableModel() {
    public boolean isRowSelectable (int row) { return false; }
    public int getFixedRowsCount () { return 1; }
    public int getFixedColumnsCount () { return 1; }
    public int getRowHeight (int row) { return 20; }
    public void setRowHeight (int row, int height) {}
    public int getRowCount () { return values.length; }
    public int getColumnCount () { return values[0].length; }
    public int getColumnWidth (int column) { return 30; }
    public void setColumnWidth (int column, int width) {}
    public int getMinRowHeight () { return 20; }
    public int getMaxRowHeight () { return 20; }
    public int getMinColumnWidth () { return 30; }
    public int getMaxColumnWidth () { return 30; }
    public Object getValueAt (int row, int column) { return values[row][column]; }
    public void setValueAt (Object value, int row, int column) { values[row][column] = value; }
    public boolean isRowResizable (int row) { return false; }
    public boolean isColumnResizable (int column) { return false; }
  };

  private final CCellRenderer renderer = new CCellRenderer() {
    public void renderCell (CTable table, Graphics g, Object value, int row, int column, int width, int height) {
      // The value is unboxed as an Integer and used as the RGB colour for the whole cell.
      g.setColor(new Color((Integer)value));
      g.fillRect(0, 0, width, height);
    }
    public void paintOverlay (CTable table, Graphics g, Object value, int row, int column, int width, int height) {}
  };

  /**
   * One text field is reused for every edit; getCellEditorValue parses its text, so text that is
   * not a number makes Integer.valueOf throw NumberFormatException.
   */
  static class Editor extends AbstractCellEditor implements CCellEditor {
    final JTextField field = new JTextField();
    public Component getTableCellEditorComponent (CTable table, Object value, boolean isSelected, int row, int column) {
      field.setText(String.valueOf(value));
      return field;
    }
    public Object getCellEditorValue () {
      return Integer.valueOf(field.getText());
    }
  }

  /** Shows where the scroll bar's thumb stands. */
  static class ThumbUI extends BasicScrollBarUI {
    /**
     * Makes the protected thumb bounds readable from the scenario.
     */
    Rectangle thumb () { return getThumbBounds(); }
  }

  private static int pixel (CTable table, int x, int y) {
    // A fresh image is painted on each call, so earlier reads leave nothing behind.
    final BufferedImage image = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB);
    final Graphics g = image.getGraphics();
    table.paint(g);
    g.dispose();
    // getRGB on a TYPE_INT_RGB image sets the alpha byte to 0xff, so it is masked off to compare
    // with the 24-bit values stored in the model.
    return image.getRGB(x, y) & 0xffffff;
  }

  @Test
  public void showsScrollsAndEditsTheModelsCells () {
    // Red holds the row, green the column and blue is 0x80; for example, row 3 and column 1 give
    // 0x030180, so every cell has its own colour.
    for (int r = 0; r < values.length; r++)
      for (int c = 0; c < values[r].length; c++)
        values[r][c] = (r << 16) | (c << 8) | 0x80;
    final Editor editor = new Editor();
    final CTable table = new CTable(model, renderer, editor);
    table.setSize(100, 100);
    assertEquals(values[0][0], pixel(table, 5, 5));
    // (35, 25) falls in column 1 (30..60) and row 1 (20..40).
    assertEquals(values[1][1], pixel(table, 35, 25));

    // the scroll bar moves the scrolled cells by two rows; the fixed row and column stay
    table.getVerticalScrollBar().setValue(40);
    // 40 pixels is two 20-pixel rows, so row 1 + 2 = row 3 now shows at (35, 25).
    assertEquals(values[3][1], pixel(table, 35, 25));
    assertEquals(values[0][1], pixel(table, 35, 5));
    assertEquals(values[3][0], pixel(table, 5, 25));

    // a click on the track below the thumb scrolls, and the thumb stands where a bar of that value has it
    final JScrollBar bar = table.getVerticalScrollBar();
    final ThumbUI ui = new ThumbUI();
    // The bar gets a UI whose thumb can be read, and is sized and laid out so that its thumb has a
    // definite place.
    bar.setUI(ui);
    bar.setSize(17, 200);
    bar.doLayout();
    // A press at y 150 lands on the track below the thumb.
    bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, 8, 150, 1, false));
    bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, 0, 8, 150, 1, false));
    assertTrue(table.getScrollPoint().y > 40);
    // Value is the table's scroll y, extent 100, and maximum 400, which is 20 rows of 20 pixels;
    // equal thumbs show the table's bar holds the same proportions.
    final JScrollBar plain = new JScrollBar(JScrollBar.VERTICAL, table.getScrollPoint().y, 100, 0, 400);
    final ThumbUI plainUi = new ThumbUI();
    plain.setUI(plainUi);
    plain.setSize(17, 200);
    plain.doLayout();
    assertEquals(plainUi.thumb(), ui.thumb());
    table.scrollTo(new Point(1000, -5));
    // x is limited to 10 × 30 - 100 = 200, the widest scroll that still fills the 100-pixel table,
    // and the negative y is raised to 0.
    assertEquals(new Point(300 - 100, 0), table.getScrollPoint());
    // x 95 + 200 = 295 falls in column 9 (270..300), and y 25 with no vertical scroll is row 1.
    assertEquals(values[1][9], pixel(table, 95, 25));

    // a double click edits the cell in place and the editor's value goes back to the model
    final Rectangle cell = table.getCellRect(2, 8);
    // A press with a click count of 2 starts editing, which puts the editor's field over the cell
    // as the table's first child.
    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5, cell.y + 5, 2, false));
    assertEquals(cell, editor.field.getBounds());
    assertEquals(editor.field, table.getComponent(0));
    assertEquals(String.valueOf(values[2][8]), editor.field.getText());
    editor.field.setText("4660");
    // When the edit stops, the parsed Integer goes back through setValueAt, and the field is
    // removed from the table.
    assertTrue(editor.stopCellEditing());
    assertEquals(4660, values[2][8]);
    assertEquals(0, table.getComponentCount());
    // The edited cell now paints in the colour of its new value.
    assertEquals(4660, pixel(table, cell.x + 5, cell.y + 5));
  }
}
