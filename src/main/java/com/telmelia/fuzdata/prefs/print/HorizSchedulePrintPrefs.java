/*
 * Holds the settings for the horizontal schedule printout: content flags, legend and unit options,
 * and four layout templates for scenes, comments, day breaks and unit breaks. Subclasses call
 * applyDefaults here first and then override single values. copyForDocument copies each flag and
 * gives the copy its own layouts via copy(). getFuzDataSet adds the four layouts and their data to
 * the superclass set, while getTemplateLayouts exposes only the scene and comment layouts.
 * isFlagged reports whether conflicts are shown, and copyItem delegates to copyForDocument.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CommentLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.DayBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.Set;

public class HorizSchedulePrintPrefs extends PrintPrefsWithCategories implements PrintFlagSource {

	//PRINTING FORMAT CONTENT OPTIONS
	public boolean dayBreakBeforeDays = true;
	public boolean dayBreakAfterDays = false;
	public boolean pageBreakAfterDays = false;
	public boolean skipDaysWithoutFilmobjectStrips = false;
	public boolean conflicts = true;
	public boolean scheduledTimes = false;
	public boolean comments = true;
	public boolean moodColorsForFilmobjectStrips = true;
	public boolean bgColorForBreaks = true;
	public boolean borderLineLeftAndRight = true;
	public boolean printLegend = true;
	
	/**
	 * The initializer sets true, but applyDefaults switches this off; of the subclasses shown,
	 * only the one-line variant turns it back on.
	 */
	public boolean pageBreakAfterLegend = true;
	public boolean printCastInLegend = true;
	/**
	 * Both unit options are false after applyDefaults; the units side-by-side and units on one
	 * side variants enable them.
	 */
	public boolean printUnitsSideBySide;
	public boolean printUnitsOnePageInColumns;
	
	//PRINT LAYOUTS TO USE
	public SceneLayoutTemplate scenesLayout;
	/**
	 * The layouts stay null until applyDefaults or a copy sets them, and copyForDocument,
	 * getFuzDataSet and getTemplateLayouts dereference them without checking.
	 */
	public CommentLayoutTemplate commentsLayout;
	public DayBreakLayoutTemplate dayBreaksLayout;
	public UnitBreakLayoutTemplate unitBreaksLayout;
	
	@Override
	public PrintPrefs copyForDocument(FuzDocument doc) {
		HorizSchedulePrintPrefs copy = (HorizSchedulePrintPrefs) super.copyForDocument(doc);
		copy.dayBreakBeforeDays = dayBreakBeforeDays;
		copy.dayBreakAfterDays = dayBreakAfterDays;
		copy.pageBreakAfterDays = pageBreakAfterDays;
		copy.skipDaysWithoutFilmobjectStrips = skipDaysWithoutFilmobjectStrips;
		copy.conflicts = conflicts;
		copy.scheduledTimes = scheduledTimes;
		copy.comments = comments;
		copy.moodColorsForFilmobjectStrips = moodColorsForFilmobjectStrips;
		copy.bgColorForBreaks = bgColorForBreaks;
		copy.borderLineLeftAndRight = borderLineLeftAndRight;
		copy.printLegend = printLegend;
		copy.pageBreakAfterLegend = pageBreakAfterLegend;
		copy.printCastInLegend = printCastInLegend;
		copy.printUnitsSideBySide = printUnitsSideBySide;
		copy.printUnitsOnePageInColumns = printUnitsOnePageInColumns;
		// Each layout is copied, so editing a layout in one document's settings leaves the other
		// untouched.
		copy.scenesLayout = (SceneLayoutTemplate) scenesLayout.copy();
		copy.commentsLayout = (CommentLayoutTemplate) commentsLayout.copy();
		copy.dayBreaksLayout = (DayBreakLayoutTemplate) dayBreaksLayout.copy();
		copy.unitBreaksLayout = (UnitBreakLayoutTemplate) unitBreaksLayout.copy();
		return copy;
	}

	@Override
	public void applyDefaults(FuzDocument doc) {
		// The base defaults come first, so the schedule-specific values below take precedence.
		super.applyDefaults(doc);
		
		name = null;
		i18nName = "DrehplanStyle1"; 
		printType = PrintType.SCHEDULES; //type of the print preferences.

		dayBreakAfterDays = false;
		dayBreakBeforeDays = true;
		pageBreakAfterDays = false;
		skipDaysWithoutFilmobjectStrips = false;
		conflicts = true;
		scheduledTimes = false;
		comments = true;
		moodColorsForFilmobjectStrips = true;
		bgColorForBreaks = true;
		borderLineLeftAndRight = true;
		// Contents are not truncated here; the grid and both unit variants switch truncation on.
		truncateContent = false;

		// Every category column gets a fresh CatColumnPrintPrefs(true, false, false, false),
		// replacing any earlier entry; the set, roles, small-roles and count columns are then
		// adjusted by field.
		for (MainTableColumn cc : doc.content.prefs.columnPrefs.columns) {
			//default categories
			if (cc instanceof CategoryColumn) {
				categoryPrefs.put((CategoryColumn) cc, new CatColumnPrintPrefs(true, false, false, false));
			}
		}
		CategoryColumn setCol = ColumnActions.getSetColumn(doc);
		categoryPrefs.get(setCol).printCategoryName = false;
		categoryPrefs.get(setCol).printItemCount = false;
		categoryPrefs.get(setCol).printPrefix = false;
		categoryPrefs.get(setCol).printName = true;
		
		// The roles column prints only its prefix, not its name.
		CategoryColumn rolesCol = ColumnActions.getRolesColumn(doc);
		categoryPrefs.get(rolesCol).printCategoryName = false;
		categoryPrefs.get(rolesCol).printItemCount = false;
		categoryPrefs.get(rolesCol).printPrefix = true;
		categoryPrefs.get(rolesCol).printName = false;
		// A null result means the document has no small-roles column, and the adjustment is
		// skipped.
		CategoryColumn optColumnForSpeakingExtras = ColumnActions.findSmallRolesColumn(doc);
		if (optColumnForSpeakingExtras != null) {
			categoryPrefs.get(optColumnForSpeakingExtras).printCategoryName = true;
			categoryPrefs.get(optColumnForSpeakingExtras).printItemCount = true;
			categoryPrefs.get(optColumnForSpeakingExtras).printPrefix = false;
			categoryPrefs.get(optColumnForSpeakingExtras).printName = false;
		}
		// Count columns print the category name together with the item count.
		for (CategoryColumn catcol : ColumnActions.getCountCategoryColumns(doc)) {
			categoryPrefs.get(catcol).printCategoryName = true;
			categoryPrefs.get(catcol).printItemCount = true;
			categoryPrefs.get(catcol).printPrefix = false;
			categoryPrefs.get(catcol).printName = false;
		}
		
		printLegend = true;
		printCastInLegend = true;
		printUnitsSideBySide = false;
		printUnitsOnePageInColumns = false;
		
		pageBreakAfterLegend = false;
		
		scenesLayout = PrintLayoutCtrl.createSceneLayout(doc);
		commentsLayout = PrintLayoutCtrl.createCommentLayout(doc);
		dayBreaksLayout = PrintLayoutCtrl.createDayBreakLayout(doc);
		unitBreaksLayout = PrintLayoutCtrl.createUnitBreakLayout(doc);

		// The duration and team columns are left out of the horizontal printout.
		printedColumns.remove(doc.content.prefs.columnPrefs.durationCtbl);
		printedColumns.remove(doc.content.prefs.columnPrefs.teamCol);
	}

	@Override
	public Set<FuzData> getFuzDataSet() {
		Set<FuzData> ds = super.getFuzDataSet();
		// Both the data held by each layout and the layout objects themselves belong in the set.
		ds.addAll(scenesLayout.getFuzDataSet());
		ds.addAll(commentsLayout.getFuzDataSet());
		ds.addAll(dayBreaksLayout.getFuzDataSet());
		ds.addAll(unitBreaksLayout.getFuzDataSet());

		ds.add(scenesLayout);
		ds.add(commentsLayout);
		ds.add(dayBreaksLayout);
		ds.add(unitBreaksLayout);
		return ds;
	}
	
	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		return BoardCtrl.getBoard(mdoc) != null;
	}
	
	@Override
	public Set<TemplateLayout> getTemplateLayouts() {
		Set<TemplateLayout> layouts = super.getTemplateLayouts();
		// Only the scene and comment layouts are exposed here; the day break and unit break
		// layouts are not.
		layouts.add(scenesLayout);
		layouts.add(commentsLayout);
		return layouts;
	}

	@Override
	public boolean isFlagged() {
		// Flagged exactly when conflicts are printed, which applyDefaults turns on and the grid
		// variant turns off.
		return conflicts; //flag if conflicts are shown in this print pref
	}

	@Override
	public Icon2 getIcon() {
		return ResourceIcons.printoutSchedule;
	}

	@Override
	public String getDescription() {
		return Translator.translate("InfoStringDrehplanDruck");
	}

	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		return copyForDocument(document);
	}
	
}
