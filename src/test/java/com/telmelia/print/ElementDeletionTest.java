/*
 * Checks that deleting something also cleans up what refers to it, in two tests. The first gives
 * two scenes and two roles and makes the horizontal schedule print on the second role. It links
 * the first role to the second, deletes the second through the roles category window's delete
 * action, and checks the print settings and the link. It then propagates the link and undoes once.
 * The second adds a text column with a highlight rule on it, deletes the column, and runs undo,
 * redo and undo, checking the column and the rule move together each time.
 */
package com.telmelia.print;

import com.telmelia.TestProgram;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.HighlightActions;
import com.telmelia.controller.LinkActions;
import com.telmelia.controller.ManageDlgEditActions;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.FilterOperator;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.highlights.HighlightPrefs;
import com.telmelia.fuzdata.prefs.highlights.HighlightRule;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.filmobjects.managedlg.CategoryView;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.manager.FuzManagedFileDoc;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Deleting an element in its category window (Verwalten > Rollen) takes it out of the print settings and the
 * links that name it; undo brings it back with them. A deleted column takes its highlight rule with it, undo
 * brings both back and redo takes both away again.
 */
public class ElementDeletionTest {

    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void aDeletedRoleLeavesThePrintSettingsAndTheLinks() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        NormalBoard nb = (NormalBoard) doc.content.boards.get(0);
        // Each scene is inserted before the board's current last strip.
        TableActions.insertScene(mdoc, nb, nb.stripCount() - 1, new ArrayList<>());
        TableActions.insertScene(mdoc, nb, nb.stripCount() - 1, new ArrayList<>());
        List<Scene> scenes = doc.content.scenesList.scenes;
        CategoryColumn roles = ColumnActions.getRolesColumn(doc);
        // Role "1" is in both scenes; role "2" only in scenes.subList(1, 2), the second scene.
        // Copies are passed so the actions get their own lists.
        FilmObjectActions.addNewFilmObject(mdoc, roles.cat, "1", "Anna", new ArrayList<>(scenes), null, 0, null);
        FilmObjectActions.addNewFilmObject(mdoc, roles.cat, "2", "Bert", new ArrayList<>(scenes.subList(1, 2)), null, 0, null);
        // Roles come back in creation order, so index 0 is the first role and index 1 the second.
        FilmObject anna = roles.cat.getAllFilmObjects().get(0), bert = roles.cat.getAllFilmObjects().get(1);
        // the horizontal schedule prints only the days with Bert; a link Anna -> Bert
        HorizSchedulePrintPrefs horiz = SchedulePrintTest.prefs(doc, HorizSchedulePrintPrefs.class);
        // The print settings and the link are set directly, not through undoable actions, so the
        // single undo below reverts only the deletion.
        horiz.conditionalPrint = true;
        horiz.conditionalPrintItems.add(bert);
        LinkActions.createLink(mdoc);
        Link link = doc.content.linkManager.links.get(0);
        // The first role is the link's anchor and the second is its element.
        link.anchor = anna;
        link.elements.add(bert);

        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            // The category action opens the roles view in the window's managed document window,
            // which is read once the event thread has finished.
            SwingUtilities.invokeAndWait(() -> new MenuActions.CategoryAction(window, roles).actionPerformed(null));
            CategoryView view = window.managedDocWindow.content;
            SwingUtilities.invokeAndWait(() -> view.table.selectItems(List.of(bert)));
            // The delete runs inside answerPanes, and the role selected just before is the one
            // deleted.
            TestProgram.answerPanes(() -> new ManageDlgEditActions.DeleteAction(view).actionPerformed(null));
            assertEquals(List.of(anna), roles.cat.getAllFilmObjects());
            assertEquals(List.of(), horiz.conditionalPrintItems);
            // The link's elements form a set, hence the comparison with Set.of.
            assertEquals(Set.of(), link.elements);
            // the link window's update doesn't put Bert back into Anna's scenes
            LinkActions.propagateLink(window, mdoc, link);
            // Scene 0 never held the deleted role, so finding it there would mean the propagation
            // had brought it back.
            assertFalse(scenes.get(0).filmobjects.contains(bert));

            // One undo restores the role at index 1, the print item and the link element together.
            mdoc.undo();
            assertEquals(List.of(anna, bert), roles.cat.getAllFilmObjects());
            assertEquals(List.of(bert), horiz.conditionalPrintItems);
            assertEquals(Set.of(bert), link.elements);
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test(timeout = 60000)
    public void aDeletedColumnTakesItsHighlightRuleAndUndoBringsItBack() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        NormalBoard nb = (NormalBoard) doc.content.boards.get(0);
        TableActions.insertScene(mdoc, nb, nb.stripCount() - 1, new ArrayList<>());
        TableActions.insertScene(mdoc, nb, nb.stripCount() - 1, new ArrayList<>());
        // The first scene, named rainy for the text it gets below.
        Scene rainy = doc.content.scenesList.scenes.get(0);
        // a notes column "Hinweis" and a rule Hinweis contains "Regen"
        ColumnActions.addTextColumn(mdoc, -1, "Hinweis", false, null);
        // The new column is found by its name among all columns and cast to a text column.
        MainTableTextColumn notes = (MainTableTextColumn) doc.content.prefs.columnPrefs.columns.stream().filter(c -> "Hinweis".equals(c.getName())).findFirst().get();
        // The text is set directly, not through an action, so undo never touches it.
        rainy.textCols.put(notes, "Regen und Wind");
        HighlightPrefs hp = doc.content.prefs.highlightPrefs;
        // The rule is created at index rules.size(), the end of the list, and then taken as the
        // last rule.
        HighlightActions.createHighlightRule(mdoc, null, hp.rules.size());
        HighlightRule rule = hp.rules.get(hp.rules.size() - 1);
        // With these filter fields, "Regen und Wind" contains "Regen", so the rule applies to
        // rainy in the notes column.
        rule.filter.column = notes;
        rule.filter.operator = FilterOperator.CONTAINS;
        rule.filter.value = "Regen";
        // A snapshot of the rules, taken before the deletion, to compare after undo.
        List<HighlightRule> rules = new ArrayList<>(hp.rules);

        // Deleting the column removes its rule as well, in one change, since one undo brings both
        // back.
        ColumnActions.deleteColumns(mdoc, null, List.of(notes));
        assertFalse(doc.content.prefs.columnPrefs.columns.contains(notes));
        assertFalse(hp.rules.contains(rule));
        mdoc.undo();
        assertEquals(rules, hp.rules);
        assertEquals(rule, HighlightActions.findHighlightRule(doc, rainy, notes));
        // Redo, then undo again, checks that the rule leaves and returns each time, not only on
        // the first undo.
        mdoc.redo();
        assertFalse(hp.rules.contains(rule));
        assertNull(HighlightActions.findHighlightRule(doc, rainy, notes));
        mdoc.undo();
        assertEquals(rules, hp.rules);
        assertEquals(rule, HighlightActions.findHighlightRule(doc, rainy, notes));
    }
}
