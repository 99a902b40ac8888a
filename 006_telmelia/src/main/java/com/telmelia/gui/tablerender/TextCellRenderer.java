/*
 * Draws a cell value as text, using the font and foreground already set on the strip. When the row
 * is selected and the board's unfold rule asks to unfold the selected strip, GraphicsUtil paints
 * the text inside CellStyle.textInsets. Otherwise TextUtil fits one line to the width, and it is
 * drawn vertically centred.
 */
package com.telmelia.gui.tablerender;

import com.telmelia.actions.BoardRules;
import com.telmelia.gui.table.CellStyle;
import com.telmelia.gui.board3.StripConflicts;
import com.google.common.base.Strings;
import com.selrenix.tools.GraphicsUtil;
import com.selrenix.tools.TextUtil;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class TextCellRenderer {

    public static TextCellRenderer INSTANCE = new TextCellRenderer();

    public void paint(Graphics2D g, Object value, StripConflicts strip) {

        // The value must be a String or null; any other type throws ClassCastException here.
        String text = (String) value;

        // scene number columns are drawn with a small indent
        int offset = 0;

        // Null or empty text paints nothing.
        if (Strings.isNullOrEmpty(text)) return;

        if (strip.columnSettings != null) {
            if (strip.columnSettings.isSceneNr) {
                // The offset both moves the text right and shrinks its width.
                offset = 3;
            }
        }


        FontMetrics fontMetrics = strip.component.getFontMetrics(strip.font);

        if (strip.rowSelected && BoardRules.isUnfolded(strip.board).unfoldSelectedStrip) {

            GraphicsUtil.paint(
                    g,
                    text,
                    new Rectangle(
                        CellStyle.textInsets.left,
                        CellStyle.textInsets.top,
                        strip.width - CellStyle.textInsets.left - CellStyle.textInsets.right,
                        strip.height
                        - CellStyle.textInsets.top
                        - CellStyle.textInsets.bottom),
                    strip.font,
                    strip.foreground);
        } else {

            g.setFont(strip.font);
            g.setColor(strip.foreground);

            // The width for layout leaves out both insets and the offset: a width of 100 with
            // insets of 4 and 4 in a scene number column leaves 89.
            g.drawString(
                    TextUtil.layout(
                        text,
                        fontMetrics,
                        strip.width
                        - strip.insets.left
                        - strip.insets.right - offset),
                    strip.insets.left + offset,
                    (strip.height - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent());
        }
    }
}
