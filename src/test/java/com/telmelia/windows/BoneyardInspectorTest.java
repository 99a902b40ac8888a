/*
 * Opens windows on default documents and drives the boneyard, inspector and category widgets
 * through Swing, checking that they lay out and paint without leftovers. Each test that opens a
 * window builds a default document and opens the window through TestProgram. It then runs its
 * clicks or drag events with invokeAndWait, so they run in order on the event dispatch thread, and
 * closes the document at the end. The label test instead paints a lone CategoryLabel into an image
 * and reads its pixels back. TestProgram.setUp runs once for the class before any of this.
 */
package com.telmelia.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmelia.TestProgram;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.boardbar.BoneyardButton;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.inspector.BoardStripProvider;
import com.telmelia.gui.inspector.CategoryLabel;
import com.telmelia.gui.inspector.CategoryListPanel;
import com.telmelia.gui.inspector.CategoryPanel;
import com.telmelia.gui.inspector.InspectorToggle;
import com.telmelia.manager.FuzManagedFileDoc;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.swing.JDialog;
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
        // Runs once before the first test of the class; the windows opened below depend on it.
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void boneyardBesideTheInspectorPaints() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        // The boneyard is opened first and the inspector toggled second, so both are on screen
        // together when the window is painted.
        SwingUtilities.invokeAndWait(() -> TestProgram.find(w, BoneyardButton.class).get(0).doClick());
        SwingUtilities.invokeAndWait(() -> TestProgram.find(w, InspectorToggle.class).get(0).doClick());
        // No assertion follows: this step fails only if validating or painting throws.
        SwingUtilities.invokeAndWait(() -> {
            w.validate();
            // The image takes the window's own size; a window of zero width or height would make
            // the BufferedImage constructor throw.
            BufferedImage image = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_RGB);
            w.getRootPane().paint(image.getGraphics());
        });
        // The document is closed on the event dispatch thread, like every other Swing call here.
        SwingUtilities.invokeAndWait(() -> mdoc.close(true));
    }

    /** A strip without objects lists every category among the empty ones, laid out and shown. */
    @Test(timeout = 60000)
    public void aStripWithoutObjectsShowsItsEmptyCategories() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        Scene scene = new Scene();
        // A one-element array lets the lambda below store the panel, because locals captured by a
        // lambda must be effectively final.
        CategoryListPanel[] list = new CategoryListPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            JDialog d = new JDialog(w);
            // The provider hands back the same empty Scene on every call, together with the
            // document's normal board.
            list[0] = new CategoryListPanel(w, new BoardStripProvider() {
                public FilmObjectStrip getStrip() {
                    return scene;
                }

                public NormalBoard getBoard() {
                    return BoardCtrl.getNormalBoard(mdoc);
                }
            });
            d.add(list[0]);
            d.setSize(300, 300);
            d.setVisible(true);
        });
        Thread.sleep(500); // the shown dialog's own layouts are over before the refresh
        SwingUtilities.invokeAndWait(list[0]::refreshPanels);
        // Runnables run in the order they were queued, so this empty one returns only after any
        // event the refresh posted has been handled.
        SwingUtilities.invokeAndWait(() -> { });
        // Without this check an empty result would let the width loop pass without testing
        // anything.
        assertFalse(TestProgram.find(list[0], CategoryPanel.class).isEmpty());
        for (CategoryPanel p : TestProgram.find(list[0], CategoryPanel.class)) {
            assertTrue(p.getWidth() > 0);
        }
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is reached through the panel's window ancestor, because the JDialog is
            // local to the lambda that built it.
            SwingUtilities.getWindowAncestor(list[0]).dispose();
            mdoc.close(true);
        });
    }

    /** A category label repainted with a shorter name leaves none of the longer name behind. */
    @Test(timeout = 60000)
    public void aCategoryLabelRepaintsItsBackground() throws Exception {
        // All of the painting and every pixel read happen on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
            FilmObject longName = new FilmObject();
            longName.name = "Kitchen and Garden and Cellar and Attic and Roof";
            FilmObject shortName = new FilmObject();
            shortName.name = "Hut";
            CategoryLabel label = new CategoryLabel(null);
            label.setSize(400, 20);
            BufferedImage image = new BufferedImage(400, 20, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            // The image is filled with the label's background first, so any pixel that differs
            // later was drawn by the label.
            g.setColor(label.getBackground());
            g.fillRect(0, 0, 400, 20);
            label.updateContent(null, longName, Collections.emptyList());
            label.paint(g);
            // The second paint uses the same Graphics, so only the label's own background can
            // erase the longer text.
            label.updateContent(null, shortName, Collections.emptyList());
            label.paint(g);
            g.dispose();
            // Only x from 100 to 399 is checked, across all 20 rows; the short name is expected to
            // fit left of x 100, while the long name reaches past it.
            for (int x = 100; x < 400; x++) {
                for (int y = 0; y < 20; y++) {
                    assertEquals(label.getBackground().getRGB(), image.getRGB(x, y));
                }
            }
        });
    }

    /** A drag that leaves the open boneyard's button, or ends on it, leaves the button pressed. */
    @Test(timeout = 60000)
    public void aDragOverTheOpenBoneyardsButtonLeavesItPressed() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        BoneyardButton button = TestProgram.find(w, BoneyardButton.class).get(0);
        // The drop target is read before the click, so the events below reach the button that the
        // click selected.
        DropTarget target = button.getDropTarget();
        SwingUtilities.invokeAndWait(button::doClick);
        assertTrue(button.isSelected());
        // A bare exit event is sent, as if a drag left the button.
        SwingUtilities.invokeAndWait(() -> target.dragExit(new DropTargetEvent(target.getDropTargetContext())));
        assertTrue(button.isSelected());
        // A drop at (5, 5) inside the button, as a move, from a source that allows copy or move.
        SwingUtilities.invokeAndWait(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5),
                DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE)));
        assertTrue(button.isSelected());
        SwingUtilities.invokeAndWait(() -> mdoc.close(true));
    }
}
