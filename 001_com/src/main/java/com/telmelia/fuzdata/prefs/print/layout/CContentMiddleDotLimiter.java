/*
 * Separator whose phrase text is a filled circle with a space on each side; its display name shows
 * a smaller bullet operator instead.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentMiddleDotLimiter extends CContentLimiter {

    @Override
    public String getDisplayName() {
        return " \u2219 ";
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object printInfo, TemplateLayout template) {
        return " \u25CF ";
    }
}
