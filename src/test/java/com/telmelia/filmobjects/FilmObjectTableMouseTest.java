package com.telmelia.filmobjects;

import com.telmelia.TestProgram;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.ManagerMenuActions;
import com.telmelia.controller.MenuActions;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.gui.filmobjects.managedlg.CategoryView;
import com.telmelia.gui.filmobjects.table.FOTable;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.manager.FuzManagedFileDoc;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The element table of the category window as the user works it (needs a display): a click selects
 * an element and shows it in the inspector, shift and menu-key clicks extend the selection, the down
 * key moves it, New Element puts the element after the selected one (and a second one after the
 * first new one), a double click edits the name; in another category New Element adds there.
 */
public class FilmObjectTableMouseTest {

    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    /** Press, release and click on a cell, as Swing sends them. */
    private static void click(FOTable table, int row, int col, int modifiers, int clicks) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = table.getCellBounds(row, col);
            int x = r.x + r.width / 2, y = r.y + r.height / 2;
            for (int n = 1; n <= clicks; n++) {
                long when = System.currentTimeMillis();
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, when, modifiers | InputEvent.BUTTON1_DOWN_MASK, x, y, n, false, MouseEvent.BUTTON1));
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, when, modifiers, x, y, n, false, MouseEvent.BUTTON1));
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, when, modifiers, x, y, n, false, MouseEvent.BUTTON1));
            }
        });
        SwingUtilities.invokeAndWait(() -> { }); // the inspector follows later on the event queue
    }

    private static void newElement(CategoryView view) throws Exception {
        SwingUtilities.invokeAndWait(() -> new ManagerMenuActions.NewElementAction(view).actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "")));
        SwingUtilities.invokeAndWait(() -> { }); // the document change, then the inspector
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test(timeout = 60000)
    public void clickShiftClickKeysNewElementAfterSelectedAndDoubleClickEdit() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            Category cat = ColumnActions.getRolesColumn(mdoc.getDocument()).cat;
            SwingUtilities.invokeAndWait(() -> new MenuActions.CategoryAction(window, ColumnActions.getRolesColumn(mdoc.getDocument()))
                    .actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
            CategoryView view = window.managedDocWindow.content;
            FOTable table = view.table;
            for (int i = 0; i < 3; i++) newElement(view);
            List<FilmObject> fos = new ArrayList<>(cat.getAllFilmObjects());
            assertEquals(3, fos.size());
            // view row 0 is the header; the element i is in row i + 1, the name in column 2
            click(table, 1, 2, 0, 1);
            assertEquals(Arrays.asList(fos.get(0)), table.getSelectedItems());
            assertSame(fos.get(0), view.inspector.getItem());
            click(table, 3, 2, InputEvent.SHIFT_DOWN_MASK, 1);
            assertEquals(fos, table.getSelectedItems());
            click(table, 2, 2, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(), 1);
            assertEquals(Arrays.asList(fos.get(0), fos.get(2)), table.getSelectedItems());

            click(table, 1, 2, 0, 1);
            SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(Arrays.asList(fos.get(1)), table.getSelectedItems());
            assertSame(fos.get(1), view.inspector.getItem());

            // New Element twice with the second element selected (a click on the titles keeps it): both follow it, in order
            click(table, 0, 2, 0, 1);
            newElement(view);
            newElement(view);
            List<FilmObject> now = new ArrayList<>(cat.getAllFilmObjects());
            assertEquals(Arrays.asList(fos.get(0), fos.get(1)), now.subList(0, 2));
            assertEquals(Arrays.asList(fos.get(2)), now.subList(4, 5));
            assertEquals(Arrays.asList("4", "5"), Arrays.asList(now.get(2).prefix, now.get(3).prefix));
            assertSame(now.get(3), view.inspector.getItem());

            // a double click on an element's name edits the name, and only that
            click(table, 3, 2, 0, 2);
            assertTrue(table.isEditing());
            assertEquals(2, table.getEditingColumn());
            SwingUtilities.invokeAndWait(() -> table.stopEditing());
            assertEquals(fos.get(0).name, now.get(2).name);

            // another (empty) category: the clicked cell of this one is gone, New Element adds the first element there
            Category sets = ColumnActions.getSetColumn(mdoc.getDocument()).cat;
            SwingUtilities.invokeAndWait(() -> new MenuActions.CategoryAction(window, ColumnActions.getSetColumn(mdoc.getDocument()))
                    .actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
            newElement(view);
            assertEquals(1, sets.getAllFilmObjects().size());
            assertEquals(5, cat.getAllFilmObjects().size());
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }
}
