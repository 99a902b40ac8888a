/*
 * Drives a document window as a user would, running toolbar, menu and controller actions on the
 * event thread and then checking the board's strips, tabs, columns and menus. TestProgram.setUp
 * prepares the program once before all tests. Most tests open a window on a fresh default document
 * and dispose of it in finally, so a failed assertion leaves no window behind for the next test.
 * Modal dialogs are started with invokeLater and found with TestProgram.waitForWindow, because
 * invokeAndWait would block until they close. Tests that raise the edition to DEMO_UNITS set
 * DEMO_STANDARD back in finally.
 */
package com.telmelia.board;

import com.telmelia.TestProgram;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.BoardMenuActions;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.EditActions;
import com.telmelia.controller.FilterSortController;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.SortActions;
import com.telmelia.controller.StripCounter;
import com.telmelia.controller.StripTransferController;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterConnector;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.CreatePrivateItemDialog;
import com.telmelia.gui.boardbar.BoardTab;
import com.telmelia.gui.boardbar.BoardTabBar;
import com.telmelia.gui.celleditors.CountableMenu;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.scenemove.SceneMoveDialog;
import com.telmelia.gui.tablebar.AutoBoardConfigPanel;
import com.telmelia.gui.tablebar.FilterPanel;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.DateUtils;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The strip board job as the program runs it (needs a display): in a new schedule's window the
 * toolbar adds a scene, a day break, a second scene and a comment line after the selected strip;
 * the comment is removed from the board, undo brings it back and redo removes it again; scene 1 is
 * cut and pasted behind scene 2; the board is duplicated through its dialog. A split scene's parts
 * get their own numbers; a filter value typed into an automatic arrangement's filter is stored as
 * typed and the board shows the scenes it matches. A column border dragged in the header widens the
 * column, and the schedule reopened shows it so.
 */
public class BoardJobTest {

    @BeforeClass
    public static void setUpProgram() {
        // setUp returns at once after its first call, so other test classes calling it as well do
        // no harm.
        TestProgram.setUp();
    }

    private static void perform(Action action) throws Exception {
        // Blocks until the action has run on the event thread, so the next assertion sees its
        // result; the event's source is the action itself and its command is empty.
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, "")));
    }

    /**
     * Collects the numbers of Scene strips in board order; day breaks, comments and markers are
     * skipped.
     */
    private static List<String> sceneNumbers(Board b) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < b.stripCount(); i++) {
            if (b.getStrip(i) instanceof Scene) {
                l.add(((Scene) b.getStrip(i)).getSceneNr());
            }
        }
        return l;
    }

    /**
     * Gives the strips' simple class names joined by commas, so one string compares a whole board;
     * after a day is duplicated the test further down expects
     * StartMarkerStrip,VirtualDayStrip,VirtualDayStrip,StartMarkerStrip.
     */
    private static String kinds(NormalBoard nb) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < nb.stripCount(); i++) {
            l.add(nb.getStrip(i).getClass().getSimpleName());
        }
        return String.join(",", l);
    }

    @Test(timeout = 60000)
    public void stripsDaysCommentsUndoAndDuplicateBoard() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        FuzWindow w = TestProgram.openWindow(mdoc);
        try {
            // Each new strip goes after the selected one and becomes selected, which is what puts
            // the strips in the order asserted next.
            perform(((AbstractButton) w.toolbar.newPictureButton.getButton()).getAction());
            perform(((AbstractButton) w.toolbar.newDayButton.getButton()).getAction());
            perform(((AbstractButton) w.toolbar.newPictureButton.getButton()).getAction());
            perform(((AbstractButton) w.toolbar.newCommentButton.getButton()).getAction());
            NormalBoard nb = (NormalBoard) doc.content.boards.get(0);
            assertEquals("StartMarkerStrip,VirtualDayStrip,Scene,VirtualDayStrip,Scene,Comment,StartMarkerStrip", kinds(nb));
            assertEquals(2, doc.content.scenesList.scenes.size());
            // Strip 3 is the second day break; its date is the day after the board's begin date.
            VirtualDayStrip day2 = (VirtualDayStrip) nb.getStrip(3);
            assertEquals(2, day2.shootingDayNr);
            assertEquals(DateUtils.nextDay(nb.beginDateMidnightUTC), day2.getDateMidnightUTC());

            // the new comment is selected: remove it from the board
            MainTable mt = FuzWindowController.getFocusedMainTable(mdoc);
            // Table rows run one ahead of strip indices (row 0 is the header row that the column
            // drag test presses in), so row 6 is the comment at strip index 5.
            assertEquals(6, mt.selectionModel.getLeadRow());
            perform(new BoardMenuActions.RemoveFromArrangementAction(mdoc));
            assertEquals("StartMarkerStrip,VirtualDayStrip,Scene,VirtualDayStrip,Scene,StartMarkerStrip", kinds(nb));
            // Undo and redo are called with a null event, on the event thread like every other
            // change here.
            SwingUtilities.invokeAndWait(() -> w.undoAction.actionPerformed(null));
            assertEquals("StartMarkerStrip,VirtualDayStrip,Scene,VirtualDayStrip,Scene,Comment,StartMarkerStrip", kinds(nb));
            SwingUtilities.invokeAndWait(() -> w.redoAction.actionPerformed(null));
            assertEquals("StartMarkerStrip,VirtualDayStrip,Scene,VirtualDayStrip,Scene,StartMarkerStrip", kinds(nb));

            // Edit > Cut on scene 1, Edit > Paste behind scene 2
            SwingUtilities.invokeAndWait(() -> mt.selectionModel.setSelectedIndex(3));
            perform(new EditActions.CutAction(mdoc));
            SwingUtilities.invokeAndWait(() -> mt.selectionModel.setSelectedIndex(5));
            perform(new EditActions.PasteAction(mdoc));
            // Both scenes now follow the second day break, and strip 4 is scene 1, now behind
            // scene 2.
            assertEquals("StartMarkerStrip,VirtualDayStrip,VirtualDayStrip,Scene,Scene,StartMarkerStrip", kinds(nb));
            assertEquals("1", nb.getStrip(4).toString());

            // Duplicate board: the dialog asks for the name
            SwingUtilities.invokeLater(() -> new BoardMenuActions.DuplicateBoardAction(w, nb).actionPerformed(null));
            CreatePrivateItemDialog d = TestProgram.waitForWindow(CreatePrivateItemDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                d.nameField.setText("Copy");
                d.confirmButton.doClick();
            });
            // The copy is appended as the third board, after the two the default document already
            // holds.
            assertEquals(3, doc.content.boards.size());
            NormalBoard copy = (NormalBoard) doc.content.boards.get(2);
            assertEquals("Copy", copy.getName2());
            assertEquals(kinds(nb), kinds(copy));
        } finally {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    @Test(timeout = 60000)
    public void aSceneMovedFromItsUnitBoardIntoItsBoardIsThereOnce() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        try {
            perform(((AbstractButton) w.toolbar.newPictureButton.getButton()).getAction());
            perform(((AbstractButton) w.toolbar.newDayButton.getButton()).getAction());
            perform(((AbstractButton) w.toolbar.newPictureButton.getButton()).getAction());
            NormalBoard nb = (NormalBoard) mdoc.getDocument().content.boards.get(0);
            assertEquals(Arrays.asList("1", "2"), sceneNumbers(nb));
            // scene 1 cut in the unit's board and pasted behind scene 2 in the board
            List<Strip> cut = new ArrayList<>(Arrays.asList(nb.getStrip(2)));
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // A Runnable cannot throw checked exceptions, so any failure is wrapped and
                    // surfaces through invokeAndWait.
                    StripTransferController.moveOrCopyStrips(mdoc, nb.unitBoards.get(0), cut, nb, 5, true, false, false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // Scene 1 appears once and after scene 2, so the move did not leave a second copy
            // behind.
            assertEquals(Arrays.asList("2", "1"), sceneNumbers(nb));
        } finally {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    /** Bilder manuell eingeben opens the move-scene dialog; its Schliessen button closes it. */
    @Test(timeout = 60000)
    public void theMoveSceneDialogClosesWithItsCloseButton() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        try {
            // The move-scene dialog is modal, so it is opened with invokeLater and then polled
            // for.
            SwingUtilities.invokeLater(() -> new MenuActions.ManualImageEntryAction(w).actionPerformed(null));
            SceneMoveDialog d = TestProgram.waitForWindow(SceneMoveDialog.class);
            // Clicks each button in the dialog whose text is exactly Schliessen.
            SwingUtilities.invokeAndWait(() -> TestProgram.click(d, "Schliessen"));
            assertFalse(d.isVisible());
        } finally {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    @Test(timeout = 60000)
    public void hiddenColumnsAndAPastedFirstDayKeepTheBoardWorking() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        try {
            MainTable mt = FuzWindowController.getFocusedMainTable(mdoc);
            // a column hidden through the header menu's column list leaves the table one narrower
            int columns = mt.getModel().getColumnCount();
            // This assumes the cached column list is in the same order as the table model's
            // columns, so index columns - 1 is the last visible column.
            MainTableColumn last = MainTablePrefs.getMainColumnPrefs(mdoc).cachedColumns.get(columns - 1);
            SwingUtilities.invokeAndWait(() -> ColumnActions.setColumnVisible(mdoc, last, false, w, false));
            assertEquals(columns - 1, mt.getModel().getColumnCount());

            // day 1 copied and pasted behind itself, then the first day removed: day 2 becomes the
            // shooting start
            NormalBoard nb = (NormalBoard) mdoc.getDocument().content.boards.get(0);
            // Row 2 is the first day break (strip 1); the pasted copy lands right behind it.
            SwingUtilities.invokeAndWait(() -> mt.selectionModel.setSelectedIndex(2));
            perform(new EditActions.CopyAction(mdoc));
            perform(new EditActions.PasteAction(mdoc));
            assertEquals("StartMarkerStrip,VirtualDayStrip,VirtualDayStrip,StartMarkerStrip", kinds(nb));
            // The unit board's strips hold no start markers: index 0 is the original day and index
            // 1 the pasted one.
            DayBreak pasted = (DayBreak) nb.unitBoards.get(0).strips.get(1);
            // Row 2 is still the original day, which is the strip removed here.
            SwingUtilities.invokeAndWait(() -> mt.selectionModel.setSelectedIndex(2));
            perform(new BoardMenuActions.RemoveFromArrangementAction(mdoc));
            assertEquals(Arrays.asList(pasted), nb.unitBoards.get(0).strips);
            // With only one day left, that day carries both the shooting start flag and the
            // shooting end flag.
            assertTrue(pasted.isShootingStart && pasted.isShootingEnd);
        } finally {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    @Test(timeout = 60000)
    public void aColumnBorderDraggedWidensTheColumnAndTheReopenedScheduleKeepsIt() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        FuzWindow[] reopened = new FuzWindow[1];
        try {
            MainTable mt = FuzWindowController.getFocusedMainTable(mdoc);
            // the set column's right border in the header row, pressed and dragged 110 px to the right
            int c = MainTablePrefs.getMainColumnPrefs(mdoc).cachedColumns.indexOf(ColumnActions.getSetColumn(mdoc.getDocument()));
            int width = mt.getColumnWidth(c);
            Rectangle r = mt.getCellBounds(0, c);
            // The press point is on the right border of the header cell, halfway down its height.
            int x = r.x + r.width, y = r.y + r.height / 2;
            SwingUtilities.invokeAndWait(() -> {
                // Press and drag are sent directly to the table; the width is checked before the
                // release to confirm it follows the drag.
                mt.dispatchEvent(new MouseEvent(mt, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                mt.dispatchEvent(new MouseEvent(mt, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x + 110, y, 1, false, MouseEvent.BUTTON1));
            });
            assertEquals("the width shows while dragging", width + 110, mt.getColumnWidth(c));
            // The release carries no modifier mask because no button is held any longer.
            SwingUtilities.invokeAndWait(() -> mt.dispatchEvent(new MouseEvent(mt, MouseEvent.MOUSE_RELEASED, 0, 0, x + 110, y, 1, false, MouseEvent.BUTTON1)));
            assertEquals(width + 110, mt.getColumnWidth(c));

            // the schedule as it is written, opened again
            FuzManagedFileDoc copy = new FuzManagedFileDoc(Cloner.deepCopy(mdoc.getDocument()));
            reopened[0] = TestProgram.openWindow(copy);
            assertEquals(width + 110, FuzWindowController.getFocusedMainTable(copy).getColumnWidth(c));
        } finally {
            // Both windows are disposed of on the event thread; reopened is still null if opening
            // the copy failed.
            SwingUtilities.invokeAndWait(() -> {
                w.dispose();
                if (reopened[0] != null) reopened[0].dispose();
            });
        }
    }

    @Test(timeout = 60000)
    public void splitSceneNumbersItsParts() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        try {
            perform(((AbstractButton) w.toolbar.newPictureButton.getButton()).getAction());
            NormalBoard nb = (NormalBoard) mdoc.getDocument().content.boards.get(0);
            assertEquals(Arrays.asList("1"), sceneNumbers(nb));
            // Bearbeiten > BildTeilen, into two scenes
            TestProgram.answerPanes(() -> new EditActions.SplitSceneAction(mdoc).actionPerformed(null), p -> p.setValue("2"));
            assertEquals(Arrays.asList("1-1", "1-2"), sceneNumbers(nb));
        } finally {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    @Test(timeout = 60000)
    public void typedFilterValueFiltersTheAutomaticBoard() throws Exception {
        // filters of automatic arrangements are shown from the Pro and Units editions on
        LicenseState.setDemoEdition(Edition.DEMO_UNITS);
        FuzWindow w = null;
        try {
            // The sample file opens in a new window; the loop keeps the last showing document
            // window that Window.getWindows lists.
            SwingUtilities.invokeAndWait(DocumentActions::openSampleFile);
            for (Window o : Window.getWindows()) {
                if (o instanceof FuzWindow && o.isShowing()) {
                    w = (FuzWindow) o;
                }
            }
            FuzManagedFileDoc mdoc = (FuzManagedFileDoc) w.getManagedDoc();
            // The automatic arrangement is named Anna; its config panel is the first showing
            // AutoBoardConfigPanel in the window.
            SwingUtilities.invokeAndWait(() -> BoardCtrl.createAutoBoard(mdoc, MainTablePrefs.getFuzWindowPrefs(mdoc), "Anna", false));
            AutoBoardConfigPanel config = TestProgram.find(w, AutoBoardConfigPanel.class).stream().filter(Component::isShowing).findFirst().get();
            // Clicking NeuerFilter adds a FilterPanel, whose first combo box chooses the column
            // and whose first text field takes the value.
            SwingUtilities.invokeAndWait(() -> TestProgram.click(config, "NeuerFilter"));
            FilterPanel fp = TestProgram.find(config, FilterPanel.class).get(0);
            JComboBox<?> columns = TestProgram.find(fp, JComboBox.class).get(0);
            JTextField value = TestProgram.find(fp, JTextField.class).get(0);
            SwingUtilities.invokeAndWait(() -> columns.setSelectedItem(mdoc.getDocument().content.prefs.columnPrefs.synopsisColumn));
            // Each letter is inserted in its own event-thread call, the way separate keystrokes
            // would arrive.
            for (String key : new String[] { "A", "n", "n", "a" }) {
                SwingUtilities.invokeAndWait(() -> value.replaceSelection(key));
            }
            // The filter is read from the board that the focused table shows, so this checks what
            // the arrangement stores, not the text field.
            Filter filter = ((AutoBoard) FuzWindowController.getFocusedMainTable(mdoc).getModel().getBoard().getBoardView()).profile.filter.get(0);
            assertEquals("Anna", filter.value);
            // In the sample schedule these are the scenes whose synopsis matches Anna.
            assertEquals(Arrays.asList("1", "3", "5"), sceneNumbers(FuzWindowController.getFocusedMainTable(mdoc).getModel().getBoard()));
        } finally {
            LicenseState.setDemoEdition(Edition.DEMO_STANDARD);
            if (w != null) {
                FuzWindow win = w;
                // The managed document is closed instead of disposing of the window, which ends
                // the sample document as well.
                SwingUtilities.invokeAndWait(() -> win.getManagedDoc().close(true));
            }
        }
    }

    /** An automatic arrangement whose filters are joined with OR shows OR in its open config. */
    @Test(timeout = 60000)
    public void theConfigOfAnAutomaticBoardShowsItsConnector() throws Exception {
        LicenseState.setDemoEdition(Edition.DEMO_UNITS);
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> BoardCtrl.createAutoBoard(mdoc, MainTablePrefs.getFuzWindowPrefs(mdoc), "Oder", false));
            AutoBoard board = (AutoBoard) FuzWindowController.getFocusedMainTable(mdoc).getModel().getBoard().getBoardView();
            // The connector is changed through the controller, and the already open config panel
            // must show it in its first combo box.
            SwingUtilities.invokeAndWait(() -> FilterSortController.setFilterConnector(mdoc, board.profile, FilterConnector.OR, board, w));
            AutoBoardConfigPanel config = TestProgram.find(w, AutoBoardConfigPanel.class).stream().filter(Component::isShowing).findFirst().get();
            assertEquals(FilterConnector.OR, TestProgram.find(config, JComboBox.class).get(0).getSelectedItem());
        } finally {
            LicenseState.setDemoEdition(Edition.DEMO_STANDARD);
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    @Test(timeout = 60000)
    public void aCountableCellsMenuOffersTheLastFolderAndMarksTheScenesValue() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        FuzWindow w = TestProgram.openWindow(mdoc);
        List<CountableMenu> shown = new ArrayList<>();
        try {
            perform(((AbstractButton) w.toolbar.newPictureButton.getButton()).getAction());
            NormalBoard nb = (NormalBoard) doc.content.boards.get(0);
            Scene scene = (Scene) nb.getStrip(2);
            // the scene is 14 3/8 pages long: a value of the pages column's last folder (14 .. 14 7/8)
            CountableColumn pages = doc.content.prefs.columnPrefs.pagesCtbl;
            // Counts are given in eighths: 14 * 8 + 3 = 115 eighths is 14 3/8 pages, which falls
            // in the last folder from 14 to 14 7/8.
            SwingUtilities.invokeAndWait(() -> StripCounter.setCountableValue(mdoc, Arrays.asList(scene), pages, 14 * 8 + 3, w));
            MainTable mt = FuzWindowController.getFocusedMainTable(mdoc);
            // A negative index would mean the pages column is not shown in the table.
            int col = mt.indexOfColumn(pages);
            assertTrue(col >= 0);
            // the pages cell of the scene's row opens the menu to choose the pages
            SwingUtilities.invokeAndWait(() -> {
                // Row 3 is the scene at strip 2; the context menu is opened for its pages cell,
                // and the search covers every window because the menu may live in a window of its
                // own.
                mt.selectionModel.setSelectedIndex(3);
                mt.showContextMenu(3, col, null);
                for (Window win : Window.getWindows()) {
                    shown.addAll(TestProgram.find(win, CountableMenu.class));
                }
            });
            assertEquals(1, shown.size());
            List<JMenuItem> items = new ArrayList<>();
            collectItems(shown.get(0), items);
            List<String> selected = new ArrayList<>();
            boolean lastFolder = false;
            for (JMenuItem item : items) {
                // Only the radio item for the scene's own value should be selected, while the
                // folder still offers its top value of 14 7/8.
                if (item instanceof JRadioButtonMenuItem && item.isSelected()) selected.add(item.getText());
                if ("14 7/8".equals(item.getText())) lastFolder = true;
            }
            assertTrue("the last folder's values are offered", lastFolder);
            assertEquals(Arrays.asList("14 3/8"), selected);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                // The open menus are hidden before the window goes, so none is left showing.
                shown.forEach(m -> m.setVisible(false));
                w.dispose();
            });
        }
    }

    @Test(timeout = 60000)
    public void sortingABoardWithoutScenesLeavesItAsItIs() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        try {
            NormalBoard nb = (NormalBoard) mdoc.getDocument().content.boards.get(0);
            String before = kinds(nb);
            // Sort by scene number on a new schedule's board, which holds no scene yet
            perform(new SortActions.SortByShotNumberAction(w));
            assertEquals(before, kinds(nb));
        } finally {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    /**
     * With a right board first among the boards, the first tab dragged past the last one ends up
     * last in the tab bar.
     */
    @Test(timeout = 60000)
    public void aTabDraggedToTheEndBesideARightBoardEndsLast() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        FuzWindow w = TestProgram.openWindow(mdoc);
        try {
            NormalBoard nb = (NormalBoard) doc.content.boards.get(0);
            SwingUtilities.invokeLater(() -> new BoardMenuActions.DuplicateBoardAction(w, nb).actionPerformed(null));
            CreatePrivateItemDialog d = TestProgram.waitForWindow(CreatePrivateItemDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                d.nameField.setText("Copy");
                d.confirmButton.doClick();
            });
            // With the original board shown on the right, the tab bar holds two tabs, one of them
            // the copy.
            SwingUtilities.invokeAndWait(() -> FuzWindowController.setRightBoard(mdoc, nb));
            BoardTabBar bar = w.middleTablesPanel.getBoardBar().tabBar;
            List<String> before = tabNames(bar);
            assertEquals(2, before.size());
            assertTrue(before.contains("Copy"));
            BoardTab first = (BoardTab) bar.getComponent(0);
            SwingUtilities.invokeAndWait(() -> {
                // Laying the bar out first gives the tabs their bounds, so the press at 5,5 hits
                // the first tab and the drag ends 20 px past the bar's right edge.
                bar.doLayout();
                first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
                first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, bar.getWidth() + 20, 5, 1, false, MouseEvent.BUTTON1));
                bar.doLayout();
                first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_RELEASED, 0, 0, bar.getWidth() + 20, 5, 1, false, MouseEvent.BUTTON1));
            });
            // The empty task runs after any events queued by the drop, so the tab order is read
            // once they have finished.
            SwingUtilities.invokeAndWait(() -> { });
            // The first tab dragged to the end means the two names swap places.
            assertEquals(Arrays.asList(before.get(1), before.get(0)), tabNames(bar));
        } finally {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    /**
     * Walks the menu depth first and adds each JMenuItem, a submenu included, before the items
     * under it.
     */
    private static void collectItems(MenuElement e, List<JMenuItem> items) {
        for (MenuElement sub : e.getSubElements()) {
            if (sub instanceof JMenuItem) items.add((JMenuItem) sub);
            collectItems(sub, items);
        }
    }

    /**
     * Every component of the bar is cast to BoardTab, so the bar must hold nothing but tabs; names
     * come in layout order.
     */
    private static List<String> tabNames(BoardTabBar bar) {
        List<String> l = new ArrayList<>();
        for (Component c : bar.getComponents()) {
            l.add(((BoardTab) c).getBoard().getName2());
        }
        return l;
    }
}
