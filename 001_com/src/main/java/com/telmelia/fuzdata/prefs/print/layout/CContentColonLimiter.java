/*
 * Fixed colon separator content: the display name is padded as " : ", while the printed text is ":
 * " with no leading space, so it sits directly after the text before it, whatever the document,
 * prefs or item.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentColonLimiter extends CContentLimiter {
    @Override
    public String getDisplayName() {
        return " : ";
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs prefs,
                                     Object printItemOrObject, TemplateLayout templateLayout) {
        return ": ";
    }
}
