/*
 * Base for contents that print as one string. Subclasses supply the text through
 * getStringForPhrase. compute then turns that text into a MagicPhrase, parsed as HTML-formatted
 * text with the styled font, which takes the override colour into account.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.magic.LowerMagicElement;
import com.telmelia.print.magic.MagicPhrase;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;

public abstract class FormattedStringContent extends CFormattedContent {

	public abstract String getStringForPhrase(PdfWriter writer, FuzDocument firstDocument, PrintPrefs prefs, Object data, TemplateLayout layout);
	
	@Override
	public LowerMagicElement compute(PdfWriter writer, FuzDocument firstDocument, PrintPrefs prefs, Object data, Color overrideColor, TemplateLayout layout) {
		String p = getStringForPhrase(writer, firstDocument, prefs, data, layout);
		// A null string means there is nothing to print, so no element is produced.
		if (p == null) return null;
		// Upper-casing runs on the raw string before parsing, so any markup inside it is
		// upper-cased as well.
		if (upperCase) {
			p = p.toUpperCase();
		}
		return MagicPhrase.ofHTMLFormattedString(p, getStyledFont(prefs, overrideColor), prefs);
	}
	
}
