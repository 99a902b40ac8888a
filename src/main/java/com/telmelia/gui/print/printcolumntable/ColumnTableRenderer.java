/*
 * Paints ColumnTable cells from the values ColumnTableModel returns. Strings are painted as text,
 * CheckBoxState as a check mark or a blank, and FolderState as a small filled triangle. paintCell
 * then lightly shades property rows and adds a short shadow at the top of a column's first
 * property row and a line under its last.
 */
package com.telmelia.gui.print.printcolumntable;

import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.printcolumntable.columntableadapter.CheckBoxState;
import com.telmelia.gui.print.printcolumntable.columntableadapter.ColumnTableAdapter;
import com.telmelia.gui.print.printcolumntable.columntableadapter.FolderState;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;
import javax.swing.SwingConstants;

public class ColumnTableRenderer extends DefaultCellRenderer {
  
  private ColumnTableAdapter adapter;
  
  public ColumnTableRenderer(ColumnTableAdapter adapter) {
    super();
    this.adapter = adapter;
    setTextIndent(0);
    setTextAlignment(SwingConstants.CENTER);
    setMultiline(false);
    // The cell font comes from a fresh SmallLabel. The centered alignment set above is replaced by
    // the default alignment in the last step.
    cellFont = new SmallLabel().getFont();
    setBackgroundColor(Color.white);
    setTextAlignment(getDefaultTextAlignment());
  }
  
  
  /**
   * Paints check marks and folder triangles; other values are painted as text.
   */
  @Override
  protected void paintContent(XTable table, Graphics2D g, Object argValue, int modelRow, 
      int modelCol, int argWidth, int argHeight, boolean isSelected, 
      boolean hasFocus) {
    
    // Color and alignment are reset on each call because this one renderer paints every cell. Text
    // turns gray when the table is disabled.
    setTextColor(table.isEnabled() ? Color.black : Color.gray);
    setTextAlignment(getDefaultTextAlignment());
    
    String text = "";
    
    if (argValue instanceof String) {
      text = (String) argValue;
      
    }
    else if (argValue instanceof CheckBoxState) {
      // draw a checkbox
      if ((CheckBoxState) argValue == CheckBoxState.SELECTED) {
        // An unselected box gets a space, so it still goes through the text painting below.
        text = "\u2713";
      }
      else {
        text = " ";
      }
    }
    else if (argValue instanceof FolderState) {
      Insets insets = new Insets(2, 2, 2, 2);
      g.setColor(getForegroundColor());
      g.setStroke(new BasicStroke(1f));
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      // Example for a 20-pixel cell: the folded triangle (0,0), (5,4), (0,8) is shifted to x =
      // 20-5-2-5 = 8 and y = (20-8)/2 = 6, so it covers x 8 to 13 and y 6 to 14.
      int polygonBack = 8;
      int polygonArrowLength = 5;
      if ((FolderState) argValue == FolderState.FOLDED) {
        // draw a triangle to the right
        Polygon triangleRight = new Polygon();
        triangleRight.addPoint(0, 0);
        triangleRight.addPoint(polygonArrowLength, polygonBack/2);
        triangleRight.addPoint(0, polygonBack);
        triangleRight.addPoint(0, 0);
        triangleRight.translate(argWidth-polygonArrowLength-insets.right-5,
            (argHeight-polygonBack)/2);
        g.fillPolygon(triangleRight);
      }
      else {
        // draw a triangle down
        Polygon triangleDown = new Polygon();
        triangleDown.addPoint(0, 0);
        triangleDown.addPoint(polygonBack, 0);
        triangleDown.addPoint(polygonBack/2, polygonArrowLength);
        triangleDown.addPoint(0, 0);
        // The downward triangle (0,0), (8,0), (4,5) uses the same x shift, so in a 20-pixel cell
        // it spans x 8 to 16 and y 7 to 12.
        triangleDown.translate(argWidth-polygonArrowLength-insets.right-5,
            (argHeight-polygonArrowLength)/2);
        g.fillPolygon(triangleDown);
      }
      // Folder cells stop here, so no text is painted over the triangle.
      return;
    }
    
    ((ColumnTableModel)table.getTableModel()).getCell(modelRow);
    super.paintContent(table, g, text, modelRow, modelCol, argWidth, argHeight,
        isSelected, hasFocus);
  }
  
  /**
   * Paints the cell and shades the property rows of an unfolded column.
   */
  @Override
  public void paintCell(XTable table, Graphics g1, Object argValue, int modelRow, 
      int modelCol, int argWidth, int argHeight, boolean isSelected,
      boolean hasFocus) {
    // Decorations come after the default painting, so they lie over its background.
    super.paintCell(table, g1, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);
    
    Graphics2D g2 = (Graphics2D)g1;
    
    ColumnTableModel.Cell2 cap = ((ColumnTableModel) table.getTableModel()).getCell(modelRow);
    
    // Column rows have property -1 and get none of this. Property 0 is the first row under a
    // column.
    if (cap.property == 0) {
      // first row gets a border to give a 3D impression of the columns-row
      // do the trick with a gradient paint
      int shadowHeight = 2;
      // The shadow fades from alpha 50 at the top edge to fully transparent two pixels down.
      GradientPaint gp2 = new GradientPaint(0, 0, new Color(0,0,0,50), 0, shadowHeight, new Color(0,0,0,0));
      g2.setPaint(gp2);
      g2.fillRect(0, 0, argWidth, shadowHeight);
      
      g2.setColor(new Color(0,0,0,40));
      g2.drawLine(0, 0, argWidth, 0);
    }
    if (cap.property >= 0) {
      g2.setColor(new Color(0,0,0,2));
      g2.fillRect(0, 0, argWidth, argHeight);
      
      // For a column with 3 properties, the row with property 2 gets a line on its bottom pixel
      // row, argHeight-1.
      if (cap.property == adapter.getPropertyCount(cap.column)-1) {
        // last row in the folder gets a border
        g2.setColor(new Color(0,0,0,40));
        g2.drawLine(0, argHeight-1, argWidth, argHeight-1);
      }
    }
  }
  
  
  // *** Measure Label ***
  
  private static final SmallCheckBox measureLabel;
  
  private static final SmallCheckBox measureLabelAlt;
  
  // Initialize measureLabel.
  static {
    measureLabel = new SmallCheckBox("");
    measureLabelAlt = new SmallCheckBox("");
    
    measureLabel.setVisible(true);
    measureLabelAlt.setVisible(true);
  }

}
