/*
 * Paints each pager cell by looking up its item in the host's PagerHelper model and choosing a
 * tile painter by the item's kind. Cell instances are matched by type first; the heading, label,
 * marker and badge items are matched by identity with the helper's fields, so an item matching
 * none of these gets no text painted. Selected or focused cells then get a thick outline in the
 * look-and-feel focus color. The cell's fill color comes from the item itself.
 */
package com.telmelia.gui.appearance;

import com.telmelia.gui.paint.tiles.badge.BadgeTile;
import com.telmelia.gui.paint.tiles.heading.HeadingTile;
import com.telmelia.gui.paint.tiles.label.LabelTile;
import com.telmelia.gui.paint.tiles.marker.MarkerTile;
import com.selrenix.widgets.cells.CellHost;
import com.selrenix.widgets.cells.render.BasicCellRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.UIManager;

public class FocusCellRenderer extends BasicCellRenderer {
  DocStylePanel panel; 
  public FocusCellRenderer(DocStylePanel panel) {
    this.panel = panel; 
  }

  @Override
  public void drawCell(CellHost l, Graphics2D g2d, Object o, int cellNum, int index, int drawTop, int drawLeft, boolean transitionState, boolean hasFocus) {
    // The host's cell model must be a PagerHelper, or this cast throws ClassCastException.
    PagerHelper cp = ((PagerHelper) l.getCellModel());
    SelectedItem sci = cp.getItem(cellNum);
    
    // each kind of item is painted by its own tile painter
    if(sci instanceof PagerHelper.Cell) {
      LabelTile.drawText(g2d, null, sci.getText(), drawTop, drawLeft);
    } else if(sci == cp.headingItem) {
      HeadingTile.draw(g2d, sci.getText(), drawTop, drawLeft);
    } else if(sci == cp.labelItem) {
      LabelTile.drawText(g2d, null, sci.getText(), drawTop, drawLeft);
    } else if(sci == cp.markerItem) {
      MarkerTile.draw(g2d, sci.getText(), drawTop, drawLeft);
    } else if(sci == cp.badgeItem) {
      BadgeTile.drawText(g2d, sci.getText(), drawTop, drawLeft);
    }
    
    // outline the cell when it is selected or focused
    if(transitionState || hasFocus) {
      g2d.setColor(UIManager.getColor("List.focusCellBackground"));
      g2d.setStroke(new BasicStroke(5f));
      g2d.drawRect(0, 0, drawTop, drawLeft);
    }
  }

   @Override
   protected Color getCellColor(CellHost l, Graphics2D g2d, Object o, int cellNum, int index, int drawTop, int drawLeft, boolean transitionState, boolean hasFocus) {
     // Every drawn cellNum must map to a non-null item, or getColor throws NullPointerException.
     return ((PagerHelper) l.getCellModel()).getItem(cellNum).getColor();  
 }

}
