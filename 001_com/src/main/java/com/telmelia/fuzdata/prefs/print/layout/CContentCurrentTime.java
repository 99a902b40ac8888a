/*
 * Prints the current clock time in short style, using the document's time zone and the JVM default
 * locale, as other content with no header row text.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.text.DateFormat;
import java.util.Date;

public class CContentCurrentTime extends FormattedStringContent {
    @Override
    public String getDisplayName() {
        return Localizer.localize("AktuelleUhrzeit");
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs prefs,
                                     Object printItemOrObject, TemplateLayout templateLayout) {
        // The time is controlled by the same printDate flag as the date: in a header or footer it
        // is omitted when printDate is off, and elsewhere it is always printed.
        if (printItemOrObject instanceof HeaderOrFooterLayoutTemplate && !prefs.printDate) {
            return null;
        }
        DateFormat f = DateFormat.getTimeInstance(DateFormat.SHORT);
        f.setTimeZone(doc.content.prefs.timeZone);
        return f.format(new Date());
    }

    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs prefs) {
        return null;
    }
}
