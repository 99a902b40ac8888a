/*
 * Static helpers that tie a FuzWindow to its managed document: they find the focused board table,
 * strip and current board, and open or reuse child dialogs held in FuzWindow fields. Most lookups
 * go through getFocusedMainTable, which goes from the document to its FuzWindow through
 * RightsWindowLinker and then picks a visible BoardPanel. Board layout changes (middle, right,
 * expanded and boneyard-filter boards) edit the shared FuzWindowPrefs and then write them back
 * with storePrefs. Steps that depend on the rebuilt table, such as restoring a selection or moving
 * focus, are queued with SwingUtilities.invokeLater. computeDateHeights and its two collectors
 * work out per-day row heights across the visible boards.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.ExportableBoard;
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
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.filmobjects.managedlg.CategoryViewWindowSettings;
import com.telmelia.gui.fuzwindow.ColumnStripPair;
import com.telmelia.gui.fuzwindow.FuzViewWindowSettings;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.lite.ViewMode;
import com.telmelia.gui.maintable.BoardPanel;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.prestop.PrestopWatchDlg;
import com.telmelia.gui.scenemove.SceneMoveDialog;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.xtable.XModelBuilder;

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

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * Holds no state of its own; every member is static and works on the FuzWindow, the preferences or
 * the ManagedDoc passed in.
 */
public class FuzWindowController {

    /**
     * Disposes each open child window and sets its field to null, so the lazy creators below
     * (showCategoryWindow, showSecondaryWindow, showAuxWindow) build new instances next time. It
     * then resets the main window's size, position and view settings to defaults and rebuilds the
     * view.
     */
    public static void disposeChildWindows(FuzWindow fuzWindow) {
        if (fuzWindow.detachedInspectorFrame != null) {
            fuzWindow.detachedInspectorFrame.dispose();
            fuzWindow.detachedInspectorFrame = null;
        }
        if (fuzWindow.contactsWindow != null) {
            fuzWindow.contactsWindow.dispose();
            fuzWindow.contactsWindow = null;
        }
        if (fuzWindow.printWindow != null) {
            fuzWindow.printWindow.dispose();
            fuzWindow.printWindow = null;
        }
        if (fuzWindow.calendarWindow != null) {
            fuzWindow.calendarWindow.dispose();
            fuzWindow.calendarWindow = null;
        }
        if (fuzWindow.linkDialog != null) {
            fuzWindow.linkDialog.dispose();
            fuzWindow.linkDialog = null;
        }
        if (fuzWindow.userRightsDialog != null) {
            fuzWindow.userRightsDialog.dispose();
            fuzWindow.userRightsDialog = null;
        }
        if (fuzWindow.projectSettingsWindow != null) {
            fuzWindow.projectSettingsWindow.dispose();
            fuzWindow.projectSettingsWindow = null;
        }
        if (fuzWindow.settingsDialog != null) {
            fuzWindow.settingsDialog.dispose();
            fuzWindow.settingsDialog = null;
        }
        if (fuzWindow.managedDocWindow != null) {
            fuzWindow.managedDocWindow.dispose();
            fuzWindow.managedDocWindow = null;
        }
        if (fuzWindow.unitsDialog != null) {
            fuzWindow.unitsDialog.dispose();
            fuzWindow.unitsDialog = null;
        }
        if (fuzWindow.prestopWatchDlg != null) {
            fuzWindow.prestopWatchDlg.dispose();
            fuzWindow.prestopWatchDlg = null;
        }
        if (fuzWindow.sceneMoveDialog != null) {
            fuzWindow.sceneMoveDialog.dispose();
            fuzWindow.sceneMoveDialog = null;
        }
        if (fuzWindow.changeLogDialog != null) {
            fuzWindow.changeLogDialog.dispose();
            fuzWindow.changeLogDialog = null;
        }
        if (fuzWindow.sortDialog != null) {
            fuzWindow.sortDialog.dispose();
            fuzWindow.sortDialog = null;
        }
        if (fuzWindow.changeLogDialog != null) {
            fuzWindow.changeLogDialog.dispose();
            fuzWindow.changeLogDialog = null;
        }
        // size, location
        fuzWindow.setSize(fuzWindow.getPreferredSize());
        // Passing null centres the window on the screen.
        fuzWindow.setLocationRelativeTo(null);
        fuzWindow.setVisible(true);
        // resets current FVWS
        fuzWindow.viewWindowSettings = FuzViewWindowSettings.createDefault();
        // Strip sizes are recomputed before refreshView so the rebuilt view uses the current size
        // cache.
        fuzWindow.stripSizeCache.computeSizes();
        
        fuzWindow.refreshView();
        
        // force FuzWindow MD to save
        fuzWindow.getManagedDoc().forceSave();
    }

    /**
     * True when the cached middle or right board is in the expanded set, or when both cached
     * boards are NormalBoards. For example, an AutoBoard in the middle with nothing expanded gives
     * false.
     */
    public static boolean hasExpandedOrNormalBoards(FuzWindowPrefs fwp) {
        if (fwp.cachedExpandedNBs.contains(fwp.cachedMiddleBoard) || fwp.cachedExpandedNBs.contains(fwp.cachedRightBoard)) {
            return true;
        }
        if (fwp.cachedMiddleBoard instanceof NormalBoard && fwp.cachedRightBoard instanceof NormalBoard) {
            return true;
        }
        
        return false;
    }
    
    /**
     * gets Focused MT, Strip Object, and current EB for
     * copying values between Strips
     * 
     * @param fuzWindow
     */
    public static void openColumnFilterWindow(final FuzWindow fuzWindow) {
        // Any missing piece ends the method quietly: no focused table, no focused cell, a focused
        // strip that is not a FilmObjectStrip, or no current board.
        final MainTable mt = getFocusedMainTable(fuzWindow.getManagedDoc());
        if (mt == null) {
            return;
        }
        final SelectionFocus focus = mt.getFocus();
        if (focus == null) {
            return;
        }
        Strip strip = FuzWindowController.getFocusedStrip(fuzWindow.getManagedDoc());
        if (!(strip instanceof FilmObjectStrip)) {
            return;
        }
        ExportableBoard nb = FuzWindowController.getCurrentNormalBoard(fuzWindow.getManagedDoc());
        if (nb == null) {
            return;
        }
        
        // focus.column indexes the column preferences of the table's current mode, so the boneyard
        // and the main table read separate lists.
        Column column;
        if (mt.isShowingBoneyard()) {
            column = MainTablePrefs.getBoneyardColumnPrefs(fuzWindow.getManagedDoc()).cachedColumns.get(focus.column);
        } else {
            column = MainTablePrefs.getMainColumnPrefs(fuzWindow.getManagedDoc()).cachedColumns.get(focus.column);
        }
        // Scene-number text columns and columns the document may not read are never stored as the
        // value to copy.
        if (column instanceof MainTableTextColumn && ((MainTableTextColumn)column).isSceneNr) {
            return;
        }
        if (!column.canReadDoc(fuzWindow.getManagedDoc())) {
            return;
        }
        // The column and strip pair is handed to the window as its current copy value; no window
        // is opened here.
        ColumnStripPair cvoc = new ColumnStripPair(column, (FilmObjectStrip)strip);
        fuzWindow.setCurrentCopyValue(cvoc);
    }

    /**
     * Returns the strip of the focused row, or of the first marked row
     * if no cell has the focus.
     * 
     * @param mdoc
     * @return
     */
    public static Strip getFocusedStrip(ManagedDoc<FuzDocument> mdoc) {
        MainTable mt = getFocusedMainTable(mdoc);
        if (mt == null) {
            //noinspection ReturnOfNull
            return null;
        }
        final SelectionFocus focus = mt.getFocus();
        // -1 stays in place when there is neither a focused cell nor a marked row, and the range
        // check below then gives null.
        int row = -1;
        if (focus != null) {
            row = focus.row;
        } else {
            // scroll lock enabled!
            if (!mt.selectionModel.getMarkedRows().isEmpty()) {
                row = (Integer) mt.selectionModel.getMarkedRows().get(0);
            }
        }

        // Table row 0 maps to no strip, so table row r holds strip r - 1. For example, focused row
        // 3 gives board strip 2, and row 0 gives null.
        if (row > 0 && row < mt.getModel().getRowCount()) {
            return mt.getModel().getBoard().getStrip(row - 1);
        }

        //noinspection ReturnOfNull
        return null;
    }
    
    /**
     * Returns the selected rows of the focused table as strip indexes, using the same minus-one
     * shift as getFocusedStrip. An empty list comes back when no table is found.
     */
    public static List<Integer> getSelectedRows(ManagedDoc<FuzDocument> docCont) {
        MainTable mt = getFocusedMainTable(docCont);
        if (mt != null) {
            // The list from the selection model is shifted in place and returned.
            List<Integer> viewRows = mt.selectionModel.getSelectedRows();
            // convert view rows to model rows and adjust for MainTableCol 
            CollectionUtils2.addToAll(viewRows, -1);
            return viewRows;
        }
        return Lists.newArrayList();
    }

    /**
     * Gathers the middle board's table panels, its sidebar panel and the right board's table
     * panels, then drops any that are hidden or not on screen.
     */
    public static BoardPanel getFocusedTablePanel(FuzWindow fw) {
        List<BoardPanel> tablePnlsAvailable = new ArrayList<>();
        
        // add middle tables
        if (fw.middleTablesPanel != null && 
                fw.middleTablesPanel.getBoardPanel() != null) {
            tablePnlsAvailable.addAll(fw.middleTablesPanel.getBoardPanel().boardList.tablePanels);
        }
        if (fw.middleTablesPanel != null && 
                fw.middleTablesPanel.getBoardPanel() != null) {
            tablePnlsAvailable.add(fw.middleTablesPanel.getBoardPanel().sidebar.boardPanel);
        }
        
        // add right tables
        if (fw.rightTablesPanel != null && fw.rightTablesPanel.getNamedBoardPanel() != null) {
            tablePnlsAvailable.addAll(fw.rightTablesPanel.getNamedBoardPanel().boardList.tablePanels);
        }
        
        // filter invisible ones
        tablePnlsAvailable.removeIf(t -> !t.isVisible() || !t.isShowing());
        
        // get panel in focus
        for (BoardPanel pnl : tablePnlsAvailable) {
            // First choice is the panel whose table owns the keyboard focus.
            if (pnl.boardView.isFocusOwner()) {
                return pnl;
            }
        }

        // select any table that does not have a row selected
        for (BoardPanel pnl : tablePnlsAvailable) {
            // Second choice is a panel with no selected row; the third choice is simply the first
            // visible panel. Null comes back only when no panel is visible.
            if (!pnl.boardView.selectionModel.hasSelectedRow()) {
                return pnl;
            }
        }

        // any table
        for (BoardPanel pnl : tablePnlsAvailable) {
            return pnl;
        }

        //noinspection ReturnOfNull
        return null;
    }

    public static MainTable getFocusedMainTable(ManagedDoc<FuzDocument> docCont) {
        // The document's window must be a FuzWindow; any other window or none gives null.
        Window window = RightsWindowLinker.getWindow(docCont);
        if (window == null || !(window instanceof FuzWindow)) {
            return null;
        }
        FuzWindow fw = (FuzWindow)window;
        
        BoardPanel pnl = getFocusedTablePanel(fw);
        if (pnl == null) {
            //noinspection ReturnOfNull
            return null;
        } else {
            return pnl.boardView;
        }
    }
    
    /**
     * Same lookup as getFocusedMainTable but through the frame, so it returns the FuzWindow
     * itself, or null.
     */
    public static FuzWindow getWindow(SerializableData<FuzDocument> docker) {
        Frame frame = RightsWindowLinker.getFrame(docker);
        if (frame == null || !(frame instanceof FuzWindow)) {
            //noinspection ReturnOfNull
            return null;
        }
        return (FuzWindow)frame;
    }
    
    /**
     * Resolves the focused table's board to the board that owns it. Null comes back when there is
     * no focused table or the table has no board.
     */
    public static ExportableBoard getCurrentNormalBoard(ManagedDoc<FuzDocument> mdoc) {
        MainTable mt = getFocusedMainTable(mdoc);
        if (mt == null) {
            //noinspection ReturnOfNull
            return null;
        }
        Board board = mt.getModel().getBoard();
        if (board == null) {
            //noinspection ReturnOfNull
            return null;
        }
        
        // The board view is what gets classified below, not the model board itself.
        board = board.getBoardView();
        if (board instanceof ExportableBoard) {
            return ((ExportableBoard)board);
        } else {
            if (board instanceof AutoBoard) {
                return ((AutoBoard)board);
            } else if (board instanceof UnitBoard) {
                // UnitBoard and Boneyard views give their parent normalBoard. A view of any other
                // type throws IllegalStateException.
                return ((UnitBoard)board).normalBoard;
            } else if (board instanceof Boneyard) {
                return ((Boneyard)board).normalBoard;
            } else {
                throw new IllegalStateException("Shoudl not reach this point.");
            }
        }
    }

    /**
     * Converts the lead row to a strip index with the same minus-one shift. For example, lead row
     * 4 gives 3. Throws when the document has no focused table.
     */
    public static int getFocusedStripIndex(ManagedDoc<FuzDocument> docCont) {
        MainTable mt = getFocusedMainTable(docCont);
        if (mt != null) {
            int index = mt.selectionModel.getLeadRow();
            if (index < 0) {
                return -1;
            }
            // A lead row of 0 falls through and gives -1 as well.
            if (index > mt.rowModel.getRowCount()) {
                return -1;
            }
            return index - 1;
        } else {
            throw new IllegalStateException("Could not find a MainTable for docController");
        }
    }

    /**
     * Moves the highlight to the scene before or after the focused one. The order comes from the
     * document's scene list, not from the board order.
     */
    public static void selectAdjacentScene(ManagedDoc<FuzDocument> mdoc, boolean nextScene) {
        if (mdoc == null) {
            return;
        }
        Strip fos = FuzWindowController.getFocusedStrip(mdoc);
        Scene sceneToGoTo = null;
        if (fos instanceof Scene) {
            List<Scene> scenesList = mdoc.getDocument().content.scenesList.scenes;
            
            int index = scenesList.indexOf(fos);
            if (nextScene) {
                // Nothing happens at the end of the list or when the focused scene is not in it;
                // indexOf gives -1, which also fails the index > 0 test for the previous scene.
                if (index >= 0 && index < scenesList.size() - 1) {
                    sceneToGoTo = scenesList.get(index + 1);
                } 
            } else {
                if (index > 0) {
                    sceneToGoTo = scenesList.get(index-1);
                }
            }
            if (sceneToGoTo != null) {
                FuzActions.highlightIds(mdoc, Lists.newArrayList(sceneToGoTo.getIdentifier()));
            }
        }
    }

    /**
     * The category is chosen in this order: the one passed in, then the category last shown
     * according to the stored view settings, then the category of the first category column.
     */
    public static void showCategoryWindow(FuzWindow fuzWindow, Category optCat, List<CategoryItem> itemsToSelect, boolean forceInspectorToBeOpen) {
        ManagedDoc<FuzDocument> mdoc = fuzWindow.managedDoc;
        if (optCat == null) {
            // get last shown category ManagedDlg?
            CategoryViewWindowSettings cvws = ViewWindowSettingsUtil.getCategoryViewWindowSettings(mdoc);
            if (cvws != null && cvws.categoryId != null) {
                Data data = fuzWindow.getManagedDoc().getDocument().findById(cvws.categoryId);
                if (data != null && data instanceof Category) {
                    optCat = (Category)data;
                }
            }
        }
        // With no category column at all, no window is shown.
        if (optCat == null) {
            Optional<CategoryColumn> firstCatCol = MainTablePrefs.getCategoryColumns(mdoc.getDocument()).stream().findFirst();
            if (!firstCatCol.isPresent()) {
                return;
            } else {
                optCat = firstCatCol.get().cat;
            }
        }
        
        // Read permission is checked on the category's column, not on the category itself.
        if (!ColumnActions.findCategoryColumn(fuzWindow.getManagedDoc(), optCat).canReadDoc(fuzWindow.getManagedDoc())) {
            return;
        }
        // A new window is created with the stored settings and marked visible. An existing window
        // switches category, reloads and shows again (closing it only disposed of it).
        if (fuzWindow.managedDocWindow == null) {
            // set prefs
            fuzWindow.managedDocWindow = new com.telmelia.gui.filmobjects.managedlg.ManagedDocWindow(fuzWindow);
            fuzWindow.managedDocWindow.content.setCategory(optCat);
            fuzWindow.viewWindowSettings.catViewWindowSettings.isVisible = true;
            fuzWindow.managedDocWindow.restoreViewSettings(fuzWindow.viewWindowSettings.catViewWindowSettings, true);
        } else {
            fuzWindow.managedDocWindow.content.setCategory(optCat);
            fuzWindow.managedDocWindow.content.refresh();
            fuzWindow.managedDocWindow.showWindow();
        }
        if (forceInspectorToBeOpen) {
            fuzWindow.managedDocWindow.content.showInspector();
        }
        // restore selected items
        if (itemsToSelect == null) {
            // With no explicit items, the selection comes from the window's stored categoryValues
            // for the category now shown. Ids that no longer resolve to a CategoryItem are
            // skipped.
            itemsToSelect = new ArrayList<>(); 
            if (fuzWindow.managedDocWindow.content.categoryValues.containsKey(fuzWindow.managedDocWindow.content.getCategory())) {
                for (String s : fuzWindow.managedDocWindow.content.categoryValues.get(fuzWindow.managedDocWindow.content.getCategory())) {
                    Data data = mdoc.getDocument().findById(s);
                    if (data != null && data instanceof CategoryItem) {
                        itemsToSelect.add((CategoryItem)data);
                    }
                }
            }
        }
        if (itemsToSelect != null && !itemsToSelect.isEmpty()) {
            // Every folder that holds a selected item is opened by removing it from both the id
            // set and the cached object set, so the rows can be seen before they are selected.
            for (Folder fo : optCat.getFolders()) {
                if (CollectionUtils2.containsAny(fo.fos, itemsToSelect)) {
                    MainTablePrefs.getFoManageDlgPrefs(fuzWindow.getManagedDoc()).closedFolders.remove(fo.getIdentifier());
                    MainTablePrefs.getFoManageDlgPrefs(fuzWindow.getManagedDoc()).cachedClosedFolders.remove(fo);
                }
            }
            // The category is refreshed after the folder changes, before the table selects the
            // items.
            optCat.refresh(fuzWindow.getManagedDoc().getDocument());
            fuzWindow.managedDocWindow.content.table.selectItems(itemsToSelect);
            fuzWindow.managedDocWindow.content.table.selectRows(fuzWindow.managedDocWindow.content.table.selectionModel.getSelectedRows());
        }
        // clear() runs on every path that reaches here, whether the window was new or reused.
        fuzWindow.managedDocWindow.clear();
    }

    /**
     * Refreshes only when the mode actually changes, so setting the same mode twice costs nothing.
     */
    public static void setViewMode(FuzWindow window, ViewMode viewMode) {
        if (window.viewMode != viewMode) {
            window.viewMode = viewMode;
            window.refreshView();
        }
    }

    /**
     * Builds the PrestopWatchDlg once per FuzWindow, centred, and after that only shows it and
     * brings it to the front.
     */
    public static void showSecondaryWindow(FuzWindow fuzWindow) {
        if (fuzWindow.prestopWatchDlg == null) {
            fuzWindow.prestopWatchDlg = new PrestopWatchDlg(fuzWindow);
            // initalizes MODI
            fuzWindow.prestopWatchDlg.refreshState();
            fuzWindow.prestopWatchDlg.setLocationRelativeTo(null);
        }
        fuzWindow.prestopWatchDlg.setVisible(true);
        fuzWindow.prestopWatchDlg.toFront();
        // reformat if board was different than active main table board
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The second refreshState runs after the current event finishes, so the dialog
                // picks up the board that is active once showing it has settled.
                fuzWindow.prestopWatchDlg.refreshState();
            }
        });
    }
    
    /**
     * Expects showSecondaryWindow to have created the dialog first.
     */
    public static void hideSecondaryWindow(FuzWindow fuzWindow) {
        fuzWindow.prestopWatchDlg.setVisible(false);
    }

    /**
     * Opens only when a current board exists and the document may write to it. A dialog that
     * already exists is reset instead of rebuilt.
     */
    public static void showAuxWindow(FuzWindow fuzWindow) {
        ExportableBoard nb = FuzWindowController.getCurrentNormalBoard(fuzWindow.getManagedDoc());
        if (nb == null || !nb.canWriteDoc(fuzWindow.getManagedDoc())) {
            return;
        }
        
        if (fuzWindow.sceneMoveDialog == null) {
            fuzWindow.sceneMoveDialog = new SceneMoveDialog(fuzWindow);
            fuzWindow.sceneMoveDialog.setLocationRelativeTo(null);
        } else {
            fuzWindow.sceneMoveDialog.reset();
        }
        fuzWindow.sceneMoveDialog.setVisible(true);
        fuzWindow.sceneMoveDialog.toFront();
    }

    /**
     * Flips the stored scroll-lock flag and saves it. The focused table is refreshed later,
     * keeping its current scroll state as both the old and the new state.
     */
    public static void toggleScrollLock(final ManagedDoc<FuzDocument> mdoc) {
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        fwp.scrollLock = !fwp.scrollLock;
        mdoc.storePrefs(fwp);
        // refresh Maintable 
        SwingUtilities.invokeLater(() -> {
            MainTable mainTable = getFocusedMainTable(mdoc);
            mainTable.applyWish(new XModelBuilder.RefreshWish(mainTable.getScrollState(), mainTable.getScrollState(), false, true, mainTable));
        });
    }

    /**
     * Writes only when something differs: the scroll-lock value, or whether the board's id is in
     * the expanded set. For example, expand=true on a board already expanded with the same scroll
     * lock stores nothing.
     */
    public static void setBoardExpanded(ManagedDoc<FuzDocument> mdoc, NormalBoard normalBoard,
            boolean expand, boolean scrollLock) {
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        if (fwp.scrollLock != scrollLock || 
                ((expand && !fwp.expandedNBs.contains(normalBoard.getIdentifier())) ||
                (!expand && fwp.expandedNBs.contains(normalBoard.getIdentifier())))) {
            if (!expand) {
                fwp.expandedNBs.remove(normalBoard.getIdentifier());
            } else {
                fwp.expandedNBs.add(normalBoard.getIdentifier());
            }
            fwp.scrollLock = scrollLock;
            mdoc.storePrefs(fwp);
        }
    }

    /**
     * Flips the flag and saves the preferences right away.
     */
    public static void toggleBlockedElementsInDayBreaks(ManagedDoc<FuzDocument> mdoc) {
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        fwp.showBlockedElementsInDayBreaks = !fwp.showBlockedElementsInDayBreaks;
        mdoc.storePrefs(fwp);
    }

    /**
     * Flips the flag and saves the preferences right away.
     */
    public static void toggleConflicts(ManagedDoc<FuzDocument> mdoc) {
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        fwp.showConflicts = !fwp.showConflicts;
        mdoc.storePrefs(fwp);
    }
    
    /**
     * Computes for each day the highest sum of strip heights over all visible boards.
     * 
     * @param fuzWindow
     * @param visibleBoards
     * @param shootingStartDates
     * @param fixedDates
     * @return dates: heights 
     */
    public static SortedMap<Long, Integer> computeDateHeights(FuzWindow fuzWindow, 
            List<Board> visibleBoards, 
            Collection<Long> shootingStartDates,
            Collection<Long> fixedDates) {
        SortedMap<Long, Integer> datesAndHeights = new TreeMap<>();
        int dbHeight = fuzWindow.stripSizeCache.getStripSizes().breakSize;
        
        // scan all visible boards for heights...
        for (Board board : visibleBoards) {
            int sumHeight = 0;
                        
            // Walks each board from its last strip to its first, so the heights summed when a day
            // break is reached belong to the strips that follow that break, up to the next one.
            // Strips above a board's first break are summed but never recorded.
            for (int i = board.stripCount()-1; i >= 0; i--) {
                Strip strip = board.getStrip(i);
                if (strip instanceof FilmObjectStrip || strip instanceof DayBreakStrip) {
                    sumHeight += fuzWindow.stripSizeCache.getStripSizes().heightFor(strip);
                } else if (strip instanceof DayBreak) {
                    // A day break adds the fixed breakSize and keeps the larger total per date
                    // across boards. For example, with breakSize 20, board A has two strips of 30
                    // after a break for day D, giving 80, and board B has one, giving 50; D is
                    // stored as 80.
                    DayBreak db = (DayBreak)strip;
                    long date = db.cachedDateMidnightUTC;
                    
                    sumHeight += dbHeight;
                                        
                    // add
                    if (datesAndHeights.containsKey(date)) {
                        int currMaxHeight = datesAndHeights.get(date);
                        if (sumHeight > currMaxHeight) {
                            datesAndHeights.put(date, sumHeight);
                        }
                    } else {
                        datesAndHeights.put(date, sumHeight);
                    }
                    
                    // reset
                    sumHeight = 0;
                } else if (strip instanceof VirtualDayStrip) {
                    // A virtual day strip closes a day the same way, but it adds its own height
                    // from the size cache instead of breakSize.
                    VirtualDayStrip db = (VirtualDayStrip)strip;
                    long date = db.getDateMidnightUTC();
                    
                    sumHeight += fuzWindow.stripSizeCache.getStripSizes().heightFor(strip);
                                        
                    // add
                    if (datesAndHeights.containsKey(date)) {
                        int currMaxHeight = datesAndHeights.get(date);
                        if (sumHeight > currMaxHeight) {
                            datesAndHeights.put(date, sumHeight);
                        }
                    } else {
                        datesAndHeights.put(date, sumHeight);
                    }
                    
                    // reset
                    sumHeight = 0;
                } else if (strip instanceof StartMarkerStrip) {
                    StartMarkerStrip marker = (StartMarkerStrip)strip;
                    // Start markers add no height; other marker strips add theirs to the running
                    // sum.
                    if (!marker.startMarker) {
                        // else do nothing
                        sumHeight += fuzWindow.stripSizeCache.getStripSizes().heightFor(marker);
                    }
                }
            }
        }

        // add one more slot size for shooting start date...
        for (Long shootingStart : shootingStartDates) {
            // Each shooting start date gets one extra marker height added to its day's total.
            int height = datesAndHeights.get(shootingStart);
            height += fuzWindow.stripSizeCache.getStripSizes().markerSize;
            
            datesAndHeights.put(shootingStart, height);
        }
        // the day before a fixed date gets one more day break height
        ArrayList<Long> allDatesAL = new ArrayList<>(datesAndHeights.keySet());
        // The keys are in ascending order, so index - 1 is the earlier recorded date. That date
        // gains one breakSize whenever the date after it is fixed; the first date has no earlier
        // date and gains nothing.
        for (int index = 0; index < allDatesAL.size(); index++) {
            Long date = allDatesAL.get(index);
            if (fixedDates.contains(date) && index > 0) {
                Long precDate = allDatesAL.get(index - 1);
                int height = datesAndHeights.get(precDate);
                height += dbHeight;
                datesAndHeights.put(precDate, height);
            }
        }
        
        return datesAndHeights;
    }

    /**
     * Collects the shooting start dates of all shown normal boards.
     *  
     * @param shownBoards   
     * @return              
     */
    public static Collection<Long> getShootingStartDates(Collection<Board> shownBoards) {
        // Only NormalBoards contribute, and boards that share a start date collapse into one entry
        // in the set.
        Set<Long> shootingStarts = new HashSet<>();
        for (Board b : shownBoards) {
            if (b instanceof NormalBoard) {
                NormalBoard nb = (NormalBoard)b;
                shootingStarts.add(BoardCtrl.getShootingStartDate(nb));
            }
        }
        return shootingStarts;
    }

    /**
     * Add fixed dates for DBs
     * 
     * @param shownBoards
     * @return 
     */
    public static Collection<Long> getFixedDates(List<Board> shownBoards) {
        // Gathers the fixed date of every day break that has one, across all shown boards, with no
        // duplicates.
        HashSet<Long> dates = new HashSet<>();
        for (Board b : shownBoards) {
            for (int i = 0; i < b.stripCount(); i++) {
                Strip s = b.getStrip(i);
                if (s instanceof DayBreak) {
                    DayBreak db = (DayBreak)s;
                    if (db.hasFixedDate) {
                        dates.add(db.fixedDate);
                    }
                } else if (s instanceof VirtualDayStrip) {
                    VirtualDayStrip vdb = (VirtualDayStrip)s;
                    // A virtual day strip counts through its first day break.
                    if (vdb.getFirstDayBreak().hasFixedDate) {
                        dates.add(vdb.getFirstDayBreak().fixedDate);
                    }
                }
            }
        }
        return dates;
    }

    /**
     * Visibility is stored per middle NormalBoard id in the window's view settings; any other kind
     * of middle board leaves the settings unchanged.
     */
    public static void setBoneyardVisible(final ManagedDoc<FuzDocument> mdoc, boolean visible) {
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        if (fwp != null && fwp.cachedMiddleBoard != null &&
                fwp.cachedMiddleBoard instanceof NormalBoard) {
            NormalBoard nb = (NormalBoard)fwp.cachedMiddleBoard;
            FuzViewWindowSettings fvws = getWindow(mdoc).viewWindowSettings;
            if (visible) {
                // put replaces any earlier value for the same board.
                fvws.boneyardVisibles.put(nb.getIdentifier(), true);
            } else {
                fvws.boneyardVisibles.put(nb.getIdentifier(), false);
            }
            
            getWindow(mdoc).middleTablesPanel.refresh();
        }

        if (visible) {
            // Focus moves to the sidebar table only after the refreshed panel has been laid out,
            // and only when showing.
            SwingUtilities.invokeLater(() -> {
                FuzWindow fw = getWindow(mdoc);
                if (fw != null) {
                    fw.middleTablesPanel.getBoardPanel().sidebar.boardPanel.boardView.requestFocusInWindow();
                }
            });
        }
    }

    /**
     * Adds the board to the middle boards and makes it the current middle board. Nothing happens
     * when it is unreadable or already listed.
     */
    public static void addMiddleBoard(ManagedDoc<FuzDocument> mdoc, ExportableBoard namedBoard) {
        Assert.assertNotNull(namedBoard);
        Assert.assertNotNull(mdoc);
        if (!namedBoard.canReadDoc(mdoc)) {
            return;
        }
        // An AutoBoard whose filters or sort use protected columns is refused with a message.
        if (namedBoard instanceof AutoBoard) {
            if (!FilterSortController.checkProtectedColumns(mdoc.getDocument(), (AutoBoard)namedBoard)) {
                Dialogs.showMessage(RightsWindowLinker.getFrame(mdoc), Translator.translate("_DasArrangementXVerweistAufNichtSichtbareElemente", namedBoard.getName2()));
                return;
            }
        } else if (namedBoard instanceof NormalBoard) {
            NormalBoard normalBoard = (NormalBoard)namedBoard;
            // A NormalBoard with more than one unit board needs an edition that has units.
            if (normalBoard.unitBoards.size() > 1 && !LicenseState.getEditionOf(mdoc).isUnits()) {
                Dialogs.showMessage(
                        RightsWindowLinker.getWindow(mdoc),
                        Translator.translate("_DasBoardXEnthaeltMehrAls1UnitBenoetigtSerienEdition", normalBoard.getName()),
                        "", 
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        FuzWindowPrefs ubp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        if (ubp.middleBoards.contains(((FuzData)namedBoard).getIdentifier())) { 
            return;
        }
        ubp.middleBoards.add(((FuzData)namedBoard).getIdentifier());
        // The board's identifier is the key stored in the preferences.
        ubp.middleBoard = ((FuzData)namedBoard).getIdentifier();
        mdoc.storePrefs(ubp);
    }
    
    /**
     * Delegates to isBoardAllowedForDoc.
     */
    public static boolean isBoardAllowed(ManagedDoc<FuzDocument> mdoc, Board board) {
        return isBoardAllowedForDoc(mdoc.getDocument(), board);
    }

    public static boolean isBoardAllowedForDoc(FuzDocument doc, Board board) {
        return false;
    }

    public static void lockBoard(ManagedDoc<FuzDocument> mdoc, NormalBoard normalBoard, boolean lock) {
        throw new IllegalStateException("Method to lock boards was removed!");
    }

    /**
     * Returns early when the expanded set already matches the request, so the preferences are
     * written only on a real change.
     */
    public static void setNormalBoardExpanded(ManagedDoc<FuzDocument> mdoc, NormalBoard normalBoard, boolean expand) {
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        if ((expand && fwp.expandedNBs.contains(normalBoard.getIdentifier())) ||
                (!expand && !fwp.expandedNBs.contains(normalBoard.getIdentifier()))) {
            return;
        }
        if (!expand) {
            fwp.expandedNBs.remove(normalBoard.getIdentifier());
        } else {
            fwp.expandedNBs.add(normalBoard.getIdentifier());
        }
        mdoc.storePrefs(fwp);
    }

    /**
     * Cycles keyboard focus through the showing tables plus one extra slot at index
     * visibleTables.size() for the inspector. For example, with three tables and focus on table 2,
     * next goes to the inspector if it is visible and otherwise wraps to table 0.
     */
    public static void focusNextTable(ManagedDoc<FuzDocument> mdoc, boolean next) {
        FuzWindow fw = FuzWindowController.getWindow(mdoc);
        Component focussedComp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focussedComp == null) {
            return;
        }
        List<MainTable> visibleTables = fw.getShowingTables();
        // Focus outside every table and the inspector leaves -1, so "next" lands on table 0.
        int tableWithFocus = -1;
        for (int i = 0; i < visibleTables.size(); i++) {
            if (visibleTables.get(i) == focussedComp || 
                    visibleTables.get(i).isAncestorOf(focussedComp)) {
                tableWithFocus = i;
                break;
            }
        }
        if (fw.inspectorPanel != null && 
                (fw.inspectorPanel == focussedComp || 
                fw.inspectorPanel.isAncestorOf(focussedComp))) {
            // The inspector counts as the slot after the last table.
            tableWithFocus = visibleTables.size();
        }
        
        // switch back and forth
        tableWithFocus += next ? 1 : -1;
        
        // Going back from table 0 lands on the inspector when it is visible, otherwise on the last
        // table.
        if (tableWithFocus < 0) {
            // inspectorPanel is null until the inspector is first shown.
            if (fw.inspectorPanel != null && fw.inspectorPanel.isVisible()) {
                tableWithFocus = visibleTables.size();
            } else {
                tableWithFocus = visibleTables.size() - 1;
            }
        }
        
        // Going forward past the inspector slot wraps to the first table.
        if (tableWithFocus > visibleTables.size()) {
            tableWithFocus = 0;
        }
        // Without a visible inspector its slot is skipped and focus wraps to table 0.
        if ((fw.inspectorPanel == null || !fw.inspectorPanel.isVisible()) && tableWithFocus >= visibleTables.size()) {
            tableWithFocus = 0;
        }
        
        // The inspector slot opens the inspector and focuses it; any other index gets keyboard
        // focus directly.
        if (tableWithFocus == visibleTables.size()) {
            // show inspector
            InspectorWindowController.showInspectorAndFocusColumn(mdoc);
        } else {
            visibleTables.get(tableWithFocus).requestFocusInWindow();
        }
    }

    /**
     * The board's label is the key in middleBoard, rightBoard and middleBoards.
     */
    public static void setMiddleBoard(final ManagedDoc<FuzDocument> mdoc, final ExportableBoard board) {
        if (!board.canReadDoc(mdoc)) {
            return;
        }
        // The selected strips are captured before the preferences change, while the old table
        // still has focus.
        final List<Strip> oldSelectedStrips = new ArrayList<>();
        final MainTable focussedMT = getFocusedMainTable(mdoc);
        if (focussedMT != null) {
            oldSelectedStrips.addAll(focussedMT.getSelectedStrips());
        }
        
        Assert.assertNotNull(board);
        Assert.assertNotNull(mdoc);
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        // Nothing changes when the board is already the middle board.
        if (fwp.middleBoard != null && 
                fwp.middleBoard.equals(board.getLabel())) {
            return;
        }
        // A board cannot be shown in the middle and on the right at once, so the right slot is
        // cleared.
        if (fwp.rightBoard != null && 
                fwp.rightBoard.equals(board.getLabel())) {
            fwp.rightBoard = null;
        }
        
        fwp.middleBoard = board.getLabel();
        if (!fwp.middleBoards.contains(board.getLabel())) {
            fwp.middleBoards.add(board.getLabel());
        }
        // The cached board objects are rebuilt from the labels before saving.
        fwp.refreshCache(mdoc.getDocument());
        mdoc.storePrefs(fwp);
        // restore selected strips
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Runs after the new table is in place and selects the same strips again in
                // whichever table now has focus.
                if (oldSelectedStrips != null && !oldSelectedStrips.isEmpty()) {
                    MainTable focussedMT = FuzWindowController.getFocusedMainTable(mdoc);
                    focussedMT.selectStrips(oldSelectedStrips);
                }
            }
        });
    }

    /**
     * Adds the board to the middle board list without making it the current middle board.
     */
    public static void addToMiddleBoards(ManagedDoc<FuzDocument> mdoc, ExportableBoard board) {
        if (!board.canReadDoc(mdoc)) {
            return;
        }
        Assert.assertNotNull(board);
        Assert.assertNotNull(mdoc);
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        if (fwp.middleBoards.contains(board.getLabel())) {
            return; // already favorite
        }
        fwp.middleBoards.add(board.getLabel());
        fwp.refreshCache(mdoc.getDocument());
        mdoc.storePrefs(fwp);
    }

    /**
     * Removes the board by identifier from the right slot and from the middle list. Nothing is
     * stored when it is in neither.
     */
    public static void removeMiddleBoard(ManagedDoc<FuzDocument> mdoc, ExportableBoard nb) {
        FuzWindowPrefs ubp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        String id = ((FuzData)nb).getIdentifier();
        if (!(ubp.middleBoards.contains(id) || (ubp.rightBoard != null && ubp.rightBoard.equals(id)))) {
            // does not contain any SLC matching specified board.
            return;
        }
        
        // remove RightBoard, if SLC matches
        if (ubp.rightBoard != null && ubp.rightBoard.equals(id)) {
            ubp.rightBoard = null;
        }
        // get new selection, and remove middle board in favorites!
        if (ubp.middleBoards.contains(id)) {
            // The index is taken before removal, so it then points at the board that followed the
            // removed one.
            int newBoardIndex = ubp.middleBoards.indexOf(id);
            ubp.middleBoards.remove(id);
            
            // When the current middle board is removed, the next board takes its place, or the new
            // last board when it was last. For example, [A, B, C] minus B selects C; minus C
            // selects B; removing the only board gives null.
            if (ubp.middleBoard.equals(id)) {
                // get next board in same row; if at end, get last board
                while(newBoardIndex >= ubp.middleBoards.size()) {
                    newBoardIndex--;
                }
                // The index is -1 only when the list is now empty.
                if (newBoardIndex >= 0) {
                    ubp.middleBoard = ubp.middleBoards.get(newBoardIndex);
                } else {
                    ubp.middleBoard = null;
                }
            }
            // if still same, then make rightBoard null
            if (ubp.middleBoard != null && ubp.rightBoard != null && 
                    ubp.middleBoard.equals(ubp.rightBoard)) {
                ubp.rightBoard = null;
            }
        }
        mdoc.storePrefs(ubp);
    }

    /**
     * 
     * @param mdoc
     * @param board     If NULL, clear right board!
     */
    public static void setRightBoard(final ManagedDoc<FuzDocument> mdoc, final ExportableBoard board) {
        // Null clears the right board, but like any change here it needs at least two middle
        // boards and a board that differs from the cached one.
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);

        if (board != null && !board.canReadDoc(mdoc)) {
            return;
        }
        // Fewer than two middle boards leaves no second board to show, so the call does nothing.
        if (fwp.middleBoards.size() < 2) {
            return;
        }
        // Compares cached board objects by identity.
        if (fwp.cachedRightBoard == board) {
            return;
        }
        // allow NULL, to clear right board
        if (board == null) {
            fwp.rightBoard = null;
        } else {
            fwp.rightBoard = board.getLabel();
        }
        if (board != null && fwp.middleBoard.equals(board.getLabel())) {
            // take next board
            int newBoardToSelect = fwp.middleBoards.indexOf(board.getLabel()) + 1;
            // When the right board was the middle board, the middle moves to the next board,
            // stepping back past the end or past the same label. For example, middle boards [A, B,
            // C] with C moved right gives middle B.
            while(newBoardToSelect >= fwp.middleBoards.size() || 
                    fwp.middleBoards.get(newBoardToSelect).equals(board.getLabel())) {
                newBoardToSelect--;
            }
            fwp.middleBoard = fwp.middleBoards.get(newBoardToSelect);
        }
        // A non-null right board hides the inspector unless it is detached, and drops the
        // boneyard-visibility entry of the current middle board.
        if (board != null) {
            FuzViewWindowSettings fvws = ViewWindowSettingsUtil.getFuzViewWindowSettings(mdoc);
            if (!fvws.inspectorPrefs.detached) {
                fvws.inspectorPrefs.isVisible = false;
            }
            fvws.boneyardVisibles.remove(fwp.middleBoard);
        }
        // The board is also added to the middle list when it is not there yet.
        if (board != null && !fwp.middleBoards.contains(board.getLabel())) {
            fwp.middleBoards.add(board.getLabel());
        }
        mdoc.storePrefs(fwp);
    }

    /**
     * Clears the right board and saves, unlike setRightBoard(null), which first needs two middle
     * boards and a changed board.
     */
    public static void clearRightBoard(ManagedDoc<FuzDocument> mdoc) {
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        fwp.rightBoard = null;
        mdoc.storePrefs(fwp);
    }

    /**
     * Expects a visible table panel. Selects every strip in its board view that contains any of
     * the given film objects.
     */
    public static void selectStripsForFilmObjects(FuzWindow fw, Collection<FilmObject> filmObjects) {
        final MainTable tbl = FuzWindowController.getFocusedTablePanel(fw).boardView;
        Board board = tbl.getModel().getBoard().getBoardView();
        List<FilmObjectStrip> stripsToSelect = new ArrayList<>();
        for (int i = 0; i < board.stripCount(); i++) {
            if (board.getStrip(i) instanceof FilmObjectStrip) {
                FilmObjectStrip fos = (FilmObjectStrip)board.getStrip(i);
                // One shared object is enough to select a strip.
                if (CollectionUtils2.containsAny(fos.filmobjects, filmObjects)) {
                    stripsToSelect.add(fos);
                }
            }
        }
        if (!stripsToSelect.isEmpty()) {
            // The selection is deferred to the event queue, and only when at least one strip
            // matched.
            SwingUtilities.invokeLater(() -> {
                tbl.selectMatchingStrips(stripsToSelect);
                tbl.selectRows((tbl.getSelectionModel().getSelectedRows()));
            });
        }
    }

    /**
     * Null removes the filter; an AutoBoard the document cannot read is ignored.
     */
    public static void setBoneyardFilter(ManagedDoc<FuzDocument> mdoc, AutoBoard autoBoard) {
        if (autoBoard != null && !autoBoard.canReadDoc(mdoc)) {
            return;
        }
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
        // Compares the cached AutoBoard by identity.
        if (fwp.cachedBoneyardFilter == autoBoard) {
            return; // already selected!
        }
        // The identifier is stored first, and refreshCache then rebuilds cachedBoneyardFilter from
        // it.
        fwp.boneyardFilter = autoBoard ==  null ? null : autoBoard.getIdentifier();
        fwp.refreshCache(mdoc.getDocument());
        mdoc.storePrefs(fwp);
    }


}
