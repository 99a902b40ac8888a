/*
 * Supplies cell values, row heights, column widths, counts of fixed rows and columns, and flags
 * for which rows can be selected and which rows and columns can be resized.
 */
package table;

/**
 * The basic data model for a CTable.
 */
public interface CTableModel {

  public boolean isRowSelectable (int row);

	public int getFixedRowsCount ();
	public int getFixedColumnsCount ();

	public int getRowHeight (int row);
  public void setRowHeight (int row, int height);

  public int getRowCount ();
  public int getColumnCount ();

  public int getColumnWidth (int column);
  public void setColumnWidth(int column, int width);

	/**
	 * Size limits for rows and columns, which implementations report alongside the current sizes.
	 */
	public int getMinRowHeight();
	public int getMaxRowHeight();
	public int getMinColumnWidth();
	public int getMaxColumnWidth();

  public Object getValueAt (int row, int column);
  public void setValueAt (Object value, int row, int column);

	public boolean isRowResizable (int row);
	public boolean isColumnResizable (int column);
}
