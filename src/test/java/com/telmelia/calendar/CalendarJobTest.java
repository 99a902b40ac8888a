package com.telmelia.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmelia.TestProgram;
import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.EventActions;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.prefs.CalendarPrefs;
import com.telmelia.gui.calendar.CalendarPanel;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.mfdata.calendar.MfEvent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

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
        FuzCalendar cal = calPrefs.fuzCalendars.get(1);
        assertEquals("Motive", cal.getName());

        CalendarPanel panel = new CalendarPanel(mdoc);
        CalTable table = panel.getCalTable();
        long start = table.getViewStart() + 34 * 3600_000L;
        EventActions.createEvent(mdoc, "Casting", start, start + 7200_000L, false, true, new HashSet<>(), cal, null, false);
        EventActions.renameEvent(mdoc, cal.events.get(0), " Probe ");
        panel.refresh();
        assertEquals(Collections.singletonList("Probe"), titlesShown(table));
        // a calendar the user hides shows no events until shown again
        CalendarOperations.setCalendarHidden(mdoc, cal, true);
        panel.refresh();
        assertTrue(titlesShown(table).isEmpty());
        CalendarOperations.setCalendarHidden(mdoc, cal, false);

        MfEvent e = cal.events.get(0);
        EventActions.deleteEvents(mdoc, Collections.singleton(e));
        assertTrue(cal.events.isEmpty());
        mdoc.undo();
        assertEquals(Collections.singletonList(e), cal.events);

        CalendarOperations.deleteCalendar(panel, mdoc, cal, false);
        assertFalse(calPrefs.fuzCalendars.contains(cal));
        panel.refresh();
        assertTrue(titlesShown(table).isEmpty());
    }

    private static List<String> titlesShown(CalTable table) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < table.getCalTableModel().getCollectionCount(); i++)
            for (Bubble b : table.getStripe(i).getAllBubbles()) l.add(b.getEvent().getTitle());
        return l;
    }
}
