/*
 * Prints the project version stored in the document's project preferences.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentProjectVersion extends FormattedStringContent
{

	@Override
	public String getDisplayName()
	{
		return Translator.translate("Projektversion");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		// A header or footer shows the version only when printProjectVersion is set; other layouts
		// return it without checking that flag.
		if (relatedItem instanceof HeaderOrFooterLayoutTemplate && !prefs.printProjectVersion)
			return null;
		
		// doc must be non-null, since the lookup chain starts at doc.content.
		return doc.content.prefs.projectPrefs.version;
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
