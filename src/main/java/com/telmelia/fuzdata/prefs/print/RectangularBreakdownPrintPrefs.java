/*
 * Breakdown print settings whose defaults set a grid layout built for the document, after the
 * parent defaults have run.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.FuzDocument;

/**
 * Print settings for breakdowns with a rectangular layout.
 */
public class RectangularBreakdownPrintPrefs extends BreakdownPrintPrefs {

	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		name = null;
		i18nName = "Auszuege";
		layout = PrintLayoutCtrl.createBreakdownGridLayout(doc);
	}
	
}
