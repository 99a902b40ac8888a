/*
 * Paints a day-break row. A tile painter taken from a per-document cache fills the background.
 * Then the highlight and, when focused, the table's own cell renderer draw on top. Last comes the
 * day-break text, unless only backgrounds are wanted for the milk effect.
 */
package com.telmelia.gui.render.daybreak;

import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cellpaint.CellPainter;
import com.telmelia.gui.cellpaint.CellRenderer;
import com.telmelia.gui.cellpaint.HighlightPainter;
import com.telmelia.gui.cellpaint.PainterCache;

import java.awt.Graphics2D;

public class CommentRowRenderer {
    public static CommentRowRenderer INSTANCE = new CommentRowRenderer();

    /**
     * Supplies DayBreakTileRenderer instances as the cache's painters; createPainter just
     * delegates to createTileRenderer.
     */
    public static PainterCache ROW_RENDERER_FACTORY = new PainterCache() {
        public DayBreakTileRenderer createTileRenderer() {
            return new DayBreakTileRenderer();
        }

        @Override
        public CellPainter createPainter() {
            return createTileRenderer();
        }

    };

    public void paintRow(Graphics2D g, Object value, StripCell context, boolean paintOnlyBackgroundsForMilkEffect) {
        ROW_RENDERER_FACTORY.getOrCreate(context.managedDoc).paint(g, value, context);
        HighlightPainter.INSTANCE.paint(g, value, context);
        if (context.hasFocus)
            ((CellRenderer) context.table.getCellRenderer()).paintCell(context.table, g, value, context.row, context.col, context.width, context.height, context.isSelected, context.hasFocus);
        if (!paintOnlyBackgroundsForMilkEffect) {
            if (value != null) {
                DayBreakTextRenderer.INSTANCE.paintDayBreakText(g, value, context);
            }
        }
    }
}
