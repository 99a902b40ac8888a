/*
 * Horizontal schedule defaults with a title-paragraph cover, the short scene layout and its own
 * i18nName; everything else is inherited unchanged.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.FuzDocument;

public class HorizSchedule2PrintPrefs extends HorizSchedulePrintPrefs {

	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		
		name = null;
		i18nName = "DrehplanStyle2"; //code to be translated
		scenesLayout = PrintLayoutCtrl.createSceneShortLayout(doc);
		
		coverType = CoverType.TITLE_PARAGRAPH;
	}

}
