// Stand-in for the maker's library (com.selrenix.rest.display): written from this project's callers.
package com.selrenix.rest.display;

import com.selrenix.rest.mfdata.calendar.CalendarEvent;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/** The time of an event as text: its days for entire-day events, else start and end time. */
public class EventTimeFormatter {

    public static String formatTime(CalendarEvent e, TimeZone tz) {
        return format(e, tz);
    }

    public static String format(CalendarEvent e, TimeZone tz) {
        if (e.isEntireDay()) {
            DateFormat d = DateFormat.getDateInstance(DateFormat.SHORT);
            d.setTimeZone(TimeZone.getTimeZone("UTC"));
            String s = d.format(new Date(e.getStartMillis()));
            String t = d.format(new Date(e.getEndMillis() - 1));
            return s.equals(t) ? s : s + " – " + t;
        }
        DateFormat f = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        DateFormat h = DateFormat.getTimeInstance(DateFormat.SHORT);
        if (tz != null) {
            f.setTimeZone(tz);
            h.setTimeZone(tz);
        }
        return f.format(new Date(e.getStartMillis())) + " – " + h.format(new Date(e.getEndMillis()));
    }
}
