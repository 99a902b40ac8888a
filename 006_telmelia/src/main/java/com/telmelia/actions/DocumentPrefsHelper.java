/*
 * Reads and edits a document's per-user preferences: the column layouts of the main and boneyard
 * tables, display flags for category columns, and the window, calendar and dialog prefs. It also
 * builds a complete default set for a new user. Every getter goes through getUserPrefs, which uses
 * the prefs stored in the document's offline file when present and otherwise asks
 * UserPrefsProvider. Setters change the MainColumnPrefs object in place. Most return early when
 * nothing changes; each one that does change something ends by calling applyPrefs on the managed
 * document. isElementVisible combines the element's rights check with the edition check.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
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
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.license.EditionState;
import com.telmelia.license.NamedItem;
import com.telmelia.rights.Protectable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.serialization.SerializationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class DocumentPrefsHelper {

	/**
	 * Chooses the main or boneyard column prefs from the panel, stores the width under the
	 * column's id and applies the prefs.
	 */
	public static void setColumnWidth(ManagedDoc<FuzDocument> doc, BoardPanel boardPanel, MainTableColumn column,
			int width) {
		UserPrefs prefs = getUserPrefs(doc);
		new SerializationContext();
		MainColumnPrefs mainColumnPrefs;
		if (!boardPanel.isBoneyard()) {
			mainColumnPrefs = prefs.volatileUserPrefs.mainColumnPrefs;
		} else {
			mainColumnPrefs = prefs.volatileUserPrefs.boneyardColumnPrefs;
		}
		// An unchanged width means there is nothing to store or apply, so the method returns
		// without calling applyPrefs.
		if (mainColumnPrefs.columnWidths.get(column.getId()) == width)
			return;
		mainColumnPrefs.columnWidths.put(column.getId(), width);
		doc.applyPrefs(mainColumnPrefs);

	}

	/**
	 * Moves the column id at view index oldCol so that it lands before the column at newCol, in
	 * whichever table the panel shows. It then applies the prefs.
	 */
	public static void moveColumn(ManagedDoc<FuzDocument> doc, BoardPanel boardPanel, int oldCol, int newCol) {
		UserPrefs userPrefs = getUserPrefs(doc);

		final MainColumnPrefs columnPrefs;
		if (!boardPanel.isBoneyard()) {
			columnPrefs = userPrefs.volatileUserPrefs.mainColumnPrefs;
		} else {
			columnPrefs = userPrefs.volatileUserPrefs.boneyardColumnPrefs;
		}
		ArrayList<String> columns = columnPrefs.columns;
		// oldCol must name an existing column, but newCol may equal the size, which means
		// appending at the end.
		if (oldCol >= columns.size())
			return;
		if (newCol > columns.size())
			return;

		// The column object is taken from cachedColumns at the same index as in the id list. The
		// episode and ID columns themselves are never moved.
		MainTableColumn col = columnPrefs.cachedColumns.get(oldCol);
		if (col == doc.getDoc().content.prefs.columnPrefs.episodeColumn
				|| col == doc.getDoc().content.prefs.columnPrefs.idColumn)
			return;

		// In der Tabelle darf vor der Episodenspalte keine Spalte auftauchen
		// Aber nur, solange sie überhaupt in der Tabelle ist

		int minCol = 1;
		if (columnPrefs.columns.contains(doc.getDoc().content.prefs.columnPrefs.episodeColumn.getId())) {
			minCol = 2;
		}
		// Index 0 is never a valid target, and indexes 0 and 1 are both blocked while the episode
		// column is in the list.
		if (newCol < minCol)
			return;

		String id = columns.remove(oldCol);
		// So nach dem Entfernen wird der Index kleiner
		if (newCol > oldCol) {
			// Example: columns [A,B,C,D], oldCol 1, newCol 3. Removing B gives [A,C,D], newCol
			// becomes 2, and the result is [A,C,B,D], with B placed just before D as requested.
			newCol--;
		}
		columns.add(newCol, id);

		doc.applyPrefs(columnPrefs);
	}

	/**
	 * Prefs saved in the offline file take precedence; only when that field is null does the
	 * provider supply the prefs.
	 */
	public static UserPrefs getUserPrefs(FuzDocument doc) {
		if (doc.content.prefs.offlineFileUserPrefs == null) {
			return UserPrefsProvider.getUserPrefs(doc).userPrefs;
		} else {
			return doc.content.prefs.offlineFileUserPrefs;
		}
	}

	public static UserPrefs getUserPrefs(ManagedDoc<FuzDocument> doc) {
		return getUserPrefs(doc.getDoc());
	}

	public static SafeUserPrefs getSafeUserPrefs(ManagedDoc<FuzDocument> doc) {
		return getUserPrefs(doc.getDoc()).safeUserPrefs;
	}

	public static SafeUserPrefs getSafeUserPrefs(FuzDocument doc) {
		return getUserPrefs(doc).safeUserPrefs;
	}

	public static VolatileUserPrefs getVolatileUserPrefs(ManagedDoc<FuzDocument> doc) {
		return getUserPrefs(doc.getDoc()).volatileUserPrefs;
	}

	public static VolatileUserPrefs getVolatileUserPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs;
	}

	public static FuzWindowPrefs getFuzWindowPrefs(ManagedDoc<FuzDocument> doc) {
		return getFuzWindowPrefs(doc.getDoc());
	}

	public static UserCalendarPrefs getCalendarPrefs(ManagedDoc<FuzDocument> doc) {
		return getCalendarPrefs(doc.getDoc());
	}

	public static FuzWindowPrefs getFuzWindowPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs.fuzWindowPrefs;
	}

	public static UserCalendarPrefs getCalendarPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs.calendarPrefs;
	}

	public static FoManageDlgPrefs getFoManageDlgPrefs(ManagedDoc<FuzDocument> doc) {
		return getUserPrefs(doc.getDoc()).volatileUserPrefs.foManageDlgPrefs;
	}

	public static FoManageDlgPrefs getFoManageDlgPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs.foManageDlgPrefs;
	}

	public static MainColumnPrefs getMainColumnPrefs(ManagedDoc<FuzDocument> doc) {
		return getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs;
	}

	public static MainColumnPrefs getMainColumnPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs;
	}

	public static MainColumnPrefs getBoneyardColumnPrefs(ManagedDoc<FuzDocument> doc) {
		return getUserPrefs(doc).volatileUserPrefs.boneyardColumnPrefs;
	}

	public static MainColumnPrefs getBoneyardColumnPrefs(FuzDocument doc) {
		return getUserPrefs(doc).volatileUserPrefs.boneyardColumnPrefs;
	}

	/**
	 * Returns a new list, so callers can reorder or trim it without changing the stored
	 * cachedColumns.
	 */
	public static List<MainTableColumn> getCachedColumns(FuzDocument doc) {
		return Lists.newArrayList(getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs.cachedColumns);
	}

	/**
	 * Starts from all category columns of the document and keeps only those in the main table's
	 * cachedColumns. Boneyard-only columns are therefore left out.
	 */
	public static List<CategoryColumn> getCategoryColumns(FuzDocument doc) {
		List<CategoryColumn> cats = ColumnFinder.getAllCategoryColumns((DocumentData) doc);
		MainColumnPrefs mainColumnPrefs = getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs;
		cats.removeIf(p -> !mainColumnPrefs.cachedColumns.contains(p));
		return cats;
	}

	/**
	 * The result keeps the order of cachedColumns and holds only the entries that are
	 * CountableColumn instances.
	 */
	public static List<CountableColumn> getCountableColumns(FuzDocument doc) {
		return Lists
				.newArrayList(Iterables.filter(getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs.cachedColumns, CountableColumn.class));
	}

	/**
	 * Unlike the countable list, the order here follows the document's column list, filtered to
	 * columns present in the main table's cachedColumns.
	 */
	public static List<MainTableTextColumn> getTextColumns(FuzDocument doc) {
		List<MainTableTextColumn> cols = Lists
				.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, MainTableTextColumn.class));
		MainColumnPrefs mainColumnPrefs = getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs;
		cols.removeIf(p -> !mainColumnPrefs.cachedColumns.contains(p));
		return cols;
	}

	public static List<TagColumn> getTagColumns(FuzDocument doc) {
		List<TagColumn> cols = Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, TagColumn.class));
		MainColumnPrefs mainColumnPrefs = getUserPrefs(doc).volatileUserPrefs.mainColumnPrefs;
		cols.removeIf(p -> !mainColumnPrefs.cachedColumns.contains(p));
		return cols;
	}

	/**
	 * One Category per visible category column, in the same order as getCategoryColumns.
	 */
	public static List<Category> getCategories(FuzDocument doc) {
		List<Category> result = new ArrayList<>();
		for (CategoryColumn c : getCategoryColumns(doc)) {
			result.add(c.cat);
		}
		return result;
	}

	/**
	 * Builds default prefs for the document. The document needs at least one board, and the first
	 * board must be a NormalBoard, or the cast throws.
	 */
	public static UserPrefs createUserPrefs(FuzDocument doc) {
		UserPrefs prefs = new UserPrefs();
		prefs.safeUserPrefs = createSafeUserPrefs();
		NormalBoard firstBoard = (NormalBoard) doc.content.boards.get(0);
		
		FuzWindowPrefs fuzWindowPrefs = prefs.volatileUserPrefs.fuzWindowPrefs;
		
		// Every board id is listed as a middle board, and the first board becomes the selected
		// one.
		for (NamedBoard b : doc.content.boards) {
			fuzWindowPrefs.middleBoards.add(b.getId());
		}

		fuzWindowPrefs.middleBoard = firstBoard.getId();
		
		prefs.volatileUserPrefs.calendarPrefs = CalendarPrefsFactory.createCalendarPrefs(doc);

		ColumnPrefs columnPrefs = doc.content.prefs.columnPrefs;
		MainColumnPrefs mainPrefs = prefs.volatileUserPrefs.mainColumnPrefs;
		MainColumnPrefs boneyardPrefs = prefs.volatileUserPrefs.boneyardColumnPrefs;

		// Set-column prefixes start hidden in both tables.
		mainPrefs.hidePrefixesForCatCols.add(columnPrefs.setCol.getId());
		boneyardPrefs.hidePrefixesForCatCols.add(columnPrefs.setCol.getId());

		// ID
		mainPrefs.columns.add(columnPrefs.idColumn.getId());
		mainPrefs.columnWidths.put(columnPrefs.idColumn.getId(), 60);

		// "Markiert"
		CountableColumn markiertCol = ColumnFinder.findColumn(doc, CountableColumn.class, Localizer.localize("Markiert"));
		// The marked column is found by its localized name; if no such column exists, it is simply
		// left out.
		if (markiertCol != null) {
			mainPrefs.columns.add(markiertCol.getId());
			mainPrefs.columnWidths.put(markiertCol.getId(), 30);
		}

		// Gedreht (Gestrichen)
		mainPrefs.columns.add(columnPrefs.cancelledColumn.getId());
		mainPrefs.columnWidths.put(columnPrefs.cancelledColumn.getId(), 30);

		// Tag
		mainPrefs.columns.add(columnPrefs.scriptDayColumn.getId());
		mainPrefs.columnWidths.put(columnPrefs.scriptDayColumn.getId(), 60);

		// Stimmung
		mainPrefs.columns.add(columnPrefs.moodColumn.getId());
		mainPrefs.columnWidths.put(columnPrefs.moodColumn.getId(), 60);

		// Vorsprung
		mainPrefs.columns.add(columnPrefs.prestopCtbl.getId());
		mainPrefs.columnWidths.put(columnPrefs.prestopCtbl.getId(), 60);

		// Seiten
		mainPrefs.columns.add(columnPrefs.pagesCtbl.getId());
		mainPrefs.columnWidths.put(columnPrefs.pagesCtbl.getId(), 60);

		// Dauer
		mainPrefs.columns.add(columnPrefs.durationCtbl.getId());
		mainPrefs.columnWidths.put(columnPrefs.durationCtbl.getId(), 90);

		// Kulisse
		mainPrefs.columns.add(columnPrefs.setCol.getId());
		mainPrefs.columnWidths.put(columnPrefs.setCol.getId(), 120);

		// Mindestens Synopsis
		mainPrefs.columns.add(columnPrefs.synopsisColumn.getId());
		mainPrefs.columnWidths.put(columnPrefs.synopsisColumn.getId(), 280);

		// Rollen
		mainPrefs.columns.add(columnPrefs.rolesCol.getId());
		mainPrefs.columnWidths.put(columnPrefs.rolesCol.getId(), 120);

		// Alle Countable Cols
		columnPrefs.columns.stream().filter(p -> p instanceof CategoryColumn && ((CategoryColumn) p).count
				&& !mainPrefs.columns.contains(p.getId()) && p != columnPrefs.teamCol)
				.map(p -> ((CategoryColumn) p)).forEach(p -> {
					mainPrefs.columns.add(p.getId());
					mainPrefs.columnWidths.put(p.getId(), 120);
				});

		// 4 weitere Kategorien
		columnPrefs.columns.stream().filter(p -> p instanceof CategoryColumn && !mainPrefs.columns.contains(p.getId()) && p != columnPrefs.teamCol)
				.limit(4).forEach(p -> {
					mainPrefs.columns.add(p.getId());
					mainPrefs.columnWidths.put(p.getId(), 80);
				});

		// Team
		mainPrefs.columns.add(columnPrefs.teamCol.getId());
		mainPrefs.columnWidths.put(columnPrefs.teamCol.getId(), 120);

		// Eine Text Col
		columnPrefs.columns.stream().filter(p -> p instanceof MainTableTextColumn && !mainPrefs.columns.contains(p.getId())
				&& !((MainTableTextColumn) p).isEpisode)
				// Irgendeine davon
				.findFirst().ifPresent(p -> {
					mainPrefs.columns.add(p.getId());
					mainPrefs.columnWidths.put(p.getId(), 80);
				});

		// Alle vorhandenen Columns packen wir in knownColumns, diese sollen
		// implizit sichtbar sein.
		columnPrefs.columns.stream().map(p -> p.getId()).forEach(prefs.volatileUserPrefs.knownAndVisibleColumns::add);

		// Boneyard
		// ID
		boneyardPrefs.columns.add(columnPrefs.idColumn.getId());
		boneyardPrefs.columnWidths.put(columnPrefs.idColumn.getId(), 60);

		// Shot
		boneyardPrefs.columns.add(columnPrefs.shotColumn.getId());
		boneyardPrefs.columnWidths.put(columnPrefs.shotColumn.getId(), 30);

		// Gedreht (gestrichen)
		boneyardPrefs.columns.add(columnPrefs.cancelledColumn.getId());
		boneyardPrefs.columnWidths.put(columnPrefs.cancelledColumn.getId(), 30);

		// Stimmung
		boneyardPrefs.columns.add(columnPrefs.moodColumn.getId());
		boneyardPrefs.columnWidths.put(columnPrefs.moodColumn.getId(), 60);

		// Kulisse
		boneyardPrefs.columns.add(columnPrefs.setCol.getId());
		boneyardPrefs.columnWidths.put(columnPrefs.setCol.getId(), 190);

		// Kalender
		prefs.volatileUserPrefs.calendarPrefs = CalendarPrefsFactory.createCalendarPrefs(doc);

		return prefs;
	}

	public static SafeUserPrefs createSafeUserPrefs() {

		SafeUserPrefs prefs = new SafeUserPrefs();
		return prefs;
	}

	/**
	 * Grid display and name display of a category column exclude each other. Turning the grid on
	 * also clears the name flag, while turning it off leaves the name flag as it is.
	 */
	public static void setShownInGrid(ManagedDoc<FuzDocument> doc, CategoryColumn col, boolean shown) {
		MainColumnPrefs mainPrefs = DocumentPrefsHelper.getMainColumnPrefs(doc);
		if (mainPrefs.showInGridForCatCols.contains(col.getId()) == shown)
			return;

		if (shown) {
			mainPrefs.showInGridForCatCols.add(col.getId());
			mainPrefs.showNamesForCatCols.remove(col.getId());
		} else
			mainPrefs.showInGridForCatCols.remove(col.getId());
		doc.applyPrefs(mainPrefs);
	}

	public static int getNumberItemsToShowInGrid(ManagedDoc<FuzDocument> doc, CategoryColumn col) {
		MainColumnPrefs mainPrefs = DocumentPrefsHelper.getMainColumnPrefs(doc);
		// A column with no stored entry shows 10 items.
		int i = mainPrefs.numberItemsToShowInGrid.getOrDefault(col.getId(), 10);
		return i;
	}

	/**
	 * The number is stored as given, and the prefs are applied even when the value did not change.
	 */
	public static void setNumberItemsToShowInGrid(ManagedDoc<FuzDocument> doc, CategoryColumn col, int number) {
		MainColumnPrefs mainPrefs = DocumentPrefsHelper.getMainColumnPrefs(doc);
		mainPrefs.numberItemsToShowInGrid.put(col.getId(), number);
		doc.applyPrefs(mainPrefs);
	}

	/**
	 * Takes the MainColumnPrefs from the caller, so it can act on the boneyard prefs as well as
	 * the main prefs.
	 */
	public static void setPrefixAndNameVisibility(ManagedDoc<FuzDocument> doc, MainColumnPrefs mainPrefs, CategoryColumn col,
			boolean hidePrefix, boolean showName) {
		// The early-return test uses the requested flags before the forcing below. A request to
		// hide the prefix with showName false, on a column already showing its name, still goes
		// through.
		if (mainPrefs.hidePrefixesForCatCols.contains(col.getId()) == hidePrefix
				&& mainPrefs.showNamesForCatCols.contains(col.getId()) == showName)
			return;
		// Hiding the prefix forces the name to be shown. Example: hidePrefix true with showName
		// false stores the prefix as hidden and the name as shown, and also turns the grid off.
		if (hidePrefix)
			showName = true;

		if (hidePrefix)
			mainPrefs.hidePrefixesForCatCols.add(col.getId());
		else
			mainPrefs.hidePrefixesForCatCols.remove(col.getId());

		if (showName) {
			mainPrefs.showNamesForCatCols.add(col.getId());

			// Mirrors setShownInGrid: showing names switches grid display off for the column.
			mainPrefs.showInGridForCatCols.remove(col.getId());
		} else
			mainPrefs.showNamesForCatCols.remove(col.getId());
		doc.applyPrefs(mainPrefs);
	}

	/**
	 * Unknown ids are not visible. A known element must pass the current user's rights check if it
	 * is Protectable, and the edition check if it is a NamedItem. Elements that are neither are
	 * always visible.
	 */
	public static boolean isElementVisible(FuzDocument doc, String id) {
		if (!doc.containsElementWithId(id)) {
			return false;
		}
		
		Data e = doc.getElementById(id);
		
		if (e instanceof Protectable) {
			Protectable p = (Protectable) e;
			if (!p.itemVisibleForCurrentUser(doc)) {
				return false;
			}
		}
		
		if (e instanceof NamedItem) {
			NamedItem n = (NamedItem) e;
			if (!EditionState.getEdition(doc).isAllowed(doc, n)) {
				return false;
			}
		}
		
		return true;
	}
}
