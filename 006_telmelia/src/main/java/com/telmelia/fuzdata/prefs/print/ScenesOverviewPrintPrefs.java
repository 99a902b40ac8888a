/*
 * Print preferences for a scene overview that add a scene layout template, legend options and
 * scheduled date and time flags to the per-category-column map. setToDefaults fills the map from
 * the document's columns, then tunes the name, prefix and other category columns, and rebuilds the
 * printed column set. copy, returnAllContainedFuzDatas and
 * getLayoutsToWarnIfSelectedColumnNotPresent each add the scene layout to what the superclass
 * does. Printing is allowed only while a board is selected.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.PrintLayouts;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Set;

public class ScenesOverviewPrintPrefs extends PrintPrefsWithCategories
{
	/**
	 * the layout to print the scenes
	 */
	public SceneLayoutTemplate scenesLayout;
	
	/**
	 * print a legend
	 */
	public boolean printLegend;
	
	/**
	 * page break after the legend
	 */
	public boolean pageBreakAfterLegend;

	/**
	 * also print the cast list in the legend
	 */
	public boolean printCastInLegend;
	
	/**
	 * scheduled dates
	 */
	public boolean scheduledDates;
	
	public boolean scheduledTimes;

	@Override
	public PrintPrefs copy(FuzDocument document) 
	{
		final ScenesOverviewPrintPrefs c = (ScenesOverviewPrintPrefs) super.copy(document);
		
		c.printLegend = this.printLegend;
		c.pageBreakAfterLegend = this.pageBreakAfterLegend;
		c.printCastInLegend = this.printCastInLegend;
		c.scheduledDates = this.scheduledDates;
		c.scheduledTimes = this.scheduledTimes;
		// Requires scenesLayout to be set, for example by setToDefaults; a null layout throws
		// NullPointerException here.
		c.scenesLayout = (SceneLayoutTemplate) this.scenesLayout.copy();
		
		return c;
	}
	
	/**
	 * sets to defaults
	 */
	@Override
	public void setToDefaults(FuzDocument document, PrintPrefs prefsInDoc) 
	{
		super.setToDefaults(document, prefsInDoc);
		
		this.name = null;
		this.i18nName = "Schnelluebersicht";
		this.printType = PrintType.SCHEDULES;
		this.truncateContent = false;

		// Each CategoryColumn in the document gets fresh prefs, and put replaces any entry left by
		// an earlier run for that column.
		for(final MainTableColumn col : document.content.prefs.columnPrefs.columns)
		{
			if (col instanceof CategoryColumn) {
				this.categoryPrefs.put((CategoryColumn) col, new CatColumnPrintPrefs(true, false, false, false));
			}
		}
		
		final CategoryColumn nameCol = ColumnOperations.getNameColumn(document);
		// The name column must be a CategoryColumn in the document's columns; otherwise get
		// returns null and these lines throw.
		this.categoryPrefs.get(nameCol).printCategoryName = false;
		this.categoryPrefs.get(nameCol).printItemCount = false;
		this.categoryPrefs.get(nameCol).printPrefix = false;
		// Net effect: the name column prints only item names, the prefix column only prefixes, and
		// the other columns the category name with its item count.
		this.categoryPrefs.get(nameCol).printName = true;
		
		final CategoryColumn prefixCol= ColumnOperations.getPrefixColumn(document);
		this.categoryPrefs.get(prefixCol).printCategoryName = false;
		this.categoryPrefs.get(prefixCol).printItemCount = false;
		this.categoryPrefs.get(prefixCol).printPrefix = true;
		this.categoryPrefs.get(prefixCol).printName = false;

		// Each column returned here also needs an entry from the loop above.
		for(final CategoryColumn col : ColumnOperations.getOtherColumns(document))
		{
			this.categoryPrefs.get(col).printCategoryName = true;
			this.categoryPrefs.get(col).printItemCount = true;
			this.categoryPrefs.get(col).printPrefix = false;
			this.categoryPrefs.get(col).printName = false;
		}
		
		this.printLegend = false;
		this.printCastInLegend = false;
		this.pageBreakAfterLegend = false;
		
		this.scheduledTimes = false;
		this.scheduledDates = true;

		this.coverType = CoverType.NONE;
		
		this.scenesLayout = PrintLayouts.getSceneLayout(document);
		
		final ColumnPrefs cps = document.content.prefs.columnPrefs;
		// Rebuilt from scratch: the episode column is added only when the document prefs' cached
		// columns contain it, then the fixed set of columns follows.
		this.printedColumns.clear();
		if(DocumentPrefsHelper.getDocumentPrefs(document).cachedColumns.contains(cps.episodeColumn)){
			this.printedColumns.add(cps.episodeColumn);
		}
		this.printedColumns.add(cps.idColumn);
		this.printedColumns.add(cps.moodColumn);
		this.printedColumns.add(cps.scriptDayColumn);
		this.printedColumns.add(cps.prestopCtbl);
		this.printedColumns.add(cps.setCol);
		this.printedColumns.add(cps.rolesCol);
	}
	
	/**
	 * return contained fuz data
	 */
	@Override
	public Set<FuzData> returnAllContainedFuzDatas()
	{
		final Set<FuzData> set = super.returnAllContainedFuzDatas();
		// Both the layout's own contained data and the layout itself are reported, so all of them
		// move with these prefs.
		set.addAll(this.scenesLayout.returnAllContainedFuzDatas());
		set.add(this.scenesLayout);
		return set;
	}
	
	@Override
	public boolean canBePrintedWithCurrentBoardSelection(final ManagedDoc<FuzDocument> doc){
		// Returns false while no board is selected in the document.
		return BoardUtils.getSelectedBoard(doc) != null;
	}
	
	@Override
	public Set<TemplateLayout> getLayoutsToWarnIfSelectedColumnNotPresent(){
		Set<TemplateLayout> set = super.getLayoutsToWarnIfSelectedColumnNotPresent();
		// The scene layout joins the inherited layouts, so a selected column missing from it also
		// triggers a warning.
		set.add(this.scenesLayout);
		return set;
	}
	
	/**
	 * description
	 */
	@Override
	public String getDescription(){
		return Messages.getMessage("InfoStringSzenenUebersicht");
	}
}
