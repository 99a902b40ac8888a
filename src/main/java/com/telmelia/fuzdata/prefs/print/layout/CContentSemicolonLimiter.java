/*
 * Separator content that prints a semicolon followed by one space, while the chooser shows it with
 * a space on both sides.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentSemicolonLimiter extends CContentLimiter
{
	@Override
	public String getDisplayName()
	{
		return " ; ";
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		return "; ";
	}
}
