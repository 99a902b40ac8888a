/*
 * Prints the clock time at which shooting starts on a day. The break is found in one of two ways.
 * For call sheet prefs it comes from the document's board by the call sheet's day, ignoring the
 * print item. Otherwise it is the item of the passed BreakPrintInfo. Blocked documents, a missing
 * break and entire days return null. Otherwise the cached start time of the first unit day break
 * is formatted in the document's time zone.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Break;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.actions.ClockTimeFormatter;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.edition.DocumentGuard;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentDayShootingStart extends FormattedStringContent {
    @Override
    public String getDisplayName() {
        return Localizer.localize("DrehzeitBeginn");
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs prefs,
                                     Object printItemOrObject, TemplateLayout templateLayout) {
        // Checked first, so a blocked document never reaches the board lookup or the cast.
        if (DocumentGuard.of(doc).isBlocked()) {
            return null;
        }
        Break breakObj = null;
        if (prefs instanceof CallSheetPrintPrefs) {
            CallSheetPrintPrefs csPrefs = (CallSheetPrintPrefs) prefs;
            // On a call sheet the print item may not be a BreakPrintInfo, so the break is looked
            // up from the board and the call sheet's own day value instead.
            NormalBoard board = BoardDayQueries.getBoard(doc);
            if (board != null) {
                breakObj = BoardDayQueries.getDayBreak(board, csPrefs.dayMUTC);
            }
        } else {
            // Outside call sheets the passed object must be a BreakPrintInfo or this cast throws.
            breakObj = ((BreakPrintInfo) printItemOrObject).item;
        }
        // no board or no day break for the call sheet's day
        if (breakObj == null) {
            return null;
        }
        // These entire-day rules match those for the shooting end: a DayBreak and a
        // VirtualUnitBreak use their own flags, and a VirtualDayBreak is checked only outside
        // series mode.
        if (breakObj instanceof DayBreak) {
            if (((DayBreak) breakObj).cachedEntireDay) {
                return null;
            }
        } else if (breakObj instanceof VirtualDayBreak) {
            if (!doc.content.prefs.unitPrefs.seriesMode) {
                if (((VirtualDayBreak) breakObj).getFirstUnitDayBreak().cachedEntireDay) {
                    return null;
                }
            }
        } else if (breakObj instanceof VirtualUnitBreak) {
            if (((VirtualUnitBreak) breakObj).connectedDayBreak.cachedEntireDay) {
                return null;
            }
        }
        // Unlike the end time, the start reads cachedStartTime directly and passes it to
        // formatTime together with the document's time zone.
        return ClockTimeFormatter.formatTime(breakObj.getFirstUnitDayBreak().cachedStartTime,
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
