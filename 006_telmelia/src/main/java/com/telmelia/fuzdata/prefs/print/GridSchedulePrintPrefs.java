/*
 * Stores the settings for a grid-style schedule printout on top of the horizontal schedule
 * settings. These include an ordered list of entries to show in the grid, legend and grid column
 * widths, a fit-on-one-page flag and a title-row layout template. setToDefaults layers grid
 * defaults over the superclass's: per-column print flags, the initial grid entries, layouts from
 * PrintTemplates, and cover logos shrunk to a quarter of their size. copy, transferToNewDocument
 * and datasWillBeDeleted keep the grid list and template consistent when the preferences are
 * duplicated, moved to another document or stripped of deleted data. Printing is only offered when
 * a board selection exists.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentLogo;
import com.telmelia.fuzdata.prefs.print.layout.TitleRowLayoutTemplate;
import com.telmelia.contactsync.PrintPrefsTransfer;
import com.telmelia.print.templates.PrintTemplates;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.BoardUtils;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.graphics.icons.Icon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class GridSchedulePrintPrefs extends HorizSchedulePrintPrefs implements DeletableDataItem
{
	public static final int MIN_GRID_WIDTH = 14;
	public static final int DEFAULT_GRID_WIDTH = 18;


	/**
	 * An ordered list rather than a set, so the grid shows entries in insertion order.
	 */
	public	List<CatColumnOrFolderOrItemOrContact>				itemsToShowInGrid	= new ArrayList<CatColumnOrFolderOrItemOrContact>();
	public	int				legendWidth;
	public	int				gridColumnWidth;				
	public	boolean			fitOnOnePage;
	public	TitleRowLayoutTemplate	titleRowLayoutTemplate;
	public  boolean         titleInTitleRow = true;
	
	
	@Override
	public PrintPrefs copy(FuzDocument doc)
	{
		GridSchedulePrintPrefs copy = (GridSchedulePrintPrefs) super.copy(doc);
		
		copy.itemsToShowInGrid.addAll(itemsToShowInGrid);
		copy.legendWidth = legendWidth;
		copy.gridColumnWidth = gridColumnWidth;
		copy.fitOnOnePage = fitOnOnePage;
		// The template is copied through its own copy method so the two preference objects don't
		// share it; titleRowLayoutTemplate must be non-null here or the call throws.
		copy.titleRowLayoutTemplate = (TitleRowLayoutTemplate) titleRowLayoutTemplate.copy();
		copy.titleInTitleRow = titleInTitleRow;

		return copy;
	}
	
	
	@Override
	public void transferToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, SerializationContext context, Set<FuzData> doNotTransfer)
	{
		super.transferToNewDocument(oldDoc, newDoc, context, doNotTransfer);

		// The current entries are snapshotted before clearing, because clearing first would empty
		// the list handed to transferItems.
		final List<CatColumnOrFolderOrItemOrContact> items = new ArrayList<CatColumnOrFolderOrItemOrContact>(itemsToShowInGrid);
		this.itemsToShowInGrid.clear();
		this.itemsToShowInGrid.addAll(PrintPrefsTransfer.transferItems(items, newDoc, doNotTransfer));
	}
	
	
	@Override
	public void setToDefaults(FuzDocument doc, PrintPrefs copyFrom)
	{
		super.setToDefaults(doc, copyFrom);
		
		name = null;
		i18nName = "Gitterdrehplan";
		
		printType = PrintType.SCHEDULES;
		
		// Grid defaults are landscape, a day break before each day, comments and mood colours on,
		// a 200-wide legend and truncated content.
		portraitMode = false;
		dayBreakAfterDays = false;
		dayBreakBeforeDays = true;
		pageBreakAfterDays = false;
		skipDaysWithoutFilmobjectStrips = false;
		conflicts = false;
		scheduledTimes = false;
		comments = true;
		moodColorsForFilmobjectStrips = true;
		bgColorForBreaks = true; 
		borderLineLeftAndRight = true;
		legendWidth = 200;
		gridColumnWidth = DEFAULT_GRID_WIDTH;
		fitOnOnePage = true;
		truncateContent = true;
		
		// Each categoryPrefs.get below must find an entry for its column; a missing entry would
		// throw NullPointerException.
		final CategoryColumn nameCol = ColumnOperations.getNameColumn(doc);
		categoryPrefs.get(nameCol).printCategoryName = false;
		categoryPrefs.get(nameCol).printItemCount = false;
		categoryPrefs.get(nameCol).printPrefix = false;
		categoryPrefs.get(nameCol).printName = true;
		
		final CategoryColumn prefixCol = ColumnOperations.getPrefixColumn(doc);
		categoryPrefs.get(prefixCol).printCategoryName = false;
		categoryPrefs.get(prefixCol).printItemCount = false;
		categoryPrefs.get(prefixCol).printPrefix = true;
		categoryPrefs.get(prefixCol).printName = true;
		
		final CategoryColumn optionalCol = ColumnOperations.getOptionalColumn(doc);
		// A document may lack the optional column; it is then neither configured nor added to the
		// grid.
		if (optionalCol != null)
		{
			categoryPrefs.get(optionalCol).printCategoryName = false;
			categoryPrefs.get(optionalCol).printItemCount = false;
			categoryPrefs.get(optionalCol).printPrefix = true;
			categoryPrefs.get(optionalCol).printName = true;
		}
		
		
		// The grid list is rebuilt from scratch, giving [prefix, optional] when the optional
		// column exists and [prefix] otherwise.
		itemsToShowInGrid.clear();
		itemsToShowInGrid.add(prefixCol);
		if (optionalCol != null)
			itemsToShowInGrid.add(optionalCol);
		

		// Count columns print only their item count, with no category name, prefix or name.
		for (CategoryColumn column : ColumnOperations.getCountColumns(doc))
		{
			categoryPrefs.get(column).printCategoryName = false;
			categoryPrefs.get(column).printItemCount = true;
			categoryPrefs.get(column).printPrefix = false;
			categoryPrefs.get(column).printName = false;
		}
		
		
		// Layouts are taken fresh from PrintTemplates for this document, replacing whatever the
		// superclass set.
		scenesLayout = PrintTemplates.getScenesLayout(doc);
		commentsLayout = PrintTemplates.getCommentsLayout(doc);
		dayBreaksLayout = PrintTemplates.getDayBreaksLayout(doc);
		unitBreaksLayout = PrintTemplates.getUnitBreaksLayout(doc);
		titleRowLayoutTemplate = PrintTemplates.getTitleRowLayout(doc);
		
		fontScaleFactor = 1.0f;
		showHeader = false;
		showFooter = false;
		coverType = CoverType.NONE;
		titleInTitleRow = true;
		// Only the left and right insets are narrowed to 20; top and bottom keep the superclass
		// values.
		insets.left = 20;
		insets.right = 20;
		
		// scale all logos on the cover down to 25%
		for (int r=0; r < cover.getRowCount(); r++)
		{
			// Each cell's contents are flattened into one stream; only CContentLogo items are
			// changed, and other content is left as it is.
			cover.rows.get(r).cells.stream().flatMap(cell -> cell.contents.stream())
					.filter(content -> content instanceof CContentLogo)
					.map(content -> (CContentLogo) content)
					.forEach(logo -> logo.scalePercent = 25);
		}
	}

	
	@Override
	public Set<FuzData> returnAllContainedFuzDatas() 
	{
		Set<FuzData> contained = super.returnAllContainedFuzDatas();
		
		// The template may be null, for example before defaults are set; then only the
		// superclass's data is returned. Otherwise both the template and everything nested in it
		// are reported.
		if (titleRowLayoutTemplate != null)
		{
			contained.add(titleRowLayoutTemplate);
			contained.addAll(titleRowLayoutTemplate.returnAllContainedFuzDatas());
		}
		
		return contained;
	}
	
	
	@Override
	public boolean supportsHtmlExport() 
	{
		return false;
	}
	
	
	@Override
	public void datasWillBeDeleted(ManagedDoc mdoc, SerializationContext context,	Collection<? extends Data> datas) throws ManagedDocException 
	{
		super.datasWillBeDeleted(mdoc, context, datas);

		// The check runs on this object's list, but deleted items are removed from the counterpart
		// that the context maps to this object.
		if (ListUtils.containsAny(itemsToShowInGrid, datas))
		{
			GridSchedulePrintPrefs copy = (GridSchedulePrintPrefs) context.getCounterpart(this);
			ListUtils.removeDeleted(copy.itemsToShowInGrid, datas);
		}
	}
	
	
	@Override
	public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> ddoc)
	{
		// Printing is allowed only when BoardUtils finds a board selection in the managed
		// document.
		return BoardUtils.getBoardSelection(ddoc) != null;
	}
	
	
	@Override
	public Icon2 getIcon() {
		return Resources.gridScheduleIcon;
	}
	
	
	@Override
	public String getDescription() {
		return Messages.getString("InfoStringSenkrDrehplanDruck");
	}
}
