/*
 * Paints a cell's value within a width-by-height area of the given Graphics, with a separate hook
 * for drawing an overlay on the same cell.
 */
package table;

import java.awt.Graphics;

public interface CCellRenderer {

  public void renderCell (final CTable table, final Graphics g, final Object value, final int row, final int column, final int width, final int height);

  public void paintOverlay (final CTable table, final Graphics g, final Object value, final int row, final int column, final int width, final int height);
}
