package com.telmelia.windows;

import com.telmelia.TestProgram;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.gui.boardbar.BoneyardButton;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.inspector.InspectorToggle;
import com.telmelia.manager.FuzManagedFileDoc;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The boneyard (whose columns hold no synopsis) and the inspector shown together: the day
 * breaks' text finds no synopsis column to fall back to and the window still paints.
 */
public class BoneyardInspectorTest {

    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void boneyardBesideTheInspectorPaints() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        SwingUtilities.invokeAndWait(() -> TestProgram.find(w, BoneyardButton.class).get(0).doClick());
        SwingUtilities.invokeAndWait(() -> TestProgram.find(w, InspectorToggle.class).get(0).doClick());
        SwingUtilities.invokeAndWait(() -> {
            w.validate();
            BufferedImage image = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_RGB);
            w.getRootPane().paint(image.getGraphics());
        });
        SwingUtilities.invokeAndWait(() -> mdoc.close(true));
    }
}
