/*
 * Holds the settings for a schedule printout with per-day cells, configurable column widths and
 * row heights, and the four day-cell letters. copyForDocument lets the superclass build the copy,
 * then copies every field declared here onto it, and copyItem simply delegates to it.
 * applyDefaults runs the superclass defaults first and then overwrites them with fixed values. It
 * also resets the per-category print options and narrows the printed columns to the set, roles,
 * optional small-roles and extras columns. The settings report themselves read-only and locked,
 * count as locked for a document whenever a board exists for it, and are flagged exactly when
 * blocking times are printed.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.Set;

public class FrenchSchedulePrintPrefs extends PrintPrefsWithCategories implements PrintFlagSource {
	
	/**
	 * Besides controlling the printout, this value is what isFlagged returns.
	 */
	public boolean printBlockingTimes;
	
	public boolean scheduledTimes;
	public boolean scheduledEndTimes;
	public boolean showDayNightSymbol; //TOD o/n symbols
	public boolean showCalendarWeek;
	public boolean repeatDateRows;
	
	/**
	 * Width settings for the column kinds; applyDefaults gives 45 for prefix, 100 for name and c1,
	 * 70 for sum, 45 for normal and 35 for day-off columns.
	 */
	public int prefixColumnWidth;
	public int nameColumnWidth;
	public int c1ColumnWidth;
	public int sumColumnWidth;
	public int normalColumnWidth;
	public int dayOffColumnWidth;
	
	/**
	 * applyDefaults gives 150 for the set row and 14 for all other rows.
	 */
	public int setRowHeight;
	public int normalRowHeight;
	
	public boolean printUnitsSeparately;

	/** Letters written into the day cells of the first, a normal, the last and a hold shooting day. */
	public String startString = DEFAULT_START_STRING, workString = DEFAULT_WORK_STRING,
			finishString = DEFAULT_FINISH_STRING, holdString = DEFAULT_HOLD_STRING;

	/**
	 * applyDefaults assigns these constants back to the four letter fields, so a reset always
	 * restores them.
	 */
	public static final String DEFAULT_START_STRING = "S", DEFAULT_FINISH_STRING = "F", DEFAULT_WORK_STRING = "W",
			DEFAULT_HOLD_STRING = "H";
	
	@Override
	public PrintPrefs copyForDocument(FuzDocument doc) {
		// The cast assumes the superclass copy is an instance of this class; any other type would
		// fail here with a ClassCastException.
		FrenchSchedulePrintPrefs copy = (FrenchSchedulePrintPrefs) super.copyForDocument(doc);
		copy.printBlockingTimes = printBlockingTimes;
		copy.scheduledTimes = scheduledTimes;
		copy.scheduledEndTimes = scheduledEndTimes;
		copy.showDayNightSymbol = showDayNightSymbol;
		copy.showCalendarWeek = showCalendarWeek;
		copy.repeatDateRows = repeatDateRows;
		copy.prefixColumnWidth = prefixColumnWidth;
		copy.nameColumnWidth = nameColumnWidth;
		copy.c1ColumnWidth = c1ColumnWidth;
		copy.normalColumnWidth = normalColumnWidth;
		copy.dayOffColumnWidth = dayOffColumnWidth;
		copy.sumColumnWidth = sumColumnWidth;
		copy.setRowHeight = setRowHeight;
		copy.normalRowHeight = normalRowHeight;
		copy.printUnitsSeparately = printUnitsSeparately;
		// Java strings are immutable, so handing over the references gives the copy values that
		// later edits to this object cannot alter.
		copy.startString = startString;
		copy.workString = workString;
		copy.finishString = finishString;
		copy.holdString = holdString;
		return copy;
	}

	@Override
	public void applyDefaults(FuzDocument doc) {
		// The superclass runs first so that every assignment below overrides whatever it set.
		super.applyDefaults(doc);
		cover.addingRemovingCellsForbidden = true; //cover page, not editable
		coverType = CoverType.TITLE_PARAGRAPH;
		name = null;
		i18nName = "FranzoesischerDrehplan";
		printType = PrintType.SCHEDULES; //type of the print preferences.
		portraitMode = false;
		showHeader = false;
		printBlockingTimes = true;
		scheduledTimes = true;
		scheduledEndTimes = true;
		showDayNightSymbol = true;
		showCalendarWeek = false;
		repeatDateRows = true;
		normalColumnWidth = 45;
		dayOffColumnWidth = 35;
		prefixColumnWidth = 45;
		nameColumnWidth = 100;
		c1ColumnWidth = 100;
		sumColumnWidth = 70;
		setRowHeight = 150;
		normalRowHeight = 14;
		printUnitsSeparately = false;
		startString = DEFAULT_START_STRING;
		workString = DEFAULT_WORK_STRING;
		finishString = DEFAULT_FINISH_STRING;
		holdString = DEFAULT_HOLD_STRING;
		// Every category column in the document gets a fresh CatColumnPrintPrefs with all four
		// options true, and put replaces any entry the superclass created.
		for (MainTableColumn cc : doc.content.prefs.columnPrefs.columns) {
			//set defaults	for categories
			if (cc instanceof CategoryColumn) {
				categoryPrefs.put((CategoryColumn) cc, new CatColumnPrintPrefs(true, true, true, true));
			}
		}
		CategoryColumn setCol = ColumnActions.getSetColumn(doc);
		// This relies on the set column having received an entry in the loop above; for it, only
		// the item name is printed.
		categoryPrefs.get(setCol).printCategoryName = false;
		
		categoryPrefs.get(setCol).printItemCount = false;
		categoryPrefs.get(setCol).printPrefix = false;
		categoryPrefs.get(setCol).printName = true;
		
		// All category columns are removed first, so only the set, roles, optional small-roles and
		// extras columns are re-added; doing the adds before the removal would undo them.
		printedColumns.removeAll(ColumnActions.getCategoryColumns(doc));
		printedColumns.add(doc.content.prefs.columnPrefs.setCol);
		printedColumns.add(doc.content.prefs.columnPrefs.rolesCol);
		// Documents without a small-roles column return null here, and that column is then
		// skipped.
		CategoryColumn optColumnForSpeakingExtras = ColumnActions.findSmallRolesColumn(doc);
		if (optColumnForSpeakingExtras != null) {
			printedColumns.add(optColumnForSpeakingExtras);
		}
		printedColumns.add(ColumnActions.getExtrasColumn(doc));
		// The script day column is dropped last, so it stays out even if an earlier step had put
		// it in.
		printedColumns.remove(doc.content.prefs.columnPrefs.scriptDayColumn);
	}
	
	@Override
	public Set<FuzData> getFuzDataSet() {
		Set<FuzData> ds = super.getFuzDataSet();
		return ds;
	}
	
	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		// The settings count as locked for a document exactly when BoardCtrl finds a board for it.
		return BoardCtrl.getBoard(mdoc) != null;
	}
	
	@Override
	public Set<TemplateLayout> getTemplateLayouts() {
		Set<TemplateLayout> layouts = super.getTemplateLayouts();
		return layouts;
	}
	
	@Override
	public boolean isReadOnly() {
		return true;
	}
	
	@Override
	public boolean isFlagged() {
		return printBlockingTimes;
	}

	@Override
	public Icon2 getIcon() {
		return ResourceIcons.printoutSchedule;
	}

	@Override
	public String getDescription() {
		return Translator.translate("InfoStringFranzDrehplanDruck");
	}

	@Override
	public boolean isLocked() {
		return true;
	}

	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		return copyForDocument(document);
	}

	@Override
	public boolean supportsExcelExport() {
		return true;
	}
}
