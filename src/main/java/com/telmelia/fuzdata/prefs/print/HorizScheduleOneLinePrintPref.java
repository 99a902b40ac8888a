/*
 * Horizontal schedule defaults in landscape, with the full scene layout, a title-paragraph cover,
 * scheduled times and a page break after the legend.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.FuzDocument;

public class HorizScheduleOneLinePrintPref extends HorizSchedulePrintPrefs {

	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		
		name = null;
		i18nName = "DrehplanEinzeilig"; //code to be translated
		scenesLayout = PrintLayoutCtrl.createSceneFullLayout(doc);
		
		coverType = CoverType.TITLE_PARAGRAPH;
		portraitMode = false;//always landscape
		
		// This restores the break after the legend, which the superclass applyDefaults had
		// switched off.
		pageBreakAfterLegend = true;
		scheduledTimes = true;

	}

}
