/*
 * Holds the print settings for a summed list printout: three layout templates (sum, day break,
 * unit break) and a few flags. setToDefaults fills category prefs and the printed columns from the
 * document's column prefs. copy, returnAllContainedFuzDatas and the layout warning set each extend
 * the superclass result with these layouts. The printout never includes conflicts and needs a
 * board day to be found for the current selection.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.DayBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.SummedScheduleLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.print.templates.PrintLayoutTemplates;
import com.telmelia.actions.AppContext;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.ui.icons.Icon2;
import com.selrenix.rest.i18n.Localizer;

import java.util.Set;

public class SummedSchedulePrintPrefs extends PrintPrefsWithCategories
		implements PrintPrefsWithPrintableConflicts {

	public boolean sumAllUnits;
	public boolean pageBreakAfterDays;
	public SummedScheduleLayout sumLayout;
	public DayBreakLayoutTemplate dayBreaksLayout;
	public UnitBreakLayoutTemplate unitBreaksLayout;
	public boolean skipDaysWithoutFilmobjectStrips;

	@Override
	public PrintPrefs copy(FuzDocument parentDoc) {
		// The cast assumes super.copy returns an instance of this class with the inherited state
		// already copied, so only the subclass fields are filled in here.
		SummedSchedulePrintPrefs copy = (SummedSchedulePrintPrefs)super.copy(parentDoc);
		
		copy.pageBreakAfterDays = pageBreakAfterDays;
		copy.skipDaysWithoutFilmobjectStrips = skipDaysWithoutFilmobjectStrips;
		copy.sumAllUnits = sumAllUnits;
		
		// Each layout goes through its own copy() instead of being assigned by reference, and each
		// cast relies on copy() returning the same layout type.
		copy.sumLayout = (SummedScheduleLayout)sumLayout.copy();
		copy.dayBreaksLayout = (DayBreakLayoutTemplate)dayBreaksLayout.copy();
		copy.unitBreaksLayout = (UnitBreakLayoutTemplate)unitBreaksLayout.copy();
		
		return copy;
	}
	
	@Override
	public void setToDefaults(FuzDocument parentDoc, PrintPrefs rawTemplate) {
		super.setToDefaults(parentDoc, rawTemplate);

		// Clears any user-given name and sets the built-in localization key in its place.
		name = null;
		i18nName = "ElementeProDrehtag";
		
		printType = PrintType.LISTS;
		
		pageBreakAfterDays = false;
		skipDaysWithoutFilmobjectStrips = true;
		sumAllUnits = true;
		truncateContent = false;
		
		// Every category column of the document gets a new CatColumnPrintPrefs, replacing whatever
		// the superclass defaults put under that key.
		for (MainTableColumn mainTableColumn : parentDoc.content.prefs.columnPrefs.columns) {
			if (mainTableColumn instanceof CategoryColumn) {
				categoryPrefs.put(
					(CategoryColumn)mainTableColumn,
					new CatColumnPrintPrefs(true, false, true, true));
			}
		}
		
		// This loop reads entries the loop above created, so the two loops must keep this order.
		for (CategoryColumn categoryColumn : AppContext.getCategoryColumns(parentDoc)) {
			CatColumnPrintPrefs catColumnPrefs = categoryPrefs.get(categoryColumn);
			catColumnPrefs.printItemCount = true;
		}
		
		sumLayout = PrintLayoutTemplates.createSumLayout(parentDoc);
		dayBreaksLayout = PrintLayoutTemplates.createDayBreakLayout(parentDoc);
		unitBreaksLayout = PrintLayoutTemplates.createUnitBreakLayout(parentDoc);
		
		// Printed order is set, roles, the default printed column, the default category column if
		// one exists, each counting category column in document order, team, then the three ctbl
		// columns.
		printedColumns.clear();
		printedColumns.add(parentDoc.content.prefs.columnPrefs.setCol);
		printedColumns.add(parentDoc.content.prefs.columnPrefs.rolesCol);
		
		printedColumns.add(AppContext.getDefaultPrintedColumn(parentDoc));
		CategoryColumn defaultCategoryColumn = AppContext.findDefaultCategoryColumn(parentDoc);
		if (defaultCategoryColumn != null) {
			printedColumns.add(defaultCategoryColumn);
		}
		parentDoc.content.prefs.columnPrefs.columns.stream()
		.filter(column -> column instanceof CategoryColumn && ((CategoryColumn)column).count)
		.forEach(printedColumns::add);
		printedColumns.add(parentDoc.content.prefs.columnPrefs.teamCol);
		
		printedColumns.add(parentDoc.content.prefs.columnPrefs.prestopCtbl);
		printedColumns.add(parentDoc.content.prefs.columnPrefs.pagesCtbl);
		printedColumns.add(parentDoc.content.prefs.columnPrefs.durationCtbl);
	}

	@Override
	public Set<FuzData> returnAllContainedFuzDatas() {
		// Adds each layout and the data nested in it to the superclass set.
		Set<FuzData> fuzDatas = super.returnAllContainedFuzDatas();
		fuzDatas.addAll(sumLayout.returnAllContainedFuzDatas());
		fuzDatas.addAll(dayBreaksLayout.returnAllContainedFuzDatas());
		fuzDatas.addAll(unitBreaksLayout.returnAllContainedFuzDatas());
		fuzDatas.add(sumLayout);
		fuzDatas.add(dayBreaksLayout);
		fuzDatas.add(unitBreaksLayout);
		return fuzDatas;
	}

	@Override
	public boolean printConflicts() {
		// Conflicts are never part of this printout.
		return false;
	}

	@Override
	public boolean canBePrintedWithCurrentBoardSelection(
			ManagedDoc<FuzDocument> managedDoc) {

		// Printing is possible only while a board day can be resolved for the managed document.
		return BoardDayQueries.findBoardDay(managedDoc) != null;
	}

	@Override
	public Set<TemplateLayout> getLayoutsToWarnIfSelectedColumnNotPresent() {
		Set<TemplateLayout> layouts = super.getLayoutsToWarnIfSelectedColumnNotPresent();
		// Only the sum layout is checked for selected columns, not the two break layouts.
		layouts.add(sumLayout);
		return layouts;
	}
	
	@Override
	public Icon2 getIcon() {
		return Resources.summedScheduleIcon;
	}
	
	@Override
	public String getDescription() {
		return Localizer.localize("InfoStringElementeProDrehtage");
	}

}
