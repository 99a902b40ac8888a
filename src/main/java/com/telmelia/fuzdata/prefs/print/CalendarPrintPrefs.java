/*
 * Calendar print preferences: which columns print, whether units, blocking times, day numbers and
 * element counts appear, plus legend width, column width and row height. applyDefaults picks the
 * roles column, the extras column and the optional small-roles column, sets fixed sizes and clears
 * printPrefixes. copyForDocument carries every field across, and adaptToDocument remaps
 * printPrefixes to the target document's columns. setData restores an empty set when deserialized
 * data leaves it null. The prefs are not customizable, always report a selection filter, do not
 * support HTML export, and are locked while a normal board exists.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("serial")
public class CalendarPrintPrefs extends PrintPrefs
{
	/**
	 * show separate lines for units
	 */
	public boolean showUnitsSeparately;
	/**
	 * repeat prefix of elements when repeating the element (shooting day)
	 */
	public boolean repeatPrefixes;
	/**
	 * print blocking times of shooting days
	 */
	public boolean printBlockingTimes, printShootingDayNrs;
	
	public boolean repeatLegendOnEachPage;
	
	public boolean printElementCount = true;
	
	public int legendWidth, columnWidth, rowHeight;
	
	/**
	 * Columns whose prefixes are printed. applyDefaults empties it, and adaptToDocument must remap
	 * it when the prefs move to another document.
	 */
	public Set<CategoryColumn> printPrefixes = new HashSet<>();
	
	@Override
	public void setData(HashMap<String, Object> data, int version)
	{
		super.setData(data, version);
		// Deserialized data can leave printPrefixes null; replacing it with an empty set lets
		// copyForDocument and removeDeletedItems use it without null checks.
		if (printPrefixes == null)
			printPrefixes = new HashSet<>();
	}

	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc)
	{
		CalendarPrintPrefs prefs = (CalendarPrintPrefs) super.copyForDocument(fuzdoc);
		
		prefs.showUnitsSeparately = this.showUnitsSeparately;
		prefs.repeatPrefixes = this.repeatPrefixes;
		prefs.printBlockingTimes = this.printBlockingTimes;
		prefs.printShootingDayNrs = this.printShootingDayNrs;
		prefs.repeatLegendOnEachPage = this.repeatLegendOnEachPage;
		prefs.printElementCount = this.printElementCount;
		
		prefs.legendWidth = this.legendWidth;
		prefs.columnWidth = this.columnWidth;
		prefs.rowHeight = this.rowHeight;
		
		// Adds into the copy's own set, so the two objects hold separate sets with the same column
		// references; this relies on the copy's set already being non-null.
		prefs.printPrefixes.addAll(printPrefixes);
		
		return prefs;
	}
	
	@Override
	public void applyDefaults(FuzDocument doc)
	{
		super.applyDefaults(doc);
		
		i18nName = "DayOutOfDays";
		name = null;
		printType = PrintType.OTHER;
		
		// Cleared first so that repeated calls do not pile up columns. The list is then rebuilt in
		// a fixed order: roles, extras, then the small-roles column if findSmallRolesColumn finds
		// one.
		printedColumns.clear();
		printedColumns.add(doc.content.prefs.columnPrefs.rolesCol);
		printedColumns.add(ColumnActions.getExtrasColumn(doc));
		CategoryColumn optColumnForSpeakingExtras = ColumnActions
				.findSmallRolesColumn(doc);
		if (optColumnForSpeakingExtras != null)
		{
			printedColumns.add(optColumnForSpeakingExtras);
		}
		
		showUnitsSeparately = false;
		repeatPrefixes = false;
		printBlockingTimes = false;
		printShootingDayNrs = true;
		repeatLegendOnEachPage = true;
		printElementCount = true;
		
		// Fixed defaults: legend 180, columns 34, rows 21.
		legendWidth = 180;
		columnWidth = 34;
		rowHeight = 21;
		
		coverType = CoverType.NONE;
		
		printPrefixes.clear();
	}
	
	@Override
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument toDoc,
			ObjectCopier copier, Set<FuzData> columnsNotFound)
	{
		super.adaptToDocument(fromDoc, toDoc, copier, columnsNotFound);
		printPrefixes = mapColumnsToDocument(toDoc, printPrefixes, columnsNotFound);
	}
	
	@Override
	public Set<FuzData> getFuzDataSet()
	{
		return super.getFuzDataSet();
	}
	
	@Override
	public void removeDeletedItems(ManagedDoc mdoc,
			ObjectCopier copier, Collection<? extends Data> datasToDel) 
			throws ManagerException
	{
		super.removeDeletedItems(mdoc, copier, datasToDel);
		// Only when printPrefixes holds one of the deleted datas is a copier copy made and those
		// datas removed from the copy's printPrefixes; this object's own set is not touched here.
		if (com.selrenix.tools.CollectionUtils2.containsAny(printPrefixes, datasToDel))
		{
			CalendarPrintPrefs sppp_dup = (CalendarPrintPrefs) 
					copier.copy(this);
			CollectionUtils2.removeAll(sppp_dup.printPrefixes, datasToDel);
		}
	}
	
	@Override
	public boolean isCustomizable()
	{
		return false;
	}
	
	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc)
	{
		// Only a normal board locks these prefs; BreakdownPrintPrefs is locked by any board.
		return BoardCtrl.getNormalBoard(mdoc) != null;
	}
	
	@Override
	public boolean hasSelectionFilter()
	{
		return true;
	}
	
	@Override
	public Icon2 getIcon()
	{
		return ResourceIcons.printoutCalendar;
	}
	
	@Override
	public String getDescription()
	{
		return Translator.translate("InfoStringCalendar");
	}

	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document)
	{
		// copyItem is the same as copyForDocument, including the separate printPrefixes set.
		return copyForDocument(document);
	}

	@Override
	public boolean supportsHtmlExport() {
		return false;
	}
}
