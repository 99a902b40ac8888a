/*
 * Schedule print preferences with two modes, chosen by americanDOODwithSWF. In setToDefaults the
 * flag is taken from the passed prefs before anything else, then drives the name key, print type,
 * header, cover, time display and printed columns. Later it also picks the icon and description.
 * The fields hold flags, column widths, row heights and the five DOOD marker strings, all of which
 * copy duplicates. Printing requires the current board to be a NormalBoard, and printConflicts
 * reports printBlockingTimes.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.AppContext;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.icon.IconResource;

import java.util.Set;

public class FrenchSchedulePrintPrefs extends PrintPrefsWithCategories implements PrintPrefsWithPrintableConflicts {
	
	// #################### properties ####################
	
	// flags
	public boolean printBlockingTimes;
	/**
	 * Time and date display flags; setToDefaults turns the three time flags off in American mode
	 * and on otherwise.
	 */
	public boolean scheduledTimes, scheduledEndTimes, showDayNightSymbol, showCalendarWeek, repeatDateRows;
	
	// columns
	public int prefixColumnWidth, nameColumnWidth, normalColumnWidth, c1ColumnWidth, dayOffColumnWidth, sumColumnWidth;
	public int setRowHeight, normalRowHeight;
	
	// units
	public boolean printUnitsSeparately;
	
	// ####### american DOOD #######
	
	public boolean americanDOODwithSWF = false;	
	
	/**
	 * The marker strings start at the single-letter constants below, and setToDefaults resets them
	 * to those constants.
	 */
	public String startString = DEFAULT_START_STRING, 
				  workString = DEFAULT_WORK_STRING, 
				  finishString = DEFAULT_FINISH_STRING, 
				  holdString = DEFAULT_HOLD_STRING, 
				  rehearsalString = DEFAULT_REHEARSAL_STRING;
	
	public boolean showHoldDays = false;
	
	public static final String DEFAULT_START_STRING = "S", DEFAULT_FINISH_STRING = "F", DEFAULT_WORK_STRING = "W", 
							   DEFAULT_HOLD_STRING = "H", DEFAULT_REHEARSAL_STRING = "R";
	
	
	// #################### default methods ####################
	
	@Override
	public PrintPrefs copy(FuzDocument doc) {
		
		// The cast holds only if super.copy returns an instance of this class. Every own field,
		// including the DOOD strings, is then assigned from this object.
		FrenchSchedulePrintPrefs copy = (FrenchSchedulePrintPrefs) super.copy(doc);
		
		copy.printBlockingTimes = this.printBlockingTimes;
		
		copy.scheduledTimes = this.scheduledTimes;
		copy.scheduledEndTimes = this.scheduledEndTimes;
		copy.showDayNightSymbol = this.showDayNightSymbol;
		copy.showCalendarWeek = this.showCalendarWeek;
		copy.repeatDateRows = this.repeatDateRows;
		
		copy.prefixColumnWidth = this.prefixColumnWidth;
		copy.nameColumnWidth = this.nameColumnWidth;
		copy.c1ColumnWidth = this.c1ColumnWidth;
		copy.normalColumnWidth = this.normalColumnWidth;
		copy.dayOffColumnWidth = this.dayOffColumnWidth;
		copy.sumColumnWidth = this.sumColumnWidth;
		
		copy.setRowHeight = this.setRowHeight;
		copy.normalRowHeight = this.normalRowHeight;
		
		copy.printUnitsSeparately = this.printUnitsSeparately;
		
		// american DOOD
		copy.americanDOODwithSWF = this.americanDOODwithSWF;	
		copy.showHoldDays = this.showHoldDays;
		copy.startString = this.startString;
		copy.workString = this.workString;
		copy.finishString = this.finishString;
		copy.holdString = this.holdString;
		copy.rehearsalString = this.rehearsalString;
		
		return copy;
	}
		
	@Override
	public void setToDefaults(FuzDocument document, PrintPrefs prefs) {
		// The flag is read before any branch because every mode-dependent default below uses it.
		// If prefs is null or another class, the flag keeps its current value, which is false
		// unless set earlier.
		super.setToDefaults(document, prefs);
		
		// first set attribute americanDOODwith SWF
		if ((prefs != null) && (prefs instanceof FrenchSchedulePrintPrefs)) {
			
			FrenchSchedulePrintPrefs otherPrefs = (FrenchSchedulePrintPrefs) prefs;
			this.americanDOODwithSWF = otherPrefs.americanDOODwithSWF;	
		}
		
		// layout
		filterOnlyIfInCurrentBoard = true;
		// Adding or removing cover cells is forbidden in both modes.
		cover.addingRemovingCellsForbidden = true;
		
		name = null;
		// For example, with the flag true the result is key "AmericanDOOD", type OTHER, header
		// shown and no cover. With false it is the French key, type SCHEDULES, no header and a
		// title-paragraph cover.
		if (this.americanDOODwithSWF) {
			i18nName = "AmericanDOOD";
		} else {
			i18nName = "FranzoesischerDrehplan";
		}
		if (this.americanDOODwithSWF) {
			printType = PrintType.OTHER;
			showHeader = true;
			coverType = CoverType.NONE;
		} else {
			printType = PrintType.SCHEDULES;
			showHeader = false;
			coverType = CoverType.TITLE_PARAGRAPH;
		}
		
		portraitMode = false;
		
		// general flags
		printBlockingTimes = true;
				
		// times 
		if (this.americanDOODwithSWF) {
			scheduledTimes = false;
			scheduledEndTimes = false;
			showDayNightSymbol = false;
		} else {
			scheduledTimes = true;
			scheduledEndTimes = true;
			showDayNightSymbol = true;
		}
		showCalendarWeek = false;
		repeatDateRows = true;
		
		// column widths
		normalColumnWidth = 45;
		dayOffColumnWidth = 35;
		prefixColumnWidth = 55;
		nameColumnWidth = 100;
		c1ColumnWidth = 100;
		sumColumnWidth = 35;
		
		// row heights
		setRowHeight = 150;
		// Set rows are much taller than normal rows: 150 against 14.
		normalRowHeight = 14;
		
		printUnitsSeparately = false;
		
		// category tables
		for (MainTableColumn col : document.content.prefs.columnPrefs.columns) {
			
			// Each CategoryColumn among the document's main table columns gets fresh settings with
			// all four flags true, replacing any earlier entry.
			if (col instanceof CategoryColumn) {
				categoryPrefs.put((CategoryColumn) col, new CatColumnPrintPrefs(true, true, true, true));
			}
		}
		// The column from categoryColumnFor must already have an entry from the loop above; it
		// then prints only its name, with no category name, count or prefix.
		CategoryColumn firstCatCol = AppContext.categoryColumnFor(document);
		categoryPrefs.get(firstCatCol).printCategoryName = false;
		categoryPrefs.get(firstCatCol).printItemCount = false;
		categoryPrefs.get(firstCatCol).printPrefix = false;
		categoryPrefs.get(firstCatCol).printName = true;
		
		// printed main columns
		if (this.americanDOODwithSWF) {
			// American mode drops every printed column, leaving only rolesCol plus the optional
			// column added below. French mode removes category columns, adds the set and
			// day-number columns and removes the script-day column.
			printedColumns.clear();
		} else {
			printedColumns.removeAll(AppContext.categoryColumnsFor(document));
			printedColumns.add(document.content.prefs.columnPrefs.setCol);
			printedColumns.add(AppContext.dayNumberColumnFor(document));
			printedColumns.remove(document.content.prefs.columnPrefs.scriptDayColumn);
		}
		printedColumns.add(document.content.prefs.columnPrefs.rolesCol);
		CategoryColumn optionalColumn = AppContext.optionalColumnFor(document);
		// The optional column is added only when AppContext finds one for the document.
		if (optionalColumn != null) {
			printedColumns.add(optionalColumn);
		}
		
		// DOOD
		showHoldDays = false;
		// Hold days are hidden, and the markers return to their defaults on every defaults call,
		// whichever mode is active.
		startString = DEFAULT_START_STRING; 
		workString = DEFAULT_WORK_STRING; 
		finishString = DEFAULT_FINISH_STRING; 
		holdString = DEFAULT_HOLD_STRING; 
		rehearsalString = DEFAULT_REHEARSAL_STRING;
	}
	
	@Override
	public Set<FuzData> returnAllContainedFuzDatas() {
		return super.returnAllContainedFuzDatas();
	}

	@Override 
	public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
		// must have a NormalBoard as current board
		NamedBoard current = BoardDayQueries.namedBoardFor(doc);
		// instanceof is false for null as well, so only a current board that is a NormalBoard
		// passes; other NamedBoard kinds are refused.
		return (current != null) && (current instanceof NormalBoard);
	}
	
	@Override
	public Set<TemplateLayout> getLayoutsToWarnIfSelectedColumnNotPresent() {
		return super.getLayoutsToWarnIfSelectedColumnNotPresent();
	}
	
	@Override
	public boolean supportsExcelExport() {
		return true;
	}
		
	// #################### PrintPrefsWithPrintableConflicts - methods ####################
	
	@Override
	public boolean printConflicts() {
		// Conflicts print exactly when blocking times do, which setToDefaults switches on.
		return printBlockingTimes;
	}

	// #################### misc methods ####################
	
	@Override
	public IconResource getIcon() {
		// The icon follows the mode flag, in the same way as the description below.
		if (this.americanDOODwithSWF) {
			return Resources.AMERICAN_SCHEDULE_ICON;
		} else {
			return Resources.FRENCH_SCHEDULE_ICON;
		}
	}
	
	@Override 
	public String getDescription() {
		if (this.americanDOODwithSWF) {
			return Localizer.localize("InfoStringAmerikanDrehplanDruck");
		} else {
			return Localizer.localize("InfoStringFranzDrehplanDruck");
		}
	}
	
	@Override 
	public boolean takesCareOnCoverPrintingItself() {
		// Returns true in both modes, including French mode where coverType is TITLE_PARAGRAPH.
		return true;
	}
	
	@Override
	public boolean supportsSelectionPrintMode() {
		return true;
	}
}
