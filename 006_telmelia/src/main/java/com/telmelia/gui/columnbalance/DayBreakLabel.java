/*
 * Paints a day break strip's text label, and only when the context is a String. The color is the
 * preferences' day break foreground, or white under an overlay, optionally dimmed, and is replaced
 * by the first event's background when the strip's kind matches the label kind. The text is
 * centered vertically and drawn from the left padding. When the day break starts too early because
 * of rest times, the start time inside the full formatted label is also drawn in a box.
 */
package com.telmelia.gui.columnbalance;

import com.telmelia.actions.CalendarUtils;
import com.telmelia.actions.DayBreakLabels;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.gui.board3.StripConflicts;
import com.selrenix.rest.gui.components.text.box.TextBoxPainter;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.paint.styles.TextStyles;
import com.selrenix.tools.ColorUtils;
import text.draw.multiline.TextDrawer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collection;

/**
 * Paints the label of a day break strip.
 */
public class DayBreakLabel {
    public void paint(Graphics2D g, Object context, StripConflicts info) {
        Color    labelColor;

        if (!info.showOverlay) {
            labelColor = info.document.content.prefs.moodPrefs.fgDayBreak;
        }
        else {
            labelColor = Color.white;
        }

        // Dimming runs after the base color is chosen, so the overlay's white is dimmed as well.
        if (info.showDim) {
            labelColor = ColorUtils.adjustBrightness(labelColor, 180);
        }

        // Without its own day break the strip uses its start day. Otherwise it uses the first unit
        // day break, which also gives the date for the event lookup below.
        DayBreak dayBreak = info.dayBreak == null ? info.startDay :
                info.dayBreak.getFirstUnitDayBreak();

        if (context instanceof String) {
            // take the label color from the first event on this date
            if (info.kind == info.stripView.getLabelInfo().getKind()) {
                Collection<Event> leftEvents = CalendarUtils.getEvents(info.events,
                        dayBreak.getCachedDateMidnightUTC());

                if (!leftEvents.isEmpty()) {
                    labelColor = leftEvents.iterator().next().getBackground();
                }
            }

            g.setColor(labelColor);
            g.setFont(info.labelFont);

            FontMetrics fontMetrics = g.getFontMetrics(info.labelFont);
            // The baseline is placed so that the font's line height sits centered in the strip.
            // For example, height 30, font height 14 and ascent 11 give (30-14)/2+11 = 19.
            int labelY = (info.stripHeight - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent();

            String labelString = (String) context;
            fontMetrics.stringWidth(labelString);

            int left = info.padding.left;
            // Strips of kind 0 start their text 2 pixels further right than the padding.
            if (info.kind == 0) {
                left += 2;
            }

            // Resets to fully opaque drawing, so a translucent composite left on the graphics does
            // not fade the label.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

            if (labelString != null && labelString.length() > 0) {
                TextDrawer.drawText(labelString, g, left, labelY, info.stripWidth, info.stripHeight,
                        info.labelFont, labelColor, 1, true);


                LabelInfo labelInfo = info.stripView.getLabelInfo();

                // The box needs all of these: a real day break, series mode off, the rest-time
                // flag set, and the strip's kind matching the label kind.
                if (info.dayBreak != null && !info.document.content.prefs.unitPrefs.seriesMode &&
                        dayBreak != null &&
                        dayBreak.cachedStartsTooEarlyBecauseOfRestTimes &&
                        labelInfo.getKind() == info.kind) {

                        String full = DayBreakLabels.formatFull(dayBreak, false, labelInfo.getDetail(), false, true,
                                true, true, info.document.content.prefs.timeZone, info.document.content.prefs.unitPrefs, false, false,
                                true, false);

                        String short1 = DayBreakLabels.formatShort(dayBreak, info.document.content.prefs.timeZone);

                        // Finds where the short time text appears within the full label. Its x
                        // position is then the width of the text in front of it, measured in the
                        // same label font.
                        int fullTimeIndex = full.indexOf(short1);

                        // box the start time inside the full label
                        if (fullTimeIndex >= 0) {
                            String fullTimeBefore = full.substring(0, fullTimeIndex);
                            // Only the text before an en dash is boxed, and only if the dash is
                            // not the first character. A short form "A–B" becomes "A".
                            int timeStart1Index = short1.indexOf("–");
                            if (timeStart1Index > 0) {
                                short1 = short1.substring(0, timeStart1Index);
                            }
                            // The box's top is the baseline minus the ascent, so it covers one
                            // text line exactly over the start time.
                            TextBoxPainter.drawTextBox(g, new Rectangle(left + fontMetrics.stringWidth(fullTimeBefore),labelY - fontMetrics.getAscent(),
                                    fontMetrics.stringWidth(short1),
                                    fontMetrics.getHeight()), short1, g.getFont(), true,
                                    info.showOverlay, TextStyles.defaultStyle, Color.white, false);
                        }
                }
            }
        }
    }

    /**
     * Shared instance, so callers need not create their own painter.
     */
    public static DayBreakLabel INSTANCE = new DayBreakLabel();
}
