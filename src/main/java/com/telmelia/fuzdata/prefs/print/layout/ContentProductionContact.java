/*
 * Prints the project's production contact as multi-line text. It returns nothing when no
 * production contact is set, or when call-sheet preferences have productionAndOffice switched off.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.ContactActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class ContentProductionContact extends FormattedStringContent {
    
    @Override
    public String getDisplayName() {
        return Translator.translate("Produktion");
    }

    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }

    @Override
    public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
        if (doc.content.prefs.projectPrefs.production==null)
            return null;
        // Only call-sheet preferences can hold back the text. Other print preference types get the
        // contact whenever one is set.
        if (prefs instanceof CallSheetPrintPrefs) {
            CallSheetPrintPrefs cspp = (CallSheetPrintPrefs)prefs;
            if (!cspp.productionAndOffice)
                return null;
        }
        return ContactActions.formatContact(doc, doc.content.prefs.projectPrefs.production, false, false, true, false, true, "\n", false, true);
    }

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }
}
