/*
 * Template layout for day break rows. It refuses the logo content outright. Otherwise it accepts
 * whatever the base TemplateLayout accepts, plus a fixed set of day-level contents such as dates,
 * weekday, sunrise and sunset, shooting start and end, and category counts.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;

public class DayBreakLayoutTemplate extends TemplateLayout {

	{
		i18nName = "VorlageFuerTagteiler";
	}
	
	@Override
	public boolean acceptsContent(Content c) {
		// Checked before super so the logo is refused even if the base layout would accept it.
		if (c.getClass() == CContentLogo.class) {
			return false;
		}
		// Most checks compare exact classes, so subclasses are not accepted, except
		// CContentBreakWeekday, which uses instanceof. Column content is only accepted when its
		// column is a CountableColumn.
		return super.acceptsContent(c) || c.getClass() == CContentBreakDate.class || c instanceof CContentBreakWeekday || c.getClass() == CContentBreakLabel.class || c.getClass() == CContentShootingDayNumber.class ||
				c.getClass() == CContentBlockedElementsInDayBreak.class || c.getClass() == CContentScenesAtDay.class || c.getClass() == CContentSunrise.class  || c.getClass() == CContentSunset.class ||
				c.getClass() == CContentDayShootingStart.class  || c.getClass() == CContentDayShootingStartAndEnd.class || c.getClass() == CContentDayShootingEnd.class ||
				(c.getClass() == CContentOfColumn.class && ((CContentOfColumn)c).column instanceof CountableColumn) || c.getClass() == CContentCategoryCountThatDay.class;
	}
	
}
