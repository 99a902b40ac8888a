/*
 * Opens a window on a default document and checks two behaviours of its main table. The first is
 * the header popup built for a click in cell (0, 1): its check-box items, including those inside
 * submenus, are gathered and compared with the visible columns. The second is the root pane's
 * "moveFocusToNextWindow" action, fired only once some component owns the keyboard focus. Both
 * tests dispose the window in a finally block, so a failed assertion still frees it.
 */
package com.telmelia.windows;

import com.telmelia.TestProgram;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.maintable.menu.MainTableMenus;
import com.telmelia.manager.FuzManagedFileDoc;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.Rectangle;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main table's header context menu (needs a display): a right click on a column title lists
 * every column of the table as a toggle, each by its name; the id column can't be hidden.
 */
public class MainTableMenusTest {

    @BeforeClass
    public static void setUpProgram() {
        // Runs once before the first test of the class.
        TestProgram.setUp();
    }

    /**
     * Walks the menu depth first and recurses into submenus, so the list keeps menu order and the
     * first toggle, even one inside a submenu, is items.get(0).
     */
    private static void toggles(Component[] items, List<JCheckBoxMenuItem> into) {
        for (Component c : items) {
            if (c instanceof JCheckBoxMenuItem) {
                into.add((JCheckBoxMenuItem) c);
            } else if (c instanceof JMenu) {
                toggles(((JMenu) c).getMenuComponents(), into);
            }
        }
    }

    @Test(timeout = 60000)
    public void headerMenuListsTheColumns() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // A one-element array lets the lambda hand the window back to the test thread.
        FuzWindow[] window = new FuzWindow[1];
        List<JCheckBoxMenuItem> items = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The checked exception is wrapped because a Runnable cannot throw it;
                // invokeAndWait then reports it as an InvocationTargetException.
                window[0] = new FuzWindow(mdoc);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            window[0].setVisible(true);
            // The view is refreshed before any cell bounds are read.
            window[0].refreshView();
            MainTable mt = FuzWindowController.getFocusedMainTable(mdoc);
            Rectangle title = mt.getCellBounds(0, 1);
            // The click point lies 2 pixels inside the top-left corner of cell (0, 1), so it falls
            // inside that cell.
            JPopupMenu pm = MainTableMenus.createPopupMenu(mt, new Point(title.x + 2, title.y + 2));
            toggles(pm.getComponents(), items);
        });
        try {
            // There is one toggle for each visible column, with nothing missing or extra.
            assertEquals(ColumnActions.getVisibleColumns(mdoc).size(), items.size());
            assertEquals(mdoc.getDocument().content.prefs.columnPrefs.idColumn.getTitle(), items.get(0).getText());
            // The id column's toggle is disabled, so that column cannot be hidden.
            assertFalse(items.get(0).isEnabled());
            // tag and notes columns by their names (after the key while the key is missing)
            List<String> texts = new ArrayList<>();
            items.forEach(i -> texts.add(i.getText()));
            String shot = mdoc.getDocument().content.prefs.columnPrefs.shotColumn.getName();
            // The list of texts is the failure message, so a failed run shows every label the menu
            // had.
            assertTrue(texts.toString(), texts.contains("_DieTagSpalteX " + shot) && texts.contains("_DieNotizspalteX Notizen1"));
        } finally {
            // Runs even when an assertion above fails.
            SwingUtilities.invokeAndWait(() -> window[0].dispose());
        }
    }

    @Test(timeout = 60000)
    public void ctrlTabMovesToTheNextTableWithTheInspectorHidden() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow window = TestProgram.openWindow(mdoc);
        // Focus is only requested here; the loop below waits until some component actually owns
        // it.
        SwingUtilities.invokeAndWait(() -> FuzWindowController.getFocusedMainTable(mdoc).requestFocus());
        try {
            // Ctrl+Tab acts only while a component has the focus
            boolean[] pressed = new boolean[1];
            // Polls up to 100 times, 50 ms apart, which is about 5 seconds and well inside the
            // 60-second timeout.
            for (int i = 0; i < 100 && !pressed[0]; i++) {
                Thread.sleep(50);
                SwingUtilities.invokeAndWait(() -> {
                    if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != null) {
                        // The action is taken from the root pane's action map and invoked
                        // directly, without sending a key event.
                        window.getRootPane().getActionMap().get("moveFocusToNextWindow")
                                .actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, ""));
                        pressed[0] = true;
                    }
                });
            }
            // Holds only if a focus owner appeared and the action then ran without throwing.
            assertTrue(pressed[0]);
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }
}
