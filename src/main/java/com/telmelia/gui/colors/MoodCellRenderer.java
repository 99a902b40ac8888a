/*
 * Paints the rows of the color table: each cell is filled with its entry's background color using
 * the painter that matches the entry's kind, then outlined when selected or focused. Fixed entries
 * are told apart by identity against the model's row fields, and mood rows by their type.
 */
package com.telmelia.gui.colors;

import com.telmelia.gui.render.daybreak.DayBreakTileRenderer;
import com.telmelia.gui.maintable.cellpaint.shooting.MarkerBackgroundPainter;
import com.telmelia.gui.maintable.cellpaint.content.BackgroundPainter;
import com.telmelia.gui.paint.cell.StripBackground;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.UIManager;

public class MoodCellRenderer extends DefaultCellRenderer {
   
   ColorChooserPanel panel;

   public MoodCellRenderer(ColorChooserPanel panel) {
      this.panel = panel;
   }
   

   @Override
   public void paintCell(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol,
         int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
      MoodTableModel model = (MoodTableModel) table.getDataModel();

      ColorEntry item = model.getRow(modelRow);
      // Mood rows and the comment row use the same painter; an entry matching no branch gets no
      // fill.
      if (item instanceof MoodTableModel.MoodRow) {
         BackgroundPainter.paintBackground(g, null, item.getBackgroundColor(), argWidth, argHeight);
      }
      else if (item == model.dayBreakRow) {
         DayBreakTileRenderer.fillBackground(g, item.getBackgroundColor(), argWidth, argHeight);
      }
      else if (item == model.commentRow) {
         BackgroundPainter.paintBackground(g, null, item.getBackgroundColor(), argWidth, argHeight);
      }
      else if (item == model.unitBreakRow) {
         StripBackground.fillBackground(g, item.getBackgroundColor(), argWidth, argHeight);
      }
      else if (item == model.shootingPeriodRow) {
         MarkerBackgroundPainter.fillBackground(g, item.getBackgroundColor(), argWidth, argHeight);
      }

      // A 5-pixel outline in the look-and-feel's focus color marks the selected or focused cell.
      if (isSelected || hasFocus) {
         g.setColor(UIManager.getColor("List.focusCellBackground"));
         g.setStroke(new BasicStroke(5));
         g.drawRect(0, 0, argWidth, argHeight);
      }
   }
   

   /**
    * The color the base renderer requests as background is taken from the entry's text color.
    */
   @Override
   protected Color getBackgroundColor(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol,
         int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
      MoodTableModel model = (MoodTableModel) table.getDataModel();

      return model.getRow(modelRow).getTextColor();
   }


}
