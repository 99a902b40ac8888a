/*
 * Defines a template layout that accepts whatever its parent layout accepts, plus category,
 * column, shooting day number, date, start and end time, and all-remaining-columns contents.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public class BreakdownLayoutTemplate extends TemplateLayout {
	public BreakdownLayoutTemplate() {
		i18nName = "VorlageFuerSzenen";
	}
	@Override
	public boolean acceptsContent(Content content) {
		if(super.acceptsContent(content))
			return true;
		// Matches exact classes, so a subclass of any listed content is refused here unless the
		// parent layout accepts it.
		return content.getClass() == CContentOfCategory.class || content.getClass() == CContentOfColumn.class ||
				content.getClass() == CContentShootingDayNumber.class || content.getClass() == CContentShootingDate.class ||
				content.getClass() == CContentShootingTime.class || content.getClass() == CContentShootingEndTime.class ||
				content.getClass() == CContentOfAllRemainingColumns.class;
	}

}
