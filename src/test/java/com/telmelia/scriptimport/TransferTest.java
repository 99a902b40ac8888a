/*
 * Drives the File menu's import dialogs between two documents. source builds a small document with
 * one set, one role, one scene on its first board and one contact. transfer opens the dialog of a
 * TransferType on the event thread, hands the source in, ticks items, presses the import button
 * and collects the messages of the panes answered on the way, then disposes the dialog. The tests
 * check what each transfer type adds or replaces in a default target, which clashes raise a
 * question, and that importing the same items again asks nothing new. Two tests need no transfer:
 * one checks that ticks survive a change of the source while the dialog is open, one counts the
 * export submenu's items.
 */
package com.telmelia.scriptimport;

import com.telmelia.TestProgram;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.TableActions;
import com.telmelia.controller.transfer.TransferDialogs;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.documents.DocumentList;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.menu.FileMenu;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.ToolButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Imports from another document (File menu: TransferDialogs.showImport of each TransferType) into
 * a new document: the dialog is opened as the menu opens it, the other document is handed in as
 * its file chooser hands it in, items are ticked and "Importieren" is pressed. Needs a display.
 */
public class TransferTest {

    @BeforeClass
    public static void setUp() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void importsScenesWithTheirFilmObjectsThenTheirBoard() throws Exception {
        FuzManagedFileDoc from = source();
        FuzManagedFileDoc to = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        ColumnPrefs fcp = from.getDocument().content.prefs.columnPrefs;
        // a board can only be imported once its scenes are in the document
        assertEquals("[_SzenenXNichtGefundenJetztUebertragenFrage 7]", transfer(TransferType.BOARDS, from, to, "Alle").toString());
        // Answering that question may leave transfer dialogs open; all of them are disposed, so
        // the scene import below gets a dialog of its own.
        closeTransferDialogs();
        // Scenes go over with only the synopsis, set and role columns ticked, each found by its
        // column name.
        assertEquals("[_XBilderHinzugefuegtXElementeErsetzt 7 ]", transfer(TransferType.SCENES, from, to, "Alle",
                fcp.synopsisColumn.getName(), fcp.setCol.getName(), fcp.rolesCol.getName()).toString());
        FuzDocument doc = to.getDocument();
        ColumnPrefs cp = doc.content.prefs.columnPrefs;
        Scene scene = doc.content.scenesList.scenes.get(0);
        // The set and the role keep prefix 1 in the target, the prefix they had in the source.
        assertEquals("7 Breakfast [1:Anna, 1:Kitchen]", scene.textCols.get(cp.idColumn) + " " + scene.textCols.get(cp.synopsisColumn) + " " + names(scene.filmobjects));
        assertEquals("[1:Kitchen]", names(cp.setCol.cat.getAllFilmObjects()));
        assertEquals("[1:Anna]", names(cp.rolesCol.cat.getAllFilmObjects()));

        // Now scene 7 exists, so the board import asks nothing and shows one pane.
        assertEquals(1, transfer(TransferType.BOARDS, from, to, "Alle").size());
        // The imported board is appended, so it is the last board.
        NormalBoard board = (NormalBoard) doc.content.boards.get(doc.content.boards.size() - 1);
        assertTrue(board.unitBoards.get(0).strips.contains(scene));
    }

    @Test(timeout = 60000)
    public void aSceneWhoseNumberIsTakenIsReplacedWhenAsked() throws Exception {
        FuzManagedFileDoc from = source();
        FuzManagedFileDoc to = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        ColumnPrefs fcp = from.getDocument().content.prefs.columnPrefs;
        String[] columns = {"Alle", fcp.synopsisColumn.getName(), fcp.setCol.getName(), fcp.rolesCol.getName()};
        transfer(TransferType.SCENES, from, to, columns);
        // The source scene's synopsis is changed after the first transfer, so the second transfer
        // meets scene 7 with different content.
        from.getDocument().content.scenesList.scenes.get(0).textCols.put(fcp.synopsisColumn, "Lunch");
        // the clash is asked about; the first answer is "Ueberschreiben"
        assertEquals(2, transfer(TransferType.SCENES, from, to, columns).size());
        ColumnPrefs cp = to.getDocument().content.prefs.columnPrefs;
        // Still one scene 7, now with the new synopsis: the clash replaced the scene instead of
        // adding a second one.
        assertEquals("[7 Lunch]", to.getDocument().content.scenesList.scenes.stream()
                .map(s -> s.textCols.get(cp.idColumn) + " " + s.textCols.get(cp.synopsisColumn)).collect(Collectors.toList()).toString());
    }

    @Test(timeout = 60000)
    public void importsFilmObjectsOverwritingOnesWithTheirNumber() throws Exception {
        FuzManagedFileDoc from = source();
        FuzDocument doc = DocumentFactory.createDefaultDocument();
        FilmObject garage = FilmObjectActions.createFilmObject();
        garage.name = "Garage";
        garage.prefix = "1";
        // The target gets a set with prefix 1, the prefix of the source's Kitchen;
        // applyPrefsAfterLoad runs after this direct category edit, as in source().
        doc.content.prefs.columnPrefs.setCol.cat.items.add(garage);
        doc.applyPrefsAfterLoad();
        FuzManagedFileDoc to = new FuzManagedFileDoc(doc);
        // set 1 is "Garage" there: asked (and overwritten), then the report
        assertEquals(2, transfer(TransferType.FILMOBJECTS, from, to, "Alle").size());
        // The first answer overwrote Garage: set 1 is now Kitchen and no second set exists.
        assertEquals("[1:Kitchen]", names(doc.content.prefs.columnPrefs.setCol.cat.getAllFilmObjects()));
        // the same set again: nothing to ask
        assertEquals(1, transfer(TransferType.FILMOBJECTS, from, to, "Alle").size());
        assertEquals("[1:Kitchen]", names(doc.content.prefs.columnPrefs.setCol.cat.getAllFilmObjects()));
    }

    @Test(timeout = 60000)
    public void importsContactsAndSkipsEqualOnes() throws Exception {
        FuzManagedFileDoc from = source();
        // A company contact (second argument true) beside the person contact from source().
        from.getDocument().content.addressBook.items.add(new FuzContact("Catering GmbH", true));
        FuzManagedFileDoc to = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // The first import adds both contacts; its panes are not checked.
        transfer(TransferType.CONTACTS, from, to, "Alle");
        // a person and a company met again by name: nothing to ask, nothing added
        assertEquals(1, transfer(TransferType.CONTACTS, from, to, "Alle").size());
        // After two imports each display name appears once.
        assertEquals("[Anna Berg, Catering GmbH]", to.getDocument().content.addressBook.items.stream().map(c -> c.getDisplayName()).sorted().collect(Collectors.toList()).toString());
    }

    /** Ticks made in the open dialog stay when the source document changes meanwhile. */
    @Test(timeout = 60000)
    public void ticksStayWhenTheSourceChangesWhileTheDialogIsOpen() throws Exception {
        FuzManagedFileDoc from = source();
        FuzManagedFileDoc to = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // showImport is queued on the event thread; waitForWindow holds the test thread until the
        // dialog is shown.
        SwingUtilities.invokeLater(() -> TransferDialogs.showImport(null, to, TransferType.CONTACTS, null));
        AbstractTransferDialog d = TestProgram.waitForWindow(AbstractTransferDialog.class);
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Choosing the source, ticking, changing the source and checking the tick all run
                // inside one event-thread task.
                d.onDocumentChosen(from);
                click(d, "Alle");
                // A scene is inserted into the source's first board while the dialog shows the
                // source's contacts.
                TableActions.insertScene(from, (NormalBoard) from.getDocument().content.boards.get(0), 2, Collections.<Strip>emptyList());
                // Of the dialog's DocumentLists, takes the one bound to the source document.
                DocumentList contacts = TestProgram.find(d, DocumentList.class).stream().filter(l -> l.getDoc() == from).findFirst().get();
                assertTrue("the tick is lost", contacts.model.isSelected(contacts.model.dataAt(0)));
            });
        } finally {
            // Disposed in finally, so a failed assertion leaves no dialog open for the tests that
            // follow.
            SwingUtilities.invokeAndWait(d::dispose);
        }
    }

    @Test(timeout = 60000)
    public void importsPrintLayoutsAndMoodColours() throws Exception {
        FuzManagedFileDoc from = source();
        FuzManagedFileDoc to = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // A distinct name and colour make the imported copies recognisable in the target.
        from.getDocument().content.prefs.printPrefs.get(0).name = "Mine";
        from.getDocument().content.prefs.moodPrefs.bg[0] = Color.MAGENTA;
        int layouts = to.getDocument().content.prefs.printPrefs.size();
        // layouts is the target's count before the import; the source, also a default document,
        // has the same number, so all are added and the count doubles.
        assertEquals("[_XAusdruckeWurdenHinzugefuegt " + layouts + "]", transfer(TransferType.PRINTPREFS, from, to, "Alle").toString());
        assertEquals(2 * layouts, to.getDocument().content.prefs.printPrefs.size());
        assertTrue(to.getDocument().content.prefs.printPrefs.stream().anyMatch(p -> "Mine".equals(p.name)));
        // mood colours have no items to pick: they are imported once the document is chosen
        assertEquals("[DieStimmungenWurdenImportiert]", transfer(TransferType.MOODPREFS, from, to).toString());
        assertEquals(Color.MAGENTA, to.getDocument().content.prefs.moodPrefs.bg[0]);
    }

    /**
     * Builds the source document; set and role both get prefix 1, which the tests rely on for
     * carried-over prefixes and for the clash with a target's set 1.
     */
    private static FuzManagedFileDoc source() throws Exception {
        FuzDocument doc = DocumentFactory.createDefaultDocument();
        ColumnPrefs cp = doc.content.prefs.columnPrefs;
        FilmObject set = FilmObjectActions.createFilmObject();
        set.name = "Kitchen";
        set.prefix = "1";
        cp.setCol.cat.items.add(set);
        FilmObject role = FilmObjectActions.createFilmObject();
        role.name = "Anna";
        role.prefix = "1";
        cp.rolesCol.cat.items.add(role);
        Scene scene = new Scene();
        scene.textCols.put(cp.idColumn, "7");
        scene.textCols.put(cp.synopsisColumn, "Breakfast");
        scene.filmobjects.add(set);
        scene.filmobjects.add(role);
        // The scene goes both into the scene list and onto the first board's strips, so a board
        // import has a scene to resolve.
        doc.content.scenesList.scenes.add(scene);
        ((NormalBoard) doc.content.boards.get(0)).unitBoards.get(0).strips.add(scene);
        FuzContact contact = new FuzContact("Anna Berg", false);
        doc.content.addressBook.items.add(contact);
        // Runs once all categories, the scene and the contact are in place, before the document is
        // wrapped.
        doc.applyPrefsAfterLoad();
        return new FuzManagedFileDoc(doc);
    }

    /**
     * Opens the import dialog of the type as the File menu does, picks the other document as the
     * file chooser would, ticks everything ("Alle") and imports; each option pane shown on the way
     * is answered with its first button. Gives the messages of those panes.
     */
    private static List<String> transfer(TransferType type, FuzManagedFileDoc from, FuzManagedFileDoc to, String... tick) throws Exception {
        // Queued with invokeLater, and the test thread waits for the dialog window instead of
        // blocking on the call.
        SwingUtilities.invokeLater(() -> TransferDialogs.showImport(null, to, type, null));
        AbstractTransferDialog d = TestProgram.waitForWindow(AbstractTransferDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            d.onDocumentChosen(from);
            // Selects every row of each JList in the dialog, index 0 to size - 1, before the tick
            // buttons are pressed.
            TestProgram.find(d, JList.class).forEach(list -> list.setSelectionInterval(0, list.getModel().getSize() - 1));
            for (String text : tick) {
                click(d, text);
            }
        });
        // The click runs inside answerPanes, so each pane it opens is answered with its first
        // button and its message recorded.
        List<String> asked = TestProgram.answerPanes(() -> click(d, "Importieren"));
        // The dialog is closed after each transfer, so the next call's waitForWindow finds the
        // next dialog.
        SwingUtilities.invokeAndWait(d::dispose);
        return asked;
    }

    private static String names(java.util.Collection<FilmObject> fos) {
        // prefix:name pairs, sorted, so a set and a role that share prefix 1 both appear, each as
        // "1:" followed by its name.
        return fos.stream().map(fo -> fo.prefix + ":" + fo.name).sorted().collect(Collectors.toList()).toString();
    }

    /** Datei offers Exportieren with the five exports whose imports sit beside it. */
    @Test(timeout = 60000)
    public void theFileMenuOffersTheExports() throws Exception {
        // A full window is opened to reach its menu bar; it is disposed in finally.
        FuzWindow window = TestProgram.openWindow(new FuzManagedFileDoc(DocumentFactory.createDefaultDocument()));
        try {
            FileMenu file = TestProgram.find(window.getJMenuBar(), FileMenu.class).get(0);
            int exports = 0;
            for (Component c : file.getMenuComponents()) {
                // The submenu is found by its translated text, so the check holds in whatever
                // language the program runs.
                if (c instanceof JMenu && Translator.translate("Exportieren").equals(((JMenu) c).getText())) {
                    exports = ((JMenu) c).getItemCount();
                }
            }
            assertEquals(5, exports);
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    private static void closeTransferDialogs() throws Exception {
        // Waits 300 ms so windows still opening after the last answered pane are there before the
        // sweep.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
            // Window.getWindows covers every window of the application, so dialogs never returned
            // by waitForWindow are disposed too.
            for (Window w : Window.getWindows()) {
                if (w instanceof AbstractTransferDialog) {
                    w.dispose();
                }
            }
        });
    }

    private static void click(Container c, String text) {
        for (AbstractButton b : TestProgram.find(c, AbstractButton.class)) {
            // the scene dialog's own "Alle" (a ToolButton) ticks all columns; the tests tick theirs
            if (text.equals(b.getText()) && !(b instanceof ToolButton)) {
                // Every matching button is clicked, not only the first.
                b.doClick();
            }
        }
    }
}
