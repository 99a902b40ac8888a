/*
 * Extends the horizontal schedule settings with a grid part that shows selected items in narrow
 * columns beside a legend, plus a title row layout. copyForDocument and getFuzDataSet extend the
 * superclass versions with the grid list, the widths and the title row template. adaptToDocument
 * remaps the grid items onto the target document after the superclass has adapted everything else.
 * applyDefaults first runs the horizontal defaults and then reconfigures flags, category options,
 * layouts, margins and cover logos for the grid form. These settings are not customizable, give no
 * HTML export, and are locked whenever the document has a board.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.layout.PrintLayouts;
import com.telmelia.controller.transfer.PrintPrefsTransfer;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentLogo;
import com.telmelia.fuzdata.prefs.print.layout.TitleRowLayoutTemplate;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class GridSchedulePrintPrefs extends HorizSchedulePrintPrefs implements ManagedItem {
	
	
	/**
	 * The smallest grid column width, next to the default of 18 that applyDefaults assigns to
	 * gridColumnWidth.
	 */
	public static final int MIN_GRID_WIDTH = 14;
	public static final int DEFAULT_GRID_WIDTH = 18;
	
	/**
	 * These are the items that get grid columns; by default, the roles column and, if present, the
	 * small-roles column, so category columns are accepted as AccessibleItem.
	 */
	public List<AccessibleItem> itemsToShowInGrid = new ArrayList<AccessibleItem>();

	public int legendWidth;
	public int gridColumnWidth;
	public boolean fitOnOnePage;
	public TitleRowLayoutTemplate titleRowLayoutTemplate;
	public boolean titleInTitleRow = true;
	

	@Override
	public PrintPrefs copyForDocument(FuzDocument doc) {
		GridSchedulePrintPrefs prefs = (GridSchedulePrintPrefs) super.copyForDocument(doc);
		// The items are appended to the copy's list, and the item objects themselves are shared
		// rather than copied.
		prefs.itemsToShowInGrid.addAll(itemsToShowInGrid);
		prefs.legendWidth = legendWidth;
		prefs.gridColumnWidth = gridColumnWidth;
		prefs.fitOnOnePage = fitOnOnePage;
		// Unlike getFuzDataSet this does no null check, so the title row template must be set, as
		// applyDefaults does, before copying.
		prefs.titleRowLayoutTemplate = (TitleRowLayoutTemplate) titleRowLayoutTemplate.copy();
		prefs.titleInTitleRow = titleInTitleRow;
		return prefs;
	}
	
	@Override
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument doc, ObjectCopier dm,
			Set<FuzData> objectsNotFound) {
		super.adaptToDocument(fromDoc, doc, dm, objectsNotFound);
		
		// The old items are saved before clearing, so findExistingItems can look them up in the
		// target document; objectsNotFound is handed on with them.
		List<AccessibleItem> oldItems = new ArrayList<>(itemsToShowInGrid);
		itemsToShowInGrid.clear();
		itemsToShowInGrid.addAll(PrintPrefsTransfer.findExistingItems(oldItems, doc, objectsNotFound));
	}

	@Override
	public void applyDefaults(FuzDocument doc) {
		// The horizontal defaults, including category entries and layouts, are set first; many are
		// overwritten below.
		super.applyDefaults(doc);
		
		name = null;
		i18nName = "Gitterdrehplan";
		printType = PrintType.SCHEDULES; //type of the print preferences.
		portraitMode = false;
		dayBreakAfterDays = false;
		dayBreakBeforeDays = true;
		pageBreakAfterDays = false;
		skipDaysWithoutFilmobjectStrips = false;
		// With conflicts off, the inherited isFlagged returns false for fresh grid settings,
		// unlike the horizontal default.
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
		
		CategoryColumn setCol = ColumnActions.getSetColumn(doc);
		categoryPrefs.get(setCol).printCategoryName = false;
		categoryPrefs.get(setCol).printItemCount = false;
		categoryPrefs.get(setCol).printPrefix = false;
		categoryPrefs.get(setCol).printName = true;
		
		// Unlike the horizontal default, the roles column prints both prefix and name here.
		CategoryColumn rolesCol = ColumnActions.getRolesColumn(doc);
		categoryPrefs.get(rolesCol).printCategoryName = false;
		categoryPrefs.get(rolesCol).printItemCount = false;
		categoryPrefs.get(rolesCol).printPrefix = true;
		categoryPrefs.get(rolesCol).printName = true;
		CategoryColumn optColumnForSpeakingExtras = ColumnActions.findSmallRolesColumn(doc);
		if (optColumnForSpeakingExtras != null) {
			categoryPrefs.get(optColumnForSpeakingExtras).printCategoryName = false;
			categoryPrefs.get(optColumnForSpeakingExtras).printItemCount = false;
			categoryPrefs.get(optColumnForSpeakingExtras).printPrefix = true;
			categoryPrefs.get(optColumnForSpeakingExtras).printName = true;
		}

		//set default items to show in grid
		itemsToShowInGrid.clear();
		itemsToShowInGrid.add(rolesCol);
		if (optColumnForSpeakingExtras != null) {
			itemsToShowInGrid.add(optColumnForSpeakingExtras);
		}
		//side cat columns for count only
		for (CategoryColumn catcol : ColumnActions.getCountCategoryColumns(doc)) {
			categoryPrefs.get(catcol).printCategoryName = false;
			categoryPrefs.get(catcol).printItemCount = true;
			categoryPrefs.get(catcol).printPrefix = false;
			categoryPrefs.get(catcol).printName = false;
		}
		// These layouts come from PrintLayouts, replacing the ones the superclass built with
		// PrintLayoutCtrl.
		scenesLayout = PrintLayouts.createSceneLayout(doc);
		commentsLayout = PrintLayouts.createCommentLayout(doc);
		dayBreaksLayout = PrintLayouts.createDayBreakLayout(doc);
		unitBreaksLayout = PrintLayouts.createUnitBreakLayout(doc);
		
		titleRowLayoutTemplate = PrintLayouts.createTitleRowLayout(doc);
		fontScaleFactor = 1f;
		showHeader = false;	
		showFooter = false;	
		
		coverType = CoverType.NONE;
		titleInTitleRow = true; //title in title row next to set title

		// The left and right insets are set to 20 each.
		insets.left = 20;//force some whitespace
		insets.right = 20;
		// Every logo in every cell of the cover is scaled to 25 percent, even though the cover
		// type is set to NONE above.
		for (int r = 0; r < cover.getRowCount(); r++) {
			cover.rows.get(r).cells.stream()
					.flatMap(c -> c.contents.stream())
					.filter(content -> content instanceof CContentLogo)
					.map(cont -> (CContentLogo) cont)
					.forEach(logo -> logo.scalePercent = 25);
		}
	}

	@Override
	public Set<FuzData> getFuzDataSet() {
		Set<FuzData> ds = super.getFuzDataSet();
		// A null template is skipped; otherwise both the template and the data it holds are added.
		if (titleRowLayoutTemplate != null) {
			ds.add(titleRowLayoutTemplate);
			ds.addAll(titleRowLayoutTemplate.getFuzDataSet());
		}
		return ds;
	}

	@Override
	public boolean isCustomizable() {
		return false;
	}

	@Override
	public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDel) throws ManagerException {
		super.removeDeletedItems(mdoc, dm, datasToDel);
		if (CollectionUtils2.containsAny(itemsToShowInGrid, datasToDel)) {
			GridSchedulePrintPrefs duplicate = (GridSchedulePrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(duplicate.itemsToShowInGrid, datasToDel);
		}
	}
	
	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		
		// Locked for a document exactly when BoardCtrl finds a board for it.
		return BoardCtrl.getBoard(mdoc) != null;
	}

	@Override
	public Icon2 getIcon() {
		return ResourceIcons.printoutGridSchedule;
	}

	@Override
	public String getDescription() {
		return Translator.translate("InfoStringSenkrDrehplanDruck");
	}

	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		return copyForDocument(document);
	}

	@Override
	public boolean supportsHtmlExport() {
		return false;
	}
}
