package com.telmelia.document;

import com.telmelia.TestProgram;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.TableActions;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.controller.document.SaveAsAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.doccontroller.InvalidFileException;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.PersistDataStore;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Datei > Sichern and closing a document window, in the demo edition: saving is refused with its
 * message and writes nothing; closing one of two windows closes that document only and records its
 * file in the document store (the recent list). A file that is no schedule is an invalid file.
 */
public class SaveCloseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    /** A schedule of three typed-in scenes with the file, in a document window. */
    private static FuzWindow openSchedule(File file) throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        mdoc.file = file.getPath();
        NormalBoard board = (NormalBoard) mdoc.getDocument().content.boards.get(0);
        for (int i = 0; i < 3; i++) {
            TableActions.insertScene(mdoc, board.unitBoards.get(0), 1, new ArrayList<>());
        }
        return TestProgram.openWindow(mdoc);
    }

    @Test(timeout = 60000)
    public void saveInTheDemoEditionIsRefused() throws Exception {
        File file = new File(tmp.getRoot(), "Save.fuz");
        FuzWindow w = openSchedule(file);
        assertEquals(Arrays.asList("DemoVersionKannKeineDocsSpeichernMeldung"),
                TestProgram.answerPanes(() -> w.saveAction.actionPerformed(null)));
        assertFalse("no file is written", file.exists());
        assertTrue("the changes stay unsaved", w.getManagedDoc().isModified());
        SwingUtilities.invokeAndWait(() -> w.getManagedDoc().close(true));
    }

    /** A file document that may be saved (the demo edition's gate is FuzManagedFileDoc's). */
    @Test(timeout = 60000)
    public void saveAsAsksForTheNewFileAndLeavesTheOldOne() throws Exception {
        File old = new File(tmp.getRoot(), "Old.fuz");
        ManagedFileDoc<FuzDocument> mdoc = new ManagedFileDoc<>(DocumentFactory.createDefaultDocument(), old.getPath(), false);
        mdoc.registerView(new JFrame()); // its window, as the program gives it: the chooser's owner
        File copy = new File(tmp.getRoot(), "Copy." + mdoc.getFileExtension());
        CompletableFuture<Void> done = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            new SaveAsAction(mdoc).actionPerformed(null);
            done.complete(null);
        });
        JFileChooser chooser = TestProgram.find(TestProgram.waitForWindow(JDialog.class), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(copy);
            chooser.approveSelection();
        });
        done.get();
        assertTrue(copy.exists());
        assertFalse(old.exists());
        SwingUtilities.invokeAndWait(() -> mdoc.close(true));
    }

    @Test(timeout = 60000)
    public void closingOneOfTwoWindowsClosesThatDocument() throws Exception {
        File file = new File(tmp.getRoot(), "Close.fuz");
        FuzWindow closed = openSchedule(file);
        FuzWindow other = openSchedule(new File(tmp.getRoot(), "Other.fuz"));
        SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        assertTrue(closed.getManagedDoc().isClosed());
        assertFalse(closed.isShowing());
        assertFalse(other.getManagedDoc().isClosed());
        assertTrue(other.isShowing());
        assertNotNull("the file joins the recent list", PersistDataStore.find(file.getPath()));
        assertFalse("the demo edition writes no file", file.exists());
        SwingUtilities.invokeAndWait(() -> other.getManagedDoc().close(true));
    }

    /** The program's start and its open-files handler give an invalid file's message for this exception. */
    @Test(timeout = 60000, expected = InvalidFileException.class)
    public void aFileThatIsNoScheduleIsAnInvalidFile() throws Exception {
        File bad = tmp.newFile("bad.fuz");
        Files.write(bad.toPath(), "no schedule".getBytes());
        DocumentActions.openFile(bad, true, false, false);
    }
}
