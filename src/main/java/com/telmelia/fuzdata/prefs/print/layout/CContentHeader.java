/*
 * Places the cover's title block into a layout. The print preferences' cover builds a table for
 * the related item, and the table's last row is extended to fill the available space when
 * possible. Grid schedules can switch this block off.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.magic.MagicElement;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;

public class CContentHeader extends Content implements LayoutTag {

	@Override
	public String getDisplayName() {
		return Translator.translate("Titelbereich");
	}

	@Override
	public MagicElement createElement(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, Color fgColor, TemplateLayout askingLayout) {
        // Grid schedules without the title-in-title-row option get no header element.
        if(prefs instanceof GridSchedulePrintPrefs && ! ((GridSchedulePrintPrefs)prefs).titleInTitleRow)
        	return null;

		MagicTable headerTable = prefs.cover.buildTable(writer, doc, prefs, relatedItem, null, fgColor, true);
		// Lets the last row stretch into leftover space instead of leaving a gap below the header.
		headerTable.setExtendLastRowIfPossible(true);
		return headerTable;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }
}
