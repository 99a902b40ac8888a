/*
 * Separator content whose phrase text is two newlines, one ending the current line and one leaving
 * a blank line after it.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentEmptyLineLimiter extends CContentLimiter {

    @Override
    public String getDisplayName() {
        return Localizer.get("Leerzeile");
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object printInfo, TemplateLayout template) {
        return "\n\n";
    }
}
