/*
 * Template layout for scene rows. The logo is checked first and refused even if the base layout
 * would accept it. Besides the base layout's contents, it accepts category, grid, column, shooting
 * day, time and date contents, and the remaining-columns contents. Each of these is matched by
 * exact class, so subclasses are not accepted.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public class SceneLayoutTemplate extends TemplateLayout {

	{
		i18nName = "VorlageFuerSzenen";
	}
	
	@Override
	public boolean acceptsContent(Content c) {
		if (c.getClass() == CContentLogo.class) {
			return false;
		}
		return super.acceptsContent(c) || c.getClass() == CContentOfCategory.class || c.getClass() == CContentGrid.class || c.getClass() == CContentOfColumn.class || 
			    	c.getClass() == CContentShootingDayNumber.class || c.getClass() == CContentShootingTime.class || c.getClass() == CContentShootingEndTime.class || 
			    	c.getClass() == CContentShootingDate.class || c.getClass() == CContentOfAllRemainingColumns.class || c.getClass() == CContentOfRemainingCategoryColumns.class || 
			    	c.getClass() == CContentOfRemainingNotesColumns.class;
	}
	
}
