/*
 * Prints a unit label for a board entry whose item is a DayBreakStrip, with units numbered from
 * one. For any other related item it returns null, so no element is built.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.print.boardentries.BoardEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;


public class CContentUnitName extends FormattedStringContent {

    @Override
    public String getDisplayName() {
        return Translator.translate("Unitname");
    }
    
    @Override
    public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
        if (relatedItem instanceof BoardEntry) {
            Object item = ((BoardEntry)relatedItem).item;
            // This reads the entry's item, not a strip field, and only a DayBreakStrip qualifies.
            if (item instanceof DayBreakStrip) {
                DayBreakStrip strip = (DayBreakStrip)item;
                // dayNr counts from zero here, so a strip with dayNr 0 fills the _UnitX text with
                // 1.
                return Translator.format("_UnitX", strip.dayNr+1);
            }
        } 
        return null;
    }

    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return Translator.translate("Unit");
    }
}
