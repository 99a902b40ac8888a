/*
 * Paints each cell of the print layout table: flat backgrounds, dashed grid lines, thick black
 * borders around template cells, and small triangles in the fixed columns and the header row.
 * paintBackground decides what to draw from the model row type, the row item and the column
 * position relative to PrintLayoutTable.fixedColumnWidths. paintText draws no text for template
 * cells and sets the alignment and font for label cells. paintCell runs the base painting first
 * and then adds guide lines to cells holding grid content. The four triangle polygons are shared
 * instance state, so every use shifts one with translate and then shifts it back.
 */
package com.telmelia.gui.print.layouteditor.table;

import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.prefs.print.layout.CContentGrid;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Renderer for the cells of the print layout table.
 * Paints cell backgrounds, borders and the little navigation arrows.
 */
public class LayoutCellRenderer extends DefaultCellRenderer {


  private static final Color panelBackground = new JPanel().getBackground();

  /**
   * Width of the up and down triangles and height of the side triangles, in pixels.
   */
  private static final int arrowSize = 10;

  /**
   * Depth of every triangle: a 10 px base with a 5 px tip gives a flat marker.
   */
  private static final int arrowHalfSize = 5;

  /**
   * Distance in pixels from a cell edge to a triangle placed against it.
   */
  private static final int cellInset = 2;

  private static final int arrowGap = 3;

  private static final Color arrowColor = new Color(70, 70, 70);

  /**
   * The triangles are defined inside a box at the origin, so a single translate places one
   * anywhere in a cell.
   */
  Polygon rightArrow = new Polygon();

  Polygon leftArrow = new Polygon();

  Polygon upArrow = new Polygon();

  Polygon downArrow = new Polygon();

  public LayoutCellRenderer() {
    setTextAlignment(SwingConstants.CENTER);
    setVerticalAlignment(SwingConstants.CENTER);

    // The vertical side is at x=5 and the tip at (0,5), so this triangle's tip touches the left
    // edge of its 5x10 box.
    rightArrow.addPoint(arrowHalfSize, 0);
    rightArrow.addPoint(arrowHalfSize, arrowSize);
    rightArrow.addPoint(0, Math.round(arrowHalfSize));

    // The tip is at (5,5), at the right edge of the 5x10 box.
    leftArrow.addPoint(0,0);
    leftArrow.addPoint(arrowHalfSize, Math.round(arrowHalfSize));
    leftArrow.addPoint(0, arrowSize);

    // Up triangle: 10 wide with its tip at (5,0).
    upArrow.addPoint(0,arrowHalfSize);
    upArrow.addPoint(Math.round(arrowHalfSize), 0);
    upArrow.addPoint(arrowSize, arrowHalfSize);

    // Down triangle: 10 wide with its tip at (5,5).
    downArrow.addPoint(0,0);
    downArrow.addPoint(arrowSize, 0);
    downArrow.addPoint(Math.round(arrowHalfSize), arrowHalfSize);
  }


  @Override
  public void paintBackground(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {

    // create arrows
    rightArrow.reset(); leftArrow.reset(); upArrow.reset(); downArrow.reset();
    // The vertex lists are emptied and rebuilt on every paint with the same points as the
    // constructor. Any translation left over from an earlier call therefore cannot carry into this
    // cell.
    rightArrow.addPoint(arrowHalfSize, 0);
    rightArrow.addPoint(arrowHalfSize, arrowSize);
    rightArrow.addPoint(0, Math.round(arrowHalfSize));

    leftArrow.addPoint(0,0);
    leftArrow.addPoint(arrowHalfSize, Math.round(arrowHalfSize));
    leftArrow.addPoint(0, arrowSize);

    upArrow.addPoint(0,arrowHalfSize);
    upArrow.addPoint(Math.round(arrowHalfSize), 0);
    upArrow.addPoint(arrowSize, arrowHalfSize);

    downArrow.addPoint(0,0);
    downArrow.addPoint(arrowSize, 0);
    downArrow.addPoint(Math.round(arrowHalfSize), arrowHalfSize);

    // Both casts require a PrintLayoutTable whose table model is a PrintLayoutTableModel; any
    // other table throws ClassCastException.
    PrintLayoutTable layoutTable = (PrintLayoutTable)table;

    RowType rowType = ((PrintLayoutTableModel)table.getTableModel()).getRowType(modelRow);

      // Full opacity and antialiasing are set up front, so a composite left by earlier painting on
      // this Graphics cannot make the background translucent.
      g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1f));
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      // GRID_STROKE is a solid 3 px line for cell borders. LINE_STROKE is a 1 px dashed line, 2 on
      // and 2 off, for the table grid.
      Stroke GRID_STROKE = new BasicStroke(3.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1f);
      Stroke LINE_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1f, new float[] { 2, 2 }, 1f);
      Color CELL_BORDER_COLOR = new Color(0, 0, 0);

      // Template cells get the focus-cell color when the table reports them selected and light
      // gray 240 otherwise. Every other cell, such as a label or header, gets the darker gray 200.
      if (argValue instanceof TemplateCell)
      {
        if (((PrintLayoutTable)table).isSelected(argValue))
          g.setColor(UIManager.getColor("List.focusCellBackground"));
        else
          g.setColor(ColorUtils.gray(240));
        g.fillRect(0,0,argWidth, argHeight);
      }
      else
      {
        g.setColor(ColorPalette.gray(200).toColor());
        g.fillRect(0,0,argWidth, argHeight);
      }


    g.setStroke(new BasicStroke(1f));

    if (modelRow == 0 && modelCol >= PrintLayoutTable.fixedColumnWidths.length)
    {
    }

    // The last fixed column of a layout row shows an outlined down triangle near its right edge,
    // centered vertically. For a cell 80x20 the shift is (80-3-10, (20-5)/2) = (67, 7). The
    // reverse translate restores the shared polygon.
    if (modelCol == PrintLayoutTable.fixedColumnWidths.length-1 && rowType == RowType.LAYOUT_ROW)
    {
      downArrow.translate(argWidth - arrowGap - arrowSize, (argHeight-arrowHalfSize)/2);
      g.draw(downArrow);
      downArrow.translate(-(argWidth - arrowGap - arrowSize), -((argHeight-arrowHalfSize)/2));
    }

    setLineColor(new Color(60, 60, 60));
    g.setColor(getLineColor());
    g.setStroke(LINE_STROKE);
    // Template columns (index at or past the fixed column count) get a dashed left line. In row 0
    // they also get side triangles: one at the left except in the first template column, and one
    // at the right except in the last model column.
    if (modelCol >= PrintLayoutTable.fixedColumnWidths.length)
    {
      g.drawLine(0, 0, 0, argHeight);

      if (modelRow == 0)
      {
        g.setColor(arrowColor);
        leftArrow.translate(cellInset, arrowGap);
        rightArrow.translate(0, arrowGap);
        if (modelCol > PrintLayoutTable.fixedColumnWidths.length)
          g.fill(leftArrow);
        if (modelCol < table.getTableModel().getColumnCount() - 1)
        {
          // Places the 5 px wide triangle so it ends cellInset before the right edge; for width 60
          // it starts at x = 60-2-5 = 53.
          int xTranslation = argWidth - cellInset - arrowHalfSize;
          rightArrow.translate(xTranslation, 0);
          g.fill(rightArrow);
          rightArrow.translate(-xTranslation, 0);
        }
        // Undoes both shifts so the next cell starts again from the origin.
        leftArrow.translate(-cellInset, -arrowGap);
        rightArrow.translate(0, -arrowGap);
      }
    }

    // Every layout row gets a dashed top line. It gets a bottom line only when it is the last row
    // or the next row is not a layout row, so stacked layout rows share one line between them.
    if (rowType == RowType.LAYOUT_ROW)
    {
      g.drawLine(0, 0, argWidth, 0);
      if (modelRow < layoutTable.getModel().getRowCount() - 1 && layoutTable.getModel().getRowType(modelRow+1) == RowType.LAYOUT_ROW)
      {
        // do nothing
      }
      else
      {
        g.drawLine(0, argHeight - 1, argWidth, argHeight - 1);
      }
    }

    // paint little arrow
    if (modelCol == 0)
    {
      // Column 0 holds the row markers. A filled down triangle goes at the top left for every
      // layout except the first in getLayouts, for every template row that is not the first row of
      // its layout, and for bottom rows. A filled up triangle goes at the bottom left for every
      // template row.
      Object obj = layoutTable.getModel().getRowItem(modelRow);
      g.setColor(arrowColor);
      boolean paintDownArrow = false;
      if (obj instanceof TemplateLayout && layoutTable.getLayouts().indexOf((TemplateLayout)obj) > 0)
        paintDownArrow = true;
      if (obj instanceof TemplateRow)
      {
        TemplateRow trow = (TemplateRow)obj;
        // The result is dereferenced directly, so the row must belong to one of the table's
        // layouts.
        TemplateLayout layout = PrintLayoutCtrl.findLayoutContainingRow(layoutTable.getLayouts(), trow);
        if (layout.rows.get(0) != trow)
          paintDownArrow = true;
      }
      if (layoutTable.getModel().getRowType(modelRow) == RowType.BOTTOM_ROW)
        paintDownArrow = true;

      if (paintDownArrow)
      {
        downArrow.translate(cellInset+1, cellInset);
        g.fill(downArrow);
        downArrow.translate(-(cellInset+1), -cellInset);
      }
      if (obj instanceof TemplateRow)
      {
        // Puts the 5 px high up triangle cellInset above the bottom edge; for height 20 it spans y
        // 13 to 18.
        int yTranslation = argHeight - cellInset - 5;
        upArrow.translate(cellInset+1, yTranslation);
        g.fill(upArrow);
        upArrow.translate(-(cellInset+1), -yTranslation);
      }
    }

    // The neighboring template cells decide which edges this cell paints, so a border shared by
    // two cells is drawn once.
    if (argValue instanceof TemplateCell)
    {
      TemplateCell cell = (TemplateCell)argValue;

      TemplateCell cellLeft =  null;
      TemplateCell cellAbove = null;
      TemplateCell cellBelow = null;
      TemplateCell cellRight = null;

      if (modelCol > PrintLayoutTable.fixedColumnWidths.length)
      {
        Object prevObj = null;
        // When the model reports an origin for the left neighbor's position, the value is read at
        // that origin instead. A spanned cell is thereby found through any column it covers.
        SelectionFocus spanWish = layoutTable.getModel().getCellOrigin(modelRow, modelCol-1);
        if (spanWish == null)
          prevObj = layoutTable.getModel().getValueAt(modelRow, modelCol-1);
        else
          prevObj = layoutTable.getModel().getValueAt(spanWish.row, spanWish.column);
        if (prevObj instanceof TemplateCell)
          cellLeft = (TemplateCell)prevObj;
      }

      if (modelCol < layoutTable.getModel().getColumnCount() - 1)
      {
        Object nextObj = layoutTable.getModel().getValueAt(modelRow, modelCol+1);
        if (nextObj instanceof TemplateCell)
          cellRight = (TemplateCell)nextObj;
      }

      // The cell above counts only when the previous row item is a TemplateRow, and it is resolved
      // through getCellOrigin in the same way as the left neighbor.
      if (layoutTable.getModel().getRowItem(modelRow - 1) instanceof TemplateRow)
      {
        SelectionFocus spanWish = layoutTable.getModel().getCellOrigin(modelRow-1, modelCol);
        Object objectAbove;
        if (spanWish == null)
          objectAbove = layoutTable.getModel().getValueAt(modelRow-1, modelCol);
        else
          objectAbove = layoutTable.getModel().getValueAt(spanWish.row, spanWish.column);
        if (objectAbove != null && objectAbove instanceof TemplateCell)
          cellAbove = (TemplateCell)objectAbove;
      }

      if (modelRow < layoutTable.getModel().getRowCount() - 1 && layoutTable.getModel().getRowItem(modelRow+1) instanceof TemplateRow)
      {
        Object objectBelow = layoutTable.getModel().getValueAt(modelRow+1, modelCol);
        if (objectBelow != null && objectBelow instanceof TemplateCell)
          cellBelow = (TemplateCell)objectBelow;
      }

      // display border
      g.setColor(CELL_BORDER_COLOR);
      g.setStroke(GRID_STROKE);
      // The top and left edges are drawn when this cell asks for them, or when the neighbor across
      // that edge asks for a bottom or right border. The neighbor skips its own bottom or right
      // edge in that case.
      boolean paintTopBorder = cell.border.top > 0 || (cellAbove != null && cellAbove.border.bottom > 0);
      boolean paintLeftBorder = cell.border.left > 0 || (cellLeft != null && cellLeft.border.right > 0);

      if (paintTopBorder) g.drawLine(0, 0,         argWidth-0, 0); // top
      if (paintLeftBorder) g.drawLine(0, 0,         0,         argHeight-0); // left

      // The bottom edge is left to a template cell below, which paints it as its top. The right
      // edge is drawn when no template cell follows, or when modelCol + colspan equals
      // columnCount-1; for example, with 6 columns a cell at column 3 with colspan 2 gives 3+2 = 5
      // and draws it.
      boolean paintBottomBorder = cell.border.bottom > 0 && cellBelow == null;
      boolean paintRightBorder =  cell.border.right > 0 && (cellRight == null || modelCol + cell.colspan == layoutTable.getModel().getColumnCount()-1);

      if (paintBottomBorder) g.drawLine(0, argHeight - 1, argWidth, argHeight-1);  // bottom
      // The right line sits at argWidth-2 so that most of the 3 px stroke centered on it falls
      // inside this cell.
      if (paintRightBorder) g.drawLine(argWidth - 2, 0,         argWidth - 2, argHeight);  // right

      // The dashed stroke is restored for any painting that follows.
      g.setStroke(LINE_STROKE);
    }
  }

  @Override
  protected void paintText(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus, int hAlign, int vAlign) {

    // Template cells get no text; only label cells reach the alignment logic.
    if (argValue instanceof TemplateCell)
      return;

    // Alignment is 2 by default and 0 for row 0. Header rows are set back to 2 below, whatever
    // their row.
    hAlign = 2;

    if (modelRow == 0)
      hAlign = 0;

    // Header rows paint in white and restore the font afterwards. Other rows switch to the table
    // font, and that switch stays in effect after the call.
    if (((PrintLayoutTable)table).getModel().getRowType(modelRow) == RowType.LAYOUT_HEADER)
    {
      Font oldFont = getTextFont();
      hAlign = 2;
      g.setColor(Color.white);
      super.paintText(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, hAlign, vAlign);
      setTextFont(oldFont);
    }
    else
    {
      setTextFont(GuiFonts.tableFont());
      super.paintText(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, hAlign, vAlign);
    }
  }

  @Override
  public void paintCell(XTable table, Graphics g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
    // The base painting runs first, so the guide lines below land on top of it.
    super.paintCell(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);

    if (argValue instanceof TemplateCell)
    {
      TemplateCell cell = (TemplateCell)argValue;

      // grid contents get vertical guide lines
      if (CollectionUtils2.containsInstanceOf(cell.contents, new Class[]{CContentGrid.class}))
      {
        g.setColor(java.awt.Color.gray);
        Stroke LINE_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1f, new float[] { 2, 2 }, 1f);
        java.awt.Graphics2D g2 = (java.awt.Graphics2D)g;
        g2.setStroke(LINE_STROKE);
        for (int x=0; x < argWidth; x += 15)
        {
          g.drawLine(x, 0, x, argHeight-1);
        }
      }
    }
  }
}
