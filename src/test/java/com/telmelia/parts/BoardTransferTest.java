/*
 * Tests the board transfer dialog in both directions. The export test builds the dialog on the
 * event thread and picks a target document. It then finds the board list and the export button
 * among the content pane's components and checks that the list mirrors the source's boards and
 * when export is enabled. The import test ticks one board of a source document and clicks import
 * from the test thread. It then drives the target window's undo and redo actions and compares the
 * board list and tab list with copies taken before the import.
 */
package com.telmelia.parts;

import com.telmelia.TestProgram;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.gui.boards.BoardListPanel;
import com.telmelia.gui.documents.DocumentList;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.transfer.AbstractTransferDialog.TransferDirection;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Exporting boards (arrangements) into another schedule (001 gui/boards), the dialog as the File
 * menu's export makes it (TransferDialogs), up to the export button; a board imported through it
 * goes with one undo and comes back with redo.
 */
public class BoardTransferTest {

    /**
     * Runs once for the class, before either test builds a document or a window.
     */
    @BeforeClass
    public static void setUp() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void exportListsTheBoardsAndWantsATickedHighlightedBoard() throws Exception {
        // The whole test runs on the event thread because it builds and queries Swing components;
        // invokeAndWait hands a failed assertion back to the test thread as an exception, so the
        // test still fails.
        SwingUtilities.invokeAndWait(() -> {
            FuzManagedFileDoc from = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
            FuzWindow window = new FuzWindow(from);
            // In the export direction the source is given here and the target is left null until
            // one is chosen below.
            BoardListPanel dialog = new BoardListPanel(window, TransferDirection.EXPORT, from, null, new ArrayList<>());
            try {
                // The export button is looked up below by its translated caption, so the texts are
                // filled in before any lookup.
                dialog.updateTexts();
                dialog.refreshView();
                // A second new default document serves as the target.
                dialog.onDocumentChosen(new FuzManagedFileDoc(DocumentFactory.createDefaultDocument()));
                // Every component is collected once; both lookups below filter this same list, and
                // get() fails the test if nothing matches.
                List<Component> found = TestProgram.find(dialog.getContentPane(), Component.class);
                DocumentList boards = (DocumentList) found.stream().filter(c -> c instanceof DocumentList).findFirst().get();
                JButton export = (JButton) found.stream()
                        .filter(c -> c instanceof JButton && Translator.translate("Exportieren").equals(((JButton) c).getText()))
                        .findFirst().get();
                // Rows 0 and 1 compared with the whole board list show that the list holds exactly
                // the source's boards, in the document's order.
                assertEquals(from.getDocument().content.boards, List.of(boards.model.dataAt(0), boards.model.dataAt(1)));
                // The renderer hands back a check box whose text is the board's getName2, so the
                // tick box is the row itself.
                assertEquals(((ExportableBoard) boards.model.dataAt(0)).getName2(), ((javax.swing.JCheckBox) boards.getCellRenderer()
                        .getListCellRendererComponent(boards, boards.model.getElementAt(0), 0, false, false)).getText());

                // Every row is ticked but none is highlighted, and the button must stay disabled.
                boards.model.selectAll();
                assertFalse("ticked but no board highlighted", export.isEnabled());
                // Row 1 is highlighted and row 0 unticked, leaving row 1 both ticked and
                // highlighted; this is the case that enables export.
                boards.setSelectedIndex(1);
                boards.model.unselect(boards.model.dataAt(0));
                assertTrue(export.isEnabled());
            } finally {
                // Disposed in finally so a failed assertion leaves no window open for the next
                // test.
                dialog.dispose();
                window.dispose();
            }
        });
    }

    @Test(timeout = 60000)
    public void anImportedBoardGoesWithOneUndoAndComesBackWithRedo() throws Exception {
        // Two new default documents: from is the source and to receives the import.
        FuzManagedFileDoc from = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzManagedFileDoc to = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = to.getDocument();
        // Copied because the document's board list changes in place; comparing against the live
        // list would prove nothing.
        List<ExportableBoard> before = new ArrayList<>(doc.content.boards);
        // The window prefs' middleBoards list is copied for the same reason, so the undo can be
        // checked against it.
        List<String> tabs = new ArrayList<>(MainTablePrefs.getFuzWindowPrefs(doc).middleBoards);
        FuzWindow window = TestProgram.openWindow(to);
        // A one-element array lets the lambda assign the dialog while finally can still reach it
        // to dispose it.
        BoardListPanel[] dialog = new BoardListPanel[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                // In the import direction the source is null until chosen and to is the target.
                dialog[0] = new BoardListPanel(window, TransferDirection.IMPORT, null, to, new ArrayList<>());
                dialog[0].updateTexts();
                dialog[0].refreshView();
                dialog[0].onDocumentChosen(from);
                // The dialog can hold several document lists; the one whose getDoc is the source,
                // by identity, is the one to tick.
                DocumentList boards = TestProgram.find(dialog[0].getContentPane(), DocumentList.class).stream()
                        .filter(l -> l.getDoc() == from).findFirst().get();
                // Tick all, highlight row 0, untick row 1: only the first board is both ticked and
                // highlighted.
                boards.model.selectAll();
                boards.setSelectedIndex(0);
                boards.model.unselect(boards.model.dataAt(1));
            });
            // The click is made from the test thread inside answerPanes, not inside invokeAndWait.
            TestProgram.answerPanes(() -> TestProgram.click(dialog[0].getContentPane(), Translator.translate("Importieren")));
            // The default document's two boards plus the imported one make three, and the new
            // board is appended at index 2.
            assertEquals(3, doc.content.boards.size());
            ExportableBoard imported = doc.content.boards.get(2);
            // The import also adds the new board's label to the window's middleBoards.
            assertTrue(MainTablePrefs.getFuzWindowPrefs(doc).middleBoards.contains(imported.getLabel()));

            // A single undo must take away both the board and its tab entry, as the next two
            // assertions check.
            SwingUtilities.invokeAndWait(() -> window.undoAction.actionPerformed(null));
            assertEquals(before, doc.content.boards);
            assertEquals(tabs, MainTablePrefs.getFuzWindowPrefs(doc).middleBoards);
            // Redo puts the same imported board back at the end, after the two original ones.
            SwingUtilities.invokeAndWait(() -> window.redoAction.actionPerformed(null));
            assertEquals(List.of(before.get(0), before.get(1), imported), doc.content.boards);
        } finally {
            // Disposal runs on the event thread even when an assertion failed.
            SwingUtilities.invokeAndWait(() -> {
                dialog[0].dispose();
                window.dispose();
            });
        }
    }
}
