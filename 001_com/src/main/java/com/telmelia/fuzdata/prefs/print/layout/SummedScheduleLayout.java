/*
 * Template layout for summed schedules. It refuses the logo, then accepts the base layout's
 * contents plus category and remaining-columns contents, each matched by exact class.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public class SummedScheduleLayout extends TemplateLayout {
	
	{
		// Shares its name key with SceneLayoutTemplate.
		i18nName = "VorlageFuerSzenen";
	}
	
	@Override
	public boolean acceptsContent(Content c) {
		if (c.getClass() == CContentLogo.class) {
			return false;
		}
		return super.acceptsContent(c) ||  c.getClass() == CContentOfCategory.class || c.getClass() == CContentOfAllRemainingColumns.class || 
						c.getClass() == CContentOfRemainingCategoryColumns.class || c.getClass() == CContentOfRemainingNotesColumns.class;
	}
	
}
