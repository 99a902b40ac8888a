/*
 * Fills a whole cell with the table built from the print prefs' cover. For grid schedule prefs
 * this happens only when the title is set to appear in the title row; for all other prefs the
 * cover table is always returned.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.magic.LowerMagicElement;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.awt.Color;

/** Prints the Cover into a table. */
public class CContentHeader extends Content implements EntireCellContent {

    @Override
    public String getDisplayName() {
        return Localizer.get("Titelbereich");
    }

    @Override
    public LowerMagicElement compute(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object printInfo,
            Color maxColor, TemplateLayout template) {
        if (prefs instanceof GridSchedulePrintPrefs
                && ! ((GridSchedulePrintPrefs) prefs).titleInTitleRow)
            return null;

        MagicTable table = prefs.cover.createMagicTable(writer, document, prefs, printInfo, null, maxColor, true);
        // The table's last row may be stretched so that the cover can fill the height left in the
        // cell.
        table.setExtendLastRowIfPossible(true);
        return table;
    }

    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs prefs) { return null; }
}
