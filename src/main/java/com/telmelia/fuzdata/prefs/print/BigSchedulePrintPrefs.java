/*
 * Schedule print preferences built on HorizSchedulePrintPrefs. applyDefaults first runs the parent
 * defaults, then sets naming, day and page breaks and content switches. It then adjusts per-column
 * print flags in categoryPrefs, in an order where later blocks override earlier ones, and finally
 * builds four fresh layouts from the document. The icon and description are fixed resources.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.layout.PrintLayoutTemplates;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.icons.Icon2;

@SuppressWarnings("serial")
public class BigSchedulePrintPrefs extends HorizSchedulePrintPrefs
{
	@Override
	public void applyDefaults(FuzDocument doc)
	{
		super.applyDefaults(doc);
		
		i18nName = "Drehfolge";
		name = null;
		printType = PrintType.SCHEDULES;
		
		dayBreakAfterDays = true;
		dayBreakBeforeDays = true;
		pageBreakAfterDays = true;
		
		skipDaysWithoutFilmobjectStrips = true;
		printLegend = false;
		conflicts = false;
		scheduledTimes = false;
		comments = true;
		moodColorsForFilmobjectStrips = false;
		bgColorForBreaks = false;
		borderLineLeftAndRight = false;
		
		//defaults for all category columns
		for (CatColumnPrintPrefs pf : categoryPrefs.values())
		{
			pf.printCategoryName = true;
			pf.printItemCount = false;
			pf.printPrefix = false;
			pf.printName = true;
		}
		
		//sets
		CategoryColumn setCol = ColumnActions.getSetColumn(doc);
		categoryPrefs.get(setCol).printCategoryName = false;
		categoryPrefs.get(setCol).printItemCount = false;
		categoryPrefs.get(setCol).printPrefix = false;
		categoryPrefs.get(setCol).printName = true;
		
		//roles
		CategoryColumn rolesCol = ColumnActions.getRolesColumn(doc);
		categoryPrefs.get(rolesCol).printCategoryName = true;
		categoryPrefs.get(rolesCol).printItemCount = false;
		categoryPrefs.get(rolesCol).printPrefix = true;
		categoryPrefs.get(rolesCol).printName = true;
		
		// Optional column; when findSmallRolesColumn returns null, its entry, if any, keeps the
		// loop defaults.
		CategoryColumn optColumnForSpeakingExtras = ColumnActions
				.findSmallRolesColumn(doc);
		if (optColumnForSpeakingExtras != null)
		{
			categoryPrefs.get(optColumnForSpeakingExtras).printCategoryName = true;
			categoryPrefs.get(optColumnForSpeakingExtras).printItemCount = false;
			categoryPrefs.get(optColumnForSpeakingExtras).printPrefix = true;
			categoryPrefs.get(optColumnForSpeakingExtras).printName = true;
		}
		
		//enable summary for all count columns
		for (CategoryColumn catcol : ColumnActions.getCountCategoryColumns(doc))
		{
			categoryPrefs.get(catcol).printCategoryName = true;
			categoryPrefs.get(catcol).printItemCount = true;
			categoryPrefs.get(catcol).printPrefix = false;
			categoryPrefs.get(catcol).printName = true;
		}
		
		// Layouts are rebuilt from the document on each call, replacing any earlier ones.
		scenesLayout = PrintLayoutTemplates.createSceneLayout(doc);
		commentsLayout = PrintLayoutTemplates.createCommentLayout(doc);
		dayBreaksLayout = PrintLayoutTemplates.createDayBreakLayout(doc);
		unitBreaksLayout = PrintLayoutTemplates.createUnitBreakLayout(doc);
	}
	
	@Override
	public Icon2 getIcon()
	{
		return ResourceIcons.printoutBigSchedule;
	}
	
	@Override
	public String getDescription()
	{
		return Translator.translate("InfoStringDrehfolge");
	}
}
