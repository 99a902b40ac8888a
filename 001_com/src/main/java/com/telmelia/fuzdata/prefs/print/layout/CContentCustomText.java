/*
 * Holds a fixed text that the user sets and prints it unchanged. copy carries the text over to the
 * duplicate. The display name falls back to a localized generic label when there is no text, or
 * when the instance serves as a template for templates.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentCustomText extends FormattedStringContent {
    /**
     * Public and mutable; null or empty is allowed and affects only the display name, not the
     * output.
     */
    public String text;

    public CContentCustomText() {

    }

    public CContentCustomText(String text) {
        this.text = text;
    }

    @Override
    public CContentCustomText copy() {
        // Relies on super.copy returning an instance of this class; the String is shared, since it
        // cannot be changed.
        CContentCustomText copy = (CContentCustomText) super.copy();
        copy.text = text;
        return copy;
    }

    @Override
    public String getDisplayName() {
        // Example: with text "Draft" the display shows "Draft", but an empty text, or a template
        // instance, shows the generic localized label.
        if (text == null || text.isEmpty() || isTemplateForTemplate()) {
            return Localizer.localize("EigenerText");
        }
        return text;
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs prefs,
                                     Object printItemOrObject, TemplateLayout templateLayout) {

        // Returned as is, so a null text gives a null phrase, just as other contents return null
        // to print nothing.
        return text;
    }

    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }

    @Override
    public String getDescription() {
        return Localizer.localize("ContentBeschreibungFuerEigenenText");
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs prefs) {
        return null;
    }
}
