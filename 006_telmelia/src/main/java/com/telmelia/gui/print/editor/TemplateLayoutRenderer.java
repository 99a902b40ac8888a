/*
 * Paints one cell of a print-template layout editor drawn on a TimelineView. Each cell gets a
 * background, thin dashed grid lines, small triangle markers, and thick borders taken from
 * TemplateCell border values. paint draws all the decoration and paintContent draws the text.
 * paintGrid adds dashed guide lines for cells whose contents pass the CContentGrid check. The four
 * arrow polygons are state shared across calls: each draw moves a polygon into place and then
 * moves it back, so every translate must be paired with its reverse.
 */
package com.telmelia.gui.print.editor;

import com.telmelia.fuzdata.prefs.print.layout.CContentGrid;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.actions.PrintLayouts;
import com.selrenix.ui.table.render.BaseCellRenderer;
import com.selrenix.ui.table.TimelineView;
import com.selrenix.rest.gui.GuiDefaults;
import com.selrenix.tools.color.ColorPalette;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.CellInfo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Expects the view to be a UnitNode whose layout host is a LayoutRowModel; each paint method casts
 * to these types.
 */
public class TemplateLayoutRenderer extends BaseCellRenderer
{
    private static final Color DEFAULT_BACKGROUND = new JPanel().getBackground();

    private static final int ARROW_LENGTH = 10;

    /**
     * With ARROW_LENGTH 10 this is 5, the short side of every triangle marker.
     */
    private static final int ARROW_HALF = ARROW_LENGTH / 2;

    /**
     * Serves as a small pixel inset and also as the dash and gap length of the thin grid stroke.
     */
    private static final int INNER_INSET = 2;

    /**
     * Width of the thick border stroke, also used as the x offset of markers in the first column.
     */
    private static final int BORDER_WIDTH = 3;

    private static final Color MARKER_COLOR = new Color(70, 70, 70);

    /**
     * Triangles built at the origin: left and right ones are 5 wide and 10 tall, up and down ones
     * are 10 wide and 5 tall.
     */
    Polygon leftArrow = new Polygon();
    Polygon rightArrow = new Polygon();
    Polygon upArrow = new Polygon();
    Polygon downArrow = new Polygon();


    public TemplateLayoutRenderer()
    {
        setHorizontalMargin(0);

        setVerticalMargin(0);
        leftArrow.addPoint(ARROW_HALF, 0);
        leftArrow.addPoint(ARROW_HALF, ARROW_LENGTH);
        leftArrow.addPoint(0, Math.round(ARROW_HALF));
        rightArrow.addPoint(0, 0);
        rightArrow.addPoint(ARROW_HALF, Math.round(ARROW_HALF));
        rightArrow.addPoint(0, ARROW_LENGTH);
        upArrow.addPoint(0, ARROW_HALF);
        upArrow.addPoint(Math.round(ARROW_HALF), 0);
        upArrow.addPoint(ARROW_LENGTH, ARROW_HALF);
        downArrow.addPoint(0, 0);
        downArrow.addPoint(ARROW_LENGTH, 0);
        downArrow.addPoint(Math.round(ARROW_HALF), ARROW_HALF);
    }


    @Override
    public void paint(TimelineView timeline, Graphics2D d, Object o, int row, int col, int width, int height, boolean hasFocus, boolean editing)
    {
        // The shapes are rebuilt on every call, so an offset left behind by an earlier translate
        // cannot build up over repaints.
        leftArrow.reset();
        rightArrow.reset();
        upArrow.reset();
        downArrow.reset();
        leftArrow.addPoint(ARROW_HALF, 0);
        leftArrow.addPoint(ARROW_HALF, ARROW_LENGTH);
        leftArrow.addPoint(0, Math.round(ARROW_HALF));
        rightArrow.addPoint(0, 0);
        rightArrow.addPoint(ARROW_HALF, Math.round(ARROW_HALF));
        rightArrow.addPoint(0, ARROW_LENGTH);
        upArrow.addPoint(0, ARROW_HALF);
        upArrow.addPoint(Math.round(ARROW_HALF), 0);
        upArrow.addPoint(ARROW_LENGTH, ARROW_HALF);
        downArrow.addPoint(0, 0);
        downArrow.addPoint(ARROW_LENGTH, 0);
        downArrow.addPoint(Math.round(ARROW_HALF), ARROW_HALF);

        // A view or host of another type throws ClassCastException here.
        UnitNode unit = (UnitNode) timeline;
        RowKind rowKind = ((LayoutRowModel) timeline.getLayoutHost()).getRowKind(row);

        // Fully opaque SRC_OVER, so colours drawn below are not faded by whatever composite the
        // caller left on the graphics.
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        BasicStroke strokeThick = new BasicStroke(BORDER_WIDTH, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1);
        // Dashed 1-pixel stroke: 2 pixels drawn, 2 skipped, starting at phase 1.
        BasicStroke strokeThin = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1, new float[]{INNER_INSET, INNER_INSET}, 1);
        Color gridColor = new Color(0, 0, 0);

        // background
        if (o instanceof TemplateCell)
        {
            if (((UnitNode) timeline).isSelected(o))
                d.setColor(UIManager.getColor("List.focusCellBackground"));
            else
                d.setColor(ColorPalette.getColor(240));
            d.fillRect(0, 0, width, height);
        }
        else
        {
            d.setColor(com.selrenix.tools.color.shades.Shade.getShade(200).getColor());
            d.fillRect(0, 0, width, height);
        }

        d.setStroke(new BasicStroke(1));

        if (row == 0 && col >= UnitNode.COLUMN_WIDTHS.length)
        {
        }

        // The last fixed column of a layout row shows an outlined down arrow near its right edge,
        // centred vertically. For a 100x20 cell it sits at x 87 and y (20 - 5) / 2 = 7.
        if (col == UnitNode.COLUMN_WIDTHS.length - 1 && rowKind == RowKind.LAYOUT_ROW)
        {
            downArrow.translate(width - BORDER_WIDTH - ARROW_LENGTH, (height - ARROW_LENGTH / 2) / 2);
            d.draw(downArrow);
            downArrow.translate(-(width - BORDER_WIDTH - ARROW_LENGTH), -((height - ARROW_LENGTH / 2) / 2));
        }

        setColor(new Color(60, 60, 60));
        d.setColor(getGridColor());
        d.setStroke(strokeThin);

        // Columns past the fixed ones are grid columns, and each gets a dashed left edge.
        if (col >= UnitNode.COLUMN_WIDTHS.length)
        {
            d.drawLine(0, 0, 0, height);

            if (row == 0)
            {
                d.setColor(MARKER_COLOR);
                rightArrow.translate(INNER_INSET, 3);
                leftArrow.translate(0, 3);
                // Only grid columns after the first get the right-pointing marker at their left
                // edge.
                if (col > UnitNode.COLUMN_WIDTHS.length)
                    d.fill(rightArrow);
                // Every grid column except the last gets a left-pointing marker whose tip is
                // pulled in by INNER_INSET from the right edge. For width 60 it starts at tx = 53.
                if (col < timeline.getLayoutHost().getColumnCount() - 1)
                {
                    int tx = width - INNER_INSET - ARROW_HALF;
                    leftArrow.translate(tx, 0);
                    d.fill(leftArrow);
                    leftArrow.translate(-tx, 0);
                }
                // Reverses the shifts made above, so the shared polygons return to the origin.
                rightArrow.translate(-INNER_INSET, -3);
                leftArrow.translate(0, -3);
            }
        }

        if (rowKind == RowKind.LAYOUT_ROW)
        {
            d.drawLine(0, 0, width, 0);

            // The closing line is drawn only on the last row or where the next row is not a layout
            // row. The count check runs first, so getRowKind(row + 1) is never called past the
            // end.
            if (row >= unit.getRows().getRowCount() - 1 || unit.getRows().getRowKind(row + 1) != RowKind.LAYOUT_ROW)
                d.drawLine(0, height - 1, width, height - 1);
        }

        // The first column holds per-row markers. A down arrow shows on any layout that is not the
        // first in getLayoutNames, any row that is not the first in its PrintLayouts group, and
        // bottom rows.
        if (col == 0)
        {
            Object oo = unit.getRows().getEntry(row);
            boolean marker = false;
            // row markers in the first column
            d.setColor(MARKER_COLOR);

            if (oo instanceof TemplateLayout)
            {
                // An index of 0 (first layout) or -1 (not found) leaves the marker off.
                if ((unit.getLayoutNames().indexOf((TemplateLayout) oo) > 0))
                    marker = true;
            }
            if (oo instanceof TemplateRow)
            {
                TemplateRow rec = (TemplateRow) oo;
                // This compares references, so the row must be the same object as the group's
                // first row to count as first.
                if (PrintLayouts.getRows(unit.getLayoutNames(), rec).rows.get(0) != rec)
                    marker = true;
            }
            if (unit.getRows().getRowKind(row) == RowKind.BOTTOM_ROW)
                marker = true;
            if (marker)
            {
                downArrow.translate(BORDER_WIDTH, INNER_INSET);
                d.fill(downArrow);
                downArrow.translate(-BORDER_WIDTH, -INNER_INSET);
            }
            // Each template row also gets an up arrow at the bottom. For height 20, ty = 13, so
            // the arrow covers y 13 to 18.
            if (oo instanceof TemplateRow)
            {
                int ty = height - INNER_INSET - ARROW_HALF;
                upArrow.translate(BORDER_WIDTH, ty);
                d.fill(upArrow);
                upArrow.translate(-BORDER_WIDTH, -(ty));
            }
        }

        if (o instanceof TemplateCell)
        {
            TemplateCell upCell, leftCell, rightCell, downCell;
            CellInfo info;
            Object cell;
            upCell = leftCell = rightCell = downCell = null;

            // left
            if (col > UnitNode.COLUMN_WIDTHS.length)
            {
                // For left and up neighbours, when findCell reports a position, the cell at that
                // position is used instead of the cell in the adjacent slot.
                cell = null;
                info = unit.getRows().findCell(row, col - 1);
                if (info == null)
                    cell = unit.getRows().getCell(row, col - 1);
                else
                    cell = unit.getRows().getCell(info.row, info.col);
                if (cell instanceof TemplateCell)
                    leftCell = (TemplateCell) cell;
            }

            // right
            if (col < unit.getRows().getColumnCount() - 1)
            {
                // Right and down neighbours are read straight from the adjacent slot, without
                // findCell.
                cell = unit.getRows().getCell(row, col + 1);
                if (cell instanceof TemplateCell)
                    rightCell = (TemplateCell) cell;
            }

            // up
            if (unit.getRows().getEntry(row - 1) instanceof TemplateRow)
            {
                cell = null;
                info = unit.getRows().findCell(row - 1, col);
                if (info == null)
                    cell = unit.getRows().getCell(row - 1, col);
                else
                    cell = unit.getRows().getCell(info.row, info.col);
                if (cell != null && cell instanceof TemplateCell)
                    upCell = (TemplateCell) cell;
            }

            // down
            if ((row < unit.getRows().getRowCount() - 1))
            {
                if (unit.getRows().getEntry(row + 1) instanceof TemplateRow)
                {
                    cell = unit.getRows().getCell(row + 1, col);
                    if (cell != null && cell instanceof TemplateCell)
                        downCell = (TemplateCell) cell;
                }
            }

            d.setColor(gridColor);
            d.setStroke(strokeThick);

            // A shared top or left edge is drawn when either this cell or its neighbour asks for
            // it, so the lower or right cell of a pair draws the edge they share.
            boolean topLine = ((TemplateCell) o).border.top > 0 || (upCell != null && upCell.border.bottom > 0);
            boolean leftLine = ((TemplateCell) o).border.left > 0 || (leftCell != null && leftCell.border.right > 0);

            if (topLine)
                d.drawLine(0, 0, width, 0);
            if (leftLine)
                d.drawLine(0, 0, 0, height);

            // When a cell sits below, its own top check draws this edge, so it is drawn here only
            // when there is no cell below.
            boolean bottomLine = (((TemplateCell) o).border.bottom > 0 && downCell == null);
            // The right edge is also drawn when the span reaches the last column. For example,
            // with 8 columns, col 5 and colspan 2 give 7, which equals 8 - 1.
            boolean rightLine = ((TemplateCell) o).border.right > 0 && (rightCell == null || col + ((TemplateCell) o).colspan == unit.getRows().getColumnCount() - 1);

            if (bottomLine)
                d.drawLine(0, height - 1, width, height - 1);

            // Drawn 2 pixels in from the edge so that more of the 3-pixel stroke, which is centred
            // on the line, falls inside the cell.
            if (rightLine)
                d.drawLine(width - 2, 0, width - 2, height);

            d.setStroke(strokeThin);
        }
    }


    @Override
    protected void paintContent(TimelineView timeline, Graphics2D d, Object o, int row, int col, int width, int height, boolean hasFocus, boolean editing, int dx, int dy)
    {
        // Template cells draw no text here; only their background, borders and markers are
        // painted.
        if (o instanceof TemplateCell)
            return;

        // Text is normally indented by INNER_INSET, but row 0 gets no indent.
        int ddx = INNER_INSET;
        if (row == 0)
            ddx = 0;

        // Header rows always use INNER_INSET as their x offset and white text. The header font is
        // read before painting and set on the renderer afterwards.
        if (((UnitNode) timeline).getRows().getRowKind(row) == RowKind.LAYOUT_HEADER)
        {
            Font f = getHeaderFont();

            dx = INNER_INSET;

            d.setColor(Color.white);
            super.paintContent(timeline, d, o, row, col, width, height, hasFocus, editing, dx, dy);
            setFont(f);
        }
        else
        {
            // All other rows switch to the default font before painting.
            setFont(GuiDefaults.getDefaultFont());
            super.paintContent(timeline, d, o, row, col, width, height, hasFocus, editing, ddx, dy);
        }
    }


    @Override
    public void paintGrid(TimelineView timeline, Graphics d, Object o, int row, int col, int width, int height, boolean hasFocus, boolean editing)
    {
        super.paintGrid(timeline, d, o, row, col, width, height, hasFocus, editing);
        // Only cells whose contents pass the CContentGrid check get the extra guides.
        if (o instanceof TemplateCell && CollectionUtils2.isInstance(((TemplateCell)o).contents, new Class[]{CContentGrid.class}))
        {
            d.setColor(Color.gray);
            BasicStroke strokeThin = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1, new float[]{2, 2}, 1);
            ((Graphics2D)d).setStroke(strokeThin);
            // Dashed vertical guides every 15 pixels from x 0. A 40-pixel cell gets them at 0, 15
            // and 30.
            for(int i=0; i<width; i+=15)
                d.drawLine(i, 0, i, height-1);
        }
    }
}
