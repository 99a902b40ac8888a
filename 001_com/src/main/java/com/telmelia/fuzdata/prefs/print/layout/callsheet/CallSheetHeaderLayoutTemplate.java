/*
 * Defines the layout template for a call sheet header. It sets its localization key and turns off
 * both automatic removal of empty columns and automatic spanning into empty cells. acceptsContent
 * adds day, break, contact, mailing-list, set, sun, weather, working-time and department-head
 * contents to whatever the base template already allows.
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

public class CallSheetHeaderLayoutTemplate extends TemplateLayout
{
	public CallSheetHeaderLayoutTemplate()
	{
		i18nName = "DispoKopf";
		autoRemoveEmptyColumns = false;
		autoSpanIntoEmptyCells = false;
	}

	@Override
	public boolean acceptsContent(Content content)
	{
		// The base check runs first and the chain is an OR. Anything the base class accepts
		// therefore stays accepted, and the instanceof tests can only add types, never reject one.
		return super.acceptsContent(content) ||
				content instanceof CContentShootingDayNumber ||
				content instanceof CContentShootingDate ||
				content instanceof ContentCallSheetTitleString ||
				content instanceof CContentBreakDate ||
				content instanceof CContentBreakWeekday ||
				content instanceof CContentBreakLabel ||
				content instanceof ContentMailingList ||
				content instanceof ContentProductionContact ||
				content instanceof ContentProductionOfficeContact ||
				content instanceof ContentSetsUsedAtDay ||
				content instanceof ContentSunTable ||
				content instanceof ContentWeatherOfDay ||
				content instanceof ContentWorkingTimesTable ||
				content instanceof ContentHeadsOfDeps ||
				content instanceof CContentDayShootingStart ||
				content instanceof CContentDayShootingStartAndEnd ||
				content instanceof ContentProductionContact ||
				content instanceof ContentProductionOfficeContact;
	}
}
