/*
 * Configures the template for the call sheet header. It sets its i18n name, turns off automatic
 * removal of empty columns and automatic spanning into empty cells, and accepts as special
 * contents whatever the parent accepts. It also accepts the header contents: day number, date,
 * title, break data, mailing list, production contacts, sets, sun, weather, working times, heads
 * of departments and day shooting start.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.fuzdata.prefs.print.layout.CContentBreakDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakLabel;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakWeekday;
import com.telmelia.fuzdata.prefs.print.layout.CContentDayShootingStart;
import com.telmelia.fuzdata.prefs.print.layout.CContentDayShootingStartAndEnd;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentShootingDayNumber;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.ContentProductionContact;
import com.telmelia.fuzdata.prefs.print.layout.ContentProductionOfficeContact;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;

public class CallSheetHeaderLayoutTemplate extends TemplateLayout {

	{
		i18nName = "DispoKopf";
		// These run in an instance initializer, so every instance has these values after the
		// superclass constructor and before any constructor body of this class.
		autoRemoveEmptyColumns = false;
		autoSpanIntoEmptyCells = false;
	}
	
	@Override
	public boolean isSpecialContent(Content c) {
		// Every check here uses instanceof, so subclasses of the listed contents count as special
		// too, unlike the exact class checks in the unit break template.
		return super.isSpecialContent(c)
				|| c instanceof CContentShootingDayNumber
				|| c instanceof CContentShootingDate
				|| c instanceof ContentCallSheetTitleString
				|| c instanceof CContentBreakDate
				|| c instanceof CContentBreakWeekday
				|| c instanceof CContentBreakLabel
				|| c instanceof ContentMailingList
				|| c instanceof ContentProductionContact
				|| c instanceof ContentProductionOfficeContact
				|| c instanceof ContentSetsUsedAtDay
				|| c instanceof ContentSunTable
				|| c instanceof ContentWeatherOfDay
				|| c instanceof ContentWorkingTimesTable
				|| c instanceof ContentHeadsOfDeps
				|| c instanceof CContentDayShootingStart
				|| c instanceof CContentDayShootingStartAndEnd
				|| c instanceof ContentProductionContact
				|| c instanceof ContentProductionOfficeContact;
	}
}
