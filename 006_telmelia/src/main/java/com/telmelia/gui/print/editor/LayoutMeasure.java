/*
 * Presents a UnitNode's template layouts to a grid component as rows and columns, and measures
 * their heights and widths. Rows come from walking unitNode.layouts in order: row 0 is the table
 * header, each layout adds a header row and then one row per TemplateRow, and a single bottom row
 * ends the grid. getLayoutOrRow, getLayoutAt, getRowKind and getTotalRowCount each repeat this
 * walk, so they must stay in step. Columns are the fixed UnitNode.columnWidths columns followed by
 * the first layout's columns. While a border is being dragged, unitNode's limit type, start index
 * and end index replace the measured size of the affected row or column.
 */
package com.telmelia.gui.print.editor;

import com.telmelia.fuzdata.prefs.print.layout.CContentEmptyLineLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentTable;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.selrenix.swing.grid.model.AbstractGridModel;
import com.selrenix.swing.grid.LimitType;
import com.selrenix.tools.CellPosition;
import com.selrenix.tools.FontTools;

import java.awt.Font;
import java.util.List;

public class LayoutMeasure extends AbstractGridModel
{
    /**
     * Read on every call and never cached, so row counts and sizes follow any change to the
     * layouts at once.
     */
    UnitNode unitNode;

    public LayoutMeasure(UnitNode unitNode)
    {
        this.unitNode = unitNode;
    }

    @Override
    public int getFirstRowIndex()
    {
        // Row 0 is the table header, so content rows start at 1.
        return 1;
    }

    public int getColumnCount()
    {
        return UnitNode.columnWidths.length;
    }

    public List<Integer> getSpanRows()
    {
        return null;
    }

    @Override
    public int getRowHeight(int rowIndex)
    {
        // During a row drag, the start index is mapped through rowMapping.getTableRow to a grid
        // row, and that row reports the end index as its height instead of the measured one.
        if (unitNode.getLimitType() == LimitType.ROW_LIMIT) {
            if ((unitNode.getStartIndex() >= 0)
                    && (rowIndex == unitNode.rowMapping.getTableRow(unitNode.getStartIndex()))
                    && (unitNode.getEndIndex() >= 0)) {
                return unitNode.getEndIndex();
            }
        }
        if (rowIndex == getTotalRowCount() - 1) {
            return UnitNode.BOTTOM_ROW_HEIGHT;
        }
        // The table header (null) and layout header rows have a fixed height of 20.
        Object layoutOrRow = getLayoutOrRow(rowIndex);
        if (layoutOrRow == null) {
            return 20;
        }
        if ((layoutOrRow instanceof TemplateLayout)) {
            return 20;
        }
        if ((layoutOrRow instanceof TemplateRow)) {
            TemplateRow templateRow = (TemplateRow) layoutOrRow;
            // Each cell's height is the sum of its lines plus 3 between lines, and the row takes
            // its tallest cell; e.g. if every content measures 15 and a cell holds [text, line
            // break, text], the result is 6, then 6+15+3=24 at the break, then 24+15=39.
            int max = 0;
            for (TemplateCell tc : templateRow.cells) {
                // Every cell starts with 6 before any line is added.
                int bigCurrentLineHeight = 6;
                int currentLineHeight = 0;
                for (Content content : tc.contents) {
                    Font theFont = LayoutStyle.SANS;
                    if ((content instanceof CFormattedContent)) {
                        CFormattedContent fcontent = (CFormattedContent) content;
                        theFont = (fcontent.serifFont ? LayoutStyle.SERIF : LayoutStyle.SANS).deriveFont((float)  fcontent.fontSize);
                    }
                    // An empty-line marker first closes any line in progress, so its own height is
                    // counted as a separate line.
                    if ((content instanceof CContentEmptyLineLimiter)) {
                        if (currentLineHeight > 0) {
                            bigCurrentLineHeight += currentLineHeight + 3;
                        }
                        currentLineHeight = 0;
                    }
                    // A line's height is its tallest content, using the content's own serif or
                    // sans font and size when it is formatted, otherwise the default sans font.
                    int h = FontTools.getTextHeight(theFont).getHeight() + LayoutStyle.MARGIN.top + LayoutStyle.MARGIN.bottom;
                    if (h > currentLineHeight) {
                        currentLineHeight = h;
                    }
                    if (((content instanceof CContentLineBreakLimiter))
                            || ((content instanceof CContentEmptyLineLimiter))
                            || ((content instanceof CContentTable))) {
                        if (tc.contents.get(tc.contents.size() - 1) != content) {
                            bigCurrentLineHeight += currentLineHeight + 3;
                            currentLineHeight = 0;
                        }
                    }
                }
                bigCurrentLineHeight += currentLineHeight;
                if (bigCurrentLineHeight > max) {
                    max = bigCurrentLineHeight;
                }
            }
            // The template row's RowHeight acts as a minimum.
            return max < templateRow.RowHeight ? templateRow.RowHeight : max;
        }
        throw new IllegalStateException("Should not reach this point");
    }

    /**
     * Returns null for row 0 and for any index past the last layout row, including the bottom row,
     * which callers treat as the header case.
     */
    public Object getLayoutOrRow(int index)
    {
        if (index == 0) {
            return null;
        }
        int rowIndex = 1;
        for (TemplateLayout layout : unitNode.layouts) {
            if (rowIndex == index) {
                return layout;
            }
            rowIndex++;
            for (TemplateRow row : layout.rows) {
                if (rowIndex == index) {
                    return row;
                }
                rowIndex++;
            }
        }
        return null;
    }

    /**
     * Unlike getLayoutOrRow, returns the owning layout for both a layout's header row and its
     * content rows.
     */
    public TemplateLayout getLayoutAt(int row)
    {
        if (row == 0) {
            return null;
        }
        int rowIndex = 1;
        for (TemplateLayout layout : unitNode.layouts) {
            if (rowIndex == row) {
                return layout;
            }
            rowIndex++;
            for (TemplateRow templateRow : layout.rows) {
                if (rowIndex == row) {
                    return layout;
                }
                rowIndex++;
            }
        }
        return null;
    }

    public RowKind getRowKind(int rowIndex)
    {
        if (rowIndex == 0) {
            return RowKind.TABLE_HEADER;
        }
        int ith = 1;
        for (TemplateLayout layout : unitNode.layouts) {
            if (ith == rowIndex) {
                return RowKind.LAYOUT_HEADER;
            }
            ith++;
            for (TemplateRow row : layout.rows) {
                if (ith == rowIndex) {
                    return RowKind.LAYOUT_ROW;
                }
                ith++;
            }

        }
        // Reached only after the walk, so the bottom row is recognised by its position; any other
        // index throws.
        if (rowIndex == getTotalRowCount() - 1) {
            return RowKind.BOTTOM_ROW;
        }
        throw new IllegalArgumentException("rowIndex Out of range");
    }

    public void onCellChanged(int rowIndex, int columnIndex)
    {

    }

    @Override
    public int getTotalRowCount()
    {
        // One header row, one row per layout and per TemplateRow, and one bottom row; e.g. two
        // layouts with 3 and 2 rows give 1+4+3+1 = 9.
        int total = 0;
        total++;
        for (TemplateLayout layout : unitNode.layouts) {
            total++;
            for (TemplateRow row : layout.rows) {
                total++;
            }
        }
        total++;
        return total;
    }

    @Override
    public int getTotalColumns()
    {
        // With no layouts only the fixed columns exist.
        return UnitNode.columnWidths.length + (unitNode.layouts.isEmpty() ? 0 : unitNode.layouts.get(0).getColCount());
    }

    int getAvailableWidth()
    {
        int w = unitNode.getWidth();
        for (int width : UnitNode.columnWidths) {
            w -= width;
        }
        return w;
    }

    /**
     * During a column drag the start index is the dragged column and the end index its new width;
     * the next column gives up what the dragged one gains, so their sum holds, e.g. 100 and 80
     * dragged to 130 give 130 and 50.
     */
    public int getCellWidth(int columnIndex)
    {
        if (unitNode.getLimitType() == LimitType.COLUMN_LIMIT) {
            if ((unitNode.getStartIndex() >= 0) && (unitNode.getEndIndex() >= 0)) {
                if (columnIndex == unitNode.getStartIndex()) {
                    return unitNode.getEndIndex();
                }
                if (columnIndex == unitNode.getStartIndex() + 1) {
                    int startWidth = getColumnWidth(unitNode.getStartIndex());
                    int extraPortion = unitNode.getEndIndex() - startWidth;

                    return getColumnWidth(columnIndex) - extraPortion;
                }
            }
        }
        return getColumnWidth(columnIndex);
    }

    private int getColumnWidth(int columnIndex)
    {
        if (columnIndex < UnitNode.columnWidths.length) {
            return UnitNode.columnWidths[columnIndex];
        }
        // Layout columns need at least one layout, since only layouts.get(0).widths is read.
        int w = unitNode.getWidth();
        for (int width : UnitNode.columnWidths) {
            w -= width;
        }

        // layout columns share the remaining width by their percentage
        return Math.round((w - (getTotalColumns() + 1) * unitNode.getGrid().getColumns())
                * (unitNode.layouts.get(0).widths[(columnIndex - UnitNode.columnWidths.length)] / 100.0F));
    }

    public void onLayoutChanged(int row, int column)
    {

    }

    public int getMaxWidth(int columnIndex)
    {
        return 800;
    }

    public int getMinWidth(int columnIndex)
    {
        return 10;
    }

    /**
     * Treats its argument as a column index: a border may move until the next column is down to
     * its minimum width, e.g. 100 + 80 - 10 = 170; the last column has no limit.
     */
    public int getSpanLimit(int rowIndex)
    {
        if (rowIndex < getTotalColumns() - 1) {
            return getCellWidth(rowIndex) + getCellWidth(rowIndex + 1) - getMinWidth(rowIndex + 1);
        }
        return 2147483647;
    }

    public int getMaxRowsPerPage(int rowIndex)
    {
        return 5;
    }

    public Object getCellText(int rowIndex, int columnIndex)
    {
        Object layoutOrRow = getLayoutOrRow(rowIndex);
        if (layoutOrRow == null) {
            if (columnIndex < UnitNode.columnWidths.length) {
                return "";
            }
            // The header shows each layout column's share of the width left after the fixed
            // columns, applied to the paper width minus its left and right insets; e.g. a share of
            // 0.25 of 523 pt gives 130.75 pt times 0.352778, about 46mm.
            if (rowIndex == 0) {
                float w = (float) getCellWidth(columnIndex)
                        / (unitNode.getWidth() - unitNode.getWidthOfColumns(UnitNode.columnWidths.length));
                // printable paper width in points, converted to millimetres
                return Math.round((unitNode.getPaper().paperSize.getLowagieRectangle().getWidth()
                        - (unitNode.getPaper().insets.left + unitNode.getPaper().insets.right)) * w * 0.352778F)
                        + "mm";
            }
            return "";
        }
        if ((layoutOrRow instanceof TemplateLayout)) {
            TemplateLayout layout = (TemplateLayout) layoutOrRow;
            if (columnIndex == 0) {
                return "";
            }
            return "";
        }
        if ((layoutOrRow instanceof TemplateRow)) {
            TemplateRow row = (TemplateRow) layoutOrRow;
            if (columnIndex == 0) {
                // Column 0 shows the row height, or the dragged height while this row is being
                // resized.
                if (unitNode.getLimitType() == LimitType.ROW_LIMIT) {
                    if ((unitNode.getStartIndex() >= 0) && (unitNode.getEndIndex() >= 0)
                            && (rowIndex == unitNode.rowMapping.getTableRow(unitNode.getStartIndex()))) {
                        return unitNode.getEndIndex() + "pt";
                    }
                }
                return row.RowHeight + "pt";
            }
            if (columnIndex < UnitNode.columnWidths.length) {
                return "";
            }
            // Layout columns return the TemplateCell itself, not a string, for the grid to render.
            return row.cells.get(columnIndex - UnitNode.columnWidths.length);
        }
        return null;
    }

    public void setCellValue(Object value, int row, int column)
    {
    }

    public CellPosition getCellInfo(int rowIndex, int columnIndex)
    {
        Object layoutOrRow = getLayoutOrRow(rowIndex);
        if (layoutOrRow == null) {
            return null;
        }
        if ((layoutOrRow instanceof TemplateLayout)) {
            return null;
        }
        if ((layoutOrRow instanceof TemplateRow)) {
            TemplateRow row = (TemplateRow) layoutOrRow;
            if (columnIndex < UnitNode.columnWidths.length) {
                return null;
            }
            columnIndex -= UnitNode.columnWidths.length;
            // A cell with a positive colspan starts its own span, so it has no covering cell.
            if (row.cells.get(columnIndex).colspan > 0) {
                return null;
            }
            // find the preceding cell whose span covers this column
            for (int i = columnIndex - 1; i >= 0; i--) {
                TemplateCell cell = row.cells.get(i);
                if (UnitNode.columnWidths.length + i + cell.colspan >= columnIndex + UnitNode.columnWidths.length) {
                    return new CellPosition(rowIndex, i + UnitNode.columnWidths.length);
                }
            }
            return null;
        }
        return null;
    }

    public boolean canEditCells()
    {
        return true;
    }

    public boolean isLayoutRow(int rowIndex)
    {
        // Throws for indexes outside the grid, through getRowKind.
        return getRowKind(rowIndex) == RowKind.LAYOUT_ROW;
    }

    public boolean isValidRowIndex(int index)
    {
        // True only for layout columns other than the last, the ones that have a right-hand
        // neighbour.
        return (index < getTotalColumns() - 1) && (index >= UnitNode.columnWidths.length);
    }

    public boolean isSpanned(int rowIndex, int columnIndex)
    {
        return false;
    }

    public boolean isCellSelectable(int row, int column)
    {
        return false;
    }

    @Override
    public boolean canMergeCells(int rowIndex)
    {
        return false;
    }

    public boolean canSplitCell(int rowIndex, int columnIndex)
    {
        return false;
    }
}
