/*
 * Paints cells of the board table. A true Boolean becomes a centred check mark and a false one
 * stays blank. In column 1, names of named boards get a font that marks their state. Other values
 * are drawn left-aligned and vertically centred. The font choice comes from the window preferences
 * of the host's document, and the font is swapped for that one cell only.
 */
package com.telmelia.gui.kb.board;

import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.actions.CategoryRepository;
import com.selrenix.swing.table.CellTable;
import com.selrenix.swing.table.render.CellRenderer;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.SwingConstants;

public class BoardCellRenderer extends CellRenderer
{
    /**
     * Supplies the board model and the document whose preferences decide the font, and is passed
     * to the base drawCell in place of the table argument.
     */
    private BoardHost host;

    public BoardCellRenderer(BoardHost host) {
        super();
        this.host = host;
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setOpaque(true);
    }

    @Override
    protected void drawCell(CellTable table, Graphics2D g2d, Object value, int row, int column, 
                            int x, int y, boolean isSelected, boolean hasFocus, 
                            int currentTextAlignment, int currentVerticalAlignment)
    {
        g2d.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        // A null value draws nothing, though the antialiasing hint above has already been set on
        // the graphics.
        if (value == null) return;
        if (value instanceof Boolean) {
            if (((Boolean)value).booleanValue()) {
            super.drawCell(host, g2d, "\u2713", row, column, x, y, isSelected, hasFocus, SwingConstants.CENTER, SwingConstants.CENTER);
            }
        } else if ((column == 1)
                   && (value instanceof String)
                   && (host.getBoardModel().getBoardAt(row) instanceof NamedBoard)) {
            NamedBoard board = host.getBoardModel().getBoardAt(row);
            // cellFont is inherited state used for every cell, so it is saved here and put back
            // once this cell is drawn.
            Font oldCellFont = cellFont;
            cellFont = table.getFont();
            
            FuzWindowPrefs prefs = CategoryRepository.prefsFor(host.managedDoc);
            // Only the same board object held as the cached middle or right board counts. A cached
            // AutoBoard ends up bold plus italic, an uncached AutoBoard italic only, and a cached
            // plain board bold.
            if ((prefs.cachedMiddleBoard == board)
                || (prefs.cachedRightBoard == board)) {

                cellFont = cellFont.deriveFont(Font.BOLD);
                
                if (board instanceof AutoBoard ) cellFont = cellFont.deriveFont(Font.BOLD + Font.ITALIC);
            } else if (board instanceof AutoBoard) {
                cellFont = cellFont.deriveFont(Font.ITALIC);
            }
                
            
            super.drawCell(host, g2d, (String)value, row, column, x, y, isSelected, hasFocus, 
                           SwingConstants.LEFT, SwingConstants.CENTER);
            // Without this restore, every later cell would keep the bold or italic font.
            cellFont = oldCellFont;
        } else {
            super.drawCell(host, g2d, value, row, column, x, y, isSelected, hasFocus, 
                           SwingConstants.LEFT, SwingConstants.CENTER);
        }
    }
}
