/*
 * Each test works on a fresh default document. Some call CalendarOperations and EventActions
 * directly and read a CalendarPanel's CalTable. Others open a FuzWindow through TestProgram, open
 * the calendar window, and send synthetic mouse and window events on the Swing event thread with
 * invokeAndWait. Results are checked on the document's calendars, events and contacts, and undo is
 * expected to take each edit back. Every test that opens a window disposes it in a finally block.
 * The helpers titlesShown, rowsMarked and stripeOf read the table's bubbles, and drag performs a
 * press-drag-release gesture.
 */
package com.telmelia.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmelia.TestProgram;
import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.EventActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.CalendarPrefs;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.calendar.CalendarPanel;
import com.telmelia.gui.calendar.NewCalendarDialog;
import com.telmelia.gui.calendar.blockingtimes.BlockingTimesSource;
import com.telmelia.gui.calendar.board.BoardCalTable;
import com.telmelia.gui.calendar.stripes.BoardStripe;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.view.CalendarStripe;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The calendar job: a calendar of a new document, its events made, renamed, deleted and shown in the calendar's table. */
public class CalendarJobTest {

    @BeforeClass
    public static void setUp() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void calendarWithEventsShownInTheCalendarTable() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        CalendarPrefs calPrefs = mdoc.getDocument().content.prefs.calPrefs;
        calPrefs.holidayCalendars.clear(); // the new document's holidays aren't looked at here
        CalendarOperations.addCalendar(mdoc, "Motive", Color.red, false);
        // Index 1, because the calendar added here comes after the default document's first
        // calendar.
        FuzCalendar cal = calPrefs.fuzCalendars.get(1);
        assertEquals("Motive", cal.getName());

        CalendarPanel panel = new CalendarPanel(mdoc);
        CalTable table = panel.getCalTable();
        // 34 hours after the view start, i.e. 10:00 on the second day shown; the event lasts two
        // hours.
        long start = table.getViewStart() + 34 * 3600_000L;
        EventActions.createEvent(mdoc, "Casting", start, start + 7200_000L, false, true, new HashSet<>(), cal, null, false);
        // The new title has surrounding spaces; the table is expected to show it trimmed to
        // "Probe".
        EventActions.renameEvent(mdoc, cal.events.get(0), " Probe ");
        panel.refresh();
        assertEquals(Collections.singletonList("Probe"), titlesShown(table));
        // a calendar the user hides shows no events until shown again
        CalendarOperations.setCalendarHidden(mdoc, cal, true);
        panel.refresh();
        assertTrue(titlesShown(table).isEmpty());
        // Shown again before the deletion below, so that step works on a visible calendar.
        CalendarOperations.setCalendarHidden(mdoc, cal, false);

        MfEvent e = cal.events.get(0);
        EventActions.deleteEvents(mdoc, Collections.singleton(e));
        assertTrue(cal.events.isEmpty());
        // Undo is expected to restore the same event instance, not a copy, so the list equals
        // singletonList(e).
        mdoc.undo();
        assertEquals(Collections.singletonList(e), cal.events);

        // After the calendar is deleted, a refresh leaves no bubbles in any stripe.
        CalendarOperations.deleteCalendar(panel, mdoc, cal, false);
        assertFalse(calPrefs.fuzCalendars.contains(cal));
        panel.refresh();
        assertTrue(titlesShown(table).isEmpty());
    }

    /**
     * Collects the event title of every bubble in every stripe, one stripe per collection in the
     * table model.
     */
    private static List<String> titlesShown(CalTable table) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < table.getCalTableModel().getCollectionCount(); i++)
            for (Bubble b : table.getStripe(i).getAllBubbles()) l.add(b.getEvent().getTitle());
        return l;
    }

    /** A contact's blocked date entered with a double click in her row of the calendar's blocked times. */
    @Test(timeout = 60000)
    public void aBlockedDateEnteredInTheCalendarClashesWithHerScene() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        NormalBoard nb = BoardCtrl.getNormalBoard(mdoc);
        // A fixed UTC midnight used as the board's start, so the scene's shooting day and the
        // blocked date fall on the same day.
        long day = LocalDate.of(2025, 12, 18).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        BoardCtrl.changeStartDate(mdoc, nb, day);
        // Index 1 puts the scene right behind the unit's first day break, where the next line
        // reads it.
        TableActions.insertScene(mdoc, nb, 1, new ArrayList<>());
        FilmObjectStrip scene = (FilmObjectStrip) nb.unitBoards.get(0).strips.get(1);
        Category roles = mdoc.getDocument().content.prefs.columnPrefs.rolesCol.cat;
        FilmObjectActions.addNewFilmObject(mdoc, roles, "1", "Carla", Collections.singleton(scene), null, 0, null);
        FilmObjectActions.addNewFilmObject(mdoc, roles, "2", "Dora", Collections.singleton(scene), null, 0, null);
        // Both roles play in the scene and each gets a contact in slot 1; only Dora's contact gets
        // a blocked date below.
        FilmObjectActions.setContact(mdoc, roles.getFilmObjectAt(0), 1, new FuzContact("Carla Roth", false), true, null);
        FilmObjectActions.setContact(mdoc, roles.getFilmObjectAt(1), 1, new FuzContact("Dora Weiss", false), true, null);
        FuzContact dora = roles.getFilmObjectAt(1).contact1;
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            // A one-element array so the lambda can hand the stripe back out of the event-thread
            // block.
            BoardStripe[] stripe = new BoardStripe[1];
            SwingUtilities.invokeAndWait(() -> {
                CalendarOperations.openCalendarWindow(window);
                CalTable table = window.calendarWindow.getCalendarPanel().getCalTable();
                // Shows one day before through six days after, so the shooting day is on screen.
                table.showRange(day - 86400_000L, day + 6 * 86400_000L, 0);
                // a double click on the day in Dora's row, the second of the blocked times
                stripe[0] = (BoardStripe) table.getStripe(table.getCalTableModel().getCollectionCount() - 1);
                assertEquals("no clash before the block", Collections.emptySet(), rowsMarked(stripe[0]));
                // x at noon of the shooting day; y in the middle of row 1, which is Dora's row
                // (row 0 is Carla's).
                int x = table.timeToX(day + 12 * 3600_000L, stripe[0].getWidth());
                int y = stripe[0].getRowY(1) + stripe[0].getRowHeight() / 2;
                // A MOUSE_CLICKED event with clickCount 2 acts as the double click that enters the
                // blocked date.
                stripe[0].dispatchEvent(new MouseEvent(stripe[0], MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 2, false));
            });
            // the shooting days' row lines up with the dates above it
            CalTable table = window.calendarWindow.getCalendarPanel().getCalTable();
            // The board's shooting-day row and the calendar table must give the same x for the
            // day.
            assertEquals(table.getXForDate(day), TestProgram.find(window.calendarWindow, BoardCalTable.class).get(0).getXForDate(day));
            assertEquals(1, dora.blockingTimes.events.size());
            // The blocked date starts at the day's midnight, not at the noon where the click
            // landed.
            assertEquals(day, dora.blockingTimes.events.get(0).getStart());
            assertTrue(roles.getFilmObjectAt(0).contact1.blockingTimes.events.isEmpty());
            boolean overlapped = false;
            for (Bubble b : table.getStripe(table.getCalTableModel().getCollectionCount() - 1).getAllBubbles())
                overlapped |= b.getEvent() instanceof FilmObjectStripEvent && b.isOverlapped();
            assertTrue("the scene clashes in the calendar", overlapped);
            assertEquals("only in Dora's row", Collections.singleton(1), rowsMarked(table.getStripe(table.getCalTableModel().getCollectionCount() - 1)));
            // The main table finds exactly one conflict for the scene in the roles column, from
            // Dora's block.
            assertEquals(1, StripCell.findConflicts(FuzWindowController.getFocusedMainTable(mdoc), scene,
                    mdoc.getDocument().content.prefs.columnPrefs.rolesCol, null).size());
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }

    /**
     * Rows of the stripe's bubbles that are overlapped or carry conflicts; duplicates collapse in
     * the set.
     */
    private static Set<Integer> rowsMarked(CalendarStripe stripe) {
        Set<Integer> rows = new HashSet<>();
        for (Bubble b : stripe.getAllBubbles()) if (b.isOverlapped() || !b.getConflicts().isEmpty()) rows.add(b.row);
        return rows;
    }

    /** An event's start and end set in its inspector, as the user types them there; an undo shows there (times and title), a title typed is kept on closing. */
    @Test(timeout = 60000)
    public void anEventsTimeSetInItsInspector() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzCalendar cal = mdoc.getDocument().content.prefs.calPrefs.fuzCalendars.get(0);
        CalendarPanel panel = new CalendarPanel(mdoc);
        CalTable table = panel.getCalTable();
        long start = table.getViewStart() + 34 * 3600_000L;
        EventActions.createEvent(mdoc, "Probe", start, start + 7200_000L, false, true, new HashSet<>(), cal, null, false);
        panel.refresh();
        MfEvent e = cal.events.get(0);
        SwingUtilities.invokeAndWait(() -> {
            table.showInInspector(table.findBubble(e.getIdentifier()));
            // The end goes first, so when the start then moves two days on it is still before the
            // end (start + 2 days < start + 3 days).
            table.getInspector().panel.endField.setValue(new java.util.Date(start + 3 * 86400_000L));
            table.getInspector().panel.startField.setValue(new java.util.Date(start + 2 * 86400_000L));
            assertEquals(start + 2 * 86400_000L, e.start);
            // the change of the start undone shows in the open window, so the next change keeps it undone
            mdoc.undo();
            assertEquals(new java.util.Date(start), table.getInspector().panel.startField.getValue());
            // a second change of the end, with a title typed and not yet confirmed
            table.getInspector().panel.titleField.setText("Probe 2");
            // This end change must not bring back the undone start or drop the title typed but not
            // yet confirmed.
            table.getInspector().panel.endField.setValue(new java.util.Date(start + 4 * 86400_000L));
            assertEquals("Probe 2", table.getInspector().panel.titleField.getText());
            table.getInspector().dispose();
        });
        // An empty task waits for the events queued by dispose to run, so the closing has finished
        // before the checks.
        SwingUtilities.invokeAndWait(() -> { }); // the window's closing
        // The start stays undone, the end has its last value, and the typed title is stored by the
        // closing.
        assertEquals(start, e.start);
        assertEquals(start + 4 * 86400_000L, e.end);
        assertEquals("Probe 2", e.title);
        SwingUtilities.invokeAndWait(() -> {
            // a title confirmed with Enter and undone: the open window shows the stored title again
            table.showInInspector(table.findBubble(e.getIdentifier()));
            table.getInspector().panel.titleField.setText("Lichtprobe Halle");
            // postActionEvent acts like Enter in the field and confirms the title as its own edit,
            // which the next undo takes back.
            table.getInspector().panel.titleField.postActionEvent();
            mdoc.undo();
            assertEquals("Probe 2", table.getInspector().panel.titleField.getText());
            table.getInspector().dispose();
        });
        SwingUtilities.invokeAndWait(() -> { }); // closing stores nothing the undo took back
        assertEquals("Probe 2", e.title);
    }

    /** An entire-day event dragged in the calendar two days on, then down into another calendar's row; undo takes each move back. */
    @Test(timeout = 60000)
    public void anEventDraggedToAnotherDayAndCalendar() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        CalendarPrefs calPrefs = mdoc.getDocument().content.prefs.calPrefs;
        CalendarOperations.addCalendar(mdoc, "Motive", Color.red, false);
        FuzCalendar first = calPrefs.fuzCalendars.get(0), motive = calPrefs.fuzCalendars.get(1);
        long day = LocalDate.of(2025, 12, 22).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        // An entire-day event from one midnight to the next in the first calendar.
        EventActions.createEvent(mdoc, "Stellprobe", day, day + 86400_000L, true, true, new HashSet<>(), first, null, false);
        MfEvent e = first.events.get(0);
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> {
                CalendarOperations.openCalendarWindow(window);
                CalTable table = window.calendarWindow.getCalendarPanel().getCalTable();
                table.showRange(day - 86400_000L, day + 6 * 86400_000L, 0);
                Rectangle b = table.findBubble(e.getIdentifier()).getBounds();
                // Grabs the bubble 5 px inside its left edge, halfway down.
                Point p = new Point(b.x + 5, b.y + b.height / 2);
                // Moves by twice the x distance between two neighbouring dates, i.e. two days on;
                // the end moves with the start.
                drag(stripeOf(table, e), p, new Point(p.x + 2 * (table.getXForDate(day + 86400_000L) - table.getXForDate(day)), p.y));
            });
            assertEquals(day + 2 * 86400_000L, e.start);
            assertEquals(day + 3 * 86400_000L, e.end);
            SwingUtilities.invokeAndWait(() -> {
                CalTable table = window.calendarWindow.getCalendarPanel().getCalTable();
                CalendarStripe stripe = stripeOf(table, e);
                Rectangle b = table.findBubble(e.getIdentifier()).getBounds();
                // A table row is the calendar's index plus the header rows; the cell gives the y
                // of Motive's row.
                Rectangle row = table.getCellBounds(table.getCalTableModel().getCalendarIndex(motive) + table.getCalTableModel().getHeaderRowCount(), 0);
                // The target y is converted into the stripe's own coordinates by subtracting the
                // stripe's y in the table.
                drag(stripe, new Point(b.x + 5, b.y + b.height / 2), new Point(b.x + 5, row.y + row.height / 2 - stripe.getY()));
            });
            assertTrue(motive.events.contains(e));
            assertFalse(first.events.contains(e));
            assertEquals(day + 2 * 86400_000L, e.start);
            // The first undo takes back the move to Motive; the second takes back the two-day
            // move.
            mdoc.undo();
            assertTrue(first.events.contains(e));
            mdoc.undo();
            assertEquals(day, e.start);
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }

    @Test(timeout = 60000)
    public void aCalendarDraggedDownLandsAtTheDropLine() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        CalendarOperations.addCalendar(mdoc, "Zweit", Color.red, false);
        CalendarOperations.addCalendar(mdoc, "Dritt", Color.blue, false);
        List<FuzCalendar> before = new ArrayList<>(mdoc.getDocument().content.prefs.calPrefs.fuzCalendars);
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> {
                CalendarOperations.openCalendarWindow(window);
                CalTable table = window.calendarWindow.getCalendarPanel().getCalTable();
                int header = table.getCalTableModel().getHeaderRowCount();
                Rectangle from = table.getCellBounds(table.getCalTableModel().getCalendarIndex(before.get(0)) + header, 0);
                Rectangle onto = table.getCellBounds(table.getCalTableModel().getCalendarIndex(before.get(1)) + header, 0);
                // Dropped 3 px above the bottom of the second calendar's row, so the first
                // calendar lands after it and the third stays last.
                drag(table, new Point(from.x + 10, from.y + from.height / 2), new Point(onto.x + 10, onto.y + onto.height - 3));
            });
            assertEquals(List.of(before.get(1), before.get(0), before.get(2)), mdoc.getDocument().content.prefs.calPrefs.fuzCalendars);
            mdoc.undo();
            assertEquals(before, mdoc.getDocument().content.prefs.calPrefs.fuzCalendars);
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }

    @Test(timeout = 60000)
    public void theCalendarWindowOpenedAgainShowsACalendarMadeWhileItWasClosed() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow window = TestProgram.openWindow(mdoc);
        try {
            SwingUtilities.invokeAndWait(() -> {
                CalendarOperations.openCalendarWindow(window);
                // Hidden, not disposed, so the same calendar window is opened again below.
                window.calendarWindow.setVisible(false);
            });
            CalendarOperations.addCalendar(mdoc, "Motive", Color.red, false);
            FuzCalendar motive = mdoc.getDocument().content.prefs.calPrefs.fuzCalendars.get(1);
            SwingUtilities.invokeAndWait(() -> {
                CalendarOperations.openCalendarWindow(window);
                // A calendar index of -1 would mean the reopened window still had the old calendar
                // list.
                assertTrue(window.calendarWindow.getCalendarPanel().getCalTable().getCalTableModel().getCalendarIndex(motive) >= 0);
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> window.dispose());
        }
    }

    private static CalendarStripe stripeOf(CalTable table, MfEvent e) {
        for (int i = 0; i < table.getCalTableModel().getCollectionCount(); i++)
            if (table.getStripe(i).getAllBubbles().contains(table.findBubble(e.getIdentifier()))) return table.getStripe(i);
        return null;
    }

    private static void drag(Component c, Point from, Point to) {
        // Press, one drag step and release with button 1 at the given points, all sent straight to
        // the component.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, from.x, from.y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, to.x, to.y, 0, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, to.x, to.y, 1, false, MouseEvent.BUTTON1));
    }

    /** A contact's shooting days, as her blocking times show them: her role plays on both days, the second day's scene being the board's last strip. */
    @Test(timeout = 60000)
    public void aContactsShootingDaysIncludeTheBoardsLastDay() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        NormalBoard nb = BoardCtrl.getNormalBoard(mdoc);
        long day = LocalDate.of(2025, 12, 18).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        BoardCtrl.changeStartDate(mdoc, nb, day);
        TableActions.insertScene(mdoc, nb, 1, new ArrayList<>());
        // The day break goes into the unit board at index 2, behind the first scene, which starts
        // the second day.
        TableActions.insertDayBreak(mdoc, nb.unitBoards.get(0), 2);
        // Inserted at the end of cachedStrips, so the second day's scene becomes the board's last
        // strip.
        TableActions.insertScene(mdoc, nb, nb.cachedStrips.size(), new ArrayList<>());
        List<FilmObjectStrip> scenes = new ArrayList<>();
        for (Object s : nb.unitBoards.get(0).strips) if (s instanceof FilmObjectStrip) scenes.add((FilmObjectStrip) s);
        assertEquals(2, scenes.size());
        Category roles = mdoc.getDocument().content.prefs.columnPrefs.rolesCol.cat;
        FilmObjectActions.addNewFilmObject(mdoc, roles, "1", "Carla", scenes, null, 0, null);
        FilmObjectActions.setContact(mdoc, roles.getFilmObjectAt(0), 1, new FuzContact("Carla Roth", false), true, null);
        FuzContact carla = roles.getFilmObjectAt(0).contact1;
        // Builds Carla's blocking-times calendar from the document and her contact alone.
        CalendarBase shootingDays = new BlockingTimesSource() {
            @Override
            public FuzDocument getDocument() {
                return mdoc.getDocument();
            }

            @Override
            public Contact getContact() {
                return carla;
            }
        }.createCalendar();
        // Over the week shown, one event for each of Carla's two shooting days.
        assertEquals(2, shootingDays.getEvents(day - 86400_000L, day + 6 * 86400_000L, TimeZone.getTimeZone("UTC"), null).size());
    }

    /** Calendars > New calendar: a blank name can't be confirmed, and the dialog closed with its window's close box makes no calendar. */
    @Test(timeout = 60000)
    public void theNewCalendarDialogClosedMakesNoCalendar() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        List<FuzCalendar> before = new ArrayList<>(mdoc.getDocument().content.prefs.calPrefs.fuzCalendars);
        // Shown from a later event on the event thread, so the test thread can go on and wait for
        // the dialog with waitForWindow.
        SwingUtilities.invokeLater(() -> CalendarOperations.showNewCalendarDialog(mdoc, null));
        NewCalendarDialog d = TestProgram.waitForWindow(NewCalendarDialog.class);
        boolean[] confirmable = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            d.nameField.setText("   ");
            for (JButton b : TestProgram.find(d, JButton.class))
                if ("Erstellen".equals(b.getText())) confirmable[0] = b.isEnabled();
            // A WINDOW_CLOSING event acts like the window's close box.
            d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        });
        SwingUtilities.invokeAndWait(() -> { }); // the dialog's caller goes on
        assertFalse("a blank name can't be confirmed", confirmable[0]);
        assertFalse(d.isVisible());
        // The calendar list is unchanged, in content and order.
        assertEquals(before, mdoc.getDocument().content.prefs.calPrefs.fuzCalendars);
    }
}
