/*
 * Prints a numbered unit label for virtual unit break rows and nothing for any other item.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.i18n.Localizer;

import java.text.MessageFormat;

public class CContentUnitName extends FormattedStringContent {

	@Override
	public String getDisplayName() {

		return Localizer.localize("Unitname");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument fuzDocument, PrintPrefs prefs, Object itemObj,
			TemplateLayout tTemplate) {
		
		if (itemObj instanceof ItemPrintInfo) {
			ItemPrintInfo pInfo = (ItemPrintInfo) itemObj;
			if (pInfo.item instanceof VirtualUnitBreak) {
				VirtualUnitBreak unit = (VirtualUnitBreak) pInfo.item; 
				// The stored unit index is zero-based but shown one-based. Unit 0 is formatted
				// into the localized pattern as 1, and unit 2 as 3.
				return MessageFormat.format(Localizer.localize("_UnitX"), unit.unit + 1);
			}
		}
		
		return null;
	}

	@Override
	public CContentType getContentType() {

		// Unlike the time contents, this counts as other content rather than break content.
		return CContentType.OTHER_CONTENT;
	}
	
	@Override
	public String getTableHeaderRowString(PrintPrefs prefs) {

		return Localizer.localize("Unit");
	}
	
}
