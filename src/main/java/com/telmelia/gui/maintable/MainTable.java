/*
 * Shows the strips of one board of a FuzDocument in a table and keeps the row selection in step
 * with document changes. Rows are offset by one from strip indices: row r shows strip r-1, and row
 * 0 holds no strip. The constructor builds the MainTableModel and CellRenderer, then registers
 * listeners, drag and drop, and key bindings. On each document change, docChanged saves the old
 * selection under the previous version and refreshes the model. It then applies the change's
 * SelectionWish, restores a saved selection on undo or redo, or clamps the current rows. Helper
 * methods convert between strips, row indices, and selected strips, scenes or dates.
 */
package com.telmelia.gui.maintable;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.BoardMenuActions;
import com.telmelia.controller.EditActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.StripDeletionCtrl;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.fuzwindow.ColumnStripPair;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.celleditors.CellActionDispatcher;
import com.telmelia.gui.celleditors.ClickContext;
import com.telmelia.gui.maintable.conflicts.Conflict;
import com.telmelia.gui.maintable.conflicts.ConflictMouseHandler;
import com.telmelia.gui.dnd.DragStartListener;
import com.telmelia.gui.dnd.DropIndexTracker;
import com.telmelia.gui.dnd.DropTargetHandler;
import com.telmelia.gui.maintable.cells.CellIndex;
import com.telmelia.gui.maintable.cells.FilmObjectCell;
import com.telmelia.gui.cellpaint.CellRenderer;
import com.telmelia.gui.category.paint.CategoryCellRenderer;
import com.telmelia.gui.render.daybreak.InfoColumnLocator;
import com.telmelia.gui.reorder.ColumnReorderHandler;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.xtable.xtable.EResizeType;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.behavior.DefaultTableBehavior;
import com.selrenix.xtable.xtable.header.ColumnHeaderModel;
import com.selrenix.xtable.xtable.header.RowHeaderModel;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.resize.ResizeEvent;
import com.selrenix.xtable.xtable.resize.ResizeListener;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Table showing the strips of a board of a document in the user defined columns.
 */
public class MainTable extends XTable implements DataView, DocChangeListener, ShownView<ManagedDoc<FuzDocument>> {

	/**
	 * Document wrapper this table listens to; fuzDocument is read from it once, in the
	 * constructor.
	 */
	ManagedDoc<FuzDocument> managedDoc;
	FuzDocument fuzDocument;

	FuzWindow fuzWindow;
	BoardPanel tablePanel;

	public static final Color GRAY_BLUE = new Color(120, 120, 160);

	public static final Color RED = new Color(198, 5, 5);


	public static final int ROW_HEIGHT = 20;
	public static final int COLUMN_WIDTH = 150;
	private MainTableModel model;
	private CellRenderer layout;
	private ColumnReorderHandler handler = new ColumnReorderHandler();
	/**
	 * While this is 0 or more, paintComponent draws a selected-row marker (or the table border on
	 * a Boneyard) after normal painting.
	 */
	public int selectedRow = -1;
	public boolean scrolling = false;


	/**
	 * informs other tables on horizontal scroll events, so other tables are scrolled, too
	 */
	private boolean informOtherTables = true;

	public static final Insets CELL_INSETS = new Insets(3, 2, 1, 2);
	public static final int HEADER_HEIGHT = 100;

	/**
	 * When true, paintCellHighlights skips the highlight pass.
	 */
	private final boolean showingBoneyard;


	/**
	 * Selections keyed by document version. docChanged stores the selection under the version
	 * before each change; undo and redo restore the entry for the version they return to. This
	 * class only ever adds entries.
	 */
	private HashMap<Long, BoardSelection> wishStates = new HashMap<>();

	private ConflictMouseHandler mouseHandler;

	private MainTableMouseHandler dragListener;
	/**
	 * Returned by getCell; the Alt key handler uses a local of the same name and leaves this field
	 * untouched.
	 */
	SelectionFocus cell = null;
	/**
	 * Holds the FilmObjectCell lists per cell and the lastCell that the Alt key handlers set and
	 * clear.
	 */
	private CellIndex hoverState;
	/**
	 * Set by createPaintCache and dropped at the start of every paintComponent, so a cache lasts
	 * at most until the next paint.
	 */
	private InfoColumnLocator paintCache = null;

	/**
	 * mouseHandler and hoverState must exist before addListeners, which registers mouseHandler and
	 * whose key handlers read hoverState.
	 */
	public MainTable(FuzWindow fuzWindow, BoardPanel tablePnl, ManagedDoc<FuzDocument> argDocCont, boolean argShowingBoneyard) {
		this.managedDoc = argDocCont;
		this.fuzDocument = managedDoc.getDocument();
		this.fuzWindow = fuzWindow;
		this.tablePanel = tablePnl;
		this.showingBoneyard = argShowingBoneyard;
		mouseHandler = new ConflictMouseHandler(this);
		hoverState = new CellIndex();
		configure();
		addListeners();
		installDragAndDrop();
		installKeyBindings();
	}

	/**
	 * Hands the model, renderer, reorder handler and header models to initialize. The selection
	 * mode is set afterwards: whole rows only, with several intervals allowed.
	 */
	private void configure() {
		setOpaque(false);
		setFont(AppFonts.getRegular11());

		model = new MainTableModel(managedDoc, this);

		layout = new CellRenderer(this);
		layout.setHorizontalSpacing(0);
		layout.setVerticalSpacing(0);
		// Starting value only; paintCellHighlights replaces it with alpha 0.
		layout.setPaintOnlyBackgrounds(ColorUtils.fromAlpha(100));


		initialize(model, layout, handler, new RowHeaderModel(model), new ColumnHeaderModel(model));
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		selectionModel.setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION);
		setBehavior(new DefaultTableBehavior());

	}

	private void addListeners() {

		managedDoc.addDocChangeListener(this);
		dragListener = new MainTableMouseHandler(this);
		addMouseListener(dragListener);
		addMouseMotionListener(dragListener);

		addResizeListener(new ResizeListener() {
			@Override
			public void resizing(ResizeEvent event) {
				MainTable.this.updateLayout();
			}

			@Override
			public void resized(ResizeEvent event) {
				// Only column widths are written to the preferences; row resizes are not stored.
				if (event.type == EResizeType.COLUMNS) {
					final MainTableColumn col = getColumn(event.index);
					MainTablePrefs.setColumnWidth(managedDoc,MainTable.this, col, event.size);
				}
			}
		});

		addMouseMotionListener(mouseHandler);
		addMouseListener(mouseHandler);
		addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Escape cancels a pending cell copy and repaints to drop its marking.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					fuzWindow.setCurrentCopyValue((ColumnStripPair)null);
					repaint();
				}

				// While Alt is down, the pointer is converted to cell-local coordinates and tested
				// against the FilmObjectCell bounds of that cell. For example, the pointer at
				// (320,45) over a cell with origin (300,40) is tested as (20,5). A hit becomes
				// lastCell and gets a hand cursor.
				if (e.getKeyCode() == KeyEvent.VK_ALT) {
					Point mouseInCell = getMousePosition();
					if(mouseInCell != null) {
						SelectionFocus cell = cellAt(mouseInCell);
						Point cellPos = getCellLocation(cell.row, cell.column);
						mouseInCell.translate(-cellPos.x, -cellPos.y);

						// Hit-Detection innerhalb der Cell (anhand FilmObjectCells und deren Bounding Box) -> FIRST MATCH!!
						List<FilmObjectCell> foi_list =  getHoverState().cellsByCoordinate.get(cell);
						// Only the first containing FilmObjectCell counts; later overlapping ones
						// are ignored.
						for (FilmObjectCell foi : foi_list) {
							if (foi.bounds.contains(mouseInCell)) {
								getHoverState().lastCell = foi;
								setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
								repaint(getCellBounds(cell.row, cell.column));
								break;
							}
						}
					}


				}
			}

			@Override
			public void keyReleased(KeyEvent e) {

				// Releasing Alt clears lastCell, restores the default cursor and repaints only the
				// cell that held it.
				if (e.getKeyCode() == KeyEvent.VK_ALT) {
					FilmObjectCell lastfoi = hoverState.lastCell;
					if(lastfoi != null) {
						hoverState.lastCell = null;
						setCursor(Cursor.getDefaultCursor());
						repaint(getCellBounds(lastfoi.coordinate.row, lastfoi.coordinate.column));
					}
				}
			}

		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Copy & Paste Cell
				if (fuzWindow.getCurrentCopyValue() != null) {
					// With a copy pending, a plain left click on a FilmObjectStrip row pastes, but
					// only in the same column object the value came from. Any other click,
					// including right clicks and clicks on non-film-object rows, cancels the copy.
					// The row is reduced by one to get the strip index.
					ColumnStripPair cvoc = fuzWindow.getCurrentCopyValue();
					SelectionFocus cell = cellAt(e.getPoint());
					Column col = getColumn(cell.column);
					Strip strip = getModel().getBoard().getStrip(cell.row - 1);
					if (! e.isPopupTrigger() && ! SwingUtilities.isRightMouseButton(e) && strip instanceof FilmObjectStrip
							&& cvoc.getColumn() == col) {
						TableActions.pasteCellValue(MainTable.this, (FilmObjectStrip) strip);
					} else {
						fuzWindow.setCurrentCopyValue((ColumnStripPair)null);
					}
				}
			}
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Clearing every other table's selection leaves a selection only in the table that
				// has focus.
				List<MainTable> allTables = fuzWindow.getAllTables();
				for (MainTable table : allTables) {
					if(table != MainTable.this) table.selectionModel.clearSelection();
				}
				fuzWindow.notifyRefreshListeners();
			}
			@Override
			public void focusLost(FocusEvent e) {

				// A pending copy survives only when focus moves to another MainTable.
				if(e.getOppositeComponent() == null || !(e.getOppositeComponent() instanceof MainTable)) {
					fuzWindow.setCurrentCopyValue((ColumnStripPair)null);
				}

				// Walks up from the component gaining focus; if it or any ancestor is another
				// MainTable, this table drops its selection. Focus moving to a non-table component
				// keeps the selection.
				if(e.getOppositeComponent() != null && e.getOppositeComponent() instanceof Container) {
					for(Container parent = (Container)e.getOppositeComponent(); parent!=null; parent=parent.getParent()) {
						// Focus lost to other Table -> remove selection from this one
						if (parent instanceof MainTable && parent != MainTable.this) {
							selectionModel.clearSelection();
							return;
						}
					}
				}
			}
		});
	}

	public CellIndex getHoverState() {
		return hoverState;
	}

	public SelectionFocus getCell() {
		return cell;
	}

	public FuzWindow getFuzWindow() {
		return fuzWindow;
	}

	/**
	 * Makes the table a drag source for copy or move and a drop target. The DropIndexTracker
	 * handles the drop position.
	 */
	private void installDragAndDrop() {
		DragStartListener dragStartListener = new DragStartListener(managedDoc, this);
		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, dragStartListener);

		DropTargetHandler dropTargetHandler = new DropTargetHandler(managedDoc, this);
		new DropTarget(this, dropTargetHandler);

		setDropTracker(new DropIndexTracker(this));

	}


	public MainTableColumn getColumn(int colIndex) {
		return getModel().columns.get(colIndex);
	}

	public int indexOfColumn(MainTableColumn col) {
		return getModel().columns.indexOf(col);
	}

	public ConflictMouseHandler getMouseHandler() {
		return mouseHandler;
	}

	/**
	 * All bindings use WHEN_FOCUSED, so they act only while this table has keyboard focus.
	 * Backspace and Delete share one action. Menu shortcut plus Shift plus Backspace runs the
	 * full-deletion action. Cut, copy, paste and duplicate reuse the accelerators of their
	 * actions.
	 */
	private void installKeyBindings() {

		/*  Enter-Key-Action  */
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "start_edit_action");
		getActionMap().put("start_edit_action", new BoardMenuActions.EditCellAction(this));

		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "remove_and_prompt_action");
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "remove_and_prompt_action");

		getActionMap().put("remove_and_prompt_action", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Deletion only happens when the editable board passes the write check; otherwise
				// the key does nothing.
				if (!RightsCtrl.checkItemWritableWithOwner(managedDoc, getModel().getEditableBoard(), MainTable.this)) {
					return;
				}

				StripDeletionCtrl.deleteSelectedStrips(managedDoc, false, true);
			}
		});

		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.SHIFT_DOWN_MASK), "delete_action");
		getActionMap().put("delete_action", new com.telmelia.controller.BoardMenuActions.DeleteArrangementFullyAction(managedDoc));

		EditActions.CutAction cutAction = new EditActions.CutAction(managedDoc);
		getInputMap(JComponent.WHEN_FOCUSED).put(cutAction.getAccelerator(), "cut_action");
		getActionMap().put("cut_action", cutAction);

		EditActions.CopyAction copyAction = new EditActions.CopyAction(managedDoc);
		getInputMap(JComponent.WHEN_FOCUSED).put(copyAction.getAccelerator(), "copy_action");
		getActionMap().put("copy_action", copyAction);

		EditActions.PasteAction pasteAction = new EditActions.PasteAction(managedDoc);
		getInputMap(JComponent.WHEN_FOCUSED).put(pasteAction.getAccelerator(), "paste_action");
		getActionMap().put("paste_action", pasteAction);

		getInputMap(JComponent.WHEN_FOCUSED).put(fuzWindow.duplicateStripsAction.getAccelerator(), "duplicate");
		getActionMap().put("duplicate", fuzWindow.duplicateStripsAction);

	}


	public void reset() {
		}

	public MainTableModel getModel() {
		return (MainTableModel) super.getTableModel();
	}

	public boolean isShowingBoneyard() {
		return showingBoneyard;
	}

	/** The table's current selection as a wish for its board view (null without a board). */
	public BoardSelection getBoardSelection() {
		// The result has enabled false, so applying it through applyWish does not request focus.
		if (getModel().getBoard() == null) {
			return null;
		}
		BoardSelection selection = new BoardSelection(getModel().getBoard().getBoardView());
		selection.selectedIndexes = selectionModel.getSelectedRows();
		selection.pickedItem = selectionModel.getPickedItem();
		selection.enabled = false;
		return selection;
	}

	/**
	 * Records the selected rows, and the picked item when there is one. An earlier entry for the
	 * same version is overwritten.
	 */
	private void saveSelection(long docVersion) {
		if (getModel().getBoard() == null) {
			return;
		}

		BoardSelection selection = new BoardSelection(getModel().getBoard().getBoardView());
		selection.selectedIndexes = selectionModel.getSelectedRows();
		if (selectionModel.getPickedItem() != null) {
			selection.pickedItem = selectionModel.getPickedItem();
		}
		wishStates.put(docVersion, selection);
	}

	private void restoreSelection(long docVersion) {
		if (getModel().getBoard() == null) {
			return;
		}
		// With no entry for the version, the current selection stays. Otherwise the saved row
		// numbers are reselected, not the strips that were on them.
		if (wishStates.containsKey(docVersion)) {
			BoardSelection selection = wishStates.get(docVersion);
			selectionModel.setSelectedIndexes(selection.selectedIndexes);
			if (selection.pickedItem != null) {
				setPickedItem(selection.pickedItem);
			}
			scrollToRows(selection.selectedIndexes);
		}
	}

	/**
	 * Selects each FilmObjectStrip named by at least one conflict. The labelled continue moves to
	 * the next strip after the first match, so no row is added twice. Conflicts on strips 2 and 5
	 * select rows 3 and 6.
	 */
	public void selectConflictingStrips(Collection<Conflict> allConflicts) {
		Board board = getModel().getBoard();
		List<Integer> indicesToSelect = new ArrayList<>();

		strips:
		for (int index = 0; index < board.stripCount(); index++) {
			Strip strip = board.getStrip(index);
			if (strip instanceof FilmObjectStrip) {
				FilmObjectStrip fos = (FilmObjectStrip) strip;

				for (Conflict conflict : allConflicts) {
					if (conflict.strip == fos) {
						indicesToSelect.add(index + 1);
						continue strips;
					}
				}
			}
		}
		selectRows(indicesToSelect);
		scrollToRows(indicesToSelect);
	}

	/**
	 * Builds row indices in stages: board-specific parts of a BoardSelection, then the wish's
	 * entity ids, then the saved indexes if nothing matched, then clamping to selectable rows.
	 * Without a board nothing happens.
	 */
	public void applyWish(SelectionWish wish) {
		Board board = getModel().getBoard();
		if (board != null) {
			Board realBoard = board.getBoardView();

			ArrayList<Integer> indicesToSelect = new ArrayList<>();

			if (wish instanceof BoardSelection) {
				BoardSelection mtse = (BoardSelection) wish;

				// A BoardSelection aimed at another board view is ignored entirely, including its
				// entity ids.
				if ((mtse.board != null) && (mtse.board != getModel().getBoard().getBoardView())) {
					return;
				}

				// Only NormalBoard views use these flags. pinned picks the strip at
				// cachedFirstShootingIndex and modified the one at cachedLastShootingIndex; each
				// is then located on the shown board by indexOfStrip. A strip missing there gives
				// -1, hence row 0, which clamping keeps only if row 0 is selectable.
				if (realBoard instanceof NormalBoard) {
					NormalBoard nb = (NormalBoard) realBoard;
					BoardSelection spWish = (BoardSelection) wish;

					if (spWish.pinned) {
						final Strip strip = realBoard.getStrip(nb.cachedFirstShootingIndex);
						indicesToSelect.add(board.indexOfStrip(strip) + 1);
					}
					if (spWish.modified) {
						final Strip strip = realBoard.getStrip(nb.cachedLastShootingIndex);
						indicesToSelect.add(board.indexOfStrip(strip) + 1);
					}

					// Each selectedId that names a DayBreak selects every cached VirtualDayStrip
					// whose first day break is that object.
					for (String id : spWish.selectedIds) {
						final Data d = fuzDocument.findById(id);
						if (d != null && d instanceof DayBreak) {
							for (final VirtualDayStrip vdb : Iterables.filter(nb.cachedStrips, VirtualDayStrip.class)) {
								if (vdb.getFirstDayBreak() == d) {
									final Strip strip = realBoard.getStrip(nb.cachedStrips.indexOf(vdb));
									indicesToSelect.add(board.indexOfStrip(strip) + 1);
								}
							}
						}
					}
				}
			}

			// all other selected Strips
			if (wish.entityIds != null && !wish.entityIds.isEmpty()) {
				// Strips on the shown board are selected directly. A DayBreak not on it selects
				// each DayBreakStrip wrapping it. A Scene missing from an AutoBoard view raises a
				// message later via invokeLater, so the dialog opens after the current event.
				for (String id : wish.entityIds) {
					final Data d = fuzDocument.findById(id);
					if (d instanceof Strip) {
						Strip strip = (Strip) d;
						if (board.indexOfStrip(strip) >= 0) {
							// directly to selection
							indicesToSelect.add(board.indexOfStrip(strip) + 1);
						} else {
							// maybe it points to a daybreak on realboard, which is on another view
							if (strip instanceof DayBreak) {
								for (int i = 0; i < board.stripCount(); i++) {
									final Strip currStrip = board.getStrip(i);
									if (currStrip instanceof DayBreakStrip) {
										DayBreakStrip vub = (DayBreakStrip) currStrip;
										if (vub.dayBreak == strip) {
											indicesToSelect.add(i + 1);
										}
									}
								}
							}
							// show a warning "scene hidden by board filter"
							if (strip instanceof Scene && realBoard instanceof AutoBoard) {
								final MainTable table = this;
								final Scene scene = (Scene) strip;

								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										Dialogs.showMessage(table, MessageFormat.format(GridBagHelper.adaptText(Translator.translate("_DieSzeneXWurdeVomAutoBoardHerausgefiltert"), table),
												SceneListUtils.describeScene(scene, true, true, false, true, true, fuzDocument)),
												"", 1);
									}
								});
							}
						}
					}
				}
			}

			// select old entries if there was allready selection, too
			if (indicesToSelect.isEmpty() && wish instanceof BoardSelection) {
				final BoardSelection mtsw = (BoardSelection) wish;
				if (mtsw.selectedIndexes != null) {
					if (mtsw.board == null || mtsw.board.getBoardView() == board.getBoardView()) {
						indicesToSelect.addAll(mtsw.selectedIndexes);
					}
				}
			}

			if (!indicesToSelect.isEmpty()) {
				final ArrayList<Integer> checkedIndicesToSelect = new ArrayList<>();
				// move each index down to the nearest existing, selectable row
				for (Integer i : indicesToSelect) {
					if (i < 0) {
						i = 0;
					}
					while (i >= 0 && (i >= rowModel.getRowCount() || !rowModel.isSelectable(i))) {
						i--;
					}
					if ((i >= 0) && (i < rowModel.getRowCount()) && rowModel.isSelectable(i)) {
						if (!checkedIndicesToSelect.contains(i)) {
							checkedIndicesToSelect.add(i);
						}
					}
				}
				selectionModel.setSelectedIndexes(checkedIndicesToSelect);
				scrollToRows(checkedIndicesToSelect);
			}
			// Focus is requested unless the wish is a BoardSelection with enabled false.
			if (!(wish instanceof BoardSelection) || ((BoardSelection) wish).enabled) {
				requestFocusInWindow();
			}
		}
	}

	/* ------------------------------------------------------------------------------------------------ */
	/* ------------------------------------   DocChangeListener   ------------------------------------- */
	/* ------------------------------------------------------------------------------------------------ */

	@Override
	public void docChanged(DocChangeEvent event) {
		// Hidden tables ignore changes completely: no selection is saved and the model is not
		// notified.
		if (!isShowing()) {
			return;
		}

		// Saved before the model refresh, so the rows still match the old content. A change
		// producing version 8 stores the selection under 7, which an undo back to 7 restores.
		saveSelection(event.change.version - 1);
		model.notifyListeners();

		updateLayout();

		if (event.change.selectionWish != null) {
			applyWish(event.change.selectionWish);

			if (!selectionModel.isEmpty() && event.change.selectionWish instanceof BoardSelection) {
				final BoardSelection mtsw = (BoardSelection) event.change.selectionWish;
				// When the inspector is absent or hidden and the wish names an id present in the
				// document, that column's cell in the lead row gets the context action. It is
				// deferred so it runs after the selection is applied.
				if ((fuzWindow.inspectorPanel == null || !fuzWindow.inspectorPanel.isVisible()) && mtsw != null && mtsw.selectedId != null && fuzDocument.containsId(mtsw.selectedId)) {
					MainTableColumn mtc = (MainTableColumn) fuzDocument.findById(mtsw.selectedId);
					if (mtc != null) {
						SelectionFocus editCell = new SelectionFocus(selectionModel.getLeadIndex(), getModel().columns.indexOf(mtc));
						SwingUtilities.invokeLater(() -> showContextMenu(editCell.row, editCell.column, null));
					}
				}
			}
		} else if (event.change.isUndoActionToVersion != -1) {
			restoreSelection(event.change.isUndoActionToVersion);

		} else if (event.change.isRedoActionToVersion != -1) {
			restoreSelection(event.change.isRedoActionToVersion);

		} else {
			// Without a wish, undo or redo, the current rows are kept, but any beyond the end move
			// to the last row. Rows 4 and 7 in a table now 6 rows long become 4 and 5.
			List<Integer> newIndicesToSelect = new ArrayList<>();

			for (Integer i : selectionModel.getSelectedRows()) {
				if (i >= rowModel.getRowCount()) {
					i = rowModel.getRowCount() - 1;
				}
				newIndicesToSelect.add(i);
			}
			selectRows(newIndicesToSelect);
		}
		// Every branch ends by scrolling the lead row into view.
		int row = getLeadRow();

		scrollToRow(row);
	}

	/* ---------------------------------------------------------------------------- */
	/* ---------------------------- scroll stuff ---------------------------------- */

	public boolean isInformOtherTables() {
		return informOtherTables;
	}

	public void setInformOtherTables(boolean informOtherTablesOnScrollEvent) {
		this.informOtherTables = informOtherTablesOnScrollEvent;
	}

	/**
	 * Row 0 holds no strip and is ignored. mouse is null when called from docChanged. The context
	 * carries the current selection and the clicked cell.
	 */
	public void showContextMenu(int row, int col, Point mouse) {
		if (row == 0) {
			return;
		}
		ClickContext context = new ClickContext(this, mouse, selectionModel.getSelectedRows(), row, col);
		CellActionDispatcher.INSTANCE.dispatch(context);
	}

	/**
	 * Replaces any earlier cache; paintComponent drops it on the next paint.
	 */
	public InfoColumnLocator createPaintCache() {
		this.paintCache = new InfoColumnLocator(this, getFont());;
		return this.paintCache;
	}

	@Override
	protected void paintCellHighlights(Graphics2D g) {
		// Set before the boneyard check, so boneyard tables get the value too even though they
		// skip highlight painting.
		layout.setPaintOnlyBackgrounds(ColorUtils.fromAlpha(0));
		if (isShowingBoneyard()) {
			return;
		}
		super.paintCellHighlights(g);
	}

	@Override
	public void paintComponent(Graphics g1) {
		// CategoryCellRenderer.INSTANCE is shared, so its per-column maps are emptied before each
		// paint to start without entries from the previous one.
		CategoryCellRenderer.INSTANCE.gridModeByColumn.clear();
		CategoryCellRenderer.INSTANCE.columnFilmObjects.clear();
		if (this.paintCache != null)
			paintCache = null;
		super.paintComponent(g1);

		Graphics2D g2 = (Graphics2D)g1;
		if(selectedRow >= 0) {
			if (model.getBoard() instanceof Boneyard) {
				((CellRenderer)getRenderer()).paintTableBorder(this, g1);
			} else {
				getRenderer().paintSelectedRow(this, (Graphics2D)g1, this.selectedRow);
			}
		}


	}

	@Override
	public ManagedDoc<FuzDocument> getShownObject() {
		return managedDoc;
	}

	public FuzDocument getFuzDocument() {
		return fuzDocument;
	}

	/**
	 * True if the board holds any given strip directly, or holds a VirtualDayStrip or
	 * DayBreakStrip whose day break is in the collection. Without a model or board the result is
	 * false.
	 */
	public boolean containsStrips(Collection<Strip> strips) {
		if (getModel() != null && getModel().getBoard() != null)
		for(int s = 0; s < getModel().getBoard().stripCount(); s++) {
			Strip strip = getModel().getBoard().getStrip(s);
			if (strips.contains(strip)) {
				return true;
			} else if (strip instanceof VirtualDayStrip) {
				VirtualDayStrip vdb = (VirtualDayStrip)strip;
				for (DayBreak db : vdb.dayBreaks) {
					if (strips.contains(db)) {
						return true;
					}
				}
			} else if (strip instanceof DayBreakStrip) {
				DayBreakStrip vub = (DayBreakStrip)strip;
				if (strips.contains(vub.dayBreak)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Scrolls the focused cell into view and repaints it after the focus was set. */
	public void refreshFocus() {
		SelectionFocus focus = getFocus();
		// Scrolls only when the focused row lies inside the table; it repaints either way.
		if (focus != null && focus.row >= 0 && focus.row < getRowCount()) scrollToVisible(getCellBounds(focus.row, focus.column));
		repaint();
	}

	/**
	 * Strips not on the board are matched through their day breaks. A VirtualDayStrip selects the
	 * row of the first of its day breaks found on the board; a DayBreakStrip selects its day
	 * break's row. If nothing matches, the existing selection and scroll position stay.
	 */
	public void selectStrips(Collection<? extends Strip> strips) {
		List<Integer> indicesToSelect = new ArrayList<>();
		for(Strip strip : strips) {
			int indexOf = getModel().getBoard().indexOfStrip(strip);
			if (indexOf >= 0) {
				indicesToSelect.add(indexOf + 1);
			} else if (strip instanceof VirtualDayStrip) {
				VirtualDayStrip vdb = (VirtualDayStrip)strip;
				for(DayBreak db : vdb.dayBreaks) {
					indexOf = getModel().getBoard().indexOfStrip(db);
					if (indexOf >= 0) {
						indicesToSelect.add(indexOf + 1);
						break;
					}
				}
			} else if (strip instanceof DayBreakStrip) {
				DayBreakStrip vub = (DayBreakStrip)strip;
				indexOf = getModel().getBoard().indexOfStrip(vub.dayBreak);
				if (indexOf >= 0) {
					indicesToSelect.add(indexOf + 1);
				}
			}
		}
		if (!indicesToSelect.isEmpty()) {
			selectRows(indicesToSelect);
			scrollToRows(indicesToSelect);
		}
	}

	/**
	 * Only CalendarBoard views yield dates, each from the strip's position in the view. The
	 * TreeSet returns them sorted and without duplicates.
	 */
	public Collection<Long> getSelectedDates() {
		Board board = getModel().getBoard();
		TreeSet<Long> dates = new TreeSet<>();
		if (board != null) {
			board = board.getBoardView();
			if (board instanceof CalendarBoard) {
				CalendarBoard tb = (CalendarBoard)board;
				List<Strip> selStrips = getSelectedStrips();
				selStrips.stream().map(strip -> BoardCtrl.getDateForPosition(tb, tb.indexOfStrip(strip))).forEach(dates::add);
			}
		}
		return dates;
	}

	/**
	 * selects all strips which are contained in the model
	 * @param strips
	 */
	public void selectMatchingStrips(Collection<? extends Strip> strips) {
		// Unlike selectStrips, walks the model's rows directly through getStripForRow, so no
		// offset is applied; rows without a strip are skipped.
		List<Integer> indices = new ArrayList<>();
		for (int i = 0; i < getModel().getRowCount(); i++) {
			Strip strip = getModel().getStripForRow(i);
			if (strip != null && strips.contains(strip)) {
				indices.add(Integer.valueOf(i));
			}
		}
		 selectRows(indices);
	}

	/**
	 * returns the selected strips from table's model:view. Consequently, multiple calls to this method
	 * may return unequal strips, if the model wants to show different strips at different indices
	 * (e.g., for the boneyard).
	 */
	public List<Strip> getSelectedStrips() {
		// Row i maps to strip i-1; rows yielding null are dropped.
		Board board = getModel().getBoard();
		if (board != null) {
			return (List) selectionModel.getSelectedRows().stream().
					map(i -> board.getStrip(i - 1)).
					filter(strip -> strip != null).
					collect(Collectors.toList());
		}
		return Lists.newArrayList();
	}

	public List<FilmObjectStrip> getSelectedFilmObjectStrips() {
		Board board = getModel().getBoard();
		if (board != null) {
			// Same mapping as getSelectedStrips, keeping only FilmObjectStrips.
			return (List) selectionModel.getSelectedRows().stream().
					map(i -> board.getStrip(i - 1)).
					filter(strip -> strip instanceof FilmObjectStrip).
					collect(Collectors.toList());
		}
		return Lists.newArrayList();
	}

	public List<Scene> getSelectedScenes() {
		Board board = getModel().getBoard();
		if (board != null) {
			// Same mapping as getSelectedStrips, keeping only Scenes.
			return (List) selectionModel.getSelectedRows().stream().
					map(i -> board.getStrip(i - 1)).
					filter(strip -> strip instanceof Scene).
					collect(Collectors.toList());
		}
		return Lists.newArrayList();
	}

	@Override
	public XTableModel getTableModel() {
		return getModel();
	}

	@Override
	public FuzDocument getDocument() {
		return getFuzDocument();
	}
}
