/*
 * Opens the bundled sample schedule through DocumentActions.openSampleFile and finds its window
 * among all AWT windows by the project title Sample. It then checks the scene count and the absent
 * file path, and closes the document.
 */
package com.telmelia.document;

import com.telmelia.TestProgram;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Hilfe > BeispieldrehplanOeffnen: the sample schedule shipped with the program opens, unsaved, in a document window. */
public class SampleScheduleTest {

    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void sampleScheduleOpensInADocumentWindow() throws Exception {
        SwingUtilities.invokeAndWait(DocumentActions::openSampleFile);
        FuzWindow shown = null;
        // Every showing FuzWindow is checked; if several had that title, the last one found is
        // kept.
        for (Window w : Window.getWindows()) {
            if (w instanceof FuzWindow && w.isShowing()
                    && "Sample".equals(((FuzDocument) ((FuzWindow) w).getManagedDoc().getDocument()).content.prefs.projectPrefs.title)) {
                shown = (FuzWindow) w;
            }
        }
        assertNotNull("the sample is shown in a document window", shown);
        FuzDocument doc = (FuzDocument) shown.getManagedDoc().getDocument();
        assertEquals(5, doc.content.scenesList.scenes.size());
        // A null file means the managed document has no path on disk.
        assertEquals(null, ((com.telmelia.manager.FuzManagedFileDoc) shown.getManagedDoc()).file);
        // Copied to an effectively final local so the lambda may use it.
        FuzWindow w = shown;
        // close(true) runs on the event thread, as in the other tests.
        SwingUtilities.invokeAndWait(() -> w.getManagedDoc().close(true));
    }
}
