/*
 * Runs the layout editor on a real display and moves the real mouse with Robot. The first test
 * finds the header cell that holds the production contact and opens the print window on the call
 * sheet. It checks that each column button fits its panel and opens the header layout editor.
 * After resizing the editor, it finds the weather bubble in the palette and the contact cell in
 * the table, drags from one to the other, and polls the cell's contents until the weather arrives.
 * The second test finds a plain cell point and shift-presses it with nothing selected. Both tests
 * dispose the editor, print window and window on the event thread.
 */
package com.telmelia.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telmelia.TestProgram;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.ContentProductionContact;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentWeatherOfDay;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.print.callsheet.CallSheetPnl;
import com.telmelia.gui.print.layouteditor.CellBubble;
import com.telmelia.gui.print.layouteditor.LayoutEditorDlg;
import com.telmelia.gui.print.layouteditor.palette.ContentPalette;
import com.telmelia.gui.print.layouteditor.table.PrintLayoutTable;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.xtable.xtable.EResizeType;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The layout editor of a printout (needs a display): its palette shows the contents the layout
 * takes, within the editor's width as it is widened and narrowed again, and one dragged with the
 * mouse from the palette into a cell stands in that cell. The call sheet's settings show every
 * column button.
 */
public class LayoutEditorTest {

    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void weatherDraggedFromThePaletteIntoACallSheetHeaderCell() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // The call sheet's print settings, fetched through a helper of SchedulePrintTest in the
        // same package.
        CallSheetPrintPrefs sheet = SchedulePrintTest.prefs(mdoc.getDocument(), CallSheetPrintPrefs.class);
        // the header cell of the production contact (its left column)
        TemplateCell contactCell = null;
        Content production = null;
        // Walks every row, cell and content of the header layout; if several contents match, the
        // last one is kept.
        for (TemplateRow row : sheet.callSheetHeaderLayout.rows) {
            for (TemplateCell cell : row.cells) {
                for (Content c : cell.contents) {
                    if (c instanceof ContentProductionContact) {
                        contactCell = cell;
                        production = c;
                    }
                }
            }
        }
        FuzWindow window = TestProgram.openWindow(mdoc);
        CallSheetPrintPrefs callSheet = sheet;
        // production is assigned inside the loop, so it cannot be used in a lambda; contact is a
        // copy that can.
        Content contact = production;
        try {
            // the print window on the call sheet, then the layout editor of its header
            SwingUtilities.invokeAndWait(() -> PrintPrefsActions.openPrintWindow(window, callSheet));
            CallSheetPnl settings = TestProgram.find(window.printWindow, CallSheetPnl.class).get(0);
            SwingUtilities.invokeAndWait(() -> {
                // every column button lies within its panel, wrapped into rows
                for (Component button : settings.columnTablePnl.getComponents()) {
                    // Each button's bounds are in panel coordinates, so they must lie inside a
                    // rectangle of the panel's size at the origin.
                    assertTrue(button.getBounds() + " cut off", new Rectangle(settings.columnTablePnl.getSize()).contains(button.getBounds()));
                }
            });
            // The click is queued with invokeLater, so the test thread does not wait for it to be
            // handled; waitForWindow then picks up the editor.
            SwingUtilities.invokeLater(settings.editHeaderLayoutBtn::doClick);
            LayoutEditorDlg editor = TestProgram.waitForWindow(LayoutEditorDlg.class);
            // widened, then narrowed to its smallest, each time as the screen answers it
            Robot mouse = new Robot();
            // Wider first, then 700 by 730; waitForIdle after each resize lets the window settle
            // before the next step.
            for (int width : new int[] {1390, 700}) {
                SwingUtilities.invokeAndWait(() -> editor.setSize(width, 730));
                mouse.waitForIdle();
            }
            // Arrays carry points and rectangles out of the lambda to the test thread.
            Point[] from = new Point[1], to = new Point[1];
            Rectangle[] seen = new Rectangle[2];
            SwingUtilities.invokeAndWait(() -> {
                ContentPalette palette = TestProgram.find(editor, ContentPalette.class).get(0);
                CellBubble weather = TestProgram.find(palette, CellBubble.class).stream()
                        .filter(b -> b.getCell().content instanceof ContentWeatherOfDay).findFirst().get();
                JViewport view = (JViewport) palette.getParent();
                // The palette fits the viewport's width, so its bubbles wrap instead of running
                // off to the side.
                assertTrue("the palette is wider than the editor", palette.getWidth() <= view.getWidth());
                // The bubble is scrolled into view before any position is read.
                weather.scrollRectToVisible(new Rectangle(weather.getSize()));
                // The bubble's bounds are moved from its parent's coordinates into the viewport's,
                // to be compared with the viewport's own rectangle at the origin.
                seen[0] = SwingUtilities.convertRectangle(weather.getParent(), weather.getBounds(), view);
                seen[1] = new Rectangle(view.getSize());
                from[0] = weather.getLocationOnScreen();
                // The drag starts at the bubble's centre on screen: its location plus half its
                // width and height.
                from[0].translate(weather.getWidth() / 2, weather.getHeight() / 2);
                PrintLayoutTable table = TestProgram.find(editor, PrintLayoutTable.class).get(0);
                // The cell bounds are in table coordinates, so the table's screen location is
                // added to reach the cell's centre on screen.
                Rectangle cell = table.getBubbleOf(contact).getBounds();
                to[0] = table.getLocationOnScreen();
                to[0].translate(cell.x + cell.width / 2, cell.y + cell.height / 2);
            });
            // the bubble is seen within the palette's bounds
            assertTrue(seen[0] + " outside " + seen[1], seen[1].contains(seen[0]));
            // Each robot event is followed by a 20 ms pause.
            mouse.setAutoDelay(20);
            mouse.mouseMove(from[0].x, from[0].y);
            mouse.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            // Forty even steps with integer maths, the last landing exactly on the target; from x
            // 100 to 500, step 1 is at 100 + 400 * 1 / 40 = 110.
            for (int i = 1; i <= 40; i++) {
                mouse.mouseMove(from[0].x + (to[0].x - from[0].x) * i / 40, from[0].y + (to[0].y - from[0].y) * i / 40);
            }
            // A pause over the cell before the button is released.
            mouse.delay(300);
            mouse.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            boolean placed = false;
            // Polls every 100 ms, at most 50 times, so the drop has up to five seconds to reach
            // the cell's contents.
            for (int i = 0; i < 50 && !placed; i++) {
                Thread.sleep(100);
                placed = contactCell.contents.stream().anyMatch(c -> c instanceof ContentWeatherOfDay);
            }
            assertTrue("the weather is not in the cell of the production contact", placed);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                // The editor is reached through the print window's settings panel, so it is
                // disposed before the print window and the main window.
                window.printWindow.settingsPanel.layoutEditor.dispose();
                window.printWindow.dispose();
                window.dispose();
            });
        }
    }

    @Test(timeout = 60000)
    public void shiftClickOnALayoutCellWithNothingSelectedSelectsThatCell() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        CallSheetPrintPrefs sheet = SchedulePrintTest.prefs(mdoc.getDocument(), CallSheetPrintPrefs.class);
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> PrintPrefsActions.openPrintWindow(window, sheet));
            CallSheetPnl settings = TestProgram.find(window.printWindow, CallSheetPnl.class).get(0);
            SwingUtilities.invokeLater(settings.editHeaderLayoutBtn::doClick);
            LayoutEditorDlg editor = TestProgram.waitForWindow(LayoutEditorDlg.class);
            // waitForIdle lets the editor be laid out before the table is scanned.
            new Robot().waitForIdle();
            SwingUtilities.invokeAndWait(() -> {
                PrintLayoutTable table = TestProgram.find(editor, PrintLayoutTable.class).get(0);
                // a point on a cell of the layout, off its bubbles and resize handles
                Point at = null;
                // Scans a grid every 3 pixels from (2, 2), row by row, and stops at the first
                // point over a TemplateCell with no resize handle.
                for (int y = 2; y < table.getHeight() && at == null; y += 3) {
                    for (int x = 2; x < table.getWidth() && at == null; x += 3) {
                        Point p = new Point(x, y);
                        if (table.getObjectAt(p) instanceof TemplateCell && table.getResizeHandler().getResizeTypeAt(p) == EResizeType.NONE) {
                            at = p;
                        }
                    }
                }
                TemplateCell cell = (TemplateCell) table.getObjectAt(at);
                // The selection is cleared so nothing is selected when the press arrives.
                table.clearSelection();
                // A synthetic press with shift and the left button held, click count 1, not a
                // popup trigger, sent straight to the table.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
                // The shift-press must select that one cell alone.
                assertEquals(Arrays.asList(cell), table.getSelectedCells());
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                window.printWindow.settingsPanel.layoutEditor.dispose();
                window.printWindow.dispose();
                window.dispose();
            });
        }
    }
}
