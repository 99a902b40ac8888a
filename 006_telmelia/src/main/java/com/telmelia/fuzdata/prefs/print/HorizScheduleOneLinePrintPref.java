/*
 * Sets up horizontal schedule defaults for a one-line schedule: one-line scenes layout,
 * title-paragraph cover, landscape pages, a page break after the legend, and scheduled times
 * shown.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.PrintLayouts;

public class HorizScheduleOneLinePrintPref extends HorizSchedulePrintPrefs {

	
	@Override
	public void setToDefaults(FuzDocument doc, PrintPrefs copyFrom) {
		super.setToDefaults(doc, copyFrom);
		
		name = null;
		i18nName = "DrehplanEinzeilig";
		
		scenesLayout = PrintLayouts.getOneLineScenesLayout(doc);
		coverType = CoverType.TITLE_PARAGRAPH;
		
		portraitMode = false;
		pageBreakAfterLegend = true;
		scheduledTimes = true;
	}
}
