/*
 * Paints table cells that hold a Highlight as a preview, drawing the highlight over the whole cell
 * with a translated sample text in the table's font. Any other value falls back to the default
 * renderer's painting.
 */
package com.telmelia.gui.highlights;

import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.selrenix.rest.settings.Translator;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class HighlightCellRenderer extends DefaultCellRenderer {

    public HighlightCellRenderer() {
        setPadding(3);
    }

    @Override
    public void paintCell(XTable table, Graphics graphics, Object value, int modelRow, int modelCol, int width, int height, boolean isSelected, boolean hasFocus) {
        Graphics2D graphics2D = (Graphics2D) graphics;
        // A null value fails this instanceof check too, so empty cells are painted by the
        // superclass like any other non-Highlight value.
        if (value instanceof Highlight) {
            Highlight highlight = (Highlight) value;
            HighlightRenderer.drawOnScreen(graphics2D, highlight, new Rectangle(0, 0, width, height), Translator.translate("HighlightBeispielText"),
                  table.getFont());
        } else {
            super.paintCell(table, graphics, value, modelRow, modelCol, width, height, isSelected, hasFocus);
        }
    }
}
