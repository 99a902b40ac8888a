/*
 * Prints the title of a comment line in a layout, classed as other content. It contributes no
 * table header row text.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentCommentTitle extends FormattedStringContent {
    @Override
    public String getDisplayName() {
        return Localizer.localize("Kommentarzeilentext");
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs prefs,
                                     Object printItemOrObject, TemplateLayout templateLayout) {
        // Requires an ItemPrintInfo whose item is a Comment; any other item throws a
        // ClassCastException instead of returning null.
        return ((Comment) ((ItemPrintInfo) printItemOrObject).item).title;
    }

    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }

    @Override
    public String getDescription() {
        return Localizer.localize("ContentBeschreibungFuerKommentarzeilentext");
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs prefs) {
        // Null means this content adds nothing to the table header row.
        return null;
    }
}
