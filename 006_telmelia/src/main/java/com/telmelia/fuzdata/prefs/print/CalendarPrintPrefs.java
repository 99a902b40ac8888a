/*
 * Print setup for a calendar print, storing which category columns print their prefixes, several
 * display flags and the legend width, column width and row height. setData, copy,
 * transferToNewDocument and datasWillBeDeleted each extend the superclass step to keep
 * printPrefixes in line. After loading, the set is non-null again; on copying, its entries go into
 * the copy's set; on transfer, it holds the new document's columns; on deletion, deleted columns
 * are removed. Printing needs a current board selection, HTML export is refused, and selection
 * print mode is offered.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.BoardUtils;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Translations;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.ui.icons.Icon2;
import com.selrenix.tools.CollectionUtils2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CalendarPrintPrefs extends PrintPrefs {

	/**
	 * Category columns whose prefixes are printed; starts empty and is emptied again by
	 * setToDefaults.
	 */
	public Set<CategoryColumn> printPrefixes = new HashSet<>();
	
	public boolean showUnitsSeparately;
	public boolean repeatPrefixes;
	public boolean printBlockingTimes;
	public boolean printShootingDayNrs;
	public boolean repeatLegendOnEachPage;
	
	public boolean printElementCount = true;
	
	public int legendWidth;
	public int columnWidth;
	public int rowHeight;
	
	@Override
	public void setData(HashMap<String, Object> values, int dataVersion) {
		super.setData(values, dataVersion);
		// Loading may leave the set null; recreating it keeps the later addAll and containsAny
		// calls from throwing.
		if (printPrefixes == null) printPrefixes = new HashSet<>();
	}
	
	@Override
	public PrintPrefs copy(FuzDocument doc) {
		CalendarPrintPrefs toReturn = (CalendarPrintPrefs) super.copy(doc);

		toReturn.showUnitsSeparately = showUnitsSeparately;
		toReturn.repeatPrefixes = repeatPrefixes;
		toReturn.printBlockingTimes = printBlockingTimes;
		toReturn.printShootingDayNrs = printShootingDayNrs;
		toReturn.repeatLegendOnEachPage = repeatLegendOnEachPage;
		toReturn.printElementCount = printElementCount;
		toReturn.legendWidth = legendWidth;
		toReturn.columnWidth = columnWidth;
		toReturn.rowHeight = rowHeight;
		
		// Entries are added to the copy's own set instead of handing over this set's reference, so
		// later edits to one setup's prefixes do not reach the other.
		toReturn.printPrefixes.addAll(printPrefixes);

		return toReturn;
	}


	@Override
	public boolean supportsHtmlExport() {
		return false;
	}

	@Override
	public void setToDefaults(FuzDocument doc, PrintPrefs template) {
		super.setToDefaults(doc, template);
		
		i18nName = "DayOutOfDays";
		name = null;
		printType = PrintType.OTHER;
		
		// The printed columns are replaced, in order, by the roles column, the default column and,
		// only when it exists, the optional category column.
		printedColumns.clear();
		printedColumns.add(doc.content.prefs.columnPrefs.rolesCol);
		printedColumns.add(ColumnOperations.getDefaultColumn(doc));
		
		CategoryColumn catCol = ColumnOperations.getOptionalCategoryColumn(doc);
		if (catCol != null) {
			printedColumns.add(catCol);
		}
		
		// Flags and sizes are all reset here, so calling setToDefaults on an edited setup restores
		// every one of them, for example legendWidth back to 180.
		showUnitsSeparately = false;
		repeatPrefixes = false;
		printBlockingTimes = false;
		printShootingDayNrs = true;
		repeatLegendOnEachPage = true;
		printElementCount = true;
		
		legendWidth = 180;
		columnWidth = 34;
		rowHeight = 21;
		
		coverType = PrintPrefs.CoverType.NONE;

		// After the reset, no column prints its prefix.
		printPrefixes.clear();

	}


	@Override
	public void transferToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, SerializationContext context, Set<FuzData> toProcess) {
		super.transferToNewDocument(oldDoc, newDoc, context, toProcess);
		// The set is replaced with the transferred result, so it refers to the new document's
		// columns rather than the old document's.
		printPrefixes = transferColumnsToNewDoc(newDoc, printPrefixes, toProcess);
	}
	
	@Override
	public Set<FuzData> returnAllContainedFuzDatas() {
		// Adds nothing to the superclass set; the columns in printPrefixes are not reported here.
		Set<FuzData> toReturn = super.returnAllContainedFuzDatas();
		return toReturn;
	}

	@Override
	public void datasWillBeDeleted(ManagedDoc doc, SerializationContext context, Collection<? extends Data> datas) throws ManagedDocException {
		super.datasWillBeDeleted(doc, context, datas);
		// The containsAny check skips the mapped instance entirely when no deleted item is a
		// prefix column; the removal is applied to the instance the context maps this object to,
		// not to this set.
		if (CollectionUtils2.containsAny(printPrefixes, datas)) {
			ListUtils.removeAll(((CalendarPrintPrefs) context.getMapped(this)).printPrefixes, datas);
		}
	}

	@Override
	public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
		// Printing is allowed only when a current board selection exists.
		Object boardPrefs = BoardUtils.getCurrentBoardSelection(doc);
		return boardPrefs != null;
	}


	@Override
	public boolean supportsSelectionPrintMode() {
		return true;
	}

	@Override
	public Icon2 getIcon() {
		return Resources.CALENDAR_ICON;
	}

	@Override
	public String getDescription() {
		return Translations.get("InfoStringCalendar");
	}
}
