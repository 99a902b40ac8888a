/*
 * Separator that ends the current line of a phrase with a single newline; its display name is a
 * return-arrow symbol with a space on each side.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentLineBreakLimiter extends CContentLimiter {

    @Override
    public String getDisplayName() {
        return " \u21B5 ";
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object printInfo, TemplateLayout template) {
        return "\n";
    }
}
