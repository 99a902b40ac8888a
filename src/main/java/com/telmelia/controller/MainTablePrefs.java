/*
 * Reads and edits the per-user table and window preferences of a FuzDocument and builds their
 * defaults. Every lookup goes through getUserPrefs, which prefers preferences stored in the
 * offline file over those of the current user, so all getters and setters act on the same
 * UserPrefs object. Setters change the main or boneyard MainColumnPrefs in place and then call
 * fireChanged with that prefs object, skipping the event when nothing would change.
 * createDefaultUserPrefs fills a new UserPrefs from the document's boards and column definitions.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.FoManageDlgPrefs;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.SafeUserPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.userprefs.VolatileUserPrefs;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.licensing.LicenseMarker;
import com.telmelia.licensing.LicenseState;
import com.telmelia.rights.DocumentRights;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;

import java.util.ArrayList;
import java.util.List;

public class MainTablePrefs {
	public static void setColumnWidth(ManagedDoc<FuzDocument> mdoc,
			MainTable table, MainTableColumn column, int newSize) {
		UserPrefs up = getUserPrefs(mdoc);
		ObjectCopier oc = new ObjectCopier();
		MainColumnPrefs mcp = null;
		if (table.isShowingBoneyard())
			mcp = up.volatileUserPrefs.boneyardColumnPrefs;
		else
			mcp = up.volatileUserPrefs.mainColumnPrefs;
		// An unchanged width returns early so no change event is fired.
		if (mcp.columnWidths.get(column.getIdentifier()) == newSize)
			return;
		mcp.columnWidths.put(column.getIdentifier(), newSize);
		mdoc.fireChanged(mcp);
	}

	public static void moveColumn(ManagedDoc<FuzDocument> mdoc,
			MainTable table, int oldPos, int newPos) {
		UserPrefs up = getUserPrefs(mdoc);
		MainColumnPrefs bp = null;
		if (table.isShowingBoneyard())
			bp = up.volatileUserPrefs.boneyardColumnPrefs;
		else
			bp = up.volatileUserPrefs.mainColumnPrefs;
		ArrayList<String> columns = bp.columns;
		// Positions past the end are ignored rather than rejected with an exception.
		if (oldPos >= columns.size())
			return;
		if (newPos > columns.size())
			return;
		// The column is looked up in cachedColumns at the same index as in columns, so both lists
		// are expected to be in the same order.
		MainTableColumn columnToMove = bp.cachedColumns.get(oldPos);
		if (columnToMove == mdoc.getDocument().content.prefs.columnPrefs.episodeColumn
		|| columnToMove == mdoc.getDocument().content.prefs.columnPrefs.idColumn)
			return;
		// the id column, and the episode column if shown, stay in front
		int minNewPos = 1;
		MainTableColumn episodeColumn = ((FuzDocument) mdoc.getDocument()).content.prefs.columnPrefs.episodeColumn;
		if (episodeColumn != null && bp.columns.contains(episodeColumn.getIdentifier())) {
			minNewPos = 2;
		}
		if (newPos < minNewPos)
			return;
		String cv = columns.remove(oldPos);
		// Removing the entry shifts every later position down by one, so a target behind the old
		// slot must be adjusted.
		if (newPos > oldPos) {
			newPos--;
		}
		columns.add(newPos, cv);
		mdoc.fireChanged(bp);
	}

	public static UserPrefs getUserPrefs(FuzDocument doc) {
		// Offline-file preferences, when present, take priority over those of the current user.
		if (doc.content.prefs.offlineFileUserPrefs == null)
			return UserManager.getCurrentUser(doc).userPrefs;
		else
			return doc.content.prefs.offlineFileUserPrefs;
	}
	
	public static UserPrefs getUserPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getUserPrefs(mdoc.getDocument());
	}

	public static SafeUserPrefs getSafeUserPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getUserPrefs(mdoc.getDocument()).safeUserPrefs;
	}

	public static SafeUserPrefs getSafeUserPrefs(FuzDocument doc) {
		return getUserPrefs(doc).safeUserPrefs;
	}

	public static VolatileUserPrefs getVolatileUserPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getUserPrefs(mdoc.getDocument()).volatileUserPrefs;
	}

	public static VolatileUserPrefs getVolatileUserPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs;
	}

	public static FuzWindowPrefs getFuzWindowPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getFuzWindowPrefs(mdoc.getDocument());
	}

	public static UserCalendarPrefs getUserCalendarPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getUserCalendarPrefs(mdoc.getDocument());
	}

	public static FuzWindowPrefs getFuzWindowPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs.fuzWindowPrefs;
	}

	public static UserCalendarPrefs getUserCalendarPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs.calendarPrefs;
	}

	public static FoManageDlgPrefs getFoManageDlgPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getUserPrefs(mdoc.getDocument()).volatileUserPrefs.foManageDlgPrefs;
	}

	public static FoManageDlgPrefs getFoManageDlgPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs.foManageDlgPrefs;
	}

	public static MainColumnPrefs getMainColumnPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getUserPrefs(mdoc).volatileUserPrefs.mainColumnPrefs;
	}

	public static MainColumnPrefs getMainColumnPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs;
	}

	public static MainColumnPrefs getBoneyardColumnPrefs(ManagedDoc<FuzDocument> mdoc) {
		return getUserPrefs(mdoc).volatileUserPrefs.boneyardColumnPrefs;
	}

	public static MainColumnPrefs getBoneyardColumnPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs.boneyardColumnPrefs;
	}

	public static List<MainTableColumn> getMainTableColumns(FuzDocument doc) {
		// Returns a new list, so callers can change it without altering the cached columns.
		return Lists.newArrayList(getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs.cachedColumns);
	}

	public static List<CategoryColumn> getCategoryColumns(FuzDocument doc) {
		// Keeps only visible category columns that are also in the main layout's cached columns;
		// removeIf acts on the list returned by ColumnActions.
		List<CategoryColumn> catcols = ColumnActions.getVisibleCategoryColumns((SerializableData) doc);
		MainColumnPrefs mcp = MainTablePrefs.getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs;
		catcols.removeIf(col -> !mcp.cachedColumns.contains(col));
		return catcols;
	}

	public static List<CountableColumn> getCountableColumns(FuzDocument doc) {
		return Lists.newArrayList(Iterables.filter(
				MainTablePrefs.getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs.cachedColumns, CountableColumn.class));
	}

	public static List<MainTableTextColumn> getMainTableTextColumns(FuzDocument doc) {
		// Starts from every column the document defines and keeps only the text columns present in
		// the main layout.
		List<MainTableTextColumn> notecols = Lists.newArrayList(Iterables
				.filter(doc.content.prefs.columnPrefs.columns, MainTableTextColumn.class));
		MainColumnPrefs mcp = MainTablePrefs.getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs;
		notecols.removeIf(col -> !mcp.cachedColumns.contains(col));
		return notecols;
	}

	public static List<TagColumn> getTagColumns(FuzDocument doc) {
		List<TagColumn> tagcols = Lists
				.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, TagColumn.class));
		MainColumnPrefs mcp = MainTablePrefs.getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs;
		tagcols.removeIf(col -> !mcp.cachedColumns.contains(col));
		return tagcols;
	}

	public static List<Category> getCategories(FuzDocument doc) {
		List<Category> cats = new ArrayList<Category>();
		for (CategoryColumn cc : getCategoryColumns(doc)) {
			cats.add(cc.cat);
		}
		return cats;
	}

	/**
	 * Requires at least one board, and the first must be a NormalBoard or the cast throws; the
	 * first board's label becomes the selected middle board and every board's name is listed.
	 */
	public static UserPrefs createDefaultUserPrefs(FuzDocument doc) {
		UserPrefs us = new UserPrefs();
		us.safeUserPrefs = createSafeUserPrefs();
		NormalBoard nb1 = (NormalBoard) doc.content.boards.get(0);
		FuzWindowPrefs fwp = us.volatileUserPrefs.fuzWindowPrefs;
		for (Board nb : doc.content.boards) {
			fwp.middleBoards.add(nb.getName2());
		}
		fwp.middleBoard = nb1.getLabel();

		us.volatileUserPrefs.calendarPrefs = CalendarOperations.createUserCalendarPrefs(doc);

		ColumnPrefs cp = doc.content.prefs.columnPrefs;
		MainColumnPrefs mcp = us.volatileUserPrefs.mainColumnPrefs;
		MainColumnPrefs bcp = us.volatileUserPrefs.boneyardColumnPrefs;
		
		// The set column shows without prefixes in both the main and the boneyard layout.
		mcp.hidePrefixesForCatCols.add(cp.setCol.getIdentifier());
		bcp.hidePrefixesForCatCols.add(cp.setCol.getIdentifier());
		

		MainTableColumn col;
		col = cp.idColumn;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 60);

		// The starred column is found by its translated name and is added only if such a column
		// exists.
		CountableColumn starredColumn = ColumnActions.findColumnByName(doc, CountableColumn.class,
				Translator.translate("Markiert"));
		if (starredColumn != null) {
			mcp.columns.add(starredColumn.getIdentifier());
			mcp.columnWidths.put(starredColumn.getIdentifier(), 30);
		}

		col = cp.cancelledColumn;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 30);

		col = cp.scriptDayColumn;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 60);

		col = cp.moodColumn;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 60);

		col = cp.prestopCtbl;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 60);

		col = cp.pagesCtbl;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 60);

		col = cp.durationCtbl;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 90);

		col = cp.setCol;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 120);

		col = cp.synopsisColumn;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 280);

		col = cp.rolesCol;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 120);

		// Category columns with the count flag are added at width 120 in the order the document
		// defines them.
		cp.columns.stream()
				.filter(col2 -> col2 instanceof CategoryColumn && ((CategoryColumn) col2).count)
				.map(col2 -> (CategoryColumn) col2)
				.forEach(catcol -> {
					mcp.columns.add(catcol.getIdentifier());
					mcp.columnWidths.put(catcol.getIdentifier(), 120);
				});

		// Then at most four further category columns not yet in the layout, excluding the team
		// column, are added at width 80, before the team column goes at the end.
		cp.columns.stream()
				.filter(col2 -> col2 instanceof CategoryColumn
						&& !mcp.columns.contains(col2.getIdentifier())
						&& col2 != cp.teamCol)
				.limit(4).forEach(col2 -> {
					mcp.columns.add(col2.getIdentifier());
					mcp.columnWidths.put(col2.getIdentifier(), 80);
				});

		col = cp.teamCol;
		mcp.columns.add(col.getIdentifier());
		mcp.columnWidths.put(col.getIdentifier(), 120);

		// Only the first text column that is not an episode column and not yet in the layout is
		// added.
		cp.columns.stream()
				.filter(col2 -> col2 instanceof MainTableTextColumn
						&& !mcp.columns.contains(col2.getIdentifier())
						&& !((MainTableTextColumn) col2).isEpisode)
				.findFirst().ifPresent(col2 -> {
					mcp.columns.add(col2.getIdentifier());
					mcp.columnWidths.put(col2.getIdentifier(), 80);
				});

		// Every column the document defines is marked as known and visible, including those left
		// out of the layout.
		cp.columns.stream().map(col2 -> col2.getIdentifier())
				.forEach(us.volatileUserPrefs.knownAndVisibleColumns::add);

		// The boneyard layout gets its own shorter column set: id, shot, cancelled, mood and set.
		col = cp.idColumn;
		bcp.columns.add(col.getIdentifier());
		bcp.columnWidths.put(col.getIdentifier(), 60);

		col = cp.shotColumn;
		bcp.columns.add(col.getIdentifier());
		bcp.columnWidths.put(col.getIdentifier(), 30);

		col = cp.cancelledColumn;
		bcp.columns.add(col.getIdentifier());
		bcp.columnWidths.put(col.getIdentifier(), 30);

		col = cp.moodColumn;
		bcp.columns.add(col.getIdentifier());
		bcp.columnWidths.put(col.getIdentifier(), 60);

		col = cp.setCol;
		bcp.columns.add(col.getIdentifier());
		bcp.columnWidths.put(col.getIdentifier(), 190);

		us.volatileUserPrefs.calendarPrefs = CalendarOperations.createUserCalendarPrefs(doc);
		return us;
	}

	public static SafeUserPrefs createSafeUserPrefs() {
		SafeUserPrefs safeUserPrefs = new SafeUserPrefs();
		return safeUserPrefs;
	}

	public static void setShowInGrid(ManagedDoc<FuzDocument> mdoc, CategoryColumn catCol,
			boolean showInGrid) {
		
		MainColumnPrefs mcp = getMainColumnPrefs(mdoc);
		// Returns when the column already has the requested state, so no change event is fired.
		if (mcp.showInGridForCatCols.contains(catCol.getIdentifier()) == showInGrid)
			return;
		// Grid display and name display exclude each other: turning the grid on drops names for
		// that column.
		if (showInGrid) {
			mcp.showInGridForCatCols.add(catCol.getIdentifier());
			mcp.showNamesForCatCols.remove(catCol.getIdentifier());
		} else
			mcp.showInGridForCatCols.remove(catCol.getIdentifier());
		mdoc.fireChanged(mcp);
	}

	public static int getNumberItemsToShowInGrid(ManagedDoc<FuzDocument> mdoc, CategoryColumn catCol) {
		MainColumnPrefs mcp = getMainColumnPrefs(mdoc);
		// Columns without a stored number show 10 items.
		return mcp.numberItemsToShowInGrid.getOrDefault(catCol.getIdentifier(), 10);
	}

	public static void setNumberItemsToShowInGrid(ManagedDoc<FuzDocument> mdoc,
			CategoryColumn catCol, int number) {
		MainColumnPrefs mcp = getMainColumnPrefs(mdoc);
		mcp.numberItemsToShowInGrid.put(catCol.getIdentifier(), number);
		mdoc.fireChanged(mcp);

	}

	public static void setCategoryColumnDisplay(ManagedDoc<FuzDocument> mdoc,
			MainColumnPrefs mcp, CategoryColumn catCol, boolean hidePrefixes, boolean showNames) {
		// The early return compares the flags as passed, before hidePrefixes forces showNames
		// below.
		if (mcp.hidePrefixesForCatCols.contains(catCol.getIdentifier()) == hidePrefixes
				&& mcp.showNamesForCatCols.contains(catCol.getIdentifier()) == showNames)
			return;

		// Hidden prefixes always come with names shown; for example hidePrefixes true with
		// showNames false stores both as true.
		if (hidePrefixes)
			showNames = true;

		if (hidePrefixes)
			mcp.hidePrefixesForCatCols.add(catCol.getIdentifier());
		else
			mcp.hidePrefixesForCatCols.remove(catCol.getIdentifier());

		// Showing names turns grid display off for the column, the counterpart of setShowInGrid.
		if (showNames) {
			mcp.showNamesForCatCols.add(catCol.getIdentifier());
			mcp.showInGridForCatCols.remove(catCol.getIdentifier());
		} else
			mcp.showNamesForCatCols.remove(catCol.getIdentifier());

		mdoc.fireChanged(mcp);
	}

	/**
	 * An item is unavailable if its id is unknown, if it carries rights that do not allow reading
	 * the document, or if it is licensed and the document's edition does not allow it; an item can
	 * be checked against both rules.
	 */
	public static boolean isItemAvailable(FuzDocument doc, String id) {
		if (!doc.containsData(id))
			return false;
		Data data = doc.getData(id);
		if (data instanceof DocumentRights) {
			if (!((DocumentRights) data).canReadDoc(doc))
				return false;
		}
		if (data instanceof LicenseMarker) {
			LicenseMarker optionalItem = (LicenseMarker) data;
			if (!LicenseState.getEditionOf(doc).isAllowedFor(doc, optionalItem))
				return false;						
		}
		return true;
	}

}
