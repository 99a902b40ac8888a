/*
 * Layout template for scenes that sets its name to a translation key and widens the set of
 * contents treated as special. Anything the parent template already counts as special stays
 * special.
 */
package com.telmelia.fuzdata.prefs.print.layout;

/**
 * A layout template for scenes.
 */
public class BreakdownLayoutTemplate extends TemplateLayout {
	
	public BreakdownLayoutTemplate() {
		super();
		i18nName = "VorlageFuerSzenen";
	}

	@Override
	public boolean isSpecialContent(Content content) {
		// The checks compare exact runtime classes, so a subclass such as
		// CContentCategoryCountThatDay (which extends CContentOfColumn) is not matched by these
		// checks. It counts as special only if super.isSpecialContent says so.
		return super.isSpecialContent(content) ||
				content.getClass() == CContentOfCategory.class ||
				content.getClass() == CContentOfColumn.class || 
				content.getClass() == CContentShootingDayNumber.class ||
				content.getClass() == CContentShootingDate.class ||
				content.getClass() == CContentShootingTime.class ||
				content.getClass() == CContentShootingEndTime.class ||
				content.getClass() == CContentOfAllRemainingColumns.class;
	}

}
