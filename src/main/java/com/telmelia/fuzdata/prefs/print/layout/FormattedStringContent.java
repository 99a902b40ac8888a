/*
 * Turns the text a subclass supplies through getText into a formatted phrase element. The
 * inherited font settings are applied to it.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.magic.MagicElement;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.print.magic.MagicPhrase;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;

public abstract class FormattedStringContent extends CFormattedContent {

    public abstract String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout);

    @Override
    public MagicElement createElement(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, Color fgColor, TemplateLayout askingLayout) {
        String text = getText(writer, doc, prefs, relatedItem, askingLayout);
        // A null text means there is nothing to print, so no element is built. An empty string
        // still produces a phrase.
        if (text==null)
            return null;
        // Upper-casing is applied to the raw string before it is parsed.
        if (upperCase) 
            text = text.toUpperCase();
        MagicFont font = createMagicFont(prefs, fgColor);
        MagicPhrase phrase = MagicPhrase.parseFormatted(text, font, prefs);
        return phrase;
    }

}
