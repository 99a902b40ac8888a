/*
 * Supplies the XTable with rows, columns, sizes, spans and editability for a board of strips, and
 * writes edited cell text back through controller actions. Row 0 is a header row and each later
 * row r shows strip r-1 of the current board, so the row count is the strip count plus one. The
 * column list is copied from cached column prefs, chosen by whether the table shows the boneyard,
 * and is reloaded on construction and on every document change; the table then reapplies its board
 * selection. Widths and heights come from the table's live resize state, the volatile user prefs
 * and the window's strip size cache.
 */
package com.telmelia.gui.maintable;

import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.TableActions;
import com.telmelia.controller.ColumnTextEditor;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.CommentActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Localizable;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.prefs.userprefs.VolatileUserPrefs;
import com.telmelia.fuzdata.strips.CachedDayInfo;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.render.daybreak.InfoColumnLocator;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.xtable.xtable.EResizeType;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.model.XTableModelListener;
import com.selrenix.tools.SelectionFocus;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class MainTableModel implements DocChangeListener, XTableModel {

	/**
	 * Returned by getMaxWidth for every column index.
	 */
	private static final int MAX_CELL_WIDTH = 2500;
	private static final int MIN_CELL_WIDTH = 5;
	private static final int MIN_CELL_HEIGHT = 5;
	private static final int DEFAULT_CELL_WIDTH = 200;

	private ManagedDoc<FuzDocument> docContainer;
	private FuzDocument document;
	/**
	 * Called in registration order by notifyListeners; a listener added twice is called twice.
	 */
	private ArrayList<XTableModelListener> listeners = new ArrayList<>();
	private MainTable table;

	private Board board;
	/**
	 * Model-order list of the shown columns, refilled in place by refreshColumns so its identity
	 * never changes.
	 */
	List<MainTableColumn> columns = new ArrayList<>(25);

	/**
	 * The table must already answer isShowingBoneyard here, because refreshColumns reads it before
	 * the constructor returns.
	 */
	public MainTableModel(ManagedDoc<FuzDocument> docContainer, MainTable table) {
		this.docContainer = docContainer;
		this.document = docContainer.getDocument();
		docContainer.addDocChangeListener(this);
		this.table = table;
		refreshColumns();
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Columns are reloaded first so that applyWish and the selection refresh see the new
		// column layout.
		refreshColumns();
		table.applyWish(table.getBoardSelection());
		table.selection.refresh();
	}

	public void refreshColumns() {
		columns.clear();
		if (table.isShowingBoneyard()) {
			MainTablePrefs.getBoneyardColumnPrefs(document).cachedColumns.forEach(columns::add);
		} else {
			MainTablePrefs.getVolatileUserPrefs(docContainer).mainColumnPrefs.cachedColumns.forEach(columns::add);
		}
	}

	public Board getBoard() {
		return board;
	}

	/**
	 * A board view that is not an ExportableBoard is converted through BoardCtrl.toNormalBoard;
	 * with no board set the result is null.
	 */
	public ExportableBoard getEditableBoard() {
		if (board == null) {
			return null;
		}
		Board b = board.getBoardView();
		if (!(b instanceof ExportableBoard)) {
			return BoardCtrl.toNormalBoard(document, b);
		} else {
			return (ExportableBoard) b;
		}
	}

	/** The rights-controlled items the table edits: its editable board (none without a board). */
	public List<ExportableBoard> getItems() {
		// Returns a new mutable list holding either nothing or exactly one board.
		ExportableBoard editable = getEditableBoard();
		if (editable == null) {
			return new ArrayList<>();
		}
		return Lists.newArrayList(editable);
	}

	public Board getCurrentBoard() {
		return board;
	}

	public List<Integer> getSelectedRowIndices() {
		return null;
	}

	/**
	 * Setting the same instance is a no-op; the layout is invalidated before the swap and the
	 * board selection is reapplied on a later event-queue turn.
	 */
	public void setBoard(Board newBoard) {
		if (this.board == newBoard) {
			return;
		}
		table.invalidateLayout();

		this.board = newBoard;
		SwingUtilities.invokeLater(() -> {
			table.applyWish(table.getBoardSelection());
		});
	}

	@Override
	public int getColumnCount() {
		if (table.isShowingBoneyard()) {
			return MainTablePrefs.getBoneyardColumnPrefs(table.getManagedDoc()).cachedColumns.size();
		} else {
			return columns.size();
		}
	}

	/**
	 * While a column drag is in progress, the dragged column reports the live resize width;
	 * otherwise the cached pref width is used, and 0 is returned when there is no editable board.
	 */
	public int getColumnWidth(int columnIndex) {
		if (table.getResizeType() == EResizeType.COLUMNS &&
				table.getResizeColumn() >= 0 && columnIndex == table.columnModel.toModelIndex(table.getResizeColumn())) {
			if (table.getResizeWidth() >= 0) {
				return table.getResizeWidth();
			}
		}

		ExportableBoard normalBoard = getEditableBoard();
		if (normalBoard == null) {
			return 0;
		}
		int colWidth;
		VolatileUserPrefs volatilePrefs = MainTablePrefs.getVolatileUserPrefs(table.getManagedDoc());
		if (table.isShowingBoneyard()) {
			MainTableColumn column = volatilePrefs.boneyardColumnPrefs.cachedColumns.get(columnIndex);
			colWidth = volatilePrefs.boneyardColumnPrefs.cachedColumnWidths.get(column);
		} else {
			MainTableColumn column = columns.get(columnIndex);
			colWidth = volatilePrefs.mainColumnPrefs.cachedColumnWidths.get(column);
		}
		// the last column fills the remaining width of the table
		if (columnIndex == getColumnCount() - 1) {
			// Example: last column at x 800, pref width 150, right inset 10, table width 1000
			// gives maxX 960, so the column widens by 40 to 190.
			int maxXOfCol = table.getColumnX(columnIndex) + colWidth + table.getTableInsets().getRightInset();
			if (maxXOfCol < table.getWidth()) {
				colWidth += table.getWidth() - maxXOfCol;
			}
		}
		return colWidth;
	}

	/**
	 * The first column is frozen, plus the episode column when the main column prefs contain it;
	 * nothing is frozen in the boneyard or without a board.
	 */
	public int getFrozenColumnCount() {
		if (board == null || table.isShowingBoneyard()) {
			return 0;
		}
		if (MainTablePrefs.getMainColumnPrefs(docContainer).cachedColumns.contains(docContainer.getDocument().content.prefs.columnPrefs.episodeColumn)) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public int getHeaderRowCount() {
		if (board == null) {
			return 0;
		} else {
			return 1;
		}
	}

	public int getMaxWidth(int columnIndex) {
		return MAX_CELL_WIDTH;
	}

	public int getDefaultWidth(int columnIndex) {
		return DEFAULT_CELL_WIDTH;
	}

	public int getMinHeight(int rowIndex) {
		return MIN_CELL_HEIGHT;
	}

	public int getMinRowHeight(int rowIndex) {
		return MIN_CELL_HEIGHT;
	}

	@Override
	public int getRowCount() {
		if (board != null) {
			// The extra row is the header row at index 0.
			return board.stripCount() + 1;
		} else {
			return 0;
		}
	}

	/**
	 * Maps model row r to strip r-1; row 0 maps to 0, the same strip as row 1. For example, row 5
	 * gives strip 4.
	 */
	public int toStripIndex(int modelRow) {
		if (modelRow > 0) {
			return modelRow - 1;
		} else {
			return modelRow;
		}
	}

	/**
	 * The header row is 20 high. In the boneyard a row whose strip is null is twice the scene
	 * size. Otherwise the height comes from the strip size cache.
	 */
	@Override
	public int getRowHeight(int row) {
		if (board == null) {
			return 0;
		}
		if (table.isShowingBoneyard()) {
			if (row == 0) {
				return 20;
			} else {
				if (getBoard().getStrip(row - 1) == null) {
					return table.fuzWindow.stripSizeCache.getStripSizes().sceneSize * 2;
				} else {
					return table.fuzWindow.stripSizeCache.getStripSizes().sceneSize;
				}
			}
		}

		if (row == 0) {
			return 20;
		} else {
			Strip strip = board.getStrip(row - 1);
			// With unfoldSelectedStrip on and exactly this one row selected, the row grows to the
			// strip's full height from TableActions.
			if (table.fuzWindow.viewWindowSettings.unfoldSelectedStrip && table.getSelectedRowCount() == 1 && table.getSelectedRowIndex() == row) {
				Board realBoard = board.getBoardView();
				return TableActions.getMaxStripHeight(docContainer, table, realBoard, strip);
			} else {
				return table.fuzWindow.stripSizeCache.getStripSizes().heightFor(strip);
			}
		}
	}

	/**
	 * Returns the cell whose content covers (row, column), or null when the cell is not merged
	 * into another one.
	 */
	public SelectionFocus getSpanOrigin(int row, int column) {
		if (row == 0 || board == null) {
			return null;
		}
		if (table.isShowingBoneyard()) {
			if (board.getStrip(row - 1) == null) {
				if (column > 0) {
					return new SelectionFocus(row, 0);
				}
			}
			return null;
		}
		Column col = table.getColumn(column);
		Strip strip = board.getStrip(row - 1);
		if (strip instanceof Scene) {
			return null;
		}
		if (strip instanceof DayBreak || strip instanceof VirtualDayStrip ||
				(strip instanceof DayBreakStrip)) {
			InfoColumnLocator locator = table.createPaintCache();
			// On day rows, column 1 merges into column 0 when the episode column comes first;
			// columns inside the info range point to the range start.
			if (column == 1 && columns.get(0) == document.content.prefs.columnPrefs.episodeColumn) {
				return new SelectionFocus(row, 0);
			}
			if (column > locator.getInfoColumnStart() && column <= locator.getInfoColumnEnd()) {
				return new SelectionFocus(row, locator.getInfoColumnStart());
			} else {
				return null;
			}
		} else if (strip instanceof Comment) {
			// These columns hold the comment's own values, so their cells never merge.
			if ((col instanceof MainTableTextColumn && ((MainTableTextColumn) col).isSynopsis) ||
					col instanceof CountableColumn && ((CountableColumn) col).prefs.useInComments ||
					col instanceof CategoryColumn) {
				return null;
			}
			// extend the span to the left until a column that comments use on their own
			int spancol = column;
			// Example: frozen count 1, column 4, column 2 is a synopsis column. spancol steps to 3
			// and then 2, finds the synopsis, steps back to 3 and stops, so the origin is (row,
			// 3). If no such column is found, spancol ends at the frozen count.
			while (spancol > getFrozenColumnCount()) {
				spancol--;
				Column spanColumn = table.getColumn(spancol);
				if (spanColumn instanceof MainTableTextColumn && ((MainTableTextColumn) spanColumn).isSynopsis ||
						spanColumn instanceof CountableColumn && ((CountableColumn) spanColumn).prefs.useInComments ||
						spanColumn instanceof CategoryColumn) {
					spancol++;
					break;
				}
			}
			if (spancol != column) {
				return new SelectionFocus(row, spancol);
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns null for the header row and for rows past the last strip; reads the board through
	 * the table's model.
	 */
	public Strip getStripForRow(int row) {
		// row 0 is the header row
		if (row > 0 && row <= table.getModel().getBoard().stripCount()) {
			return table.getModel().getBoard().getStrip(row - 1);
		}
		return null;
	}

	/**
	 * Builds a StripCell with zero extra offsets and false flags; getValueAt hands this object to
	 * the table instead of a raw value.
	 */
	public StripCell getCellInfo(int row, int col) {
		Strip strip = getStripForRow(row);
		MainTableColumn column = table.getColumn(col);
		if (column == null) {
			column = table.getColumn(col);
		}
		return new StripCell(table, strip, column, row, col, 0, 0, false, false);
	}

	public boolean isCellSelectable(int row, int col) {
		return true;
	}

	public boolean isRowSelectionAllowed() {
		return true;
	}

	public boolean isColumnResizable(int colIndex) {
		// Tag columns keep a fixed width.
		if (table.getColumn(colIndex) instanceof TagColumn) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The header row and CachedDayInfo strips cannot be selected; a board must be set for other
	 * rows.
	 */
	public boolean isSelectableCell(int r, int c) {
		if (r == 0) {
			return false;
		} else {
			Strip strip = board.getStrip(r - 1);
			if (strip instanceof CachedDayInfo) {
				return false;
			}
			return true;
		}
	}

	public boolean isRowSelectable(int rowIndex) {
		return false;
	}

	@Override
	public boolean isRowFocusable(int row) {
		// Rejects the header row and rows at or past the row count before the board is read.
		if (row <= 0 || row >= getRowCount()) {
			return false;
		} else {
			Strip strip = board.getStrip(row - 1);
			if (strip instanceof CachedDayInfo) {
				return false;
			} else {
				return true;
			}
		}
	}

	public void onColumnWidthChanged(int colIndex, int width) {
		// ignore
	}

	public void onRowHeightChanged(int r, int h) {
		// ignore
	}

	/**
	 * When the edited strip is not in the selected-strips list, the list is reset to that strip
	 * alone, so the edit applies to it only. Otherwise it spreads to every selected scene or
	 * comment. The value is cast to String.
	 */
	public void setValueAt(Object o, int row, int col) {
		if (row == 0) {
			return;
		}
		Strip strip = board.getStrip(row - 1);

		List<Strip> selectedStrips = table.getSelectedStrips();
		if (!selectedStrips.contains(strip)) {
			selectedStrips.clear();
			selectedStrips.add(strip);
		}

		Column column = table.getColumn(col);
		if (column instanceof MainTableTextColumn && strip instanceof Localizable) {
			MainTableTextColumn textColumn = (MainTableTextColumn) column;
			// The scene number column renames scenes; other text columns set column text on the
			// selected scenes.
			if (textColumn.isSceneNr) {
				SceneListUtils.renameScenes(docContainer,
						Lists.newArrayList(Iterables.filter(selectedStrips, Scene.class)),
						(String) o, (Scene) strip, table);
			} else {
				ColumnTextEditor.setColumnText(docContainer,
						Lists.newArrayList(Iterables.filter(selectedStrips, Scene.class)),
						(MainTableTextColumn) column, (String) o, (Localizable) strip, table);
			}
		} else if (strip instanceof Comment && column instanceof MainTableTextColumn &&
				((MainTableTextColumn) column).isSynopsis) {
			CommentActions.renameComments(docContainer,
					Lists.newArrayList(Iterables.filter(selectedStrips, Comment.class)),
					(String) o, (Comment) strip);
		}
	}

	/**
	 * Scenes are editable in every column. Comments are editable only in synopsis and category
	 * columns, and in countable columns marked useInComments.
	 */
	public boolean isEditable(int row, int col) {
		if (row == 0 || board == null) {
			return false;
		}

		Strip strip = board.getStrip(row - 1);
		if (strip instanceof Scene) {
			return true;
		}
		if (strip instanceof Comment) {
			Column column = table.getColumn(col);
			if ((column instanceof MainTableTextColumn && ((MainTableTextColumn) column).isSynopsis) ||
				column instanceof CategoryColumn) {
				return true;
			} else if (column instanceof CountableColumn){
				return ((CountableColumn) column).prefs.useInComments;
			}
		}
		return false;
	}

	public void addListener(XTableModelListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(XTableModelListener listener) {
		this.listeners.remove(listener);
	}

	public void notifyListeners() {
		for (XTableModelListener list : this.listeners) {
			list.tableChanged();
		}
	}

	public Object getValueAt(int row, int column) {
		return getCellInfo(row, column);
	}
}
