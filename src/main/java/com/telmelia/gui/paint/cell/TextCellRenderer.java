/*
 * Draws a cell's String value as HTML-capable text, vertically centred, in the mood's unit break
 * foreground colour. The colour is white when the cell is selected and is faded to alpha 180
 * outside the shooting period. In the info column of a day flagged as starting too early because
 * of rest times, it also paints a warning over the time range in the label. Values that aren't
 * Strings draw nothing.
 */
package com.telmelia.gui.paint.cell;

import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.render.daybreak.InfoColumnLocator;
import com.selrenix.rest.gui.calendar.draw.warning.WarningPainter;
import com.selrenix.tools.gui.ColorUtils;
import org.openide.awt.HtmlRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class TextCellRenderer {

    public static TextCellRenderer instance = new TextCellRenderer();

    public void render(Graphics2D g, Object value, StripCell context) {
        if(value == null) {
            return;
        }

        Color fgColor;
        if(!context.isSelected) {
            fgColor = context.document.content.prefs.moodPrefs.fgUnitBreak;
        }
        else {
            fgColor = Color.white;
        }

        if(context.outsideShooting) {
            fgColor = ColorUtils.withAlpha(fgColor, 180);
        }

        g.setColor(fgColor);
        g.setFont(context.font);

        FontMetrics fm = g.getFontMetrics(context.font);
        // Centres the line: a 20-pixel cell with font height 14 and ascent 11 puts the baseline at
        // 3 + 11 = 14.
        int yPos = (context.height - fm.getHeight()) / 2 + fm.getAscent();
        if(value instanceof String) {
            String text = (String)value;
            fm.stringWidth(text);
            int xPos = context.insets.left;
            if(context.col == 0) {
                xPos = xPos + 2; // A bit more space in the first column.
            }

            // Sets the composite to fully opaque, so the text draws at full strength whatever
            // composite earlier layers left set.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

            if(text != null && text.length() > 0) {
                HtmlRenderer.renderString(text, g, xPos, yPos, context.width, context.height, context.font, fgColor, 1, true);

                // In the info column, mark the part of the label that warns about a day starting too early because of rest times.
                InfoColumnLocator positions = context.table.createPaintCache();
                DayBreakStrip dayBreak = context.timedStrip;

                if (dayBreak != null && dayBreak.dayBreak.cachedStartsTooEarlyBecauseOfRestTimes && positions.getInfoColumnStart() == context.col) {
                    String entireString = StripFormatter.formatBreakLabel(dayBreak, true, positions.isNarrow(), false, true, false, true, context.document.content.prefs.timeZone, context.document.content.prefs.unitPrefs, false, false, true, false);
                    String stringOfWarning = StripFormatter.formatTimeRange(dayBreak, context.document.content.prefs.timeZone);

                    // The warning box is placed by finding the time range in a freshly formatted
                    // label and measuring the text before it; if the range isn't found, no warning
                    // is painted.
                    int index = entireString.indexOf(stringOfWarning);

                    if (index >= 0) {
                        entireString = entireString.substring(0, index);

                        // The box's left edge is the text start plus the prefix width, and its top
                        // is the baseline minus the ascent. It spans the range's width and one
                        // line height.
                        Rectangle textBounds = new Rectangle(xPos + fm.stringWidth(entireString), yPos - fm.getAscent(), fm.stringWidth(stringOfWarning), fm.getHeight());

                        WarningPainter.paintWarning(g, textBounds, stringOfWarning, g.getFont(), true, false);
                    }
                }
            }
        }
    }
}
