/*
 * Presents a board's strips as the rows of a grid and the column preferences as its columns, for
 * one board panel. Row 0 is a header row and row r above 0 shows strip r-1, so the row count is
 * the strip count plus one. The column list is cached from boneyard or main column prefs, as the
 * panel dictates, and is rebuilt at construction and on every document change, before the panel is
 * refreshed. Cell queries for width, height, merging, notes and conflicts read the panel's mode,
 * focus cell and column lookup. Edits go through updateNotes, which sends them to scene number,
 * notes or comment synopsis actions over the selected strips.
 */
package com.telmelia.gui.board3;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ObjectWithNotes;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.prefs.userprefs.VolatileUserPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.fuzdata.strips.VirtualVoidStrip;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.NotesEditAction;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CommentTypeActions;
import com.telmelia.actions.CommentRules;
import com.telmelia.actions.SceneNrEditAction;
import com.telmelia.gui.columnbalance.ColumnWidthBalancer;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.ui.grid.GridMode;
import com.selrenix.ui.grid.model.DocListener;
import com.selrenix.ui.grid.model.DocumentListener2;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CellInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Grid model exposing the strips of a board as rows and the cached table
 * columns as columns.
 */
public class StripGridModel implements DocumentListener2, DocChangeListener {

	/**
	 * Each of these is returned unchanged by getMaxWidth, getMinWidth, getGap and getPadding,
	 * whatever the column index.
	 */
	private static final int MAX_WIDTH = 2500, PADDING = 5, GAP = 5, MIN_WIDTH = 200;
	private ManagedDoc<FuzDocument> managedDoc;
	private FuzDocument doc;
	private ArrayList<DocListener> listeners = new ArrayList<DocListener>();

	private BoardPanel boardPanel;

	/**
	 * Stays null until setBoard is called; with no board, most queries answer 0, null or false.
	 */
	private Board board; // this is the sourced board

	/**
	 * Filled only by refreshColumns; getCellInfo reads its first entry to detect a leading episode
	 * column.
	 */
	List<MainTableColumn> columns = new ArrayList<MainTableColumn>(25);

	/**
	 * Creates the model and registers it as listener of the managed document.
	 * 
	 * @param managedDoc
	 * @param boardPanel
	 */
	public StripGridModel(ManagedDoc<FuzDocument> managedDoc, BoardPanel boardPanel) {
		this.managedDoc = managedDoc;
		doc = managedDoc.getDoc();
		this.managedDoc.addListener(this);
		this.boardPanel = boardPanel;
		// boardPanel must already be assigned here, because refreshColumns asks it whether it is a
		// boneyard.
		refreshColumns();
	}

	@Override
	public void docChanged(DocChangeEvent evt) {
		// Columns are rebuilt first so that the panel refresh, which keeps the current focus cell,
		// lays out against the new column list.
		refreshColumns();
		boardPanel.refresh(boardPanel.getFocusCell());
		boardPanel.view.update();
	}

	/**
	 * refreshes the internal cached column list.
	 */
	public void refreshColumns() {
		// Clearing first stops repeated refreshes from appending the same columns twice.
		columns.clear();
		if (boardPanel.isBoneyard()) {
			DocumentPrefsHelper.getBoneyardPrefs(doc).cachedColumns.forEach(columns::add);
		} else {
			DocumentPrefsHelper.getPrefs(managedDoc).mainColumnPrefs.cachedColumns.forEach(columns::add);
		}
	}

	/**
	 * @return the sourced board
	 */
	public Board getBoard() {
		return board;
	}

	/**
	 * get the sourced board if it is a NamedBoard; get a synthesized NamedBoard
	 * if not.
	 * 
	 * @return the board, or null if no board is set
	 */
	public NamedBoard getNamedBoard() {
		if (board == null) {
			return null;
		}
		// A view board is swapped for its synthesized board, and a result that is not a NamedBoard
		// is wrapped by BoardUtils.
		Board boardWithoutView = board.getSynthBoardIfViewBoard();
		if (!(boardWithoutView instanceof NamedBoard)) {
			return BoardUtils.createNamedBoard(doc, boardWithoutView);
		}

		return (NamedBoard) boardWithoutView;
	}

	/**
	 * @return the current board to display
	 */
	public Board getCurrentBoard() {
		return board;
	}

	/**
	 * the drop indices to highlight
	 * 
	 * @return always null
	 */
	public List<Integer> getDropIndices() {
		return null;
	}

	/**
	 * sets the board
	 * 
	 * @param board
	 */
	public void setBoard(Board board) {
		// Boards are compared by identity, so setting the same board again keeps the selection,
		// which is only cleared when the rows switch to another board's strips.
		if (this.board == board) { return; }
		boardPanel.getSelection().clear();
		this.board = board;
		// The title update is queued on the Swing event thread.
		SwingUtilities.invokeLater(() -> boardPanel.updateTitle(boardPanel.getTitle()));
	}

	@Override
	public int getColumnCount() {
		// In a boneyard the count comes from the prefs for the panel's prefs key rather than from
		// the cached columns list.
		if (boardPanel.isBoneyard()) { return DocumentPrefsHelper.getColumnPrefsFor(boardPanel.getPrefsKey()).cachedColumns.size(); }
		return columns.size();
	}

	public int getColumnWidth(int col) {
		// In STRIP_TYPE mode, when pos is set, col equals the table row index of pos and count is
		// not negative, the panel's count is used directly as the width.
		if (boardPanel.getMode() == GridMode.STRIP_TYPE && boardPanel.getPos() >= 0 && col == boardPanel.table.getRowIndex(boardPanel.getPos()) && boardPanel.getCount() >= 0) {
			return boardPanel.getCount();
		} else if (getNamedBoard() == null) {
			return 0;
		}
		VolatileUserPrefs prefs = DocumentPrefsHelper.getPrefs(boardPanel.getPrefsKey());
		int w;
		if (boardPanel.isBoneyard()) {
			MainTableColumn column = prefs.boneyardColumnPrefs.cachedColumns.get(col);
			// A column with no stored width falls back to its default width from ColumnOperations.
			w = prefs.boneyardColumnPrefs.cachedColumnWidths.getOrDefault(column, ColumnOperations.defaultWidth(column));
		} else {
			MainTableColumn column = prefs.mainColumnPrefs.cachedColumns.get(col);
			w = prefs.mainColumnPrefs.cachedColumnWidths.getOrDefault(column, ColumnOperations.defaultWidth(column));
		}
		// Example of the stretch: left edge 900, width 200, right inset 10 and panel width 1200
		// give end 1110, so the last column grows to 290.
		if (col == getColumnCount() - 1) {
			int end = boardPanel.getLeftEdge(col) + w + boardPanel.getInsets().getRight();
			if (end < boardPanel.getWidth()) {
				w += boardPanel.getWidth() - end; // stretch the last column to the panel width
			}
		}
		return w;
	}

	/**
	 * Returns 0 with no board or in a boneyard, 2 when the episode column is among the cached
	 * columns, otherwise 1; getCellInfo uses it as the lowest column a comment cell may merge
	 * into.
	 */
	public int getEpisodeState() {
		if (board == null || boardPanel.isBoneyard()) { return 0; }
		if (DocumentPrefsHelper.getColumnPrefs(managedDoc).cachedColumns.contains(managedDoc.getDoc().content.prefs.columnPrefs.episodeColumn)) { return 2; }
		return 1;
	}

	@Override
	public int getBoardState() {
		if (board == null) { return 0; }
		return 1;
	}

	public int getMaxWidth(int c) {
		return MAX_WIDTH;
	}

	public int getMinWidth(int c) {
		return MIN_WIDTH;
	}

	public int getGap(int c) {
		return GAP;
	}

	public int getPadding(int c) {
		return PADDING;
	}

	@Override
	public int getRowCount() {
		// The extra row is the header at row 0.
		if (board != null) { return board.stripCount() + 1; }
		return 0;
	}

	public int previousIndex(int r) {
		// Row 0 has no predecessor and is returned unchanged.
		if (r > 0) { return r - 1; }
		return r;
	}

	@Override
	public int getRowHeight(int r) {
		if (board == null) { return 0; }
		if (boardPanel.isBoneyard()) {
			// The header is 20 pixels high, and a boneyard row with no strip gets twice the inset
			// height.
			if (r == 0) {
				return 20;
			} else if (this.getBoard().getStrip(r - 1) == null) {
				return boardPanel.renderer.cellSize.getInsets().height * 2;
			}
			return boardPanel.renderer.cellSize.getInsets().height;
		}
		if (r == 0) { return 20; }
		Strip strip = board.getStrip(r - 1);
		// When unfolding is enabled, the focused row takes its height from CommentRules, computed
		// on the board without its view.
		if (boardPanel.renderer.options.unfoldSelectedStrip && boardPanel.getFocusCell() != null && boardPanel.getFocusCell().row == r) {
			Board boardWithoutView = board.getSynthBoardIfViewBoard();
			return CommentRules.getRowHeight(managedDoc, boardPanel, boardWithoutView, strip);
		}
		return boardPanel.renderer.cellSize.getInsets().getRowHeight(strip);
	}

	public CellInfo getCellInfo(int row, int col) {
		// Returns the cell that this cell merges into, or null when the cell stands alone; the
		// header row never merges.
		if (row != 0 && board != null) {
			if (boardPanel.isBoneyard()) {
				if (board.getStrip(row - 1) == null && col > 0) {
					return new CellInfo(row, 0);
				} else {
					return null;
				}
			}
			MainTableColumn column = boardPanel.getColumnAt(col);
			Strip strip = board.getStrip(row - 1);
			if (strip instanceof Scene) { return null; }
			if (strip instanceof DayBreak || strip instanceof VirtualDayBreak || strip instanceof VirtualUnitBreak) {
				ColumnWidthBalancer balancer = boardPanel.getBalancer();
				// On break strips column 1 joins column 0 when the first cached column is the
				// episode column, and columns after the balancer start, up to its end, join the
				// start column.
				if (col == 1 && columns.get(0) == doc.content.prefs.columnPrefs.episodeColumn) { return new CellInfo(row, 0); }
				if (col > balancer.getStart() && col <= balancer.getEnd()) { return new CellInfo(row, balancer.getStart()); }
			} else if (strip instanceof Comment) {
				// Synopsis, comment-enabled countable and category columns keep their own cell in
				// a comment row.
				if (column instanceof MainTableTextColumn && ((MainTableTextColumn) column).isSynopsis || column instanceof CountableColumn && ((CountableColumn) column).prefs.useInComments || column instanceof CategoryColumn) { return null; }
				// merge the cell leftwards up to the nearest column that is
				// accessible in comments
				int index = col;
				// Example: col 5, episode state 1, columns 4 and 3 not usable and column 2 a
				// synopsis: index falls to 2, is stepped back to 3, and the cell merges into
				// column 3; with no usable column it stops at the episode state.
				while (index > this.getEpisodeState()) {
					index--;
					Column column2 = (Column) DocumentPrefsHelper.getColumnList(doc).get(index);
					if (column2 instanceof MainTableTextColumn && ((MainTableTextColumn) column2).isSynopsis || column2 instanceof CountableColumn && ((CountableColumn) column2).prefs.useInComments || column2 instanceof CategoryColumn) {
						index++;
						break;
					}
				}
				if (index != col) { return new CellInfo(row, index); }
			}
		}
		return null;
	}

	public Strip getStrip(int i) {
		// Maps a one-based row to its strip and returns null for the header or any row past the
		// last strip.
		return (i > 0 && i <= boardPanel.getModel().getBoard().stripCount()) ? boardPanel.getModel().getBoard().getStrip(i - 1) : null;
	}

	public StripConflicts getConflicts(int row, int col) {
		Strip strip = getStrip(row);
		MainTableColumn column = boardPanel.getColumnAt(col);
		if (column == null) {
			column = boardPanel.getColumnAt(col);
		}
		// A new StripConflicts is built on every call; strip is null for the header row.
		return new StripConflicts(boardPanel, strip, column, row, col, 0, 0, false, false);
	}

	public boolean canDrop(int x, int y) {
		return true;
	}

	public boolean isReady() {
		return true;
	}

	public boolean isEditable(int c) {
		// Tag columns are read-only; every other column is editable.
		if (boardPanel.getColumnAt(c) instanceof TagColumn) { return false; }
		return true;
	}

	public boolean canAccept(int r, int c) {
		// Neither the header nor virtual void strips accept input.
		if (r == 0) { return false; }
		if (board.getStrip(r - 1) instanceof VirtualVoidStrip) { return false; }
		return true;
	}

	public boolean isRemovable(int index) {
		return false;
	}

	@Override
	public boolean isRowSelectable(int row) {
		// The header, rows past the end and virtual void strips cannot be selected.
		return row <= 0 || row >= getRowCount() ? false : board.getStrip(row - 1) instanceof VirtualVoidStrip ? false : true;
	}

	public void onStart(int index, int column) {}

	public void onEnd(int index, int column) {}

	public void updateNotes(Object newValue, int row, int columnIndex) {
		if (row == 0) { return; }
		Strip strip = board.getStrip(row - 1);
		List<Strip> selStrips = boardPanel.getSelectedStrips();
		// If the edited strip is not selected, the selection list is reduced to that strip alone,
		// so the edit never reaches unrelated selected strips.
		if (!selStrips.contains(strip)) {
			selStrips.clear();
			selStrips.add(strip);
		}

		MainTableColumn column = boardPanel.getColumnAt(columnIndex);
		if ((column instanceof MainTableTextColumn) && strip instanceof ObjectWithNotes) {
			// Only the Scene entries of the selection are passed on, and newValue is cast to
			// String.
			if (((MainTableTextColumn) column).isSceneNr) {
				SceneNrEditAction.editSceneNr(managedDoc, Lists.newArrayList(Iterables.filter(selStrips, Scene.class)), (String) newValue, (Scene) strip, boardPanel);
			} else {
				NotesEditAction.editNotes(managedDoc, Lists.newArrayList(Iterables.filter(selStrips, Scene.class)), (MainTableTextColumn) column, (String) newValue, (ObjectWithNotes) strip, boardPanel);
			}
		} else if ((strip instanceof Comment) && column instanceof MainTableTextColumn && ((MainTableTextColumn) column).isSynopsis) {
			CommentTypeActions.editSynopsis(managedDoc, Lists.newArrayList(Iterables.filter(selStrips, Comment.class)), (String) newValue, (Comment) strip);
		}
	}

	public boolean hasNotes(int row, int col) {
		if (row == 0 || board == null) { return false; }
		Strip strip = board.getStrip(row - 1);
		// Every scene cell has notes; comment cells have them only in synopsis or category
		// columns, or countable columns that allow comments.
		if (strip instanceof Scene) { return true; }
		if (strip instanceof Comment) {
			MainTableColumn column = boardPanel.getColumnAt(col);
			if (column instanceof MainTableTextColumn && ((MainTableTextColumn) column).isSynopsis || column instanceof CategoryColumn) { return true; }
			if (column instanceof CountableColumn) { return ((CountableColumn) column).prefs.useInComments; }
		}
		return false;
	}

	public void addDocListener(DocListener c) {
		listeners.add(c);
	}

	public void removeDocListener(DocListener c) {
		listeners.remove(c);
	}

	public void notifyListeners() {
		// Listeners are called in the order they were added; docChanged does not call this method.
		for (DocListener c : listeners) {
			c.documentChanged();
		}
	}

	/**
	 * Delegates to getConflicts, so each call builds a new conflicts object.
	 */
	public Object getConflictInfo(int row, int col) {
		return getConflicts(row, col);
	}

}
