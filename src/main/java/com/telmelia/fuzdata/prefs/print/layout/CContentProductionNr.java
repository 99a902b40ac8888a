/*
 * Prints the production number stored in the document's project preferences.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentProductionNr extends FormattedStringContent
{

	@Override
	public String getDisplayName()
	{
		return Translator.translate("Produktionsnummer");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		// A header or footer shows the number only when printProductionNr is set; other layouts
		// return it without checking that flag.
		if (relatedItem instanceof HeaderOrFooterLayoutTemplate && !prefs.printProductionNr)
			return null;
		
		// doc must be non-null, since the lookup chain starts at doc.content.
		return doc.content.prefs.projectPrefs.prodNr;
	}

	@Override
	public CContentType getContentType()
	{
		return CContentType.OTHER_CONTENT;
	}
	
	@Override
	public String getSummary(PrintPrefs printPrefs)
	{
		return null;
	}
}
