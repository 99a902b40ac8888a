/*
 * Prints the name of the print preferences in use, as returned by getName2.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentPrintPrefsName extends FormattedStringContent
{

	@Override
	public String getDisplayName()
	{
		return Translator.translate("Ausdruckname");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		// A header or footer shows the name only when printPrefsName is set; any other layout
		// returns it without checking that flag.
		if (relatedItem instanceof HeaderOrFooterLayoutTemplate && !prefs.printPrefsName)
			return null;
		
		return prefs.getName2();
	}
	
	@Override
	public CContentType getContentType()
	{
		// Typed as other content, unlike the page number, which is format content.
		return CContentType.OTHER_CONTENT;
	}
	
	@Override
	public String getSummary(PrintPrefs printPrefs)
	{
		return null;
	}

}
