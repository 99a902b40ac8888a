/*
 * Holds a user-entered text and prints it unchanged. Both copy overrides route to copyCustomText,
 * which copies the formatting through the superclass and then carries the text over, so either
 * copy path keeps the text.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentCustomText extends FormattedStringContent {

	/**
	 * Stays null until set; getText then returns null.
	 */
	public String text = null;

	public CContentCustomText() {
	}
	public CContentCustomText(String argCustomText) {
		text = argCustomText;
	}

    public CContentCustomText copyCustomText() {
		CContentCustomText copy = (CContentCustomText)super.copyFormatted();
		copy.text = text;
		return copy;
    }

	@Override
	public String getDisplayName() {
		// Falls back to the generic translated label when no text is set or when this instance is
		// a template for templates; otherwise the text itself serves as the name.
		if(text == null || text.isEmpty() || isTemplateForTemplate())
			return Translator.translate("EigenerText");
		else
			return text;
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
		return text;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

	@Override
	public String getDescription() {
		return Translator.translate("ContentBeschreibungFuerEigenenText");
	}

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }

    @Override
    public CFormattedContent copyFormatted() {
		return copyCustomText();
	}
	@Override
	public Content copy() {
		return copyCustomText();
	}
}
