/*
 * Builds a small schedule through the same actions the menus call, with three scenes on two
 * shooting days, two roles and one set per scene. It then prints the schedule through
 * PrintUtils.getPrinter into memory and checks the PDF, Word or Excel bytes by their extracted
 * text, page size or rendered pixels. Tests that need the GUI open a FuzWindow and its print
 * window, drive Swing components on the event thread with invokeAndWait, and dispose the windows
 * they opened in finally blocks. Each test builds its own document with newSchedule. The program
 * set up once per class and the demo edition in LicenseState are shared; tests that raise the
 * edition reset it to DEMO_STANDARD in finally.
 */
package com.telmelia.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telmelia.TestProgram;
import com.telmelia.controller.CommentActions;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.HighlightMenuActions;
import com.telmelia.controller.ManagerMenuActions;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FilterOperator;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ExtrasTablePrintPrefs;
import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PaperSize;
import com.telmelia.fuzdata.prefs.print.PrestopListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ProjectCalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.RectangularBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.filmobjects.managedlg.CategoryView;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.highlights.HighlightRulesDialog;
import com.telmelia.gui.print.BreakdownPnl;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.callsheet.CallSheetPnl;
import com.telmelia.gui.print.callsheet.times.CallSheetTimesDialog;
import com.telmelia.gui.print.printprefs.PrintPrefsTable;
import com.telmelia.gui.print.vacantelements.VacantElementsPnl;
import com.telmelia.gui.tablebar.FilterPanel;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.FuzManagedFileDoc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Printouts of a new schedule, made as the print window makes them (PrintUtils.getPrinter, then print to the
 * destination). Scenes 1 (Kitchen) and 2 (Garden) are shot on the first day, scene 3 (Harbour) on the second;
 * Anna plays in every scene, Bert only in scene 3. The demo edition stays in force.
 */
public class SchedulePrintTest {

    /**
     * Runs once for the whole class rather than before each test, so any program state it creates
     * is shared by every test below.
     */
    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    /**
     * Creates the default document and then applies the insertions in a fixed order. The order
     * decides which scenes land on which day, and the scene indexes used throughout the tests
     * depend on it.
     */
    private static FuzManagedFileDoc newSchedule() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // "New scene" and "new day" insert after the focused strip: here the last one before the shooting end
        TableActions.insertScene(mdoc, board(mdoc), board(mdoc).stripCount() - 1, new ArrayList<>());
        // Each insertion goes at stripCount() - 1, that is before the current last strip.
        // Successive inserts therefore line up in call order: scene, scene, day break, scene.
        TableActions.insertScene(mdoc, board(mdoc), board(mdoc).stripCount() - 1, new ArrayList<>());
        // The day break sits between the second and third scene, so scenes 1 and 2 share the first
        // day and scene 3 falls on the second; days() later finds the two day strips in this
        // order.
        TableActions.insertDayBreak(mdoc, board(mdoc), board(mdoc).stripCount() - 1);
        TableActions.insertScene(mdoc, board(mdoc), board(mdoc).stripCount() - 1, new ArrayList<>());
        // The scenes list is taken to be in insertion order, so index 0 is the first scene
        // inserted and index 2 the one after the day break.
        List<Scene> scenes = mdoc.getDocument().content.scenesList.scenes;
        String[] sets = {"Kitchen", "Garden", "Harbour"};
        for (int i = 0; i < 3; i++) {
            // Each scene gets its own set element, numbered by loop position: i = 0 gives prefix
            // "1" on scene 0 with the first set name, and i = 2 gives prefix "3" on scene 2.
            addElement(mdoc, mdoc.getDocument().content.prefs.columnPrefs.setCol.cat, "" + (i + 1), sets[i], scenes.get(i));
        }
        // The first role is attached to all three scenes, passed as an array through the varargs
        // parameter.
        addElement(mdoc, mdoc.getDocument().content.prefs.columnPrefs.rolesCol.cat, "1", "Anna", scenes.toArray(new Scene[0]));
        // The second role is attached only to the scene after the day break. The conditional-print
        // and selection tests rely on this.
        addElement(mdoc, mdoc.getDocument().content.prefs.columnPrefs.rolesCol.cat, "2", "Bert", scenes.get(2));
        return mdoc;
    }

    /**
     * Copies the varargs scenes into the strip list that addNewFilmObject takes; Scene is usable
     * as a FilmObjectStrip here. With no scenes given, the element is created with an empty strip
     * list, as the team elements of the call sheet tests are.
     */
    private static void addElement(FuzManagedFileDoc mdoc, com.telmelia.fuzdata.Category cat, String prefix, String name, Scene... scenes) {
        List<FilmObjectStrip> strips = new ArrayList<>();
        Collections.addAll(strips, scenes);
        FilmObjectActions.addNewFilmObject(mdoc, cat, prefix, name, strips, null, 0, null);
    }

    /**
     * Returns the first NormalBoard among the document's boards, skipping other ExportableBoard
     * kinds, or null when there is none.
     */
    private static NormalBoard board(FuzManagedFileDoc mdoc) {
        for (ExportableBoard b : mdoc.getDocument().content.boards) {
            if (b instanceof NormalBoard) {
                return (NormalBoard) b;
            }
        }
        return null;
    }

    /**
     * Walks the board's strips in board order and keeps the day strips, so get(0) is the first
     * shooting day and get(1) the second.
     */
    private static List<VirtualDayStrip> days(FuzManagedFileDoc mdoc) {
        List<VirtualDayStrip> days = new ArrayList<>();
        for (Strip s : board(mdoc)) {
            if (s instanceof VirtualDayStrip) {
                days.add((VirtualDayStrip) s);
            }
        }
        return days;
    }

    /**
     * Matches on the exact class rather than instanceof, so a subclass of the requested type is
     * not returned. The first match wins. A missing type fails the test with an AssertionError
     * that names it.
     */
    static <T extends PrintPrefs> T prefs(FuzDocument doc, Class<T> type) {
        for (PrintPrefs pp : doc.content.prefs.printPrefs) {
            if (pp.getClass() == type) {
                return type.cast(pp);
            }
        }
        throw new AssertionError(type + " missing from the new document");
    }

    /** As PrintPrefsActions.exportOrPrint does once a file is chosen. */
    private static byte[] print(FuzDocument doc, PrintPrefs prefs, PrintDestination dest, CategoryItem... selectionItems) throws Exception {
        // With no items given, an empty list is set. printingSelectedElementsLeavesOutTheOthers
        // shows that this prints every element.
        prefs.setSelectionItems(doc, Arrays.asList(selectionItems));
        prefs.captureSelectedStrips(null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintUtils.getPrinter(prefs).print(out, doc, prefs, dest);
        return out.toByteArray();
    }

    /**
     * The returned PDDocument must be closed by the caller; text() does this.
     */
    private static PDDocument printPdf(FuzDocument doc, PrintPrefs prefs, CategoryItem... selectionItems) throws Exception {
        return PDDocument.load(print(doc, prefs, PrintDestination.PDF_FILE, selectionItems));
    }

    /**
     * Closes the PDF in finally, even if extraction throws. The text is upper-cased so assertions
     * can compare against upper-case names whatever case the printout uses, e.g. "Kitchen" is
     * found as "KITCHEN".
     */
    private static String text(PDDocument pdf) throws Exception {
        try {
            return new PDFTextStripper().getText(pdf).toUpperCase();
        } finally {
            pdf.close();
        }
    }

    /**
     * split treats part as a regular expression, and the limit of -1 keeps trailing empty pieces,
     * so the piece count minus one is the number of matches. Example: "A_B_" split on "_" gives
     * ["A", "B", ""], so the result is 2.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test(timeout = 60000)
    public void scheduleListsTheScenesUnderTheirDays() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        PDDocument pdf = printPdf(mdoc.getDocument(), prefs(mdoc.getDocument(), HorizSchedulePrintPrefs.class));
        assertEquals(1, pdf.getNumberOfPages());
        String text = text(pdf);
        // The second day marker is searched from just after the first, so day1 and day2 are the
        // first two occurrences. The assertion then requires the order: day 1, first set, second
        // set, day 2, third set.
        int day1 = text.indexOf("_XDREHTAG"), day2 = text.indexOf("_XDREHTAG", day1 + 1);
        assertTrue(text, day1 >= 0 && day1 < text.indexOf("KITCHEN") && text.indexOf("KITCHEN") < text.indexOf("GARDEN")
                && text.indexOf("GARDEN") < day2 && day2 < text.indexOf("HARBOUR"));
        // Both role names must appear, though the second role plays only on the second day.
        assertTrue(text, text.contains("ANNA") && text.contains("BERT"));
    }

    @Test(timeout = 60000)
    public void aClickInThePrintWindowChoosesThePrintout() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> PrintPrefsActions.openPrintWindow(window, null));
            PrintPrefsPanel panel = window.printWindow.settingsPanel;
            PrintPrefsTable list = panel.sidebar;
            PrintPrefs first = panel.getSelectedPrefs();
            PrintPrefs[] chosen = new PrintPrefs[1];
            // a click on the name of the next printout in the list (title rows between are skipped)
            SwingUtilities.invokeAndWait(() -> {
                // Starts at the row after the currently selected printout and moves down past rows
                // the model reports as disabled, the title rows, to reach the next printout.
                int row = list.getModel().rows.indexOf(first) + 1;
                while (!list.getModel().isRowEnabled(row)) {
                    row++;
                }
                chosen[0] = (PrintPrefs) list.getModel().rows.get(row);
                // The click lands five pixels into column 1 and halfway down the row, so it hits
                // the name cell and not its border.
                Rectangle cell = list.getCellBounds(row, 1);
                // Press carries BUTTON1_DOWN_MASK and release carries no modifiers, as a real left
                // click would. Both are dispatched in the same event-thread task, so the selection
                // has settled before the assertions run.
                for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                    list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                            cell.x + 5, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
                }
            });
            // Checks that the click really moved away from the printout that was selected when the
            // window opened.
            assertNotSame(first, chosen[0]);
            assertSame(chosen[0], panel.getSelectedPrefs());
            // its settings panel follows
            assertSame(chosen[0], showingSettings(panel).getPrintPrefs());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                window.printWindow.dispose();
                window.dispose();
            });
        }
    }

    /**
     * Searches depth-first for the first PrintPrefPnl that is showing. Hidden settings panels of
     * other printouts are passed over. Returns null when no showing panel is in the tree.
     */
    private static PrintPrefPnl<?> showingSettings(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof PrintPrefPnl && child.isShowing()) {
                return (PrintPrefPnl<?>) child;
            }
            if (child instanceof Container && showingSettings((Container) child) != null) {
                return showingSettings((Container) child);
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void theCallSheetsTimesDialogOffersEachCategoryOnce() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        FuzDocument doc = mdoc.getDocument();
        // The call sheet is given the first shooting day before its settings open, since it prints
        // one chosen day.
        prefs(doc, CallSheetPrintPrefs.class).dayMUTC = days(mdoc).get(0).getDateMidnightUTC();
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> PrintPrefsActions.openPrintWindow(window, prefs(doc, CallSheetPrintPrefs.class)));
            CallSheetPnl settings = TestProgram.find(window.printWindow, CallSheetPnl.class).get(0);
            // the dialog is modal: clicked as the event thread runs it, then looked for
            SwingUtilities.invokeLater(settings.manageTimesForCategoriesBtn::doClick);
            CallSheetTimesDialog dlg = TestProgram.waitForWindow(CallSheetTimesDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                // each writable category but the sets once
                List<Object> offered = new ArrayList<>();
                for (int i = 0; i < dlg.categoryCombo.getItemCount(); i++) {
                    offered.add(dlg.categoryCombo.getItemAt(i));
                }
                // The dialog is disposed before the assertions, so a failing assertion cannot
                // leave a modal dialog open over later tests.
                dlg.dispose();
                assertTrue(offered.contains(doc.content.prefs.columnPrefs.rolesCol));
                // A set drops duplicates, so equal sizes mean no category appears twice. Example:
                // [roles, roles] gives a set of size 1 against a list of size 2 and fails, with
                // the offered list as the message.
                assertEquals(offered.toString(), new java.util.HashSet<>(offered).size(), offered.size());
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                window.printWindow.dispose();
                window.dispose();
            });
        }
    }

    @Test(timeout = 60000)
    public void theCallSheetsTimesDialogOffersNoTimesTableWithOnlyTheSetsCategory() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        FuzDocument doc = mdoc.getDocument();
        // the sets are the schedule's only category, and the dialog never offers them
        doc.content.prefs.columnPrefs.columns.removeIf(c -> c instanceof CategoryColumn && c != doc.content.prefs.columnPrefs.setCol);
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> PrintPrefsActions.openPrintWindow(window, prefs(doc, CallSheetPrintPrefs.class)));
            CallSheetPnl settings = TestProgram.find(window.printWindow, CallSheetPnl.class).get(0);
            SwingUtilities.invokeLater(settings.manageTimesForCategoriesBtn::doClick);
            CallSheetTimesDialog dlg = TestProgram.waitForWindow(CallSheetTimesDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                int offered = dlg.categoryCombo.getItemCount();
                boolean printTimes = dlg.printTimesCheck.isEnabled();
                dlg.dispose();
                assertEquals(0, offered);
                // The check is read before the dialog is disposed; with nothing in the combo it
                // must be disabled.
                assertFalse("no times table can be set for a category not offered", printTimes);
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                window.printWindow.dispose();
                window.dispose();
            });
        }
    }

    @Test(timeout = 60000)
    public void breakdownSettingsShowTheBoardOrderAgainAfterRedo() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        RectangularBreakdownPrintPrefs prefs = prefs(mdoc.getDocument(), RectangularBreakdownPrintPrefs.class);
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> PrintPrefsActions.openPrintWindow(window, prefs));
            BreakdownPnl settings = (BreakdownPnl) showingSettings(window.printWindow);
            // Clicking the board-order radio button is expected to clear orderChronologically in
            // the stored prefs, which the next line checks.
            SwingUtilities.invokeAndWait(settings.orderByBoard::doClick);
            assertFalse(prefs.orderChronologically);
            SwingUtilities.invokeAndWait(mdoc::undo);
            // After undo the radio buttons must follow the document back to scene-number order
            // without reopening the panel.
            assertTrue(settings.orderBySceneNr.isSelected());
            SwingUtilities.invokeAndWait(mdoc::redo);
            // The prefs are looked up in the document again rather than through the earlier
            // reference, so the check holds whichever object the document holds after redo.
            assertFalse(prefs(mdoc.getDocument(), RectangularBreakdownPrintPrefs.class).orderChronologically);
            assertTrue(settings.orderByBoard.isSelected());
            assertFalse(settings.orderBySceneNr.isSelected());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                window.printWindow.dispose();
                window.dispose();
            });
        }
    }

    @Test(timeout = 60000)
    public void everyPrintoutOfTheWindowRenders() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        FuzDocument doc = mdoc.getDocument();
        // The call sheet needs a day before it can be printed; the other printouts use their
        // stored settings unchanged.
        prefs(doc, CallSheetPrintPrefs.class).dayMUTC = days(mdoc).get(0).getDateMidnightUTC();
        for (PrintPrefs prefs : doc.content.prefs.printPrefs) {
            PDDocument pdf = printPdf(doc, prefs);
            // The printout's name is the failure message, so a printout that renders no pages is
            // named in the report.
            assertTrue(prefs.getName2(), pdf.getNumberOfPages() > 0);
            pdf.close();
        }
    }

    /**
     * Letter is 612 × 792 points (8.5 × 11 inches at 72 points per inch). In landscape the width
     * and height swap to 792 × 612, checked to within one point.
     */
    @Test(timeout = 60000)
    public void pageFollowsPaperSizeAndOrientation() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        HorizSchedulePrintPrefs prefs = prefs(mdoc.getDocument(), HorizSchedulePrintPrefs.class);
        prefs.paperSize = PaperSize.LETTER;
        prefs.portraitMode = false;
        PDDocument pdf = printPdf(mdoc.getDocument(), prefs);
        PDRectangle page = pdf.getPage(0).getMediaBox();
        pdf.close();
        assertEquals(792, page.getWidth(), 1);
        assertEquals(612, page.getHeight(), 1);
    }

    @Test(timeout = 60000)
    public void conditionalPrintKeepsOnlyDaysWithTheChosenElements() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        HorizSchedulePrintPrefs prefs = prefs(mdoc.getDocument(), HorizSchedulePrintPrefs.class);
        // Index 1 is the second role, created second in newSchedule and attached only to the scene
        // after the day break.
        FilmObject bert = mdoc.getDocument().content.prefs.columnPrefs.rolesCol.cat.getAllFilmObjects().get(1);
        prefs.conditionalPrint = true;
        prefs.conditionalPrintItems.add(bert);
        String text = text(printPdf(mdoc.getDocument(), prefs));
        assertTrue(text, text.contains("HARBOUR"));
        assertFalse(text, text.contains("KITCHEN") || text.contains("GARDEN"));
        // Only the second day holds that role, so exactly one day marker may remain.
        assertEquals(text, 1, count(text, "_XDREHTAG"));
    }

    @Test(timeout = 60000)
    public void printingSelectedElementsLeavesOutTheOthers() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        ScenesPerElementPrintPrefs prefs = prefs(mdoc.getDocument(), ScenesPerElementPrintPrefs.class);
        FilmObject bert = mdoc.getDocument().content.prefs.columnPrefs.rolesCol.cat.getAllFilmObjects().get(1);
        // Printed first without a selection as a baseline, so the later absence of the first role
        // is due to the selection alone.
        String all = text(printPdf(mdoc.getDocument(), prefs));
        assertTrue(all, all.contains("ANNA") && all.contains("BERT"));
        // the items chosen in the manage dialog's "print selection", as the print window hands them on
        String text = text(printPdf(mdoc.getDocument(), prefs, bert));
        assertTrue(text, text.contains("BERT"));
        assertFalse(text, text.contains("ANNA"));
    }

    @Test(timeout = 60000)
    public void commentsPrintOnlyWhileMarkedPrintable() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        // Inserts a comment strip at board position 3 with its default text, which is printed
        // until it is marked unprintable.
        TableActions.insertComment(mdoc, board(mdoc), 3, null);
        HorizSchedulePrintPrefs prefs = prefs(mdoc.getDocument(), HorizSchedulePrintPrefs.class);
        assertTrue(text(printPdf(mdoc.getDocument(), prefs)).contains("NEUERKOMMENTARSTANDARDTEXT"));
        Comment comment = null;
        // Keeps the last Comment found on the board; newSchedule inserts none, so this is the
        // comment just added.
        for (Strip s : board(mdoc)) {
            if (s instanceof Comment) {
                comment = (Comment) s;
            }
        }
        CommentActions.setPrintable(mdoc, comment, false);
        String text = text(printPdf(mdoc.getDocument(), prefs));
        assertFalse(text, text.contains("NEUERKOMMENTARSTANDARDTEXT"));
        // Scene text must still print, so the comment's absence is not an empty printout.
        assertTrue(text, text.contains("KITCHEN"));
    }

    @Test(timeout = 60000)
    public void callSheetHoldsItsDayThenTheNextDay() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        CallSheetPrintPrefs prefs = prefs(mdoc.getDocument(), CallSheetPrintPrefs.class);
        List<VirtualDayStrip> days = days(mdoc);
        // as the day combo of the call sheet panel sets it
        prefs.dayMUTC = days.get(0).getDateMidnightUTC();
        String text = text(printPdf(mdoc.getDocument(), prefs));
        // The marker text the assertions treat as the boundary before the following day's scenes.
        int next = text.indexOf("VORDISPOSITION");
        // Scenes of the chosen day must come before the marker, and the second day's scene after
        // it.
        assertTrue(text, text.indexOf("KITCHEN") < next && text.indexOf("GARDEN") < next && text.indexOf("HARBOUR") > next);
        prefs.dayMUTC = days.get(1).getDateMidnightUTC();
        text = text(printPdf(mdoc.getDocument(), prefs));
        assertTrue(text, text.contains("HARBOUR"));
        // For the last shooting day, neither the first day's scenes nor the marker appear.
        assertFalse(text, text.contains("KITCHEN") || text.contains("VORDISPOSITION"));
    }

    @Test(timeout = 60000)
    public void headOfDepartmentPickedOnTheCallSheetPrintsInItsHeader() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        FuzDocument doc = mdoc.getDocument();
        // A team element with no scenes, so it can be picked as head of department without being
        // in any scene.
        addElement(mdoc, doc.content.prefs.columnPrefs.teamCol.cat, "4000", "Greta Licht");
        prefs(doc, CallSheetPrintPrefs.class).dayMUTC = days(mdoc).get(0).getDateMidnightUTC();
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> PrintPrefsActions.openPrintWindow(window, prefs(doc, CallSheetPrintPrefs.class)));
            CallSheetPnl settings = TestProgram.find(window.printWindow, CallSheetPnl.class).get(0);
            // "Greta" typed in the picker beside WichtigsterStab, Enter, then her entry of the offered list
            JTextField search = TestProgram.find(settings.headsOfDepsPickerBtn, JTextField.class).get(0);
            SwingUtilities.invokeAndWait(() -> {
                search.setText("Greta");
                // postActionEvent fires the field's action listeners as Enter would, which
                // produces the offered entries.
                search.postActionEvent();
                List<JMenuItem> offered = new ArrayList<>();
                // Every open window is searched, so the offered menu items are found wherever the
                // list shows.
                for (Window w : Window.getWindows()) {
                    offered.addAll(TestProgram.find(w, JMenuItem.class));
                }
                // Entries are labelled "prefix - name", so the new element is clicked by the label
                // made from its prefix and name.
                offered.stream().filter(i -> i.getText().equals("4000 - Greta Licht")).forEach(JMenuItem::doClick);
            });
            // The stored heads list holds exactly the picked element, compared through the list's
            // toString.
            assertEquals("[4000 - Greta Licht]", prefs(doc, CallSheetPrintPrefs.class).headsOfDeps.toString());
            List<JButton> shown = TestProgram.find(settings.headsOfDepsPickerBtn, JButton.class);
            // One button is shown for the one element picked; a click on it is used below to
            // unpick.
            assertEquals(1, shown.size());
            assertTrue(text(printPdf(doc, prefs(doc, CallSheetPrintPrefs.class))).contains("GRETA LICHT"));
            // a click on her button in the picker unpicks her
            SwingUtilities.invokeAndWait(shown.get(0)::doClick);
            assertTrue(prefs(doc, CallSheetPrintPrefs.class).headsOfDeps.isEmpty());
            assertFalse(text(printPdf(doc, prefs(doc, CallSheetPrintPrefs.class))).contains("GRETA LICHT"));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                window.printWindow.dispose();
                window.dispose();
            });
        }
    }

    @Test(timeout = 60000)
    public void wordAndExcelExportsHoldTheScenes() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        byte[] docx = print(mdoc.getDocument(), prefs(mdoc.getDocument(), HorizSchedulePrintPrefs.class), PrintDestination.DOCX_FILE);
        String body = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(docx))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                // Only the main body part of the Word package is read; its XML holds the scene
                // text.
                if (e.getName().equals("word/document.xml")) {
                    body = IOUtils.toString(zip, "UTF-8").toUpperCase();
                }
            }
        }
        // body is also null when the package lacks that part, and the message then shows null.
        assertTrue(body, body != null && body.contains("KITCHEN") && body.contains("HARBOUR"));
        PrestopListPrintPrefs prestop = prefs(mdoc.getDocument(), PrestopListPrintPrefs.class);
        assertTrue(prestop.supportsExcelExport());
        byte[] xlsx = print(mdoc.getDocument(), prestop, PrintDestination.EXCEL_FILE);
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            String cells = new XSSFExcelExtractor(wb).getText();
            // Excel text is not upper-cased, so the set names are matched as entered.
            assertTrue(cells, cells.contains("Kitchen") && cells.contains("Garden") && cells.contains("Harbour"));
        }
    }

    @Test(timeout = 60000)
    public void highlightRuleColoursTheScenesWhoseSynopsisHoldsIt() throws Exception {
        // highlights print from the Pro edition on
        LicenseState.setDemoEdition(Edition.DEMO_PRO);
        FuzManagedFileDoc mdoc = newSchedule();
        FuzDocument doc = mdoc.getDocument();
        // Index 1 is the second scene; only its synopsis holds the word the rule will look for.
        doc.content.scenesList.scenes.get(1).textCols.put(doc.content.prefs.columnPrefs.synopsisColumn, "Garten bei Nacht");
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            // Werkzeuge > FarbmarkierungsRegelnVerwalten..., a new rule: synopsis contains "Nacht", typed key by key
            SwingUtilities.invokeAndWait(() -> new HighlightMenuActions.ManageHighlightRulesAction(window).actionPerformed(null));
            HighlightRulesDialog dlg = TestProgram.waitForWindow(HighlightRulesDialog.class);
            SwingUtilities.invokeAndWait(() -> TestProgram.click(dlg, "NeueFarbmarkierungsregel"));
            FilterPanel fp = TestProgram.find(dlg, FilterPanel.class).get(0);
            List<JComboBox> combos = TestProgram.find(fp, JComboBox.class);
            JTextField value = TestProgram.find(fp, JTextField.class).get(0);
            // The first combo of the filter row picks the column and the second the operator.
            SwingUtilities.invokeAndWait(() -> combos.get(0).setSelectedItem(doc.content.prefs.columnPrefs.synopsisColumn));
            SwingUtilities.invokeAndWait(() -> combos.get(1).setSelectedItem(FilterOperator.CONTAINS));
            // Selecting all first makes the first typed key replace any existing text. Each key
            // then goes in as its own event-thread task, as typing would.
            SwingUtilities.invokeAndWait(value::selectAll);
            for (String key : new String[] { "N", "a", "c", "h", "t" }) {
                SwingUtilities.invokeAndWait(() -> value.replaceSelection(key));
            }
            // The rule's filter value is already stored in the document once typing ends, with no
            // confirm step.
            assertEquals("Nacht", doc.content.prefs.highlightPrefs.rules.get(0).filter.value);
            // the schedule printout shows scene 2's synopsis in the rule's colour
            PDDocument pdf = printPdf(doc, prefs(doc, HorizSchedulePrintPrefs.class));
            // At 72 DPI one pixel is one PDF point.
            BufferedImage page = new PDFRenderer(pdf).renderImageWithDPI(0, 72);
            pdf.close();
            // getRGB on both sides gives packed ARGB, so only pixels exactly in the rule's
            // background colour, alpha included, are counted.
            int ruleColour = doc.content.prefs.highlightPrefs.rules.get(0).bgColor.getRGB(), found = 0;
            for (int x = 0; x < page.getWidth(); x++) {
                for (int y = 0; y < page.getHeight(); y++) {
                    found += page.getRGB(x, y) == ruleColour ? 1 : 0;
                }
            }
            // More than 100 such pixels means a filled area is drawn in the rule's colour, not a
            // stray pixel.
            assertTrue(found > 100);
        } finally {
            LicenseState.setDemoEdition(Edition.DEMO_STANDARD);
            // the rules dialog goes with its window
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test(timeout = 60000)
    public void projectCalendarGoesToWordAndTheExtrasTablePrintsEachDayOnce() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        FuzDocument doc = mdoc.getDocument();
        // the project calendar to Word, where no PDF writer is behind the printout
        byte[] docx = print(doc, prefs(doc, ProjectCalendarPrintPrefs.class), PrintDestination.DOCX_FILE);
        boolean body = false;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(docx))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                // The flag is ORed over all entries, so it is true once the main body part appears
                // anywhere in the package.
                body |= e.getName().equals("word/document.xml");
            }
        }
        assertTrue(body);
        // the extras table with a name column so wide that the first day starts the second page
        ExtrasTablePrintPrefs extras = prefs(doc, ExtrasTablePrintPrefs.class);
        // The name column is made wide enough that the first day cannot fit on the first page.
        extras.extrasNameColumnWidth = 2000;
        PDDocument pdf = printPdf(doc, extras);
        assertEquals(2, pdf.getNumberOfPages());
        // The formatter uses UTC to match getDateMidnightUTC. In another time zone, midnight UTC
        // could format as the previous day.
        SimpleDateFormat date = new SimpleDateFormat("dd.MM.yy");
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        String text = text(pdf);
        // The first day's date must appear exactly once, although its content moves to the second
        // page.
        assertEquals(text, 1, count(text, date.format(days(mdoc).get(0).getDateMidnightUTC())));
    }

    @Test(timeout = 60000)
    public void callSheetOfTwoUnitsListsTheCrewOfEachUnit() throws Exception {
        // units are an edition of their own
        LicenseState.setDemoEdition(Edition.DEMO_UNITS);
        try {
            FuzManagedFileDoc mdoc = newSchedule();
            FuzDocument doc = mdoc.getDocument();
            List<Scene> scenes = doc.content.scenesList.scenes;
            // The first shooting day, used both as the unit's day and as the call sheet's day.
            long day = days(mdoc).get(0).getDateMidnightUTC();
            // Garden is shot by a second unit on the first day (as Insert > unit divider does)
            TableActions.insertUnitWithStrips(mdoc, board(mdoc), day, 1, new ArrayList<>(Arrays.asList(scenes.get(1))), day);
            com.telmelia.fuzdata.Category team = doc.content.prefs.columnPrefs.teamCol.cat;
            // Two team elements, one on the first scene and one on the second, so each unit has
            // its own crew.
            addElement(mdoc, team, "4000", "Kamera", scenes.get(0));
            addElement(mdoc, team, "4001", "Licht", scenes.get(1));
            // Anna's actress also runs the camera of the first unit; the second unit has its gaffer
            FilmObject anna = doc.content.prefs.columnPrefs.rolesCol.cat.getAllFilmObjects().get(0);
            // The first role gets a new contact in slot 1.
            FilmObjectActions.setContact(mdoc, anna, 1, new FuzContact("Lena Roth", false), true, null);
            // The first team element is given the same contact object as the first role, so one
            // person appears both in the cast and in the crew of the first unit.
            FilmObjectActions.setContact(mdoc, team.getAllFilmObjects().get(0), 1, anna.contact1, false, null);
            FilmObjectActions.setContact(mdoc, team.getAllFilmObjects().get(1), 1, new FuzContact("Paul Hell", false), true, null);
            CallSheetPrintPrefs prefs = prefs(doc, CallSheetPrintPrefs.class);
            prefs.dayMUTC = day;
            String text = text(printPdf(doc, prefs));
            // Both contacts must appear on the one day's call sheet, one from each unit.
            assertTrue(text, text.contains("LENA ROTH") && text.contains("PAUL HELL"));
        } finally {
            LicenseState.setDemoEdition(Edition.DEMO_STANDARD);
        }
    }

    /** A vacant-elements printout stored with its scenes left unordered shows that choice in its settings. */
    @Test(timeout = 60000)
    public void vacantElementsSettingsShowTheStoredOrderChoice() throws Exception {
        // the vacant elements printout is one of the pro edition
        LicenseState.setDemoEdition(Edition.DEMO_PRO);
        FuzManagedFileDoc mdoc = newSchedule();
        VacantElementsPrintPrefs prefs = prefs(mdoc.getDocument(), VacantElementsPrintPrefs.class);
        // The choice is stored before the window opens, so the settings panel must show it from
        // the stored prefs.
        prefs.orderScenes = false;
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> PrintPrefsActions.openPrintWindow(window, prefs));
            VacantElementsPnl settings = TestProgram.find(window.printWindow, VacantElementsPnl.class).get(0);
            assertTrue(settings.dontOrderScenesRb.isSelected());
            // The two radio buttons must agree, with exactly the stored choice selected.
            assertFalse(settings.orderScenesRb.isSelected());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                window.printWindow.dispose();
                window.dispose();
            });
            LicenseState.setDemoEdition(Edition.DEMO_STANDARD);
        }
    }

    @Test(timeout = 60000)
    public void rolesMergedIntoAFolderStillPrintInScenesPerElement() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        FuzDocument doc = mdoc.getDocument();
        CategoryColumn roles = doc.content.prefs.columnPrefs.rolesCol;
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            // Category Roles, both roles selected, "merge into folder"
            SwingUtilities.invokeAndWait(() -> new MenuActions.CategoryAction(window, roles).actionPerformed(null));
            CategoryView view = window.managedDocWindow.content;
            SwingUtilities.invokeAndWait(() -> {
                // Every role of the category is selected before the merge, so both end up in the
                // one folder.
                view.table.selectItems(new ArrayList<>(roles.cat.getAllFilmObjects()));
                new ManagerMenuActions.MergeIntoFolderAction(view).actionPerformed(null);
            });
        } finally {
            // The window is disposed before the checks below, which read only the document.
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
        // After the merge, the category's first item is the new folder rather than a role.
        assertTrue(roles.cat.items.get(0) instanceof Folder);
        // the scenes-per-element printout prints the roles column with its folders
        String text = text(printPdf(doc, prefs(doc, ScenesPerElementPrintPrefs.class)));
        assertTrue(text, text.contains("ANNA") && text.contains("BERT"));
    }

    @Test(timeout = 60000)
    public void frenchScheduleWithAWideLegendPrintsTheDaysOnceOnTheSecondPage() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        FuzDocument doc = mdoc.getDocument();
        FrenchSchedulePrintPrefs prefs = prefs(doc, FrenchSchedulePrintPrefs.class);
        // a name column so wide that the first day does not fit beside the legend
        prefs.nameColumnWidth = 2000;
        PDDocument pdf = PDDocument.load(print(doc, prefs, PrintDestination.PDF_FILE));
        String[] pages = new String[2];
        try {
            assertEquals(2, pdf.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            for (int p = 0; p < 2; p++) {
                // PDFTextStripper counts pages from 1, so loop index p reads page p + 1.
                stripper.setStartPage(p + 1);
                stripper.setEndPage(p + 1);
                pages[p] = stripper.getText(pdf).toUpperCase();
            }
        } finally {
            pdf.close();
        }
        String[] weekdays = new String[2];
        for (int d = 0; d < 2; d++) {
            // Each day's weekday is computed in the document's time zone and the default locale,
            // the same short names the printout is expected to use, upper-cased to match the
            // extracted text.
            Calendar day = Calendar.getInstance(doc.content.prefs.timeZone);
            day.setTimeInMillis(days(mdoc).get(d).getDateMidnightUTC());
            weekdays[d] = day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).toUpperCase();
        }
        // \b restricts the match to a whole word, so the first weekday's short name must not
        // appear as its own word on page 1.
        assertFalse(pages[0], Pattern.compile("\\b" + weekdays[0] + "\\b").matcher(pages[0]).find());
        // On page 2 both weekdays must appear side by side, separated by one space, in day order.
        assertTrue(pages[1], pages[1].contains(weekdays[0] + " " + weekdays[1]));
    }

    @Test(timeout = 60000)
    public void callSheetPrintsTheMoodOnceAndTheScriptDayInItsOwnCell() throws Exception {
        FuzManagedFileDoc mdoc = newSchedule();
        FuzDocument doc = mdoc.getDocument();
        Scene kitchen = doc.content.scenesList.scenes.get(0);
        // Value 1 of the mood column and a script day text are set on the first scene only.
        kitchen.enumColumns.put(doc.content.prefs.columnPrefs.moodColumn, 1);
        kitchen.textCols.put(doc.content.prefs.columnPrefs.scriptDayColumn, "ST7");
        CallSheetPrintPrefs prefs = prefs(doc, CallSheetPrintPrefs.class);
        prefs.dayMUTC = days(mdoc).get(0).getDateMidnightUTC();
        // the narrow cells wrap their text
        String text = text(printPdf(doc, prefs)).replaceAll("\\s", "");
        // The first scene's mood text must appear exactly once after joining.
        assertEquals(text, 1, count(text, "INNENNACHT"));
        assertTrue(text, text.contains("ST7"));
    }
}
