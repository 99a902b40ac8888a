/*
 * Produces the start and end shooting time of a day as phrase text for a printed layout cell.
 * getStringForPhrase finds the break in one of two ways: for call sheet prefs it looks up the
 * board break for the call sheet's day, and for other prefs it reads the break from the print
 * info. It returns null when the document guard is disabled, when horizontal schedule prefs hide
 * scheduled times, or when the relevant day break is flagged as covering the entire day. Otherwise
 * it passes the break and the document's time zone to ClockTimeFormatter.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.BoardDayQueries;
import com.telmelia.actions.ClockTimeFormatter;
import com.telmelia.edition.DocumentGuard;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Break;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentDayShootingStartAndEnd extends FormattedStringContent {

    @Override
    public String getDisplayName() {
        return Localizer.get("DrehzeitBeginnUndEnde");
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object printInfo, TemplateLayout template) {
        // A disabled document yields no text before any board or break lookup is done.
        if (DocumentGuard.of(document).isDisabled()) {
            return null;
        }

        final Break day;
        if (prefs instanceof CallSheetPrintPrefs) {
            CallSheetPrintPrefs callSheetPrefs = (CallSheetPrintPrefs)prefs;
            NormalBoard board = BoardDayQueries.getBoard(document);
            // If there is no board, day stays null; null fails every instanceof test below and
            // goes to the formatter unchanged.
            day = board == null ? null : BoardDayQueries.findBreak(board, callSheetPrefs.dayMUTC);
        } else {
            // Any prefs other than call sheet prefs require printInfo to be a BreakPrintInfo, or
            // this cast throws.
            day = ((BreakPrintInfo) printInfo).item;
        }
        if (prefs instanceof HorizSchedulePrintPrefs &&
                !((HorizSchedulePrintPrefs) prefs).scheduledTimes)
            return null;
        // Only these three break types are checked for the entire-day flag; any other Break
        // subtype is always formatted.
        if (day instanceof DayBreak) {
            if (((DayBreak) day).cachedEntireDay)
                return null;
        } else if (day instanceof VirtualDayBreak) {
            // Outside series mode, omit times if the first unit day break covers the entire day.
            if (!document.content.prefs.unitPrefs.seriesMode &&
                    ((VirtualDayBreak)day).getFirstUnitDayBreak().cachedEntireDay)
                return null;
        } else if (day instanceof VirtualUnitBreak) {
            // Omit times if the connected day break covers the entire day.
            if (((VirtualUnitBreak)day).connectedDayBreak.cachedEntireDay)
                return null;
        }
        return ClockTimeFormatter.format(
                day,
                document.content.prefs.timeZone);
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs prefs) { return null; }

    @Override
    public CContentType getContentType() {
        return CContentType.BREAK_CONTENT;
    }
}
