/*
 * Paints one cell in layers: the document's strip background painter first, then highlights, then
 * the focus drawing of the table's strip renderer, and text last so it stays on top. The
 * background painter comes from defaultFactory, which creates StripBackground painters.
 */
package com.telmelia.gui.paint.cell;

import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cellpaint.CellPainter;
import com.telmelia.gui.cellpaint.HighlightPainter;
import com.telmelia.gui.cellpaint.PainterCache;

import java.awt.Graphics2D;

public class CellRenderer {

    public static CellRenderer instance = new CellRenderer();

    public void render(Graphics2D g, Object value, StripCell context) {
        defaultFactory.getOrCreate(context.managedDoc).paint(g, value, context);

        HighlightPainter.INSTANCE.paint(g, value, context);

        if(context.hasFocus) {
            ((com.telmelia.gui.cellpaint.CellRenderer)context.table.getStripRenderer()).paintCell(
                    context.table, g, value, context.row, context.col, context.width, context.height, context.isSelected, context.hasFocus);
        }

        // Null values, such as comment cells outside synopses, draw no text.
        if(value != null) {
            TextCellRenderer.instance.render(g, value, context);
        }
    }

    public static PainterCache defaultFactory = new PainterCache() {
        @Override
        public CellPainter createPainter() {
            return createStripBackground();
        }

        public StripBackground createStripBackground() {
            return new StripBackground();
        }
    };
}
