/*
 * Runs the document window's tools on small generated documents and checks the data they leave
 * behind: the pre-stop watch, the pre-stop and duration calculations, sorting of scenes and
 * category items, the change log dialog, mood editing, the integrity check, the unused scenes
 * dialog and the shooting rule editor. docWithScenes builds a default document with one scene for
 * each page length given in eighths, puts each scene in both the scenes list and the first unit
 * board, and then applies the prefs. GUI work runs on the event thread through SwingUtilities.
 * Dialogs are awaited with TestProgram.waitForWindow, answered through TestProgram.answerPanes, or
 * found by polling Window.getWindows. Helpers turn column values, category prefixes and change log
 * keys into strings, so each check is one comparison.
 */
package com.telmelia.tools;

import com.telmelia.TestProgram;
import com.telmelia.controller.CategoryActions;
import com.telmelia.controller.DocumentActions;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.SceneUsage;
import com.telmelia.controller.SettingsActions;
import com.telmelia.controller.SortActions;
import com.telmelia.controller.countables.SceneTimeTools;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ShootingRule;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategorySortStyle;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.changelog.ChangeLogDialog;
import com.telmelia.gui.colors.ColorChooserPanel;
import com.telmelia.gui.colors.ColorTable;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.rules.RuleEditorPanel;
import com.telmelia.gui.unusedimages.ImageTable;
import com.telmelia.gui.unusedimages.UnusedImagesDialog;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.serialization.IntegrityException;
import com.selrenix.serialization.SerializationException;
import com.selrenix.tools.gui.color.ColorChooser;

import java.awt.Color;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.telmelia.TestProgram.click;
import static com.telmelia.TestProgram.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tools of the document window on a new document, run as their menu items run them: the pre-stop watch, the
 * pre-stop and duration calculations, sorting scenes by number and film objects by prefix or name, the change log,
 * the mood names and colours of the project settings; and the document's integrity check. Needs a display.
 */
public class ToolsTest {

    /**
     * Runs once for the class, before any test opens a window.
     */
    @BeforeClass
    public static void setUp() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void stopwatchSavesTheMeasuredTimeForTheFocusedScene() throws Exception {
        // Two scenes of 12/8 and 3/8 of a page, numbered 1 and 2.
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(docWithScenes(12, 3));
        FuzWindow w = TestProgram.openWindow(mdoc);
        Scene first = mdoc.getDocument().content.scenesList.scenes.get(0);
        SwingUtilities.invokeAndWait(() -> {
            MainTable mt = FuzWindowController.getFocusedMainTable(mdoc);
            // The row is looked up by strip because the table's rows can also hold non-scene
            // strips such as day breaks, so row numbers are not scene indexes.
            for (int row = 0; row < mt.getModel().getRowCount(); row++) {
                if (mt.getModel().getStripForRow(row) == first) {
                    mt.selectCell(row, 1);
                }
            }
            // Opens the pre-stop watch and starts it with its " > " button.
            new MenuActions.StopwatchAction(w).actionPerformed(new ActionEvent(w, 0, ""));
            click(w.prestopWatchDlg, " > ");
        });
        // 3.1 seconds leaves a margin so the display has reached 3 s but not 4 when paused.
        Thread.sleep(3100);
        SwingUtilities.invokeAndWait(() -> click(w.prestopWatchDlg, " || "));
        assertEquals("00:00:03", find(w.prestopWatchDlg, JLabel.class).get(0).getText());
        // The save button's label is the key followed by the scene number, so it names the focused
        // scene.
        SwingUtilities.invokeAndWait(() -> click(w.prestopWatchDlg, "_ZeitSpeichernFuerSzeneX " + first.getSceneNr()));
        // rounded to 5 seconds (the box is ticked at first)
        ColumnPrefs cp = mdoc.getDocument().content.prefs.columnPrefs;
        // 3 measured seconds become 5 in the pre-stop column.
        assertEquals(5, first.getCountable(cp.prestopCtbl));
        // the focus moves on to the next scene
        assertEquals(mdoc.getDocument().content.scenesList.scenes.get(1), FuzWindowController.getFocusedStrip(mdoc));
        SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test(timeout = 60000)
    public void prestopsFromEighthsOfAPageThenDurationsFromPrestops() throws Exception {
        // The same 12/8 and 3/8 page scenes as the stopwatch test.
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(docWithScenes(12, 3));
        FuzWindow w = TestProgram.openWindow(mdoc);
        ColumnPrefs cp = mdoc.getDocument().content.prefs.columnPrefs;
        // 60 seconds a page: 12/8 page gives 90 s; 3/8 page gives 22.5 s, rounded to the column's 5 s steps
        assertEquals("[VorstoppeErrechnenFrage]", answer(() -> new SceneTimeTools.PrestopCalcAction(w), 60).toString());
        assertEquals("[90, 25]", values(mdoc, cp.prestopCtbl));
        // 30 seconds of film for each minute of pre-stop, in the duration column's 5 s steps
        assertEquals("[DauernErrechnenFrage]", answer(() -> new SceneTimeTools.DurationCalcAction(w), 30).toString());
        // Worked: 90 s of pre-stop times 30/60 gives 45; 25 s gives 12.5, which the 5 s steps turn
        // into 15.
        assertEquals("[45, 15]", values(mdoc, cp.durationCtbl));
        // cancelled: nothing changes
        answer(() -> new SceneTimeTools.PrestopCalcAction(w), -1);
        assertEquals("[90, 25]", values(mdoc, cp.prestopCtbl));
        SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test(timeout = 60000)
    public void sortBySceneNumberCountsDigitsAsNumbers() throws Exception {
        // Five scenes of one eighth each; only their numbers matter here.
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(docWithScenes(1, 1, 1, 1, 1));
        ColumnPrefs cp = mdoc.getDocument().content.prefs.columnPrefs;
        String[] numbers = {"10", "2", "1b", "A3", "1a"};
        for (int i = 0; i < numbers.length; i++) {
            // The numbers are written after creation, replacing the 1 to 5 that docWithScenes set,
            // in scenes list order.
            mdoc.getDocument().content.scenesList.scenes.get(i).textCols.put(cp.idColumn, numbers[i]);
        }
        FuzWindow w = TestProgram.openWindow(mdoc);
        SwingUtilities.invokeAndWait(() -> new SortActions.SortByShotNumberAction(w).actionPerformed(new ActionEvent(w, 0, "")));
        List<String> sorted = new ArrayList<>();
        // The order is read from the first unit board, which the sort rearranges, skipping strips
        // that are not scenes.
        for (Object strip : ((NormalBoard) mdoc.getDocument().content.boards.get(0)).unitBoards.get(0).strips) {
            if (strip instanceof Scene) {
                sorted.add(((Scene) strip).textCols.get(cp.idColumn));
            }
        }
        // Digit runs compare as numbers, so 2 comes before 10; a letter suffix follows its number
        // (1a, 1b); a leading letter sorts after every number, so A3 is last.
        assertEquals("[1a, 1b, 2, 10, A3]", sorted.toString());
        SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test(timeout = 60000)
    public void categoriesSortByPrefixNumbersThenByName() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        Category roles = mdoc.getDocument().content.prefs.columnPrefs.rolesCol.cat;
        // Pairs of prefix and name, chosen so that sorting by prefix and sorting by name give
        // different orders.
        String[][] items = {{"10", "Carl"}, {"B", "anna"}, {"2", "Bea"}, {"A1", "Dora"}};
        for (String[] item : items) {
            FilmObject fo = FilmObjectActions.createFilmObject();
            fo.prefix = item[0];
            fo.name = item[1];
            // Items are added straight to the list, outside any action, so the caches must be
            // refreshed before sorting.
            roles.items.add(fo);
        }
        mdoc.getDocument().refreshCaches();
        CategoryActions.setSortStyle(mdoc, roles, CategorySortStyle.BY_PREFIX, null);
        // Numeric prefixes come first by value (2, 10), then letter prefixes (A1, B).
        assertEquals("[2, 10, A1, B]", prefixes(roles));
        // by name, ignoring case
        CategoryActions.setSortStyle(mdoc, roles, CategorySortStyle.BY_NAME, null);
        // Names anna, Bea, Carl, Dora in case-insensitive order give these prefixes; a
        // case-sensitive sort would put anna last.
        assertEquals("[B, 2, 10, A1]", prefixes(roles));
    }

    private static String prefixes(Category cat) {
        // getAllFilmObjects returns the items in their sorted order, so the list records the sort
        // result.
        List<String> prefixes = new ArrayList<>();
        for (FilmObject fo : cat.getAllFilmObjects()) {
            prefixes.add(fo.prefix);
        }
        return prefixes.toString();
    }

    @Test(timeout = 60000)
    public void changeLogListsTheChangesAndTakesAComment() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        SwingUtilities.invokeAndWait(() -> {
            // The title change is made before the dialog opens, so the log already has one entry
            // to list.
            PrefsCtrl.setProjectTitle(mdoc, "Summer");
            new DocumentActions.ChangelogAction(w).actionPerformed(new ActionEvent(w, 0, ""));
        });
        ChangeLogDialog d = TestProgram.waitForWindow(ChangeLogDialog.class);
        // The keys are sorted in descriptions, so the check does not depend on the dialog's row
        // order.
        assertEquals("[_ProjekttitelAendernInX]", descriptions(d).toString());
        SwingUtilities.invokeAndWait(() -> {
            // The spaces check that the comment is trimmed before it is stored.
            d.commentField.setText(" Looks good ");
            d.sendButton.doClick();
        });
        // Sending a comment adds an action of its own to the log, and the dialog shows it.
        assertEquals("[_ArbeitskommentarXEinfuegen, _ProjekttitelAendernInX]", descriptions(d).toString());
        assertEquals("Looks good", mdoc.getDocument().content.protocol.comments.get(0).message);
        // The field is cleared after sending so the same comment is not sent twice.
        assertEquals("", d.commentField.getText());
        SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test(timeout = 60000)
    public void moodNamesAndColoursAreEditedAndReset() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        MoodPrefs mp = mdoc.getDocument().content.prefs.moodPrefs;
        EnumColumn moods = mdoc.getDocument().content.prefs.columnPrefs.moodColumn;
        // The defaults for mood 1 are saved so both resets can be checked against them.
        Color defaultBg = mp.bg[1];
        String defaultName = moods.getValue(1);
        SwingUtilities.invokeAndWait(() -> {
            new SettingsActions.ProjectSettingsAction(w).actionPerformed(new ActionEvent(w, 0, ""));
            w.projectSettingsWindow.tabs.setSelectedComponent(w.projectSettingsWindow.moodTab);
            // Selecting row 1 makes the name field and colour buttons edit mood 1.
            find(w.projectSettingsWindow.moodTab, ColorTable.class).get(0).selection.setSelectedIndex(1);
        });
        ColorChooserPanel panel = w.projectSettingsWindow.moodTab;
        SwingUtilities.invokeAndWait(() -> {
            JTextField name = find(panel, JTextField.class).get(0);
            name.setText(" Night ");
            // Posting the action event commits the name, as Enter would; the stored name is
            // trimmed.
            name.postActionEvent();
        });
        assertEquals("Night", moods.getValue(1));
        // the background colour is picked in the colour dialog
        SwingUtilities.invokeLater(() -> find(panel, ColorChooser.class).get(1).doClick());
        JColorChooser chooser = null;
        // Visible windows are polled every 50 ms until one contains a JColorChooser; the test
        // timeout bounds the loop.
        while (chooser == null) {
            Thread.sleep(50);
            for (Window d : Window.getWindows()) {
                if (d.isVisible() && !find(d, JColorChooser.class).isEmpty()) {
                    chooser = find(d, JColorChooser.class).get(0);
                }
            }
        }
        // An effectively final copy is needed for use inside the lambda.
        JColorChooser c = chooser;
        SwingUtilities.invokeAndWait(() -> {
            c.setColor(Color.MAGENTA);
            // The OK button is found by the look and feel's own label text for the colour chooser.
            click(SwingUtilities.getWindowAncestor(c), UIManager.getString("ColorChooser.okText"));
        });
        // taken once the colour dialog has closed
        while (c.isShowing()) {
            Thread.sleep(50);
        }
        // An empty invokeAndWait waits for events already queued on the event thread, including
        // the one that applies the colour.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Color.MAGENTA, mdoc.getDocument().content.prefs.moodPrefs.bg[1]);
        // both resets ask first
        assertEquals("[FarbenZuruecksetzenFrage]", TestProgram.answerPanes(() -> click(panel, "FarbenZuruecksetzen"), p -> p.setValue(p.getOptions()[1])).toString());
        assertEquals(defaultBg, mdoc.getDocument().content.prefs.moodPrefs.bg[1]);
        assertEquals("[StimmungsnamenResetFrage]", TestProgram.answerPanes(() -> click(panel, "NamenZuruecksetzen"), p -> p.setValue(p.getOptions()[1])).toString());
        assertEquals(defaultName, mdoc.getDocument().content.prefs.columnPrefs.moodColumn.getValue(1));
        SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test(timeout = 60000)
    public void integrityCheckFindsBrokenDocuments() throws Exception {
        // Two full-page scenes, numbered 1 and 2; the unchanged document must pass the check
        // without an exception.
        FuzDocument doc = docWithScenes(8, 8);
        doc.checkIntegrity();
        ColumnPrefs cp = doc.content.prefs.columnPrefs;
        Scene second = doc.content.scenesList.scenes.get(1);
        // Each fault is undone before the next one is made, so each check sees exactly one
        // problem.
        second.textCols.put(cp.idColumn, "1");
        assertEquals("INTEGRITY-CHECKER: Scene nr '//&&//1' is used twice.", problem(doc));
        second.textCols.put(cp.idColumn, "2");
        doc.content.scenesList.scenes.remove(second);
        assertEquals("INTEGRITY-CHECKER: Not all scenes contained in ScenesList", problem(doc));
        doc.content.scenesList.scenes.add(second);
        UnitBoard ub = ((NormalBoard) doc.content.boards.get(0)).unitBoards.get(0);
        // A scene placed before the board's opening day break breaks the rule that a unit board
        // starts with a DayBreak.
        ub.strips.add(0, second);
        assertEquals("INTEGRITY-CHECKER: first strip in unitboard must be DayBreak", problem(doc));
        ub.strips.remove(0);
        // With the extra scene removed, the first strip is the day break again, here the only
        // shooting start.
        DayBreak day = (DayBreak) ub.strips.get(0);
        day.isShootingStart = false;
        assertEquals("INTEGRITY-CHECKER: Shooting start was not found in any board.", problem(doc));
        day.isShootingStart = true;
        // An empty default start prefix is rejected; the message goes on to name the column, so
        // only its start is compared.
        cp.setCol.defaultStartPrefix = "";
        assertTrue(problem(doc).startsWith("INTEGRITY-CHECKER: defaultStartPrefix for column"));
    }

    /** The document's integrity check's finding (as saving runs it). */
    private static String problem(FuzDocument doc) {
        // Returns null when the check passes, otherwise the message of the integrity or
        // serialization exception.
        try {
            doc.checkIntegrity();
            return null;
        } catch (IntegrityException | SerializationException ex) {
            return ex.getMessage();
        }
    }

    private static List<String> descriptions(ChangeLogDialog d) {
        // Each row's description key is collected and sorted, so comparisons do not depend on the
        // dialog's row order.
        List<String> keys = new ArrayList<>();
        for (int r = 0; r < d.model.getRowCount(); r++) {
            keys.add(d.model.getAction(r).description.key);
        }
        Collections.sort(keys);
        return keys;
    }

    /**
     * Example: docWithScenes(12, 3) gives scene "1" with 12 eighths and scene "2" with 3 eighths
     * in pagesCtbl; applyPrefsAfterLoad runs after all scenes are added.
     */
    static FuzDocument docWithScenes(int... eighths) throws Exception {
        FuzDocument doc = DocumentFactory.createDefaultDocument();
        ColumnPrefs cp = doc.content.prefs.columnPrefs;
        for (int i = 0; i < eighths.length; i++) {
            Scene scene = new Scene();
            scene.textCols.put(cp.idColumn, "" + (i + 1));
            scene.countables.put(cp.pagesCtbl, eighths[i]);
            doc.content.scenesList.scenes.add(scene);
            ((NormalBoard) doc.content.boards.get(0)).unitBoards.get(0).strips.add(scene);
        }
        doc.applyPrefsAfterLoad();
        return doc;
    }

    private static String values(FuzManagedFileDoc mdoc, com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn col) {
        List<Integer> v = new ArrayList<>();
        // The values follow scenes list order, so index 0 is scene 1.
        for (Scene s : mdoc.getDocument().content.scenesList.scenes) {
            v.add(s.getCountable(col));
        }
        return v.toString();
    }

    /**
     * Runs the action; each input pane shown gets the factor given (cancelled when -1). Gives the
     * panes' messages.
     */
    private static List<String> answer(java.util.function.Supplier<javax.swing.Action> action, int value) throws Exception {
        return TestProgram.answerPanes(() -> action.get().actionPerformed(new ActionEvent(new Object(), 0, "")), p -> {
            // The selection index value/5 - 1 picks the choice equal to value: 60 gives index 11
            // and 30 gives index 5; -1 sets no input.
            if (value > 0) {
                // the choices are 5, 10, 15, ...
                p.setInputValue(p.getSelectionValues()[value / 5 - 1]);
            }
            // OK applies the chosen factor; CANCEL leaves the document unchanged.
            p.setValue(value > 0 ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
        });
    }

    /** With undo hidden, the change log leaves out the undone change and keeps the later one. */
    @Test(timeout = 60000)
    public void changeLogWithoutUndoListsTheLaterChangeAndNotTheUndoneOne() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        SwingUtilities.invokeAndWait(() -> {
            // Two title changes, then an undo of the second, leave the title Summer, as checked
            // below.
            PrefsCtrl.setProjectTitle(mdoc, "Summer");
            PrefsCtrl.setProjectTitle(mdoc, "Winter");
            mdoc.undo();
            new DocumentActions.ChangelogAction(w).actionPerformed(new ActionEvent(w, 0, ""));
        });
        ChangeLogDialog d = TestProgram.waitForWindow(ChangeLogDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            d.commentField.setText("Later");
            d.sendButton.doClick();
        });
        assertEquals("Summer", mdoc.getDocument().content.prefs.projectPrefs.title);
        // Only one title change remains besides the comment, so the undone Winter change is not
        // listed.
        assertEquals("[_ArbeitskommentarXEinfuegen, _ProjekttitelAendernInX]", descriptions(d).toString());
        SwingUtilities.invokeAndWait(w::dispose);
    }

    /** The unused scenes window lists a scene that no board holds; a click below its row does nothing. */
    @Test(timeout = 60000)
    public void aClickBelowTheLastUnusedSceneDoesNothing() throws Exception {
        FuzDocument doc = DocumentFactory.createDefaultDocument();
        // The scene goes into the scenes list but onto no board, so the dialog lists it as unused.
        Scene unused = new Scene();
        unused.textCols.put(doc.content.prefs.columnPrefs.idColumn, "7");
        doc.content.scenesList.scenes.add(unused);
        doc.applyPrefsAfterLoad();
        FuzWindow w = TestProgram.openWindow(new FuzManagedFileDoc(doc));
        SwingUtilities.invokeAndWait(() -> SceneUsage.showArrangementsDialog(w));
        UnusedImagesDialog d = TestProgram.waitForWindow(UnusedImagesDialog.class);
        ImageTable table = find(d, ImageTable.class).get(0);
        // A press at x 100, five pixels above the table's bottom edge, lands below the single row;
        // the test passes if nothing throws.
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 100, table.getHeight() - 5, 1, false, MouseEvent.BUTTON1)));
        SwingUtilities.invokeAndWait(() -> {
            d.dispose();
            w.dispose();
        });
    }

    /** The shooting rule editor shows its rule's limits, and a limit chosen in it is written to the document's rule. */
    @Test(timeout = 60000)
    public void ruleEditorShowsItsRuleAndWritesAChosenLimit() throws Exception {
        FuzDocument doc = DocumentFactory.createDefaultDocument();
        ShootingRule rule = new ShootingRule("Day");
        // 600 minutes is the limit the editor has to show.
        rule.maxMinutesWorking = 600;
        doc.content.prefs.shootingRulesPrefs.rules.add(rule);
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(doc);
        RuleEditorPanel panel = new RuleEditorPanel(mdoc);
        // The third combo of the panel is the maximum working time.
        JComboBox<?> maxWorking = find(panel, JComboBox.class).get(2);
        SwingUtilities.invokeAndWait(() -> {
            panel.setRule(rule);
            panel.refreshSelections();
            // One index step is 30 minutes here: index 18 shows 600, and index 19 writes 630.
            assertEquals(18, maxWorking.getSelectedIndex());
            maxWorking.setSelectedIndex(19);
        });
        assertEquals(630, mdoc.getDocument().content.prefs.shootingRulesPrefs.rules.get(0).maxMinutesWorking);
    }
}
