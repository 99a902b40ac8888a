/*
 * Drives the search and replace dialog through its real Swing components, found by type in
 * component order. openSchedule sets the fields window, scene and column, which the assertions
 * read. Each test calls openSchedule first and runs wholly on the event thread. The first test
 * finds the Edit menu's search item by its action's type and opens the dialog. It types a query,
 * checks the single result, its subtitle and its highlighted rendering, and checks that a second
 * click reuses the dialog. The second test covers case matching, the hidden replace-all button and
 * a short query that waits for Enter.
 */
package com.telmelia.parts;

import com.telmelia.TestProgram;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ColumnTextEditor;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.menu.EditMenu;
import com.telmelia.gui.replace.SearchReplaceDialog;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.search.SearchEntry;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Search and replace across the schedule (001 search, 003 ToolWindows, 006 SearchReplaceDialog and
 * its entry providers), opened from the Edit menu of a document window.
 */
public class SearchReplaceTest {

    @BeforeClass
    public static void setUp() {
        TestProgram.setUp();
    }

    /**
     * JUnit 4 makes a new test instance for each test, so these fields never carry over from one
     * test to the next.
     */
    private FuzWindow window;
    private Scene scene;
    private MainTableTextColumn column;

    /** A new schedule in its window: a scene whose first free text column says "Kitchen at night, kitchen", a comment line. */
    private void openSchedule() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        window = new FuzWindow(mdoc);
        window.setVisible(true);
        FuzDocument doc = mdoc.getDocument();
        UnitBoard ub = ((NormalBoard) doc.content.boards.get(0)).unitBoards.get(0);
        TableActions.insertScene(mdoc, ub, 1, new ArrayList<>());
        // A comment strip with no matching text, so the search has more than the scene to look
        // through.
        TableActions.insertComment(mdoc, ub, 2, null);
        scene = doc.content.scenesList.scenes.get(0);
        column = ColumnActions.getTextColumns(doc).stream().filter(c -> !c.isEpisode && !c.isSceneNr).findFirst().get();
        // The text holds the word twice, once capitalised and once in lower case, so both case
        // rules can be tested on one scene.
        ColumnTextEditor.setColumnText(mdoc, List.of(scene), column, "Kitchen at night, kitchen", scene, window);
    }

    @Test(timeout = 60000)
    public void editMenuOpensSearchThatFindsSceneText() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openSchedule();
            try {
                JMenuItem item = null;
                // Every menu is walked, but only an EditMenu's components are scanned, the others
                // giving an empty array; if several items match, the last one is kept.
                for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++) {
                    JMenu menu = window.getJMenuBar().getMenu(m);
                    for (Component c : menu instanceof EditMenu ? menu.getMenuComponents() : new Component[0]) {
                        if (c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof MenuActions.SearchReplaceAction) {
                            item = (JMenuItem) c;
                        }
                    }
                }
                assertNotNull("Edit menu holds search and replace", item);
                // doClick runs the action at once on this thread, so the dialog is already stored
                // in window.searchReplaceDialog on the next line.
                item.doClick();
                SearchReplaceDialog dialog = window.searchReplaceDialog;
                assertTrue(dialog.isVisible());
                // Seven characters search at once, without Enter, and in upper case still find
                // both words.
                first(dialog, JTextField.class).setText("KITCHEN");

                JList list = first(dialog, JList.class);
                // Two matches in one field give a single entry: there is one entry per field, not
                // one per match.
                assertEquals(1, list.getModel().getSize());
                SearchEntry entry = (SearchEntry) list.getModel().getElementAt(0);
                assertSame(scene, entry.getData());
                assertEquals(column.getName(), entry.getSubtitle());
                // The renderer gives a label whose HTML wraps each match in a highlighted span;
                // the expected substring starts right after the first span's opening tag, and both
                // spellings are highlighted.
                String shown = ((JLabel) list.getCellRenderer().getListCellRendererComponent(list, entry, 0, false, false)).getText();
                assertTrue(shown, shown.contains(">Kitchen</span> at night, <span color=#000000 bgcolor=#ffff00>kitchen</span>"));

                item.doClick();
                // A second click must reuse the stored dialog, not open another.
                assertSame("one dialog per window", dialog, window.searchReplaceDialog);
                dialog.dispose();
            } finally {
                window.dispose();
            }
        });
    }

    @Test(timeout = 60000)
    public void shortTextWaitsForEnterAndCaseCanBeMatched() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openSchedule();
            try {
                // The action is invoked directly, skipping the menu.
                new MenuActions.SearchReplaceAction(window).actionPerformed(null);
                SearchReplaceDialog dialog = window.searchReplaceDialog;
                JTextField field = first(dialog, JTextField.class);
                JList list = first(dialog, JList.class);
                // The first check box in component order is the case option.
                JCheckBox caseBox = first(dialog, JCheckBox.class);
                field.setText("KIT");
                // Three characters also search at once: "KIT" matches "Kitchen" when case is
                // ignored.
                assertEquals(1, list.getModel().getSize());
                caseBox.doClick();
                // With case matched, "KIT" fits neither "Kitchen" nor "kitchen", so the list is
                // empty.
                assertEquals(0, list.getModel().getSize());
                assertFalse("replace hidden without matches", dialog.replaceAllButton.isVisible());
                field.setText("ki");
                // Case is still matched and "ki" fits the lower-case "kitchen", so the empty list
                // here shows that a two-character query waits.
                assertEquals(0, list.getModel().getSize());
                // Pressing Enter runs the waiting search, giving one entry and showing the
                // replace-all button.
                field.postActionEvent();
                assertEquals(1, list.getModel().getSize());
                assertTrue(dialog.replaceAllButton.isVisible());
                dialog.dispose();
            } finally {
                window.dispose();
            }
        });
    }

    /**
     * Returns the first component of the type in the order TestProgram.find yields them; the test
     * fails if there is none.
     */
    private static <T> T first(Container c, Class<T> type) {
        return TestProgram.find(c, type).get(0);
    }
}
