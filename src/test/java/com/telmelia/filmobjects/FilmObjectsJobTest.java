/*
 * Runs the category features end to end on a default document: each test wraps the document in a
 * managed file document, opens its window and fires the program's actions or button clicks on the
 * Swing event thread, then reads the document model to check the outcome. Every action is run
 * through invokeAndWait, so its effects are finished before the assertions that follow. The window
 * or dialog each test opens is disposed in a finally block on the event thread, so a failing
 * assertion does not leave it open for the next test. TestProgram supplies the one-time setup and
 * the helpers that find components and answer option panes.
 */
package com.telmelia.filmobjects;

import com.telmelia.TestProgram;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.ManageDlgEditActions;
import com.telmelia.controller.ManagerMenuActions;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.filmobjects.CategoryPopup;
import com.telmelia.gui.filmobjects.FilmObjectSearchPanel;
import com.telmelia.gui.filmobjects.FilmObjectToggleButton;
import com.telmelia.gui.filmobjects.managedlg.CategoryView;
import com.telmelia.gui.filmobjects.table.FOTable;
import com.telmelia.gui.filmobjects.table.FOTableModel;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.notecolumns.NotesDialog;
import com.telmelia.gui.notecolumns.NotesTable;
import com.telmelia.gui.toolbar.CategoryButton;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.gui.buttons.MenuButton;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The category job as the program runs it (needs a display): a new schedule's window, Manage ▸
 * Roles opens the category window, its menu makes elements and a folder, groups elements into a
 * folder and moves one to another category; an element is assigned to a scene; undo takes the move
 * back; a new category gets elements with prefixes of its own. Its Erweitert menu, filled as it
 * opens, merges two selected roles.
 */
public class FilmObjectsJobTest {

    /**
     * Runs once before any test of the class, so each window below is built only after the
     * program's setup is done.
     */
    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    /**
     * Builds an ACTION_PERFORMED event with the action as its source and an empty command, and
     * runs it on the event dispatch thread; invokeAndWait blocks until the action returns and
     * rethrows its exception wrapped in an InvocationTargetException, so a failing action fails
     * the test.
     */
    private static void perform(Action action) throws Exception {
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, "")));
    }

    /**
     * The one-minute timeout turns a blocked dialog or a deadlock into a failure instead of a hung
     * run.
     */
    @Test(timeout = 60000)
    public void elementsFoldersScenesInTheCategoryWindow() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // A one-element array lets the lambda below hand the window back, since a lambda may only
        // capture effectively final locals.
        FuzWindow[] window = new FuzWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            // The FuzWindow constructor declares a checked exception that a Runnable cannot throw;
            // rethrowing it as IllegalStateException lets invokeAndWait report it to the test.
            try {
                window[0] = new FuzWindow(mdoc);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            window[0].setVisible(true);
            window[0].refreshView();
        });
        try {
            CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
            CategoryColumn sets = ColumnActions.getSetColumn(mdoc.getDocument());
            Category cat = roles.cat;
            // The category window must be opened before its view can be read from
            // managedDocWindow.content on the next line.
            perform(new MenuActions.CategoryAction(window[0], roles));
            CategoryView view = window[0].managedDocWindow.content;
            assertSame(cat, view.getCategory());

            for (int i = 0; i < 3; i++) {
                perform(new ManagerMenuActions.NewElementAction(view));
            }
            perform(new ManagerMenuActions.NewFolderAction(view));
            // Four items, not three: items counts the new folder as well as the three elements,
            // while getAllFilmObjects on the next line yields only the elements, numbered 1 to 3.
            assertEquals(4, cat.items.size());
            // Copies the elements in their current order; the later steps pick elements by index
            // in this list, for example index 2 is the one moved to Sets.
            List<FilmObject> fos = new ArrayList<>(cat.getAllFilmObjects());
            assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), fos.stream().map(fo -> fo.prefix).collect(Collectors.toSet()));
            // as a click on the first element, then its name typed into the inspector
            SwingUtilities.invokeAndWait(() -> {
                view.table.selectItems(fos.subList(0, 1));
                // The focus row is one past the element's index in the category, in column 2; an
                // element at index 0 gives row 1.
                view.table.setFocusCell(new SelectionFocus(cat.indexOfItem(fos.get(0)) + 1, 2));
                view.refresh();
                // The name is typed with spaces around it and postActionEvent fires the field's
                // action listeners as Enter would; the assertion shows the stored name is trimmed.
                view.inspector.nameField.setText(" Anna ");
                view.inspector.nameField.postActionEvent();
            });
            assertEquals("Anna", fos.get(0).name);

            SwingUtilities.invokeAndWait(() -> view.table.selectItems(fos.subList(0, 2)));
            // Grouping the first two elements puts a new folder at items index 0 holding them in
            // selection order; with the empty folder made earlier, the category then has two
            // folders.
            perform(new ManagerMenuActions.MergeIntoFolderAction(view));
            Folder grouped = (Folder) cat.items.get(0);
            assertEquals(fos.subList(0, 2), grouped.fos);
            assertEquals(2, cat.getFolders().size());
            // The window still shows the roles category after the grouping.
            assertSame(cat, view.getCategory());

            // Takes the first unit board of the first board, which the default document must hold
            // as a NormalBoard, or the cast throws ClassCastException.
            UnitBoard ub = ((NormalBoard) mdoc.getDocument().content.boards.get(0)).unitBoards.get(0);
            // One scene is inserted at position 1 with no strips; in the new document it is then
            // the first entry of scenesList.
            TableActions.insertScene(mdoc, ub, 1, new ArrayList<>());
            Scene scene = mdoc.getDocument().content.scenesList.scenes.get(0);
            // The first element is added to that scene through the roles column.
            FilmObjectActions.addFilmObjectsToStrips(view, mdoc, new ArrayList<>(Arrays.asList(scene)), Arrays.asList(fos.get(0)), roles);
            assertTrue(scene.filmobjects.contains(fos.get(0)));

            // Move to category ▸ Sets: the window follows the elements
            SwingUtilities.invokeAndWait(() -> view.table.selectItems(fos.subList(2, 3)));
            // Moving the third element to Sets leaves it as the only element there, removes it
            // from roles and makes the view show Sets.
            perform(new ManagerMenuActions.CategoryAction(view, sets));
            assertEquals(Arrays.asList(fos.get(2)), sets.cat.getAllFilmObjects());
            assertFalse(cat.getAllFilmObjects().contains(fos.get(2)));
            assertSame(sets.cat, view.getCategory());
            // One undo takes back the whole move: Sets has no items at all again and the element
            // is back in roles.
            mdoc.undo();
            assertTrue(sets.cat.items.isEmpty());
            assertTrue(cat.getAllFilmObjects().contains(fos.get(2)));

            // a new category, as the new category column dialog makes it, has its own prefixes
            ColumnActions.addCategoryColumn(mdoc, mdoc.getDocument().content.prefs.columnPrefs.columns.size(),
                    "Drohnen", "rank-army-star-2", false, true, window[0]);
            // The new column is found again by the name it was given when created.
            CategoryColumn drones = ColumnActions.findCategoryColumnByName(mdoc.getDocument(), "Drohnen");
            perform(new MenuActions.CategoryAction(window[0], drones));
            assertSame(drones.cat, view.getCategory());
            perform(new ManagerMenuActions.NewElementAction(view));
            // The first element of the new category gets the prefix 1100, not 1 as in roles, so
            // prefixes are numbered per category.
            assertEquals("1100", drones.cat.getAllFilmObjects().get(0).prefix);
        } finally {
            // Disposed on the event thread even when an assertion above has failed.
            SwingUtilities.invokeAndWait(() -> window[0].dispose());
        }
    }

    @Test(timeout = 60000)
    public void theCategoryWindowOpensAgainAfterClosing() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // TestProgram.openWindow makes and shows the window for the document, as the first test
        // does by hand.
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
            // the toolbar's button of the roles, clicked, then the window closed and the button clicked again
            CategoryButton button = TestProgram.find(window, CategoryButton.class).stream()
                    .filter(b -> b.category == roles).findFirst().get();
            // doClick runs the button's listeners on the event thread, which opens the category
            // window.
            SwingUtilities.invokeAndWait(button::doClick);
            assertTrue(window.managedDocWindow.isShowing());
            // A WINDOW_CLOSING event is dispatched as the close box sends it, so the window's own
            // close handling runs instead of a direct dispose.
            SwingUtilities.invokeAndWait(() -> window.managedDocWindow.dispatchEvent(
                    new WindowEvent(window.managedDocWindow, WindowEvent.WINDOW_CLOSING)));
            assertFalse(window.managedDocWindow.isShowing());
            // The same button must show the window again, still on the roles category.
            SwingUtilities.invokeAndWait(button::doClick);
            assertTrue(window.managedDocWindow.isShowing());
            assertSame(roles.cat, window.managedDocWindow.content.getCategory());
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }

    @Test(timeout = 60000)
    public void theErweitertMenuMergesTwoSelectedRoles() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
            perform(new MenuActions.CategoryAction(window, roles));
            CategoryView view = window.managedDocWindow.content;
            perform(new ManagerMenuActions.NewElementAction(view));
            perform(new ManagerMenuActions.NewElementAction(view));
            // Two roles are made and both are selected, so the merge has a choice of which to
            // keep.
            List<FilmObject> fos = new ArrayList<>(roles.cat.getAllFilmObjects());
            SwingUtilities.invokeAndWait(() -> view.table.selectItems(fos));
            // The menu button is found by its shown text, and its popup is opened before the merge
            // item is looked up in it.
            MenuButton erweitert = TestProgram.find(view, MenuButton.class).stream()
                    .filter(b -> "Erweitert".equals(b.getText())).findFirst().get();
            SwingUtilities.invokeAndWait(erweitert::doClick);
            assertTrue(erweitert.getPopupMenu().isVisible());
            JMenuItem merge = TestProgram.find(erweitert.getPopupMenu(), JMenuItem.class).stream()
                    .filter(i -> "Zusammenfassen...".equals(i.getText())).findFirst().get();
            // the second role is the one kept
            TestProgram.answerPanes(merge::doClick, p -> {
                // The pane's input value names the role to keep, and OK_OPTION confirms the merge.
                p.setInputValue(fos.get(1));
                p.setValue(JOptionPane.OK_OPTION);
            });
            // After the merge only the kept role remains in the category.
            assertEquals(Arrays.asList(fos.get(1)), roles.cat.getAllFilmObjects());
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }

    @Test(timeout = 60000)
    public void cutAndPasteWithTheLeadOnACutRoleKeepsTheRoles() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
            perform(new MenuActions.CategoryAction(window, roles));
            CategoryView view = window.managedDocWindow.content;
            for (int i = 0; i < 3; i++) {
                perform(new ManagerMenuActions.NewElementAction(view));
            }
            List<FilmObject> fos = new ArrayList<>(roles.cat.getAllFilmObjects());
            // the second and third roles cut, then pasted while the third is still the lead row
            SwingUtilities.invokeAndWait(() -> view.table.selectItems(fos.subList(1, 3)));
            // Cut and paste run with the selection left as it was, so the paste target is the
            // third role that was itself cut.
            perform(new ManageDlgEditActions.CutAction(view));
            perform(new ManageDlgEditActions.PasteAction(view));
            // The category holds the same three roles in the same order afterwards, and their
            // prefixes stay 1, 2 and 3, so the paste neither reorders nor renumbers them.
            assertEquals(fos, roles.cat.getAllFilmObjects());
            assertEquals(Arrays.asList("1", "2", "3"), fos.stream().map(fo -> fo.prefix).collect(Collectors.toList()));
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }

    @Test(timeout = 60000)
    public void theScenePickerShowsAFolderOfPartlyAssignedRolesAsPartlyChecked() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
            perform(new MenuActions.CategoryAction(window, roles));
            CategoryView view = window.managedDocWindow.content;
            perform(new ManagerMenuActions.NewElementAction(view));
            perform(new ManagerMenuActions.NewElementAction(view));
            List<FilmObject> fos = new ArrayList<>(roles.cat.getAllFilmObjects());
            SwingUtilities.invokeAndWait(() -> view.table.selectItems(fos));
            // Merging both roles puts them into one folder at items index 0.
            perform(new ManagerMenuActions.MergeIntoFolderAction(view));
            Folder folder = (Folder) roles.cat.items.get(0);

            UnitBoard ub = ((NormalBoard) mdoc.getDocument().content.boards.get(0)).unitBoards.get(0);
            // Two scenes are inserted at positions 1 and 2 of the unit board; the list is copied
            // so both can be passed on as one selection.
            TableActions.insertScene(mdoc, ub, 1, new ArrayList<>());
            TableActions.insertScene(mdoc, ub, 2, new ArrayList<>());
            List<Scene> scenes = new ArrayList<>(mdoc.getDocument().content.scenesList.scenes);
            // the first role in both scenes, the second in one only
            FilmObjectActions.addFilmObjectsToStrips(null, mdoc, new ArrayList<>(scenes), fos.subList(0, 1), roles);
            FilmObjectActions.addFilmObjectsToStrips(null, mdoc, new ArrayList<>(scenes.subList(0, 1)), fos.subList(1, 2), roles);

            // the picker of a roles cell of both scenes, as a click on the cell fills it
            CategoryPopup picker = window.categoryPopup;
            // The picker is filled for the roles category and both scenes, with null as the last
            // argument.
            SwingUtilities.invokeAndWait(() -> picker.setCategory(roles.cat, new ArrayList<>(scenes), null));
            // The picker's first FOTable is the one that lists the category's items.
            FOTable table = TestProgram.find(picker, FOTable.class).get(0);
            assertEquals(FOTableModel.ItemSelection.SOME, table.getFoSelHandler().getItemSelection(folder));
            // the picker shows no header row: its first row is the folder's
            assertEquals(FOTableModel.ITEM_ROW_HEIGHT, table.getFOTableModel().getRowHeight(0));
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }

    @Test(timeout = 60000)
    public void thePickerSuggestsTheBestMatchFirst() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
            // six roles, more than the picker lists without suggesting; one is named "Anna" exactly
            String[] names = {"Hannah", "Joanna", "Annabel", "Anna", "Ben", "Carl"};
            for (int i = 0; i < names.length; i++) {
                // Each role gets its position plus one as its prefix, so the six names get
                // prefixes 1 to 6.
                FilmObjectActions.addNewFilmObject(mdoc, roles.cat, String.valueOf(i + 1), names[i], new ArrayList<>(), null, 1, null);
            }
            // "anna" typed into the picker's name field, as its listener hands it to the suggestions
            CategoryPopup picker = window.categoryPopup;
            // Filled on the event thread and read only after invokeAndWait has returned.
            List<String> offered = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                picker.setCategory(roles.cat, new ArrayList<>(), null);
                // The filter is set directly on the search panel, in place of typed key strokes.
                TestProgram.find(picker, FilmObjectSearchPanel.class).get(0).setFilter("anna");
                for (FilmObjectToggleButton b : TestProgram.find(picker, FilmObjectToggleButton.class)) {
                    offered.add(b.getFilmObject().name);
                }
            });
            // Four of the six are offered, the names that contain the filter with case ignored;
            // the two names that do not contain it are dropped.
            assertEquals(4, offered.size());
            // The exact match comes first and the name that starts with the filter second, ahead
            // of the two that contain it only inside.
            assertEquals(Arrays.asList("Anna", "Annabel"), offered.subList(0, 2));
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }

    /** Notizfelder verwalten: a press in the list below its last note field opens nothing and fails nothing. */
    @Test(timeout = 60000)
    public void aPressBelowTheNoteFieldsDoesNothing() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is built with no owner window and must be disposed by the test.
            NotesDialog dlg = new NotesDialog(null, mdoc);
            try {
                dlg.setCategory(ColumnActions.getRolesColumn(mdoc.getDocument()));
                // pack lays the dialog out, so the table gets a real height to press inside.
                dlg.pack();
                NotesTable table = TestProgram.find(dlg.getContentPane(), NotesTable.class).get(0);
                // A left-button press with a click count of 1 at x 5, two pixels above the table's
                // bottom edge.
                MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, table.getHeight() - 2, 1, false, MouseEvent.BUTTON1);
                // Each mouse listener is called directly and in turn, so the press is handled
                // before the task returns; the test passes as long as no listener throws.
                for (MouseListener l : table.getMouseListeners()) {
                    l.mousePressed(press);
                }
            } finally {
                // Disposed in finally, whether or not a listener threw.
                dlg.dispose();
            }
        });
    }
}
