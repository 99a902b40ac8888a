/*
 * Stores a user's main table layout: the ordered column ids, their widths and the per-category
 * display options. refreshCache drops category ids that are no longer valid and then resolves the
 * rest into column objects for the transient caches.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.actions.CategoryRepository;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

public class MainColumnPrefs extends AutoSeriFuzData {

	/**
	 * Ordered ids of the visible main table columns; cachedColumns mirrors this order after
	 * refreshCache.
	 */
	public ArrayList<String> columns = new ArrayList<>();

	public transient ArrayList<MainTableColumn> cachedColumns = new ArrayList<>();

	public HashMap<String, Integer> columnWidths = new HashMap<>();

	public transient HashMap<MainTableColumn, Integer> cachedColumnWidths = new HashMap<>();

	public Set<String> hidePrefixesForCatCols = new HashSet<>();

	public Set<String> showNamesForCatCols = new HashSet<>();

	public Set<String> showInGridForCatCols = new HashSet<>();

	/**
	 * Keyed by category id, like the three sets above; refreshCache prunes all four by the same
	 * test.
	 */
	public Map<String, Integer> numberItemsToShowInGrid = new HashMap<>();

	/**
	 * The copy carries only column order and widths; the category option sets and the caches start
	 * empty.
	 */
	public MainColumnPrefs copy() {
		MainColumnPrefs toReturn = new MainColumnPrefs();
		toReturn.columns.addAll(columns);
		toReturn.columnWidths.putAll(columnWidths);
		return toReturn;
	}

	/**
	 * Invalid ids are removed before each lookup, so getElementById is called only for ids that
	 * passed isValidCategoryId.
	 */
	public void refreshCache(FuzDocument document) {
		cachedColumns.clear();
		cachedColumnWidths.clear();
		columns.removeIf((String id) -> !CategoryRepository.isValidCategoryId(document, id));
		columns.stream().map((id) -> (MainTableColumn) document.getElementById(id)).forEachOrdered((column) -> {
			cachedColumns.add(column);
		});
		columnWidths.keySet().removeIf((String id) -> !CategoryRepository.isValidCategoryId(document, id));
		// Width caches are keyed by the column object but read their value back through its id in
		// columnWidths.
		columnWidths.keySet().stream().map((id) -> (MainTableColumn) document.getElementById(id)).forEachOrdered((column) -> {
			cachedColumnWidths.put(column, columnWidths.get(column.getId()));
		});

		hidePrefixesForCatCols.removeIf((String id) -> !CategoryRepository.isValidCategoryId(document, id));
		showNamesForCatCols.removeIf((String id) -> !CategoryRepository.isValidCategoryId(document, id));
		showInGridForCatCols.removeIf((String id) -> !CategoryRepository.isValidCategoryId(document, id));
		numberItemsToShowInGrid.keySet().removeIf((String id) -> !CategoryRepository.isValidCategoryId(document, id));
	}

	/**
	 * Throws an AssertionFailedError if either column is null. ArrayList.remove removes one
	 * occurrence at a time, so the loops clear every duplicate. Example: [x, A, y, A, B] becomes
	 * [B, A, x, y], and [x, A] becomes [A, x].
	 */
	public void checkAndRepairDuplicateSceneOrEpisodeColumns(
			MainTableTextColumn colA, MainTableTextColumn colB) {
		Assert.assertNotNull(colA);
		Assert.assertNotNull(colB);
		String colAId = colA.getId();
		String colBId = colB.getId();
		boolean shouldInsertBAgain = columns.contains(colBId);
		while (columns.contains(colAId)) {
			columns.remove(colAId);
		}
		while (columns.contains(colBId)) {
			columns.remove(colBId);
		}
		// Always insert column A at the first place
		columns.add(0, colAId);
		if (shouldInsertBAgain) {
			columns.add(0, colBId);
		}
	}

}
