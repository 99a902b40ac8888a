/*
 * Renders the cells of a timeline view that belongs to a column panel. Each row of the view is
 * matched to the entry at the same index in the panel's main model columns list. The cell value
 * picks the drawing path: an icon, a check mark for a true Boolean, a tag swatch, plain text, or
 * text in a smaller font. getCellColor uses the same row lookup to choose the cell color. The
 * panel supplies both the model and the font.
 */
package com.telmelia.gui.columnmouse;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.views.table.tags.TagPainter;
import com.selrenix.display.timeline.TimelineView;
import com.selrenix.display.timeline.render.AbstractCellRenderer;
import com.selrenix.rest.mfdata.ItemWithColor;
import com.selrenix.tools.graphics.icons.Icon2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

public class CellRenderer extends AbstractCellRenderer {
    private Insets insets = new Insets(2, 2, 2, 2);

    private ColumnPanel panel;

    public CellRenderer(ColumnPanel panel) {
        this.panel = panel;
        setOffsetX(0);
        setOffsetY(0);
        setFilled(true);
    }

    @Override
    protected void drawCell(TimelineView table, Graphics2D g, Object value, int row, int column, int x, int w, boolean left, boolean inFirst, int x2, int y) {

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Antialiasing is switched on before this check, so it stays on for the graphics context
        // even when a null value draws nothing.
        if (value == null)
            return;

        if (value instanceof Icon2) {
            super.drawIcon(panel, g, (Icon2) value, row, column, x, w, left, inFirst);
        } else if (value instanceof Boolean) {
            // A false value draws nothing and leaves the cell empty.
            if ((Boolean) value) {
                super.drawCell(panel, g, "\u2713", row, column, x, w, left, inFirst, 0, 0);
            }
        } else if (panel.getMainModel().columns.get(row) instanceof MainTableColumn) {
            if (panel.getMainModel().columns.get(row) instanceof TagColumn && column == 1) {
                // Tag rows draw only the swatch in column 1, with (w - 16) / 2 as the last
                // argument; a 40-pixel width gives 12.
                TagPainter.drawTag(g, (TagColumn) panel.getMainModel().columns.get(row), 0, (w - 16) / 2);
            } else {
                // Text here gets 2 in the offset slot, where the check mark branch passes 0.
                int x3 = 2;

                super.drawCell(panel, g, value, row, column, x, w, left, inFirst, x3, 0);

            }
        } else {
            // draw with a smaller font, then restore the previous one
            Font font2 = panel.getFont();
            // cellFont is the superclass field read by drawCell, so it must be set before the
            // call. It is then reset to the panel's font, not to the value it held before.
            cellFont = panel.getFont().deriveFont(11f);
            super.drawCell(panel, g, value, row, column, x, w, left, inFirst, 2, 0);
            cellFont = font2;
        }
    }

    @Override
    protected Color getCellColor(TimelineView table, Graphics2D g, Object value, int row, int column, int x, int w, boolean left, boolean inFirst) {
        // Rows whose entry is not a MainTableColumn are gray. A MainTableColumn that is also an
        // ItemWithColor shows its own color in column 1, and every other case uses the superclass
        // color.
        if (panel.getMainModel().columns.get(row) instanceof MainTableColumn) {
            if (panel.getMainModel().columns.get(row) instanceof ItemWithColor && column == 1) {
                return ((ItemWithColor) panel.getMainModel().columns.get(row)).getColor();
            } else {
                return super.getCellColor(panel, g, value, row, column, x, w, left, inFirst);
            }
        } else {
            return Color.gray;
        }
    }


}
