/*
 * Static helpers that carry out window, board and selection actions for a document window. Most
 * selection helpers find the active board panel the same way: getBoardPanel asks DialogOption for
 * the open window, and findFocusedStripPanel picks one visible strip panel from it. Layout actions
 * change the user's FuzWindowPrefs from PrefsHelper and then persist them with
 * controller.savePrefs. Dialogs are cached in fields of DocumentWindow, created on first use and
 * reused afterwards, and resetWindow disposes them. calculateDayBreakCounts and getFixedDates
 * compute per-date strip heights from the boards' day breaks.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.gui.filmobjects.managedlg.CategoryViewWindowSettings;
import com.telmelia.gui.filmobjects.managedlg.ManagedDialog;
import com.telmelia.gui.fuzwindow.FuzViewWindowSettings;
import com.telmelia.gui.fuzwindow.BoardModel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.board3.BoardStripPanel;
import com.telmelia.gui.layout.ViewMode;
import com.telmelia.gui.prestopwatch.PrestopWatchDialog;
import com.telmelia.gui.scenesearch.SceneImageEntryDialog;
import com.telmelia.license.LicenseChecker;
import com.google.common.collect.Lists;
import com.selrenix.base.forms.boxes.Dialogs;
import com.selrenix.display.editor.view.ViewRequest;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * Has no fields, so all state these methods touch lives in the DocumentWindow, its settings or the
 * prefs objects passed in or looked up.
 */
public class DocumentWrapperFactory {

	/**
	 * Each cached popup or dialog is disposed and its field set to null. Show methods such as
	 * showPrestopWatch and showSceneImageEntry test their field for null, so their next call
	 * builds a fresh dialog instead of reusing a disposed one.
	 */
	public static void resetWindow(DocumentWindow win) {

		if (win.firstPopup != null) {
			win.firstPopup.dispose();
			win.firstPopup = null;
		}
		if (win.secondPopup != null) {
			win.secondPopup.dispose();
			win.secondPopup = null;
		}
		if (win.thirdPopup != null) {
			win.thirdPopup.dispose();
			win.thirdPopup = null;
		}
		if (win.fourthPopup != null) {
			win.fourthPopup.dispose();
			win.fourthPopup = null;
		}
		if (win.fifthPopup != null) {
			win.fifthPopup.dispose();
			win.fifthPopup = null;
		}
		if (win.sixthPopup != null) {
			win.sixthPopup.dispose();
			win.sixthPopup = null;
		}
		if (win.seventhPopup != null) {
			win.seventhPopup.dispose();
			win.seventhPopup = null;
		}
		if (win.eighthPopup != null) {
			win.eighthPopup.dispose();
			win.eighthPopup = null;
		}
		if (win.categoryDialog != null) {
			win.categoryDialog.dispose();
			win.categoryDialog = null;
		}
		
		if (win.ninthPopup != null) {
			win.ninthPopup.dispose();
			win.ninthPopup = null;
		}
		if (win.prestopDialog != null) {
			win.prestopDialog.dispose();
			win.prestopDialog = null;
		}
		if (win.sceneImageDialog != null) {
			win.sceneImageDialog.dispose();
			win.sceneImageDialog = null;
		}
		if (win.tenthPopup != null) {
			win.tenthPopup.dispose();
			win.tenthPopup = null;
		}
		if (win.eleventhPopup != null) {
			win.eleventhPopup.dispose();
			win.eleventhPopup = null;
		}
		if (win.tenthPopup != null) {
			win.tenthPopup.dispose();
			win.tenthPopup = null;
		}
		
		// Sizes the window to its preferred size, centres it on screen and shows it. Default extra
		// settings and the reset strip layout are put in place before refreshLayout and the
		// document refresh run.
		win.setSize(win.getPreferredSize());
		win.setLocationRelativeTo(null);
		win.setVisible(true);
		win.extraWindowSettings = FuzViewWindowSettings.getDefault();
		win.stripLayout.reset();
		win.refreshLayout();
		win.getManagedDoc().refresh();


	}
	
	/**
	 * Returns true if the cached middle or right board is in the expanded set, or if both cached
	 * boards are NormalBoards. For example, a NormalBoard in the middle with no right board gives
	 * false unless that middle board is expanded.
	 */
	public static boolean isSplitView(FuzWindowPrefs prefs) {
		if (prefs.cachedExpandedNBs.contains(prefs.cachedMiddleBoard)
				|| prefs.cachedExpandedNBs.contains(prefs.cachedRightBoard)) {
			return true;
		}
		if (prefs.cachedMiddleBoard instanceof NormalBoard && prefs.cachedRightBoard instanceof NormalBoard) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Leaves without any feedback at the first failed check: no board panel, no cell info, no
	 * FilmObjectStrip selected, no named board, a scene-number text column, or a column the
	 * current user may not see. Only when all checks pass does it hand a BoardModel for that
	 * column and strip to win.savePrefs.
	 */
	public static void openCellEditor(DocumentWindow win) {
		BoardPanel bp = getBoardPanel(win.getManagedDoc());
		if (bp == null) {
			return;
		}
		CellInfo ci = bp.getCellInfo();
		if (ci == null) {
			return;
		}
		Strip st = getSelectedStrip(win.getManagedDoc());
		if (!(st instanceof FilmObjectStrip)) {
			return;
		}
		if (getSelectedNamedBoard(win.getManagedDoc()) == null) {
			return;
		}
		Column col = null;
		// The column id from the cell info is looked up in one of two column tables, depending on
		// whether the panel reports the scene number as selected.
		if (bp.isSceneNrSelected()) {
			col = PrefsHelper.getColumns(win.getManagedDoc()).cachedColumns.get(ci.columnId);
		} else {
			col = PrefsHelper.getOtherColumns(win.getManagedDoc()).cachedColumns.get(ci.columnId);
		}
		
		if (col instanceof MainTableTextColumn && ((MainTableTextColumn) col).isSceneNr) {
			return;
		}
		
		if (!col.itemVisibleForCurrentUser(win.getManagedDoc())) {
			return;
		}

		win.savePrefs(new BoardModel(col, (FilmObjectStrip) st));
	}
	
	/**
	 * The strip index comes from the current cell if there is one, or else from the first
	 * selection index. Panel indexes are offset by one against the board, so panel index 3 returns
	 * board strip 2. An index of zero or less, or one not below the model's strip count, gives
	 * null.
	 */
	public static Strip getSelectedStrip(ManagedDoc<FuzDocument> controller) {
		BoardPanel bp = getBoardPanel(controller);
		if (bp == null) {
			return null;
		}

		CellInfo ci = bp.getCellInfo();

		int strIndex = -1;
		if (ci != null) {
			strIndex = ci.stripIndex;
		} else {
			if (!bp.selection.getIndexes().isEmpty()) {
				strIndex = (Integer) bp.selection.getIndexes().get(0);
			}
		}

		if (strIndex <= 0) {
			return null;
		}
		if (strIndex < bp.getModel().getStripCount()) {
			return bp.getModel().getBoard().getStrip(strIndex - 1);
		} else {
			return null;
		}

	}
	
	/**
	 * Returns a new empty list instead of null when no board panel is found, so callers can
	 * iterate the result without a check.
	 */
	public static List<Integer> getSelectedStripIndexes(ManagedDoc<FuzDocument> controller) {
		BoardPanel bp = getBoardPanel(controller);
		if (bp != null) {
			List<Integer> list = bp.selection.getIndexList();
			CollectionUtils2.sort(list, -1);
			return list;
		} else {
			return Lists.newArrayList();
		}
	}
	
	/**
	 * Collects candidate panels in a fixed order: the left view's strip panels, then the left
	 * boneyard panel, then the right content's strip panels. Hidden or non-showing panels are
	 * dropped. The first panel whose board owns focus wins. Failing that, the first one with a
	 * non-empty selection wins, and failing that, the first visible panel. It returns null only
	 * when no panel is visible.
	 */
	public static BoardStripPanel findFocusedStripPanel(DocumentWindow win) {
		List<BoardStripPanel> panels = new ArrayList<BoardStripPanel>();
		if (win.leftBoardArea != null && win.leftBoardArea.getView() != null) {
			panels.addAll(win.leftBoardArea.getView().stripPanels.panels);
		}
		if (win.leftBoardArea != null && win.leftBoardArea.getView() != null) {
			panels.add(win.leftBoardArea.getView().boneyardArea.stripPanel);
		}
		if (win.rightBoardArea != null && win.rightBoardArea.getContent() != null) {
			panels.addAll(win.rightBoardArea.getContent().stripPanels.panels);
		}
		
		panels.removeIf(e->(!e.isVisible() || !e.isShowing()));
		
		for (BoardStripPanel panel : panels) {
			if (panel.boardPanel.isFocusOwner()) {
				return panel;
			}
		}
		
		for (BoardStripPanel panel: panels) {
			if (!panel.boardPanel.selection.isEmpty()) {
				return panel;
			}
		}
		
		// Last fallback: returns the first remaining panel, if there is one.
		for (BoardStripPanel panel: panels) {
			return panel;
		}
		
		return null;
	}
	
	/**
	 * Returns null when the document has no open window or that window is not a DocumentWindow.
	 * Otherwise it returns the board of whichever strip panel findFocusedStripPanel chooses.
	 */
	public static BoardPanel getBoardPanel(ManagedDoc<FuzDocument> controller) {
		Window win = DialogOption.getOpenWindow(controller);
		if (win == null) {
			return null;
		}
		if (win instanceof DocumentWindow) {
			BoardStripPanel sp = findFocusedStripPanel((DocumentWindow) win);
			if (sp == null) {
				return null;
			} else {
				return sp.boardPanel;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null unless the frame found for the document is a DocumentWindow.
	 */
	public static DocumentWindow findDocumentWindow(DocumentData<FuzDocument> doc) {

		Frame f = DialogOption.findFrame(doc);
		if (f != null && f instanceof DocumentWindow) {
			return (DocumentWindow) f;
		} else {
			return null;
		}
	}
	
	
	
	/**
	 * View boards are first replaced by their synthesized board. UnitBoard and Boneyard resolve to
	 * the normal board they belong to, and NamedBoard and AutoBoard are returned as they are. Any
	 * other board type throws IllegalStateException.
	 */
	public static NamedBoard getSelectedNamedBoard(ManagedDoc<FuzDocument> controller) {
		BoardPanel bp = getBoardPanel(controller);
		if (bp == null) {
			return null;
		}
		Board b = bp.getModel().getBoard();
		if (b == null) {
			return null;
		}
		b = b.getSynthBoardIfViewBoard();
		if (b instanceof NamedBoard) {
			return (NamedBoard) b;
		} else if (b instanceof AutoBoard) {
			return (AutoBoard) b;
		} else if (b instanceof UnitBoard) {
			return ((UnitBoard)b).normalBoard;
		} else if (b instanceof Boneyard) {
			return ((Boneyard)b).normalBoard;
		}
		// this should never happen
		throw new IllegalStateException("Shoudl not reach this point.");
		
	}
	
	/**
	 * Converts the lead selection index from panel to board numbering by subtracting one. A lead
	 * of 1 gives 0, and a lead of 0 gives -1. Negative leads and leads past the strip model size
	 * also give -1. Unlike getSelectedStrip, it throws instead of returning null when no board
	 * panel exists.
	 */
	public static int getSelectedStripIndex(ManagedDoc<FuzDocument> controller) {
		BoardPanel bp = getBoardPanel(controller);

		if (bp != null) {
			int si = bp.selection.getLeadIndex();
			if (si < 0) {
				return -1;
			}
			if (si > bp.stripModel.getSize()) {
				return -1;
			}
			return si - 1;
		} else {
			throw new IllegalStateException("Could not find a MainTable for docController");
		}
	}
	
	/**
	 * Steps through the document's scene list order, not the board's strip order. Nothing happens
	 * when no Scene is selected or the scene is at the relevant end. For example, with 5 scenes
	 * and the one at list index 4 selected, next=true selects nothing. A found neighbour is
	 * selected by id through BoardRefresher.
	 */
	public static void selectAdjacentScene(ManagedDoc<FuzDocument> controller, boolean next) {
		if (controller == null) {
			return;
		}
		Strip str = getSelectedStrip(controller);
		Scene scene = null;
		if (str instanceof Scene) {
			List<Scene> scenes = controller.getDoc().content.scenesList.scenes;
			int index = scenes.indexOf(str);
			if (next) {
				if (index >= 0 && index < scenes.size() - 1) {
					scene = scenes.get(index + 1);
				}
			} else {
				if (index > 0) {
					scene = scenes.get(index - 1);
				}
			}
			if (scene != null) {
				BoardRefresher.selectStrips(controller, Lists.newArrayList(scene.getId()));
			}
		}
	}
	
	/**
	 * The category is resolved in three steps: the argument, then the category id stored in the
	 * category window settings, then the first category column of the document. The method returns
	 * if all three fail or if the category's column is hidden from the current user. It then
	 * creates or updates the cached dialog and, when items is null, loads the items remembered as
	 * open for that category. Finally it opens the folders holding those items and selects and
	 * scrolls to them.
	 */
	public static void showCategoryDialog(DocumentWindow win, Category category, List<CategoryItem> items, boolean includeSearch) {
		ManagedDoc<FuzDocument> controller = win.managedDoc;
		if (category == null) {
			CategoryViewWindowSettings ws = BoardPanelSettings.getCategorySettings(controller);
			if (ws != null && ws.categoryId != null) {
				Data dat = win.getManagedDoc().getDoc().getElementById(ws.categoryId);
				if (dat != null && dat instanceof Category) {
					category = (Category) dat;
				}
			}
		}
		if (category == null) {
			// even this failed, so now just get the first category
			Optional<CategoryColumn> cat = PrefsHelper.getCategories(controller.getDoc()).stream().findFirst();
			if (cat.isPresent()) {
				category = cat.get().cat;
			} else {
				return;
			}
		}
		// check if the category is visible
		if (!CategoryRules.getColumn(win.getManagedDoc(), category).itemVisibleForCurrentUser(win.getManagedDoc())) {
			return;
		}

		// On first creation the category view settings are flagged visible before showDialog
		// receives them. An existing dialog is only switched to the new category and refreshed.
		if (win.categoryDialog == null) {
			win.categoryDialog = new ManagedDialog(win);
			win.categoryDialog.dialogState.setCategory(category);
			win.extraWindowSettings.catViewWindowSettings.isVisible = true;
			win.categoryDialog.showDialog(win.extraWindowSettings.catViewWindowSettings, true);
		} else {
			win.categoryDialog.dialogState.setCategory(category);
			win.categoryDialog.refreshDialog();
		}
		if (includeSearch) {
			win.categoryDialog.dialogState.selectAll();
		}

		// Items are rebuilt from the ids stored in openItems for the dialog's category. Ids that
		// no longer resolve to a CategoryItem are skipped.
		if (items == null) {
			items = new ArrayList<CategoryItem>();
			if (win.categoryDialog.dialogState.openItems.containsKey(win.categoryDialog.dialogState.getCategoryId())) {
				for (String itemId : win.categoryDialog.dialogState.openItems.get(win.categoryDialog.dialogState.getCategoryId())) {
					Data dat = controller.getDoc().getElementById(itemId);
					if (dat != null && dat instanceof CategoryItem) {
						items.add((CategoryItem) dat);
					}
				}
			}
		}

		if (items != null && !items.isEmpty()) {
			// A folder is opened only if it contains every one of the items. Its id is removed
			// from closedFolders and its object from cachedClosedFolders, so both collections stay
			// in step. The category's cached list is then rebuilt, so the opened folders are part
			// of it before the items are set.
			for (Folder fo : category.getFoldersOnly()) {
				if (CollectionUtils2.containsAll(fo.fos, items)) {
					// open the folder
					PrefsHelper.getCategoryPrefs(win.getManagedDoc()).closedFolders.remove(fo.getId());
					PrefsHelper.getCategoryPrefs(win.getManagedDoc()).cachedClosedFolders.remove(fo);
				}
			}
			category.refreshCachedList(win.getManagedDoc().getDoc());
			win.categoryDialog.dialogState.itemList.setItems(items);
			win.categoryDialog.dialogState.itemList.scrollToIndexes(win.categoryDialog.dialogState.itemList.selection.getIndexList());
		}
		win.categoryDialog.refreshView();
	}
	
	/**
	 * Setting the mode the window already has does nothing and does not trigger a layout refresh.
	 */
	public static void setViewMode(DocumentWindow win, ViewMode mode) {
		if (win.viewMode != mode) {
			win.viewMode = mode;
			win.refreshLayout();
		}
	}
	
	/**
	 * The dialog is created, filled and centred only once, so later calls keep its position. A
	 * second refreshContent is queued on the event thread so it runs after the dialog has been
	 * shown and brought to front.
	 */
	public static void showPrestopWatch(DocumentWindow win) {
		if (win.prestopDialog == null) {
			win.prestopDialog = new PrestopWatchDialog(win);
			win.prestopDialog.refreshContent();
			win.prestopDialog.setLocationRelativeTo(null);
		}
		win.prestopDialog.setVisible(true);
		win.prestopDialog.toFront();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				win.prestopDialog.refreshContent();
			}
		});
	}
	
	
	/**
	 * Only hides the dialog and keeps it cached. It needs showPrestopWatch to have created the
	 * dialog first.
	 */
	public static void hidePrestopWatch(DocumentWindow win) {
		win.prestopDialog.setVisible(false);
	}
	
	/**
	 * Requires a selected named board that the current user may edit. The dialog is centred only
	 * on creation; an existing one is refreshed and reshown where it was.
	 */
	public static void showSceneImageEntry(DocumentWindow win) {
		NamedBoard nb = getSelectedNamedBoard(win.getManagedDoc());
		if (nb == null) {
			return;
		}
		if (!nb.itemEditableForCurrentUser(win.getManagedDoc())) {
			return;
		}
		
		if (win.sceneImageDialog == null) {
			win.sceneImageDialog = new SceneImageEntryDialog(win);
			win.sceneImageDialog.setLocationRelativeTo(null);
		} else {
			win.sceneImageDialog.refresh();
		}
		win.sceneImageDialog.setVisible(true);
		win.sceneImageDialog.toFront();
	}
	
	
	/**
	 * Flips the scroll lock flag and saves it. Afterwards, on the event thread, it re-issues the
	 * panel's current view position as a selection request to the board panel.
	 */
	public static void toggleScrollLock(final ManagedDoc<FuzDocument> controller) {

		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		prefs.scrollLock = !prefs.scrollLock;
		controller.savePrefs(prefs);

		SwingUtilities.invokeLater(() -> {
			BoardPanel bp = getBoardPanel(controller);
			ViewRequest vr = new ViewRequest(bp.getViewPosition(), bp.getViewPosition(), false, true, bp);
			bp.setSelection(vr);
		});
	}
	
	/**
	 * Returns without saving when the scroll lock already equals newScroll and the board's
	 * membership in expandedNBs already matches expanded. Otherwise it updates both values and
	 * saves the prefs once.
	 */
	public static void setBoardExpandedAndScroll(final ManagedDoc<FuzDocument> controller, NormalBoard nb, boolean expanded, boolean newScroll) {
		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		if ((prefs.scrollLock == newScroll) && 
				((expanded && prefs.expandedNBs.contains(nb.getId())) ||
						(!expanded && !prefs.expandedNBs.contains(nb.getId())))) 
		{
			return;
		}
		
		if (!expanded) {
			prefs.expandedNBs.remove(nb.getId());
		} else {
			prefs.expandedNBs.add(nb.getId());
		}
		prefs.scrollLock = newScroll;
		controller.savePrefs(prefs);
	}
	
	/**
	 * Flips one display flag in the prefs and saves them right away.
	 */
	public static void toggleBlockedElementsInDayBreaks(ManagedDoc<FuzDocument> controller) {
		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		prefs.showBlockedElementsInDayBreaks = !prefs.showBlockedElementsInDayBreaks;
		controller.savePrefs(prefs);
	}
	
	/**
	 * Same pattern as toggleBlockedElementsInDayBreaks, for the conflicts flag.
	 */
	public static void toggleConflicts(ManagedDoc<FuzDocument> controller) {
		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		prefs.showConflicts = !prefs.showConflicts;
		controller.savePrefs(prefs);
	}
	
	/**
	 * Walks each board from its last strip to its first, adding up strip sizes. At each day break
	 * it adds that break's size, records the sum for the break's date and resets it, so a date's
	 * value covers the break plus the strips after it up to the next break. With strips [a 20,
	 * DayBreak d1, b 20, c 30, DayBreak d2], d2 gets dayBreakSize, d1 gets 50+dayBreakSize, and a
	 * counts toward no date. Across boards, the largest value per date is kept.
	 */
	public static SortedMap<Long, Integer> calculateDayBreakCounts(DocumentWindow win, List<Board> boards, Collection<Long> dates, Collection<Long> fixedDates) {
		SortedMap<Long, Integer> dateCountMap = new TreeMap<Long, Integer>();
		int dayBreakSize = win.stripLayout.getSizes().dayBreakSize;
		for (Board b : boards) {
			int count = 0;
			for (int s = b.stripCount() - 1; s >= 0; s--) {
				Strip str = b.getStrip(s);
				// Film object strips and virtual unit breaks only add their height. Strip types
				// not named here add nothing.
				if (str instanceof FilmObjectStrip || str instanceof VirtualUnitBreak) {
					count = count + win.stripLayout.getSizes().getStripSize(str);
					continue;
				}
				if (str instanceof DayBreak) {
					long date = ((DayBreak) str).cachedDateMidnightUTC;
					count = count + dayBreakSize;
					if (dateCountMap.containsKey(date)) {
						if (count > dateCountMap.get(date)) {
							dateCountMap.put(date, count);
						}
					} else {
						dateCountMap.put(date, count);
					}
					count = 0;
					continue;
				}
				if (str instanceof VirtualDayBreak) {
					long date = ((VirtualDayBreak) str).getCachedDateMidnightUTC();
					count = count + win.stripLayout.getSizes().getStripSize(str);
					if (dateCountMap.containsKey(date)) {
						if (count > dateCountMap.get(date)) {
							dateCountMap.put(date, count);
						}
					} else {
						dateCountMap.put(date, count);
					}
					count = 0;
					continue;
				}
				if (str instanceof VirtualShootingPeriodMarker) {
					VirtualShootingPeriodMarker vsp = (VirtualShootingPeriodMarker) str;
					// Only end markers of a shooting period add height, and neither kind resets
					// the running count.
					if (!vsp.isStartMarker) {
						count = count + win.stripLayout.getSizes().getStripSize(vsp);
					}
					continue;
				}
			}
		}

		// Each entry of dates must already be a key of the map. For a missing key get returns
		// null, and adding the header size to it throws NullPointerException.
		for (Long date : dates) {
			dateCountMap.put(date, dateCountMap.get(date) + win.stripLayout.getSizes().dateHeaderSize);
		}
		
		// check for fixed dates
		List<Long> keys = new ArrayList<Long>(dateCountMap.keySet());
		for (int i = 0; i < keys.size(); i++) {
			Long date = keys.get(i);
			if (fixedDates.contains(date)) {
				if (i > 0) {
					Long counterDate = keys.get(i - 1);
					dateCountMap.put(counterDate, dateCountMap.get(counterDate) + dayBreakSize);
				}
			}
		}

		return dateCountMap;
	}

	/**
	 * Ignores boards that are not NormalBoards. The ids go into a HashSet, so duplicates collapse
	 * and the order is not kept.
	 */
	public static Collection<Long> getNormalBoardIds(Collection<Board> boards) {
		Set<Long> ids = new HashSet<Long>();
		for (Board b : boards) {
			if (b instanceof NormalBoard) {
				ids.add(BoardIds.getId((NormalBoard) b));
			}
		}
		return ids;
	}

	
	
	/**
	 * Real day breaks give their own fixed date, while virtual day breaks use the fixed date of
	 * their first unit day break. Breaks without a fixed date are skipped.
	 */
	public static Collection<Long> getFixedDates(List<Board> boards) {
		HashSet<Long> fixedDates = new HashSet<Long>();
		for (Board b : boards) {
			for (int s = 0; s < b.stripCount(); s++) {
				Strip str = b.getStrip(s);
				if (str instanceof DayBreak) {
					DayBreak dbr = (DayBreak) str;
					if (dbr.hasFixedDate) {
						fixedDates.add(dbr.fixedDate);
					}
				} else if (str instanceof VirtualDayBreak) {
					VirtualDayBreak vdb = (VirtualDayBreak) str;
					if (vdb.getFirstUnitDayBreak().hasFixedDate) {
						fixedDates.add(vdb.getFirstUnitDayBreak().fixedDate);
					}
				}
			}
		}
		return fixedDates;
	}

	
	
	
	/**
	 * The boneyard flag is stored per board id in the window settings, and only when the cached
	 * middle board is a NormalBoard. The left area is then laid out again. When showing, focus is
	 * moved to the boneyard panel on the event thread after the layout change, whether or not the
	 * flag was stored.
	 */
	public static void setBoneyardVisible(ManagedDoc<FuzDocument> controller, boolean visible) {

		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		if (prefs != null && prefs.cachedMiddleBoard != null && prefs.cachedMiddleBoard instanceof NormalBoard) {
			NormalBoard nb = (NormalBoard) prefs.cachedMiddleBoard;
			FuzViewWindowSettings settings = findDocumentWindow(controller).extraWindowSettings;

			if (visible) {
				settings.boneyardVisibles.put(nb.getId(), true);
			} else {
				settings.boneyardVisibles.put(nb.getId(), false);
			}
			findDocumentWindow(controller).leftBoardArea.updateLayout();
		}
		if (visible) {
			SwingUtilities.invokeLater(()-> {
				DocumentWindow dw = findDocumentWindow(controller);
				if (dw!=null) {
					dw.leftBoardArea.getView().boneyardArea.stripPanel.boardPanel.requestFocusInWindow();
				}
			});
		}
	}
	
	
	/**
	 * Null arguments fail the JUnit assertions with an AssertionError. The board must be visible
	 * to the current user. An AutoBoard is refused with a message when
	 * BoardRules.isAutoBoardLocked returns false. A NormalBoard with more than one unit board
	 * needs the serial edition licence. A board already in the middle list is left alone;
	 * otherwise it is appended and made the current middle board.
	 */
	public static void openBoard(ManagedDoc<FuzDocument> controller, NamedBoard board) {
		
		Assert.assertNotNull(board);
		Assert.assertNotNull(controller);
		
		if (!board.itemVisibleForCurrentUser(controller)) {
			return;
		}
		
		if (board instanceof AutoBoard) {
			if (!BoardRules.isAutoBoardLocked(controller.getDoc(), (AutoBoard) board)) {
				Dialogs.showMessage(DialogOption.findFrame(controller), Messages.getMessage("_DasArrangementXVerweistAufNichtSichtbareElemente",
						new Object[] { board.getName() }));
				return;
			}
		}
		
		if (board instanceof NormalBoard) {
			NormalBoard nb = (NormalBoard) board;
			if (nb.unitBoards.size() > 1) {
				// check if serialEdition allows for more than 1 unitBoard
				if (!LicenseChecker.isSerialEditionLicensed(controller).hasSerialEdition()) {
					Dialogs.showMessage(DialogOption.getOpenWindow(controller), Messages.getMessage("_DasBoardXEnthaeltMehrAls1UnitBenoetigtSerienEdition",
							new Object[] { nb.getName() }), "", 2);
					return;
				}
			}
		}

		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		if (prefs.middleBoards.contains(board.getId())) {
			return;
		}

		prefs.middleBoards.add((board.getId()));
		prefs.middleBoard = (board.getId());
		controller.savePrefs(prefs);
	}
	
	
	/**
	 * Delegates to the document overload.
	 */
	public static boolean isBoardLocked(ManagedDoc<FuzDocument> controller, Board board) {
		return isBoardLocked(controller.getDoc(), board);
	}
	
	public static boolean isBoardLocked(FuzDocument doc, Board board) {
		return false;
	}
	
	public static void setBoardLocked(ManagedDoc<FuzDocument> controller, NormalBoard nb, boolean locked) {
		throw new IllegalStateException("Method to lock boards was removed!");
	}

	/**
	 * Same as setBoardExpandedAndScroll but leaves the scroll lock alone. It saves only when the
	 * expanded state actually changes.
	 */
	public static void setBoardExpanded(ManagedDoc<FuzDocument> controller, NormalBoard nb, boolean expanded) {
		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		if ((expanded && prefs.expandedNBs.contains(nb.getId())) || (!expanded && !prefs.expandedNBs.contains(nb.getId()))) {
			return;
		}
		if (!expanded) {
			prefs.expandedNBs.remove(nb.getId());
		} else {
			prefs.expandedNBs.add(nb.getId());
		}
		controller.savePrefs(prefs);
	}

	
	
	
	/**
	 * Cycles focus through the window's board panels, with the detail panel as an extra slot at
	 * index size. With 3 panels, a visible detail panel and focus in panel 2, next moves to the
	 * detail panel, and next again wraps to panel 0. Going back from panel 0 reaches the detail
	 * panel, or panel 2 if the detail panel is hidden. If no panel holds focus, next starts at
	 * panel 0. It does nothing when no component owns focus.
	 */
	public static void focusNextBoard(ManagedDoc<FuzDocument> controller, boolean nextBoard) {
		DocumentWindow dw = findDocumentWindow(controller);
		
		Component fo = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (fo == null) {
			// no component owns the focus, so we quit immediately
			return;
		}
		List<BoardPanel> boardPanels = dw.getBoardPanels();
		int focusedIndex = -1;
		for (int i = 0; i < boardPanels.size(); i++) {
			if ((boardPanels.get(i) == fo) || boardPanels.get(i).isAncestorOf(fo)) {
				// board focus owns the focus
				focusedIndex = i;
				break;
			}
		}
		if (dw.focusedPanel != null) {
			if ((dw.focusedPanel == fo) || dw.focusedPanel.isAncestorOf(fo)) {
				// detail panel owns the focus
				// we want to mark it as if it were the last board
				focusedIndex = boardPanels.size();
			}
		}
		// increase or reduce focus index
		focusedIndex = nextBoard ? focusedIndex + 1 : focusedIndex - 1;
		if (focusedIndex < 0) {
			// means we are at the top going up
			if (dw.focusedPanel != null && dw.focusedPanel.isVisible()) {
				focusedIndex = boardPanels.size();
			} else {
				focusedIndex = boardPanels.size() - 1;
			}
		}
		if (focusedIndex > boardPanels.size()) {
			// means we are at the bottom going down
			focusedIndex = 0;
		}
		// With no visible detail panel, the extra slot is skipped by wrapping to the first board.
		if (dw.focusedPanel == null || !dw.focusedPanel.isVisible()) {
			if (focusedIndex >= boardPanels.size()) {
				focusedIndex = 0;
			}
		}
		if (focusedIndex == boardPanels.size()) {
			// means detail board should be selected
			DetailPanelFocus.requestFocus(controller);
		} else {
			((BoardPanel) boardPanels.get(focusedIndex)).requestFocusInWindow();
		}
	}
	
	
	
	
	/**
	 * The current strip selection is captured before the prefs change. It is restored on the event
	 * thread, in whichever board panel is found there, after the save has been handled. A board
	 * that is already the middle board is left alone. If it was the right board, the right slot is
	 * cleared so one board does not fill both slots.
	 */
	public static void showBoardInMiddle(ManagedDoc<FuzDocument> controller, NamedBoard board) {

		if (!board.itemVisibleForCurrentUser(controller)) {
			return;
		}
		List<Strip> boards = new ArrayList<Strip>();
		BoardPanel bp = getBoardPanel(controller);
		if (bp != null) {
			boards.addAll(bp.getSelectedStrips());
		}
		Assert.assertNotNull(board);
		Assert.assertNotNull(controller);

		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		if (prefs.middleBoard != null && prefs.middleBoard.equals(board.getId())) {
			return;
		}
		if (prefs.rightBoard != null && prefs.rightBoard.equals(board.getId())) {
			prefs.rightBoard = (null);
		}

		prefs.middleBoard = (board.getId());
		if (!prefs.middleBoards.contains(board.getId())) {
			prefs.middleBoards.add((board.getId()));
		}

		// Same licence check as in openBoard. Returning here also skips the cache refresh, the
		// save and the selection restore.
		if (board instanceof NormalBoard) {
			NormalBoard nb = (NormalBoard) board;
			if (nb.unitBoards.size() > 1) {
				// check if serialEdition allows for more than 1 unitBoard
				if (!LicenseChecker.isSerialEditionLicensed(controller).hasSerialEdition()) {
					Dialogs.showMessage(DialogOption.getOpenWindow(controller), Messages.getMessage("_DasBoardXEnthaeltMehrAls1UnitBenoetigtSerienEdition",
							new Object[] { nb.getName() }), "", 2);
					return;
				}
			}
		}

		// reset the caches
		prefs.refreshCaches(controller.getDoc());
		controller.savePrefs(prefs);
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if (boards != null && !boards.isEmpty()) {
					getBoardPanel(controller).restoreSelection(boards);
				}
			}
		});
	}
	
	
	/**
	 * Adds the board to the middle list without making it the current middle board. A board
	 * already in the list is ignored.
	 */
	public static void addBoardToMiddle(ManagedDoc<FuzDocument> controller, NamedBoard board) {
		if (!board.itemVisibleForCurrentUser(controller)) {
			return;
		}
		Assert.assertNotNull(board);
		Assert.assertNotNull(controller);

		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		if (prefs.middleBoards.contains(board.getId())) {
			return;
		}
		prefs.middleBoards.add((board.getId()));
		prefs.refreshCaches(controller.getDoc());
		controller.savePrefs(prefs);
	}
	
	/**
	 * Returns when the board is neither in the middle list nor the right board. If the removed
	 * board was the current middle board, the board now at its old position takes over, or the
	 * last one when it was last. For [A, B, C] with C current, removing C makes B current;
	 * removing a current A makes B current. An emptied list gives null.
	 */
	public static void removeBoardFromMiddle(ManagedDoc<FuzDocument> controller, NamedBoard board) {
		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		String id = ((FuzData) board).getId();
		if (!prefs.middleBoards.contains(id) && (prefs.rightBoard == null || !prefs.rightBoard.equals(id))) {
			return;
		}

		if (prefs.rightBoard != null && prefs.rightBoard.equals(id)) {
			prefs.rightBoard = (null);
		}

		// now comes the difficult part - remove the board from middle and set
		// screen and rightBoard to something reasonable
		if (prefs.middleBoards.contains(id)) {
			int oldIndex = prefs.middleBoards.indexOf(id);
			prefs.middleBoards.remove(id);
			if ((prefs.middleBoard).equals(id)) {
				// we have to either close this, and set it to the next one, or
				// if this is the last board in the list, close it and then set
				// it to the last of the list
				int newIndex = oldIndex;
				while (newIndex >= prefs.middleBoards.size()) {
					newIndex--;
				}

				if (newIndex >= 0) {
					prefs.middleBoard = prefs.middleBoards.get(newIndex);
				} else {
					prefs.middleBoard = (null);
				}
			}
			// The new middle board may equal the right board; in that case the right slot is
			// cleared.
			if (prefs.middleBoard != null && prefs.rightBoard != null) {
				if (prefs.middleBoard.equals(prefs.rightBoard)) {
					prefs.rightBoard = (null);
				}
			}
		}

		controller.savePrefs(prefs);
	}
	
	
	
	/**
	 * A null board clears the right slot. The call is ignored when fewer than two boards are in
	 * the middle list, or when the board is already the cached right board.
	 */
	public static void setRightBoard(ManagedDoc<FuzDocument> controller, NamedBoard board) {
		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		if (board != null) {
			if (!board.itemVisibleForCurrentUser(controller)) {
				return;
			}
		}

		if (prefs.middleBoards.size() < 2) {
			// this means it is a single boardView
			return;
		}

		if ((prefs.cachedRightBoard) == (board)) {
			return;
		}

		if (board != null) {
			if (board instanceof NormalBoard) {
				NormalBoard nb = (NormalBoard) board;
				if (nb.unitBoards.size() > 1) {
					// check if serialEdition allows for more than 1 unitBoard
					if (!LicenseChecker.isSerialEditionLicensed(controller).hasSerialEdition()) {
						Dialogs.showMessage(DialogOption.getOpenWindow(controller), Messages.getMessage("_DasBoardXEnthaeltMehrAls1UnitBenoetigtSerienEdition",
								new Object[] { nb.getName() }), "", 2);
						return;
					}
				}
			}
		}

		if (board == null) {
			prefs.rightBoard = (null);
		} else {
			prefs.rightBoard = (board.getId());
		}
		// If the board was the current middle board, the middle moves to the next board in the
		// list, or back when there is no next one. For [A, B, C] with B as middle and right, C
		// becomes middle. With C as middle and right, index 3 falls to 2, which equals C, and then
		// to 1, so B becomes middle.
		if (board != null && (prefs.middleBoard).equals((board.getId()))) {
			// we have to move the middle board to the next one
			int index = prefs.middleBoards.indexOf(board.getId()) + 1;
			while (index >= prefs.middleBoards.size() || (prefs.middleBoards.get(index)).equals((board.getId()))) {
				// this means we cannot switch middle and right
				index--;
			}
			prefs.middleBoard = (prefs.middleBoards.get(index));
		}
		// when setting the right board, we must close the inspector
		if (board != null) {
			FuzViewWindowSettings settings = BoardPanelSettings.getSettings(controller);
			if (!settings.inspectorPrefs.detached) {
				settings.inspectorPrefs.isVisible = false;
			}
			settings.boneyardVisibles.remove(prefs.middleBoard);
		}

		if (board != null && !prefs.middleBoards.contains(board.getId())) {
			prefs.middleBoards.add((board.getId()));
		}
		controller.savePrefs(prefs);
	}
	
	/**
	 * Clears the right slot and saves, without the visibility, list-size and licence checks of
	 * setRightBoard.
	 */
	public static void clearRightBoard(ManagedDoc<FuzDocument> controller) {
		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		prefs.rightBoard=null;
		controller.savePrefs(prefs);
	}
	
	
	
	/**
	 * Only searches the board of the strip panel chosen by findFocusedStripPanel, using its
	 * synthesized board for view boards. A strip qualifies when its film objects contain every
	 * given object. The selection and scroll are queued on the event thread, and nothing happens
	 * when no strip qualifies.
	 */
	public static void selectFilmObjects(DocumentWindow win, Collection<FilmObject> objects) {
		// search for a mainpanel containing all objects
		BoardPanel panel = findFocusedStripPanel(win).boardPanel;
		Board board = panel.getModel().getBoard().getSynthBoardIfViewBoard();
		List<FilmObjectStrip> selectableStrips = new ArrayList<FilmObjectStrip>();
		for (int i = 0; i < board.stripCount(); i++) {
			if (board.getStrip(i) instanceof FilmObjectStrip) {
				FilmObjectStrip fos = (FilmObjectStrip) board.getStrip(i);
				if (CollectionUtils2.containsAll(fos.filmobjects, objects)) {
					selectableStrips.add(fos);
				}
			}
		}

		if (!selectableStrips.isEmpty()) {
			SwingUtilities.invokeLater(() -> {
				panel.setSelectedStrips(selectableStrips);
				panel.scrollToIndexes(panel.getSelectionModel().getIndexList());
			});
		}
	}
	
	
	// AUTOFILTERS
	public static void setBoneyardFilter(ManagedDoc<FuzDocument> controller, AutoBoard board) {

		// Passing null clears the boneyard filter; a non-null board must be visible to the user.
		// If the board is the same instance as the cached filter, the prefs are not saved.
		// Otherwise the id is stored and the caches are refreshed from the document before saving.
		if (board != null) {
			if (!board.itemVisibleForCurrentUser(controller)) {
				return;
			}
		}
		FuzWindowPrefs prefs = PrefsHelper.getPrefs(controller);
		if (prefs.cachedBoneyardFilter == board) {
			return;
		}
		prefs.boneyardFilter = ((board == null) ? null : board.getId());
		prefs.refreshCaches(controller.getDoc());
		controller.savePrefs(prefs);
	}
	
}
