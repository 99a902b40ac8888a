package com.telmelia.gui.history;

import com.telmelia.fuzdata.prefs.users.User;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.ui.cells.CellList;
import com.selrenix.ui.cells.render.BaseCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Paint the various items that can appear in a strip, highlighting the current one if need be.
 */
public class CellRenderer extends BaseCellRenderer {

   public CellRenderer() {
      setDepth(0);
   }

   @Override
   //Keep the saved color and restore it after drawing.
   public void drawCell(CellList list, Graphics2D g2, Object value,
                              int row, int column, int width, int height,
                              boolean closed, boolean selected) {

      // The superclass draw may change savedColor, so this call leaves it as it found it.
      Color color = savedColor;
      if (value instanceof BlockAction) {
         if (((BlockAction) value).isSelected()) {
         }
      }
      //The last column is never drawn closed.
      if (column == list.getModel().getColumnCount() - 1)
         closed = false;
      super.drawCell(list, g2, value, row, column, width, height, closed, selected);
      savedColor = color;
   }

   @Override
   //Call super, but don't let it actually do the highlighting.
   public void drawCell(CellList list, Graphics g, Object value,
                              int row, int column, int width, int height,
                              boolean closed, boolean selected) {
      // Selection then shows only through the bold font for a selected BlockAction, never through
      // the list's selected flag.
      super.drawCell(list, g, value, row, column, width, height, closed, false);
   }

   //Draws the text for a user, an action or any other value.
   @Override
   protected void drawCell(CellList list, Graphics2D g2, Object value,
                           int row, int column, int width, int length,
                           boolean closed, boolean focused, int indent,
                           int cellWidth) {
      // Throws ClassCastException unless the list is a StripLayout whose model is a
      // BlockActionList.
      StripLayout map = (StripLayout) list;
      BlockActionList cl = (BlockActionList) list.getModel();
      Font standardFont = baseFont;
      setColor(Color.black);
      String displayedName;
      if (value instanceof User) {
         displayedName = ((User) value).getDisplayedName();
         setColor(((User) value).getColor(cl.getPalette()));
      } else if (value instanceof BlockAction) {
         BlockAction command = (BlockAction) value;
         // The bold font holds only for the super call below; baseFont is set back from
         // standardFont afterwards so the next cell starts from the normal font.
         if (command.isSelected())
            baseFont = baseFont.deriveFont(Font.BOLD);
         displayedName = command.describe(((BlockActionList) list.getModel()).getPalette().getDoc());
      } else {
         // A null value draws as empty text instead of throwing.
         displayedName = (value == null) ? "" : value.toString();
      }

      super.drawCell(list, g2, displayedName, row, column, width, length, closed, focused, indent, cellWidth);
      baseFont = standardFont;
   }

}
