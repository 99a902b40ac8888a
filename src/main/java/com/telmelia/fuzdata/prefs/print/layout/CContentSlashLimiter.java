/*
 * Separator content that puts a slash with one space on each side between neighbouring contents,
 * both in the chooser and in print.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentSlashLimiter extends CContentLimiter
{
	@Override
	public String getDisplayName()
	{
		return " / ";
	}
	
	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		return " / ";
	}
}
