/*
 * Checks calendar rules on documents built fresh by the default document factory and changed only
 * through the controller actions. A UTC-midnight helper and a few spans in milliseconds build
 * every date. Helpers render an unshown calendar panel over a week and read stripes, bubbles,
 * conflicts and overlap flags back from its table. The tests cover holiday lookup by region and
 * weekday, clashes between blocking times and bookings, where shooting days land on the calendar,
 * view and event ranges, and sunrise and sunset on a print entry. The shared program setup runs
 * once before any of them.
 */
package com.telmelia.calendar;

import static com.telmelia.TestProgram.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telmelia.TestProgram;
import com.telmelia.calendarevents.DayBreakEvent;
import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.ContactActions2;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.EventActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.print.layout.CContentSunrise;
import com.telmelia.fuzdata.prefs.print.layout.CContentSunset;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.calendar.CalendarPanel;
import com.telmelia.gui.calendar.board.BoardCalTable;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.print.boardentries.BreakEntry;
import com.selrenix.rest.calendar.conflicts.EventConflict;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.view.CalendarStripe;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.HC_DE;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the calendar jobs rest on: holidays, blocking-time conflicts, day ranges, sun times. */
public class CalendarRulesTest {

    /**
     * DAY is exactly 24 hours, so adding it steps one UTC day, but not always one local day in a
     * zone with daylight saving.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    @BeforeClass
    public static void setUp() {
        // Panels, documents and print content below rely on the program's shared setup having run
        // once.
        TestProgram.setUp();
    }

    /**
     * Returns midnight UTC of the date in epoch milliseconds, the form that holiday lookups and
     * board start dates take here, for example 2024-11-01 gives 00:00 UTC on that day.
     */
    private static long mutc(int year, int month, int day) {
        return LocalDate.of(year, month, day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /**
     * Reduces the events found for the day to their titles, so assertions can compare plain string
     * lists; an empty list means no holiday and no free weekday matched.
     */
    private static List<String> holidays(FuzManagedFileDoc mdoc, long day) {
        List<String> titles = new ArrayList<>();
        for (CalendarEvent e : CalendarOperations.findHolidaysForDate(mdoc, day)) titles.add(e.getTitle());
        return titles;
    }

    @Test(timeout = 60000)
    public void holidaysOfTheRegionAndFreeWeekdays() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // The document zone is Berlin, yet lookups key on UTC midnights: 01:00 UTC on 1 November
        // is still 1 November in Berlin, but the last assertion expects nothing for it.
        mdoc.getDocument().content.prefs.timeZone = TimeZone.getTimeZone("Europe/Berlin");
        assertEquals("a new document has the default region's holidays", 1, mdoc.getDocument().content.prefs.calPrefs.holidayCalendars.size());
        // Clearing the default calendar leaves only the HC_DE.BY one added next, so index 0 is
        // that calendar and no other region's days enter the counts.
        mdoc.getDocument().content.prefs.calPrefs.holidayCalendars.clear();
        CalendarOperations.addHolidayCalendar(mdoc, HC_DE.BY, null);
        HolidayCalendar hcal = mdoc.getDocument().content.prefs.calPrefs.holidayCalendars.get(0);

        // Each expected list holds exactly one title, so a second calendar or a duplicate entry
        // for the day would fail the check.
        assertEquals(Collections.singletonList("Allerheiligen"), holidays(mdoc, mutc(2024, 11, 1)));
        assertEquals(Collections.singletonList("Karfreitag"), holidays(mdoc, mutc(2025, 4, 18)));
        assertEquals(Collections.singletonList("Pfingstmontag"), holidays(mdoc, mutc(2025, 6, 9)));
        assertEquals("Reformationstag is no holiday in Bayern", 0, holidays(mdoc, mutc(2024, 10, 31)).size());
        // Sundays are free days from the start; Saturdays once the menu marks them free
        assertEquals(1, holidays(mdoc, mutc(2024, 6, 9)).size());
        // 8 June 2024 is the Saturday before that Sunday, and before the weekday switch it yields
        // no entry.
        assertEquals(0, holidays(mdoc, mutc(2024, 6, 8)).size());
        // After Saturday is marked free on this calendar, the same query for 8 June returns one
        // entry.
        CalendarOperations.setHolidayWeekdayFree(mdoc, hcal, Calendar.SATURDAY, true, null);
        assertEquals(1, holidays(mdoc, mutc(2024, 6, 8)).size());
        // a day that is no midnight UTC is no day of a holiday calendar
        assertEquals(0, holidays(mdoc, mutc(2024, 11, 1) + HOUR).size());
    }

    @Test(timeout = 60000)
    public void blockingTimesConflictWithBookedFilmObjectsAndEvents() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        NormalBoard nb = BoardCtrl.getNormalBoard(mdoc);
        long day1 = mutc(2025, 3, 3);
        // With the board starting on day1, the first day break falls on 3 March 2025.
        BoardCtrl.changeStartDate(mdoc, nb, day1);
        // a scene with the role on the first shooting day, a second day after it
        TableActions.insertDayBreak(mdoc, nb, 1);
        // Inserting the scene at index 1 pushes the new day break to index 2, so the scene sits
        // between the first and second day breaks and is read back at index 1.
        TableActions.insertScene(mdoc, nb, 1, new ArrayList<>());
        FilmObjectStrip scene = (FilmObjectStrip) nb.unitBoards.get(0).strips.get(1);
        // The new role is the first element of the roles category, which getFilmObjectAt(0) reads
        // back, and it is tied to the scene.
        FilmObjectActions.addNewFilmObject(mdoc, doc.content.prefs.columnPrefs.rolesCol.cat, "1", "Anna",
                Collections.singleton(scene), null, 0, null);
        ContactActions2.createContact(mdoc, null, null);
        // This takes the only contact in the address book, which holds in a new document after one
        // createContact call.
        FuzContact anna = doc.content.addressBook.items.iterator().next();
        // Linking Anna into slot 1 of the role is what brings her blocking times to bear on the
        // role's scenes.
        FilmObjectActions.setContact(mdoc, doc.content.prefs.columnPrefs.rolesCol.cat.getFilmObjectAt(0), 1, anna, false, null);

        // Anna is blocked on the second day, then also on the first: only then is her scene a conflict
        EventActions.createEvent(mdoc, "Urlaub", day1 + DAY, day1 + 2 * DAY, true, true, new HashSet<>(), anna.blockingTimes, null, false);
        // Only the second day is blocked, so the scene on the first day is not overlapped.
        assertFalse(sceneOverlapped(mdoc, day1));
        // This entire-day block covers the scene's day, and the scene's bubble in the blocking row
        // now reports an overlap.
        EventActions.createEvent(mdoc, "Dreh woanders", day1, day1 + DAY, true, true, new HashSet<>(), anna.blockingTimes, null, false);
        assertTrue(sceneOverlapped(mdoc, day1));

        // an event Anna attends clashes with her blocking time, one after it does not
        MfCalendar projectCal = doc.content.prefs.calPrefs.fuzCalendars.get(0);
        // Probe runs 14:00 to 16:00 UTC on the second day, inside the entire-day Urlaub block, and
        // Anna attends it, so it should carry one conflict.
        EventActions.createEvent(mdoc, "Probe", day1 + DAY + 14 * HOUR, day1 + DAY + 16 * HOUR, false, true, Collections.singleton(anna), projectCal, null, false);
        // Kostuem runs 09:00 to 10:00 on the third day, after Urlaub ends at day1 + 2 * DAY, so it
        // should carry none.
        EventActions.createEvent(mdoc, "Kostuem", day1 + 2 * DAY + 9 * HOUR, day1 + 2 * DAY + 10 * HOUR, false, true, Collections.singleton(anna), projectCal, null, false);
        CalendarPanel panel = panel(mdoc, day1);
        // Each bubble of the project calendar's stripe is judged by title, and for Probe the
        // conflict must name Urlaub as the other event.
        for (Bubble b : stripeOf(panel, projectCal).getAllBubbles()) {
            boolean clash = b.getEvent().getTitle().equals("Probe");
            assertEquals(b.getEvent().getTitle(), clash ? 1 : 0, b.getConflicts().size());
            if (clash) assertEquals("Urlaub", ((EventConflict) b.getConflicts().get(0)).otherEvent.getTitle());
        }
    }

    @Test(timeout = 60000)
    public void aDayWithOneFreeHourIsNotFullyBlocked() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        long day1 = mutc(2025, 3, 3);
        FilmObjectActions.addNewFilmObject(mdoc, doc.content.prefs.columnPrefs.rolesCol.cat, "1", "Anna",
                new ArrayList<>(), null, 0, null);
        ContactActions2.createContact(mdoc, null, null);
        FuzContact anna = doc.content.addressBook.items.iterator().next();
        FilmObject role = doc.content.prefs.columnPrefs.rolesCol.cat.getFilmObjectAt(0);
        FilmObjectActions.setContact(mdoc, role, 1, anna, false, null);
        // blocked all day but 13:00 to 14:00
        EventActions.createEvent(mdoc, "Dreh", day1, day1 + 13 * HOUR, false, true, new HashSet<>(), anna.blockingTimes, null, false);
        EventActions.createEvent(mdoc, "Dreh", day1 + 14 * HOUR, day1 + DAY, false, true, new HashSet<>(), anna.blockingTimes, null, false);
        // Checking in UTC matches day1 as a UTC midnight; a zone with an offset would shift which
        // hours make up the day and where the free hour falls.
        assertFalse(FilmObjectActions.isFullyBlockedOnDay(role, TimeZone.getTimeZone("UTC"), day1));
    }

    /**
     * Builds a calendar panel with a 1000 by 600 table showing seven days from the given day; the
     * tests read its stripes and bubbles without a window.
     */
    private static CalendarPanel panel(FuzManagedFileDoc mdoc, long day) {
        CalendarPanel panel = new CalendarPanel(mdoc);
        panel.getCalTable().setSize(1000, 600);
        panel.getCalTable().showRange(day, day + 7 * DAY);
        return panel;
    }

    /**
     * Scans the table model's collections in order and returns the stripe of the first one holding
     * the calendar; if none holds it, the test fails with an AssertionError.
     */
    private static CalendarStripe stripeOf(CalendarPanel panel, Object calendar) {
        CalTable t = panel.getCalTable();
        for (int i = 0; i < t.getCalTableModel().getCollectionCount(); i++)
            if (t.getCalTableModel().getCollection(i).getCalendars().contains(calendar)) return t.getStripe(i);
        throw new AssertionError("no stripe of " + calendar);
    }

    /** Whether the blocking-times row shows the scene on the board as clashing with a blocking time. */
    private static boolean sceneOverlapped(FuzManagedFileDoc mdoc, long day) {
        CalendarPanel panel = panel(mdoc, day);
        CalTable t = panel.getCalTable();
        // The blocking-times row is taken to be the model's last collection.
        CalendarStripe blocking = t.getStripe(t.getCalTableModel().getCollectionCount() - 1);
        // The first FilmObjectStripEvent bubble in that row stands for the scene and its overlap
        // flag is the answer; a row without one fails the test.
        for (Bubble b : blocking.getAllBubbles())
            if (b.getEvent() instanceof FilmObjectStripEvent) return b.isOverlapped();
        throw new AssertionError("the scene is not shown in the blocking times");
    }

    @Test(timeout = 60000)
    public void shootingDaysOnTheirCalendarDates() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        NormalBoard nb = BoardCtrl.getNormalBoard(mdoc);
        BoardCtrl.changeStartDate(mdoc, nb, mutc(2025, 3, 3));
        // three days: a scene on the first and on the last, none on the second
        TableActions.insertDayBreak(mdoc, nb, 1);
        // Together with the board's first day break, the two inserted ones make three days.
        TableActions.insertDayBreak(mdoc, nb, 1);
        // The first scene goes right after the first day break and the second at the very end,
        // stripCount() after the inserts, so day two stays without a scene.
        TableActions.insertScene(mdoc, nb, 1, new ArrayList<>());
        TableActions.insertScene(mdoc, nb, nb.stripCount(), new ArrayList<>());
        BoardCalTable boardRow = new BoardCalTable();
        boardRow.bindDocument(mdoc);
        // Two DayBreakEvent bubbles are expected, on 3 and 5 March, and none on the empty 4 March,
        // with the range starting on 1 March.
        assertEquals(Arrays.asList(mutc(2025, 3, 3), mutc(2025, 3, 5)), shootingDaysShown(boardRow, mutc(2025, 3, 1)));
        // Moving the start date without rebinding the row must shift both days by a week, to 10
        // and 12 March, so the bound row follows document changes.
        BoardCtrl.changeStartDate(mdoc, nb, mutc(2025, 3, 10));
        assertEquals(Arrays.asList(mutc(2025, 3, 10), mutc(2025, 3, 12)), shootingDaysShown(boardRow, mutc(2025, 3, 8)));
    }

    /**
     * Shows two weeks from the given day and collects the start times of the day-break bubbles in
     * the first stripe, sorted so the order of bubbles does not matter.
     */
    private static List<Long> shootingDaysShown(BoardCalTable boardRow, long from) {
        boardRow.showRange(from, from + 14 * DAY);
        List<Long> days = new ArrayList<>();
        for (Bubble b : boardRow.getStripe(0).getAllBubbles())
            if (b.getEvent() instanceof DayBreakEvent) days.add(b.getEvent().getStartMillis());
        Collections.sort(days);
        return days;
    }

    @Test(timeout = 60000)
    public void dayRangesOfTheViewAndOfEvents() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        TimeZone tz = TimeZone.getTimeZone("Europe/Berlin");
        mdoc.getDocument().content.prefs.timeZone = tz;
        // wed is noon in Berlin on 12 March 2025, an instant that is no UTC midnight.
        long wed = LocalDate.of(2025, 3, 12).atTime(12, 0).atZone(tz.toZoneId()).toInstant().toEpochMilli();
        // Starting the seven-day view 3.5 days before wed puts wed exactly in the center, as the
        // next assertion checks.
        CalendarPanel panel = panel(mdoc, wed - 7 * DAY / 2);
        CalTable t = panel.getCalTable();
        assertEquals(wed, t.getTimeInCenter());
        click(panel.getNavigator(), "Tag1");
        // The day view keeps the center and reaches 12 hours plus a 2-hour margin each way, from
        // 22:00 the evening before to 02:00 after, 28 hours in all.
        assertEquals(wed - 12 * HOUR - 2 * HOUR, t.getViewStart());
        assertEquals(wed + 12 * HOUR + 2 * HOUR, t.getViewEnd());
        click(panel.getNavigator(), "Monat1");
        long march1 = LocalDate.of(2025, 3, 1).atStartOfDay(tz.toZoneId()).toInstant().toEpochMilli();
        long april1 = LocalDate.of(2025, 4, 1).atStartOfDay(tz.toZoneId()).toInstant().toEpochMilli();
        // The month view spans the Berlin month from 1 March to 1 April, widened by one 24-hour
        // day on each side.
        assertEquals(march1 - DAY, t.getViewStart());
        assertEquals(april1 + DAY, t.getViewEnd());

        // the edited bound stays, the other one gives way by 15 minutes
        MfCalendar cal = mdoc.getDocument().content.prefs.calPrefs.fuzCalendars.get(0);
        EventActions.createEvent(mdoc, "Dreh", wed, wed + 2 * HOUR, false, true, new HashSet<>(), cal, null, false);
        MfEvent e = cal.events.get(0);
        // Only the end is edited here, to wed − 1 h, before the unchanged start; the end stays and
        // the start gives way to 15 minutes before it.
        EventActions.changeTime2(mdoc, e, wed, wed - HOUR, false);
        assertEquals(wed - HOUR - 15 * 60_000L, e.start);
        assertEquals(wed - HOUR, e.end);
        // Now only the start is edited, to wed + 3 h, past the end; the start stays and the end
        // moves to 15 minutes after it.
        EventActions.changeTime2(mdoc, e, wed + 3 * HOUR, e.end, false);
        assertEquals(wed + 3 * HOUR + 15 * 60_000L, e.end);
        try {
            // With entireDay true, a start at noon is refused with IllegalArgumentException.
            EventActions.changeTime2(mdoc, e, wed, wed + DAY, true);
            fail("an entire-day event must start at midnight");
        } catch (IllegalArgumentException expected) {
        }
        long day = mutc(2025, 3, 12);
        // The same change from 12 March 00:00 UTC is accepted and marks the event entire-day with
        // its start there.
        EventActions.changeTime2(mdoc, e, day, day + DAY, true);
        assertTrue(e.entireDay);
        assertEquals(day, e.start);
    }

    @Test(timeout = 60000)
    public void sunriseAndSunsetOfTheProjectPlace() {
        // a new project lies in Berlin
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        doc.content.prefs.timeZone = TimeZone.getTimeZone("Europe/Berlin");
        NormalBoard nb = BoardCtrl.getNormalBoard(mdoc);
        // The expected times are Berlin local times for 21 June and 21 December 2024, near the
        // longest and shortest days.
        assertSunTimes(mdoc, nb, mutc(2024, 6, 21), LocalTime.of(4, 43), LocalTime.of(21, 33));
        assertSunTimes(mdoc, nb, mutc(2024, 12, 21), LocalTime.of(8, 15), LocalTime.of(15, 54));
    }

    /**
     * Moves the board start to the day, builds a print entry for the first day break and reads the
     * sunrise and sunset texts from the print contents.
     */
    private static void assertSunTimes(FuzManagedFileDoc mdoc, NormalBoard nb, long day, LocalTime rise, LocalTime set) {
        BoardCtrl.changeStartDate(mdoc, nb, day);
        DayBreak first = (DayBreak) nb.unitBoards.get(0).strips.get(0);
        BreakEntry entry = new BreakEntry(first, 0, nb, false);
        // The texts must parse in the default locale's short time format, or LocalTime.parse
        // throws and the test fails.
        DateTimeFormatter f = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
        LocalTime r = LocalTime.parse(new CContentSunrise().getText(null, mdoc.getDocument(), null, entry, null), f);
        LocalTime s = LocalTime.parse(new CContentSunset().getText(null, mdoc.getDocument(), null, entry, null), f);
        // Up to 180 seconds of difference either way is accepted, so times rounded to the minute
        // still pass.
        assertTrue("sunrise " + r, Math.abs(r.toSecondOfDay() - rise.toSecondOfDay()) <= 180);
        assertTrue("sunset " + s, Math.abs(s.toSecondOfDay() - set.toSecondOfDay()) <= 180);
    }
}
