/*
 * Holds per-user view state for windows, calendars, a management dialog and two column layouts,
 * plus the ids of columns the user has already been offered. refreshCaches matches this state to
 * the document. It inserts each newly visible column into the main layout once and forgets ids the
 * document no longer holds. It then rebuilds the cached objects of all five sub-preference
 * objects.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.actions.AppContext;
import com.telmelia.actions.CategoryRepository;
import com.telmelia.actions.ColumnFilter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ReturnAllContainedFuzDatas;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class VolatileUserPrefs extends AutoSeriFuzData implements ReturnAllContainedFuzDatas {
	public  FuzWindowPrefs fuzWindowPrefs = new FuzWindowPrefs();
	public  UserCalendarPrefs calendarPrefs = new UserCalendarPrefs();
	public  FoManageDlgPrefs foManageDlgPrefs = new FoManageDlgPrefs();
	public  MainColumnPrefs mainColumnPrefs = new MainColumnPrefs();
	public  MainColumnPrefs boneyardColumnPrefs = new MainColumnPrefs();
	public  Set<String> knownAndVisibleColumns = new HashSet<String>();

	public VolatileUserPrefs copy() {
		VolatileUserPrefs res = new VolatileUserPrefs();
		res.fuzWindowPrefs = fuzWindowPrefs.copy();
		res.calendarPrefs = calendarPrefs.copy();
		res.foManageDlgPrefs = foManageDlgPrefs.copy();
		res.mainColumnPrefs = mainColumnPrefs.copy();
		res.boneyardColumnPrefs = boneyardColumnPrefs.copy();
		res.knownAndVisibleColumns.addAll(knownAndVisibleColumns);
		return res;
	}

	/**
	 * knownAndVisibleColumns holds strings, so only the five sub-preference objects are returned.
	 */
	@Override
	public Set<FuzData> returnAllContainedFuzDatas() {
		Set<FuzData> res = new HashSet<FuzData>();
		res.add(this.fuzWindowPrefs);
		res.add(this.calendarPrefs);
		res.add(this.foManageDlgPrefs);
		res.add(this.mainColumnPrefs);
		res.add(this.boneyardColumnPrefs);
		return res;
	}

	public void refreshCaches(FuzDocument content2) {
		fuzWindowPrefs.refreshCaches(content2);
		// A null set is filled with the id of every known column, so existing columns count as
		// already offered and are not inserted automatically.
		if(knownAndVisibleColumns == null) {
			knownAndVisibleColumns = new HashSet<String>();
			content2.content.prefs.columnPrefs.columns.stream().filter(col -> ColumnFilter.isKnownColumn(content2,col)).map(col -> col.getId()).forEach(knownAndVisibleColumns::add);
		}
		final Set<MainTableColumn> columns = ColumnFilter.visibleColumns(content2.content.prefs.columnPrefs.columns,content2);
		for (MainTableColumn column : columns) {
			// A column is inserted only the first time it is seen. Its id then stays in
			// knownAndVisibleColumns, so a column the user later removes from mainColumnPrefs is
			// not added back. Example: a new visible column c7 that is in neither set gets
			// inserted with a default width and recorded; on the next refresh it is skipped.
			if (mainColumnPrefs.columns.contains(column.getId()) || knownAndVisibleColumns.contains(column.getId())) {
				// already added
			} else {
				// The index is computed against the cached columns from the previous refresh,
				// which do not yet include columns inserted earlier in this loop.
				int ix = AppContext.findInsertIndex(column, content2.content.prefs.columnPrefs, mainColumnPrefs.cachedColumns);
				mainColumnPrefs.columns.add(ix, column.getId());
				int width = AppContext.defaultWidth(column);
				mainColumnPrefs.columnWidths.put(column.getId(), width);
			}
			knownAndVisibleColumns.add(column.getId());
		}

		final List<String> toRemove1 = knownAndVisibleColumns.stream().filter(id -> !CategoryRepository.isPresent(content2, id)).collect(Collectors.toList());
		knownAndVisibleColumns.removeIf(id -> toRemove1.contains(id));
		
		// Runs after the insertions, so the main column cache includes the newly added ids.
		mainColumnPrefs.refreshCache(content2);
		boneyardColumnPrefs.refreshCache(content2);
		calendarPrefs.refreshCache(content2);
		foManageDlgPrefs.refreshCache(content2);
	}

}
