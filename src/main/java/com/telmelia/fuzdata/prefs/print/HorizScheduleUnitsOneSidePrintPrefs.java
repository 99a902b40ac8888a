/*
 * Horizontal schedule defaults for printing all units on one landscape page in columns, without
 * cover or legend. Contents are truncated, and scheduled times are shown. It uses compact scene,
 * day start and bottom-border comment layouts.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.settings.Translator;

public class HorizScheduleUnitsOneSidePrintPrefs extends HorizSchedulePrintPrefs {
	
	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		name = null;
		i18nName = "DrehplanUnitsEineSeite";
		coverType = CoverType.NONE;
		portraitMode = false;
		printUnitsSideBySide = true;
		printUnitsOnePageInColumns = true;
		truncateContent = true;
		printLegend = false;
		scheduledTimes = true;
		
		//finally set layouts
		scenesLayout = PrintLayoutCtrl.createSceneCompactLayout( doc);
		// The unit break layout is not replaced, so the one built by the superclass is kept.
		dayBreaksLayout = PrintLayoutCtrl.createDayStartLayout(doc);
		commentsLayout = PrintLayoutCtrl.createCommentLayoutBottomBorder(doc);


	}

	@Override
	public String getDescription() {
		return Translator.translate("InfoStringDrehplanDruckUnitsAufEinerSeite");
	}
}
