/*
 * Prints today's date in short style, formatted in the document's time zone, so every printout of
 * one run shows the date as the document's zone sees it rather than the machine's zone.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.text.DateFormat;
import java.util.Date;

public class CContentCurrentDate extends FormattedStringContent {
    @Override
    public String getDisplayName() {
        return Localizer.localize("AktuellesDatum");
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs prefs,
                                     Object printItemOrObject, TemplateLayout templateLayout) {
        // Only in a header or footer template does the printDate preference switch the date off;
        // every other context always prints it.
        if (printItemOrObject instanceof HeaderOrFooterLayoutTemplate && !prefs.printDate) {
            return null;
        }
        // The short date style follows the JVM default locale, so the order of day, month and year
        // depends on the machine running the print.
        DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT);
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
