/*
 * Draws a day-break cell's text when the value is a String. Where the day starts too early because
 * of rest times, it also draws a warning over the time range inside that text. In the column where
 * the info span starts, the first holiday's colour on that date replaces the mood colour. The same
 * column test gates the warning, which is placed by formatting the full label again and measuring
 * the text before the time range.
 */
package com.telmelia.gui.render.daybreak;

import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.gui.maintable.StripCell;
import com.selrenix.rest.calendar.conflicts.CalendarColors;
import com.selrenix.rest.gui.calendar.draw.warning.WarningPainter;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collection;

public class DayBreakTextRenderer {

    public static DayBreakTextRenderer INSTANCE = new DayBreakTextRenderer();

    public void paintDayBreakText(Graphics2D g, Object value, StripCell context) {
        Color fgColor;
        if (!context.isSelected)
            fgColor = context.document.content.prefs.moodPrefs.fgDayBreak;
        else
            fgColor = Color.white;
        if (context.outsideShooting)
            fgColor = ColorUtils.withAlpha(fgColor, 180);
        DayBreak dayBreak = context.spacerStrip == null ? context.dayBreak : context.spacerStrip.getFirstDayBreak();

        if (value instanceof String) {
            // Custom painter for Day Break columns
            if (context.col == (context.table.createPaintCache().getInfoColumnStart())) {
                // use the color of the first holiday on that date
                Collection<CalendarEvent> holidayConflicts = CalendarOperations.findHolidaysForDate(context.managedDoc, dayBreak.getDateMidnightUTC());
                if (!holidayConflicts.isEmpty()) {
                    fgColor = holidayConflicts.iterator().next().getColor();
                }
            }
            g.setColor(fgColor);
            g.setFont(context.font);
            FontMetrics fm = g.getFontMetrics(context.font);
            // Centres the text vertically: with a height of 20, a font height of 14 and an ascent
            // of 11, the baseline is at (20 - 14) / 2 + 11 = 14.
            int yPos = (context.height - fm.getHeight()) / 2 + fm.getAscent();
            String text = (String) value;
            fm.stringWidth(text);
            int xPos = context.insets.left;
            // The first table column gets two extra pixels of left padding.
            if (context.col == 0)
                xPos += 2;

            // Resets to fully opaque source-over so an alpha composite left on the Graphics by
            // earlier painters does not fade the text.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
            if (text != null && text.length() > 0) {
                org.openide.awt.HtmlRenderer.renderString(text, g, xPos, yPos, context.width, context.height, context.font, fgColor, 1, true);

                // If the day starts too early because of rest times,
                // mark the time range with a warning.
                InfoColumnLocator positions = context.table.createPaintCache();
                if (context.spacerStrip != null
                        && !context.document.content.prefs.unitPrefs.seriesMode
                        && dayBreak != null
                        && dayBreak.cachedStartsTooEarlyBecauseOfRestTimes
                        && positions.getInfoColumnStart() == context.col) {
                    // locate the time range within the full label to place the warning
                    String entireString = StripFormatter.formatBreakLabel(dayBreak,
                            false,
                            positions.isNarrow(),
                            false, true, true, true,
                            context.document.content.prefs.timeZone,
                            context.document.content.prefs.unitPrefs, false, false, true, false);
                    String stringOfWarning = StripFormatter.formatTimeRange(dayBreak,
                            context.document.content.prefs.timeZone);
                    // The warning box starts at xPos plus the width of the label text before the
                    // time range, spanning the range's width and the font height. If the label
                    // does not contain the range, no warning is drawn.
                    int index = entireString.indexOf(stringOfWarning);
                    if (index >= 0) {
                        entireString = entireString.substring(0, index);
                        Rectangle textBounds = new Rectangle(xPos + fm.stringWidth(entireString),
                                yPos - fm.getAscent(),
                                fm.stringWidth(stringOfWarning),
                                fm.getHeight());
                        WarningPainter.paintWarning(g, textBounds, stringOfWarning, g.getFont(), true, context.isSelected, CalendarColors.WARNING, Color.white, false);
                    }
                }
            }
        }


    }
}
