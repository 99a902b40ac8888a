/*
 * Separator content built around the character U+25AA. The chooser shows it with a space on both
 * sides, while the printed text carries only the leading space.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentRectangleDotLimiter extends CContentLimiter
{
	@Override
	public String getDisplayName()
	{
		return " \u25AA ";
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		return " \u25AA";
	}
}
