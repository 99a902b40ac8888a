package com.telmelia.gui.columnbalance;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.gui.board3.BoardPanel;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;

/** Picks the run of stretchable columns that best fits the visible column area,
 * falling back to the Synopsis column when no run is suitable.
 *
 * This also reports whether the chosen width is too narrow to display anything.
 *
 */
public class ColumnWidthBalancer {
	private static final int MIN_WIDTH = 250;

	private boolean synopsisNarrow = false;
	private int chosenStart = -1;
	private int chosenEnd = -1;

	public ColumnWidthBalancer(BoardPanel boardPanel, Font font) {
		Assert.assertNotNull(boardPanel);
		Assert.assertNotNull(font);

		UserPrefs userPrefs = DocumentPrefsHelper.getPrefs(boardPanel.getDocumentSource());

		ColumnPrefs prefs = ((FuzDocument)boardPanel.getDocumentSource().getDoc()).content.prefs.columnPrefs;

		final MainColumnPrefs cachedColumns;
		if (boardPanel.isBoneyardShown()) {
			cachedColumns = userPrefs.volatileUserPrefs.boneyardColumnPrefs;
		} else {
			cachedColumns = userPrefs.volatileUserPrefs.mainColumnPrefs;
		}

		// Group consecutive stretchable columns into runs.
		List<ColumnRun> runs = new ArrayList<ColumnRun>();
		ColumnRun run = null;
		int currx = 0;
		for (int i = 0; i < cachedColumns.cachedColumns.size(); ++i) {
			MainTableColumn column = cachedColumns.cachedColumns.get(i);
			int colwidth = cachedColumns.cachedColumnWidths.get(column).intValue();
			if (isWidthAdjustable(prefs, column)) {
				if (run == null) {
					run = new ColumnRun();
					run.startIndex = i;
					run.startX = currx;
				}
				run.width += colwidth;
				run.endIndex = i;
			} else {
				// A non-adjustable column ends the current run; the next adjustable one starts a
				// new run.
				if (run != null) {
					runs.add(run);
					run = null;
				}
			}
			// Added for every column, adjustable or not, so each run's startX is its offset from
			// the first column.
			currx += colwidth;
		}
		if (run != null) {
			runs.add(run);
			run = null;
		}

		final int lox, hix;
		{
			int start_point = boardPanel.getStartPoint().x;
			int end_point = boardPanel.getEndPoint().x;
			lox = start_point + end_point;
			hix = lox + boardPanel.getColumnArea().width;
		}

		// Find first column run with at least 70% of it fitting.  Otherwise settle for a 50%
		// column.
		ColumnRun chosen = null;
		for (ColumnRun x : runs) {
			if (x.width < MIN_WIDTH) {
				continue;
			}

			if (fitRatio(x, lox, hix) > 0.7f) {
				chosen = x;
				break;
			}
		}

		if (chosen == null) {
			for (ColumnRun x : runs) {
				if (x.width < MIN_WIDTH) {
					continue;
				}

				if (fitRatio(x, lox, hix) > 0.5f) {
					chosen = x;
					break;
				}
			}
		}

		// Otherwise take the widest run of any width that is more than half visible.
		if (chosen == null) {
			// This last pass ignores MIN_WIDTH and keeps the widest run; on equal widths the
			// earlier run stays.
			for (ColumnRun x : runs) {
				if (fitRatio(x, lox, hix) > 0.5f) {
					if (chosen == null || (x.width > chosen.width)) {
						chosen = x;
					}
				}
			}
		}

		final int width;
		if (chosen != null) {
			this.chosenStart = chosen.startIndex;
			this.chosenEnd = chosen.endIndex;
			width = chosen.width;
		} else {
			// If no runs are suitable, snap to synopsis column.
			int synopsisIndex = cachedColumns.cachedColumns.indexOf(prefs.synopsisColumn);
			this.chosenStart = synopsisIndex;
			this.chosenEnd = synopsisIndex;
			width = cachedColumns.cachedColumnWidths.get(prefs.synopsisColumn).intValue();
		}
		// Also applies to a run picked by the last pass, which may be under MIN_WIDTH.
		if (width < MIN_WIDTH) {
			synopsisNarrow = true;
		}
	}

	public boolean isSynopsisNarrow() {
		return synopsisNarrow;
	}
	public static boolean isWidthAdjustable(ColumnPrefs prefs, MainTableColumn column) {
		// Checked first so setCol counts as adjustable even if it also matches a test below.
		if (column == prefs.setCol) {
			return true;
		}
		if (column == prefs.idColumn
				|| column == prefs.episodeColumn
				|| (column instanceof CategoryColumn)
				|| (column instanceof CountableColumn)) {
			return false;
		}
		return true;
	}
	class ColumnRun {
		public int startIndex = -1;
		public int endIndex = -1;
		public int startX = 0;
		public int width = 0;
		public int getRight() {
			return startX + width;
		}
	}
	// Fraction of the run's first MIN_WIDTH pixels that lies within [lox, hix].
	private static float fitRatio(ColumnRun run, int lox, int hix) {
		int lo = run.startX;
		int hi = run.getRight();
		// Only the first MIN_WIDTH pixels count, so a run of 100..500 against a visible 200..1000
		// is scored on 100..350: 150 of 250 visible gives 0.6, which passes the 50% pass but not
		// the 70% pass.
		if ((hi - lo) > MIN_WIDTH) {
			hi = lo + MIN_WIDTH;
		}
		// Taken before clamping so the ratio is against the run's own capped length. A zero-width
		// run gives 0/0, which fails every comparison and so is never chosen.
		float total = (hi - lo);
		if (lo < lox) {
			lo = lox;
		}
		if (lo > hix) {
			lo = hix;
		}
		if (hi < lox) {
			hi = lox;
		}
		if (hi > hix) {
			hi = hix;
		}
		float sum = (hi - lo);
		return sum / total;
	}
	public int getChosenStart() {
		return this.chosenStart;
	}
	public int getChosenEnd() {
		return this.chosenEnd;
	}
}
