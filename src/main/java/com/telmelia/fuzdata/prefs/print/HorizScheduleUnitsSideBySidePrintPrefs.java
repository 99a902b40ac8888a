/*
 * Horizontal schedule defaults that print units side by side over several pages, without cover or
 * legend and with truncated contents; layouts and orientation stay as inherited.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.settings.Translator;

public class HorizScheduleUnitsSideBySidePrintPrefs extends HorizSchedulePrintPrefs {
	
	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		name = null;
		i18nName = "DrehplanUnitsSideBySide";
		coverType = CoverType.NONE;
		printUnitsSideBySide = true;
		printUnitsOnePageInColumns = false;
		truncateContent = true;
		printLegend = false;
		
	}

	@Override
	public String getDescription() {
		return Translator.translate("InfoStringDrehplanDruckUnitsAufMehrerenSeiten");
	}

}
