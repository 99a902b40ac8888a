/*
 * Supplies the sunset time for a day-break entry on a print layout. It finds the day's
 * UTC-midnight date from the strip type the entry holds. It then asks LocationRegistry for the
 * sunset at the project's latitude, longitude and time zone, and formats that as a short localized
 * time. A null result makes the inherited createElement build no element.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.print.boardentries.BreakEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.settings.Translator;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class CContentSunset extends FormattedStringContent {

    @Override    
    public String getDisplayName() {
        return Translator.translate("SonnenuntergangKurz");
    }
    
    @Override
    public String getText(PdfWriter writer,FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
        // relatedItem must be a BreakEntry, because any other type fails this cast with a
        // ClassCastException.
        BreakEntry breakEntry = (BreakEntry)relatedItem;
        // Zero means no date was found. The value stays zero when the strip is none of the three
        // checked types, and the method then returns null.
        long date = 0;
        if (breakEntry.strip instanceof DayBreakStrip)
            date = ((DayBreakStrip)breakEntry.strip).dayBreak.cachedDateMidnightUTC;
        else if (breakEntry.strip instanceof DayBreak)
            date = ((DayBreak)breakEntry.strip).cachedDateMidnightUTC;
        else if (breakEntry.strip instanceof VirtualDayStrip)
            date = ((VirtualDayStrip)breakEntry.strip).getDateMidnightUTC();
        if (date == 0)
            return null;
        // The SHORT localized style gives text such as 8:15 PM under a US default locale.
        String sunset = LocationRegistry.getSunset(date, doc.content.prefs.projectPrefs.latitude, doc.content.prefs.projectPrefs.longitude, 
                doc.content.prefs.timeZone).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));
        return sunset;
    }

    @Override
    public CContentType getContentType() {
        return CContentType.BREAK_CONTENT;
    }

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }
    
}
