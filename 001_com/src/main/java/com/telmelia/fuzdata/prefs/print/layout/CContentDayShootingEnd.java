/*
 * Prints the clock time at which shooting ends on the day of a break. It returns nothing while the
 * document is blocked, and nothing for days marked as entire days. The entire-day flag is read
 * from a different source depending on the break type. The end time itself always comes from the
 * break's first unit day break, formatted in the document's time zone.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Break;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.actions.ClockTimeFormatter;
import com.telmelia.edition.DocumentGuard;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentDayShootingEnd extends FormattedStringContent {
    @Override
    public String getDisplayName() {
        return Localizer.localize("DrehzeitEnde");
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs prefs,
                                     Object printItemOrObject, TemplateLayout templateLayout) {
        // A blocked document yields no time at all, before the print item is even cast.
        if (DocumentGuard.of(doc).isBlocked()) {
            return null;
        }
        // The caller must pass a BreakPrintInfo; this content is declared BREAK_CONTENT.
        Break breakObj = ((BreakPrintInfo) printItemOrObject).item;
        if (breakObj instanceof DayBreak) {
            if (((DayBreak) breakObj).cachedEntireDay) {
                return null;
            }
        } else if (breakObj instanceof VirtualDayBreak) {
            // In series mode a VirtualDayBreak is never suppressed for an entire day, so an end
            // time is printed even when its first unit day is marked as entire.
            if (!doc.content.prefs.unitPrefs.seriesMode) {
                if (((VirtualDayBreak) breakObj).getFirstUnitDayBreak().cachedEntireDay) {
                    return null;
                }
            }
        } else if (breakObj instanceof VirtualUnitBreak) {
            // A unit break takes the entire-day flag from its connected day break, not from its
            // own first unit day break.
            if (((VirtualUnitBreak) breakObj).connectedDayBreak.cachedEntireDay) {
                return null;
            }
        }
        // Any other Break subtype skips the entire-day checks and goes straight to formatting.
        return ClockTimeFormatter.formatEndTime(breakObj.getFirstUnitDayBreak(),
                doc.content.prefs.timeZone);
    }

    @Override
    public CContentType getContentType() {
        return CContentType.BREAK_CONTENT;
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs prefs) {
        return null;
    }
}
