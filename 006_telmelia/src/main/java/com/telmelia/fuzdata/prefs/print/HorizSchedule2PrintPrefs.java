/*
 * Sets up horizontal schedule defaults, then swaps in the style-2 scenes layout and a
 * title-paragraph cover.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.PrintLayouts;

public class HorizSchedule2PrintPrefs extends HorizSchedulePrintPrefs {


	@Override
	public void setToDefaults(FuzDocument doc, PrintPrefs copyFrom) {
		super.setToDefaults(doc, copyFrom);
		
		name = null;
		i18nName = "DrehplanStyle2";
		
		scenesLayout = PrintLayouts.getStyle2ScenesLayout(doc);
		coverType = CoverType.TITLE_PARAGRAPH;
	}
}
