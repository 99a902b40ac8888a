/*
 * Breakdown print preferences whose defaults, after the inherited ones, clear the name, set the
 * i18n key and take the document's breakdown layout.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.PrintLayouts;
import com.telmelia.fuzdata.FuzDocument;

public class RectangularBreakdownPrintPrefs extends BreakdownPrintPrefs
{
	/**
	 * sets to defaults
	 */
	@Override
	public void setToDefaults(FuzDocument document, PrintPrefs prefsInDoc) {
		super.setToDefaults(document, prefsInDoc);
		this.name = null;
		this.i18nName = "Auszuege";
		this.layout = PrintLayouts.getBreakdownLayout(document);
	}
}
