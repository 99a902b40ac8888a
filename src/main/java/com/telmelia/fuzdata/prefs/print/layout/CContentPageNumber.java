/*
 * Renders the PDF writer's current page number through the _SeiteX translation pattern and reports
 * itself as format content.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentPageNumber extends FormattedStringContent
{

	@Override
	public String getDisplayName()
	{
		return Translator.translate("Seitenzahl");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		// Inside a header or footer the number appears only when printPageNumbers is set; other
		// layouts do not consult that flag.
		if (relatedItem instanceof HeaderOrFooterLayoutTemplate && !prefs.printPageNumbers)
			return null;
		
		// Without a writer there is no current page to read, so nothing is rendered.
		if (writer != null)
		{
			return Translator.format("_SeiteX", ""+writer.getCurrentPageNumber());
		}
		else
			return null;
	}
	
	@Override
	public CContentType getContentType()
	{
		return CContentType.FORMAT_CONTENT;
	}
	
	@Override
	public String getSummary(PrintPrefs printPrefs)
	{
		return null;
	}

}
