// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

import com.selrenix.rest.calendar.EventDisplayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * The public holidays of the region in its options, and the weekdays the options mark as free,
 * as entire-day events. Events are worked out per year on first request and kept in the caches
 * (which callers clear after the options change).
 */
public class HolidayCalendar extends MfCalendar {

    public HolidayCalendarOptions options = new HolidayCalendarOptions();
    public transient Set<Integer> cachedAlreadyAskedYears = new HashSet<>();
    public transient List<MfEvent> cachedEvents = new ArrayList<>();

    public HolidayCalendar() {
        color = new Color(200, 120, 40);
    }

    @Override
    public Collection<CalendarEvent> getEvents(long begin, long end, TimeZone tz, EventDisplayer displayer) {
        if (cachedAlreadyAskedYears == null) cachedAlreadyAskedYears = new HashSet<>();
        if (cachedEvents == null) cachedEvents = new ArrayList<>();
        int from = yearOf(begin) - 1, to = yearOf(end) + 1;
        for (int y = from; y <= to; y++) {
            if (cachedAlreadyAskedYears.add(y)) cachedEvents.addAll(eventsOfYear(y));
        }
        List<CalendarEvent> found = new ArrayList<>();
        for (MfEvent e : cachedEvents) {
            if (overlaps(e, begin, end, tz)) found.add(e);
        }
        for (MfEvent e : events) {
            if (overlaps(e, begin, end, tz)) found.add(e);
        }
        return found;
    }

    private List<MfEvent> eventsOfYear(int year) {
        List<MfEvent> l = new ArrayList<>();
        if (options == null || !options.coversYear(year)) return l;
        Set<Long> days = new HashSet<>();
        if (options.bundesLand != null) {
            for (MfEvent e : options.bundesLand.getHolidays(year)) {
                e.calendar = this;
                l.add(e);
                days.add(e.start);
            }
        }
        if (!options.freeDays.isEmpty()) {
            GregorianCalendar c = HC_DE.date(year, 1, 1);
            while (c.get(Calendar.YEAR) == year) {
                long start = c.getTimeInMillis();
                c.add(Calendar.DAY_OF_MONTH, 1);
                if (options.freeDays.contains(weekday(start)) && !days.contains(start)) {
                    MfEvent e = new MfEvent("", start, c.getTimeInMillis(), true, this);
                    e.isWeekdayInHolidayCalendar = true;
                    l.add(e);
                }
            }
        }
        return l;
    }

    private static int weekday(long mutc) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(mutc);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    private static int yearOf(long t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(t);
        return c.get(Calendar.YEAR);
    }
}
