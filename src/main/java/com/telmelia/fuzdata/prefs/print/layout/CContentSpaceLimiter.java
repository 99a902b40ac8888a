/*
 * Separator content that prints a single space, while the chooser shows three spaces so the entry
 * stays visible there.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentSpaceLimiter extends CContentLimiter
{
	@Override
	public String getDisplayName()
	{
		return "   ";
	}
	
	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		return " ";
	}
}
