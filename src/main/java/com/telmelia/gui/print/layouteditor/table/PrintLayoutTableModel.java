/*
 * Supplies the print layout table's rows, columns, sizes and cell values by flattening its
 * template layouts into one row sequence. That sequence is a header row at index 0, then for each
 * layout a layout-header row followed by its template rows, then a closing bottom row. getRowItem,
 * getLayoutForRow, getRowType and getRowCount all walk that same order and must stay in step.
 * Column widths combine fixed pixel columns with percentages from the first layout, and both sizes
 * and size labels follow the table's live resize drag.
 */
package com.telmelia.gui.print.layouteditor.table;

import com.telmelia.fuzdata.prefs.print.layout.CContentEmptyLineLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.ContentTag;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.xtable.xtable.EResizeType;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.awt.Font;
import java.util.List;

public class PrintLayoutTableModel extends AbstractXTableModel {

	PrintLayoutTable table;

	public PrintLayoutTableModel(PrintLayoutTable table) {
		this.table = table;
	}

	@Override
	public int getFixedRowCount() {
		return 1;
	}

	public int getFixedColumnCount() {
		return table.fixedColumnWidths.length;
	}

	public List<Integer> getHiddenRows() {
		return null;
	}

	@Override
	public int getRowHeight(int rowIndex) {
		
		// During a row drag, the resize index is a view row mapped to the model; that row shows
		// the dragged size instead of its computed height.
		if (table.getResizeType() == EResizeType.ROWS && table.getResizeIndex() >= 0 && rowIndex == table.rowMapper.toModelRow(table.getResizeIndex())) {
			if (table.getResizeSize() >= 0) {
				return table.getResizeSize();
			}
		}
		
		// The bottom row takes the row header width as its height.
		if (rowIndex == getRowCount() - 1) return table.rowHeaderWidth;
		Object obj = getRowItem(rowIndex);
		// Row 0 and layout-header rows have a fixed height of 20.
		if (obj == null) {
			return 20;
		} else if (obj instanceof TemplateLayout) {
			return 20;
		} else if (obj instanceof TemplateRow) {
			TemplateRow row = (TemplateRow) obj;
			// A template row is as tall as its tallest cell, but never lower than its stored
			// RowHeight.
			int maxHeightInRow = 0;
			for (TemplateCell cell: row.cells) {
				int sumHeightInCell = 3 + 3; // padding para los márgenes
				// Contents are grouped into lines; each line is as tall as its tallest content,
				// and consecutive lines are separated by 3.
				int maxHeightInThisLine = 0;
				for (Content cont: cell.contents) {
					Font font = LayoutCell.sansSerifFont;
					if (cont instanceof CFormattedContent) {
						CFormattedContent cf = (CFormattedContent) cont;
						font = cf.serifFont ? LayoutCell.serifFont : LayoutCell.sansSerifFont;
						font = font.deriveFont((float)cf.fontSize);
					}
					// An empty-line limiter first closes any line in progress, so it starts a line
					// of its own.
					if (cont instanceof CContentEmptyLineLimiter) {
						if (maxHeightInThisLine > 0) sumHeightInCell += maxHeightInThisLine + 3;						
						maxHeightInThisLine = 0;						
					}
					int heightOfContent = GridBagHelper.getFontMetrics(font).getHeight() + LayoutCell.cellPadding.top + LayoutCell.cellPadding.bottom;
					if (heightOfContent > maxHeightInThisLine) maxHeightInThisLine = heightOfContent;
					// Breaks, empty-line limiters and tags close the line after counting their own
					// height, unless they are the cell's last content. Example: contents A, break,
					// B each of height h give 6 + h + 3, then the final line adds h, for 2h + 9.
					if ((cont instanceof CContentLineBreakLimiter || cont instanceof CContentEmptyLineLimiter || cont instanceof ContentTag) && cell.contents.get(cell.contents.size() - 1) != cont) {
						sumHeightInCell += maxHeightInThisLine + 3;
						maxHeightInThisLine = 0;						
					}
				}
				sumHeightInCell += maxHeightInThisLine;
				if (sumHeightInCell > maxHeightInRow) maxHeightInRow = sumHeightInCell;									
			}
			if (maxHeightInRow < row.RowHeight) return row.RowHeight;
			return maxHeightInRow;
		} else {
			throw new IllegalStateException("Should not reach this point");
		}
	}

	public Object getRowItem(int rowIndex) {
		// Row 0 is the table header, and each layout takes one row plus one per template row.
		// Indexes past the last template row, the bottom row included, give null.
		if (rowIndex == 0) return null;
		
		int rowCount = 1;
		for (TemplateLayout layout: table.layouts) {
			if (rowCount == rowIndex) return layout;
			rowCount++;
			for (TemplateRow row: layout.rows) {
				if (rowCount == rowIndex) return row;
				rowCount++;
			}
		}
		
		return null;
	}

	/**
	 * Same walk as getRowItem, but a template row resolves to the layout that owns it.
	 */
	public TemplateLayout getLayoutForRow(int rowIndex) {
		if (rowIndex == 0) return null;

		int rowCount = 1;
		for (TemplateLayout layout: table.layouts) {
			if (rowCount == rowIndex) return layout;
			rowCount++;
			for (TemplateRow row: layout.rows) {
				if (rowCount == rowIndex) return layout;
				rowCount++;
			}
		}
		
		return null;
	}

	public RowType getRowType(int rowIndex) {
		if (rowIndex == 0) return RowType.TABLE_HEADER;

		int rowCount = 1;
		for (TemplateLayout layout: table.layouts) {
			if (rowCount == rowIndex) return RowType.LAYOUT_HEADER;
			rowCount++;
			for (TemplateRow row: layout.rows) {
				if (rowCount == rowIndex) return RowType.LAYOUT_ROW;
				rowCount++;
			}
		}		
		// The bottom row follows every layout row; any index beyond it is rejected.
		if (rowIndex == getRowCount() - 1) return RowType.BOTTOM_ROW;
		
		throw new IllegalArgumentException("rowIndex Out of range");
	}	
	
	public void setRowHeight(int rowIndex, int height) {
	}

	@Override
	public int getRowCount() {
		// Example: two layouts with 2 and 3 rows give 1 + 3 + 4 + 1 = 9 rows, counting the header
		// and bottom row.
		int sum = 1;
		for (TemplateLayout layout: table.layouts) {
			sum++;
			for (TemplateRow row: layout.rows) sum++;
		}
		sum++;
		return sum;
	}

	@Override
	public int getColumnCount() {
		// Every layout is sized by the first layout's column count; with no layouts only the fixed
		// columns remain.
		return table.fixedColumnWidths.length + (table.layouts.isEmpty() ? 0 : table.layouts.get(0).getColumnCount());
	}

	int getRemainingWidth() {
		int remainingWidth = table.getWidth();
		for (int col: table.fixedColumnWidths) remainingWidth -= col;
		return remainingWidth;
	}

	public int getColumnWidth(int col) {		
		// Durante el drag&drop de una columna -----------------------------------------------
		
		if (table.getResizeType() == EResizeType.COLUMNS && table.getResizeIndex() >= 0 && table.getResizeSize() >= 0) {
			if (col == table.getResizeIndex()) {
				return table.getResizeSize(); // En la columna que se dragea
			} else if (col == table.getResizeIndex() + 1) {
				// La siguiente columna (menos el drag)
				int origResizeColWidth = computeColumnWidth(table.getResizeIndex()); 
				int currentResizeColWidth = table.getResizeSize(); 
				// The following column absorbs the drag difference so the two widths keep their
				// sum; e.g. 100 dragged to 130 leaves a following 80 at 50.
				int difference = currentResizeColWidth - origResizeColWidth;
				int origColWidthOfThisCol = computeColumnWidth(col);
				return origColWidthOfThisCol - difference; 
			}
		}

		
		// Durante el drag&drop, cualquier otra columna, o durante el estado IDLE,
		return computeColumnWidth(col);				
	}

	private int computeColumnWidth(int col) {
		// Fixed columns keep their pixel widths; data columns need at least one layout, as their
		// share comes from layouts.get(0).widths.
		if (col < table.fixedColumnWidths.length) return table.fixedColumnWidths[col];
		int remainingWidth = table.getWidth();
		for (int fixedWidth: table.fixedColumnWidths) remainingWidth -= fixedWidth;
		// el resto se reparte según los porcentajes del primer layout, descontando las líneas de la rejilla
		remainingWidth -= ((getColumnCount() + 1) * table.getStyle().getGridLineWidth());		
		// Example: table width 1000, one fixed column of 40, three data columns and grid lines of
		// 1 give 1000 - 40 - 5 = 955, so a 25 percent column is round(238.75) = 239.
		return Math.round(remainingWidth * (table.layouts.get(0).widths[col - table.fixedColumnWidths.length] / 100f));
	}

	public void setColumnWidth( int columnIndex, int width )
	{
	}

	public int getRowSpacing(int rowIndex) { return 5; }

	public int getRowMaxHeight(int rowIndex) { return 800; }

	public int getColumnMinWidth(int colIndex) { return 10; }

	public int getColumnMaxWidth(int colIndex) {
		// A column can only grow until the next column reaches its minimum width; the last column
		// has no upper bound.
		if (colIndex < getColumnCount() - 1)
			return (getColumnWidth(colIndex) + getColumnWidth(colIndex + 1)) - getColumnMinWidth(colIndex + 1);
		else
			return Integer.MAX_VALUE;
	}

	public Object getCellValue(int modelRow, int modelColumn) {
		Object obj = getRowItem(modelRow);
		// Row 0 and the bottom row both resolve to null here; only row 0 gets width labels.
		if (obj == null) {
			if (modelColumn < table.fixedColumnWidths.length) {
				return "";
			} else {
				if (modelRow == 0) {
					// Header cells over data columns show the printed width. That is the column's
					// share of the data area times the printable page width in points, meaning
					// paper width minus left and right insets, converted to millimetres. Example:
					// a 0.25 share of 523 pt is 130.75 pt, about 46.1 mm, shown as 46mm.
					float percent = getColumnWidth(modelColumn) / (float) (table.getWidth() - table.getWidthOfColumns(table.fixedColumnWidths.length));
					float pageWidth = table.getPrintPrefs().paperSize.getLowagieRectangle().getWidth();
					pageWidth -= (table.getPrintPrefs().insets.left + table.getPrintPrefs().insets.right);
					float widthInPt = pageWidth * percent; 
					// 1 pt = 0.352778 mm
					float widthInMM = widthInPt * 0.352778f;
					int widthInMMInt = Math.round(widthInMM);
					return widthInMMInt + "mm";
				} else {
					return "";
				}
			}
		} else if ( obj instanceof TemplateLayout ) {
			TemplateLayout layout = (TemplateLayout) obj;
			if (modelColumn == 0) {
				return "";
			} else {
				return "";
			}
		} else if ( obj instanceof TemplateRow ) {
			TemplateRow row = (TemplateRow) obj;
			// The first column of a template row shows its height in points, or the dragged height
			// while that row is being resized.
			if (modelColumn == 0) {
				
				if (table.getResizeType() == EResizeType.ROWS && table.getResizeIndex() >= 0 && table.getResizeSize() >= 0) {
					if (modelRow == table.rowMapper.toModelRow(table.getResizeIndex())) {
						return table.getResizeSize() + "pt";
					}
				}

				return row.RowHeight + "pt";
			} if (modelColumn < table.fixedColumnWidths.length) {
				return "";
			} else {
				// Data columns return the TemplateCell itself, indexed from the first data column.
				return row.cells.get(modelColumn - table.fixedColumnWidths.length);
			}
		} else {
			return null;
		}
	}

	public void setCellValue(Object aValue, int rowIndex, int columnIndex) { }
	
	public SelectionFocus getCellOrigin(int modelRow, int modelColumn) {
		Object obj = getRowItem(modelRow);
		if (obj == null) {
			return null;
		} else if ( obj instanceof TemplateLayout ) {
			return null;
		} else if ( obj instanceof TemplateRow ) {
			TemplateRow row = (TemplateRow) obj;
			if (modelColumn < table.fixedColumnWidths.length) {
				return null;
			} else {
				int col_in_templaterow = modelColumn - table.fixedColumnWidths.length;
				TemplateCell cell = row.cells.get(col_in_templaterow);
				
				// A positive colspan means the cell starts its own span, so no origin is reported
				// for it.
				if (cell.colspan > 0) return null;
				// buscar hacia la izquierda la celda cuyo colspan cubre esta columna
				for (int i = col_in_templaterow - 1; i >= 0; i--) {
					TemplateCell cell2 = row.cells.get(i);
					// The nearest cell to the left whose start plus colspan reaches this column is
					// the origin. Example: with one fixed column, data cell 1 with colspan 2
					// reaches 1 + 1 + 2 = 4, so model columns 3 and 4 point back to (row, 2) when
					// their own colspan is 0.
					if (table.fixedColumnWidths.length + i + cell2.colspan >= modelColumn) return new SelectionFocus(modelRow, i + table.fixedColumnWidths.length);
				}
				// No cell to the left spans this far, so there is no origin.
				return null;
			}
		} else {
			return null;
		}
	}

	
	//
	//  Misc Functions
	//
	
	public boolean isResizable() { return true; }
	
	public boolean isLayoutRow(int modelRow) {
		// Throws for indexes beyond the bottom row, as getRowType does.
		return getRowType(modelRow) == RowType.LAYOUT_ROW;
	}
	
	public boolean isDataColumn(int modelCol) {
		// The last model column is not counted as a data column.
		return modelCol < getColumnCount() - 1 && modelCol >= table.fixedColumnWidths.length;
	}

	//
	//  Disabled stuff 
	//

	public boolean isCellEditable( int rowIndex, int columnIndex ) {
		return false;
	}

	public boolean isCellHidden(int viewRow, int viewCol) { return false; }
	
	@Override
	public boolean isRowHidden(int index) { return false; }

	public boolean isCellSelectable(int viewRow, int viewCol) { return false; }
}
