// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.mfdata.contact.Contact;

import java.awt.Color;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

/**
 * An event stored in the document, inside the events of an MfCalendar. An entire-day event holds
 * midnight UTC of its first day as start and midnight UTC after its last day as end.
 */
public class MfEvent extends AutoSeriFuzData implements CalendarEvent {

    public String title = "";
    public String descr = "";
    public long start;
    public long end;
    public boolean entireDay;
    public boolean opaque = true;
    /** The calendar holding this event. */
    public MfCalendar calendar;
    public Set<Contact> attendees = new HashSet<>();
    /** Set on holiday events that stand for a weekday marked free in a holiday calendar. */
    public boolean isWeekdayInHolidayCalendar;

    public MfEvent() {
    }

    public MfEvent(String title, long start, long end, boolean entireDay, MfCalendar calendar) {
        this.title = title;
        this.start = start;
        this.end = end;
        this.entireDay = entireDay;
        this.calendar = calendar;
    }

    @Override public long getStartMillis() { return start; }

    @Override public long getEndMillis() { return end; }

    @Override public long getStartMillisIn(TimeZone tz) {
        return entireDay ? moveWallTime(start, TimeZone.getTimeZone("UTC"), tz) : start;
    }

    @Override public long getEndMillisIn(TimeZone tz) {
        return entireDay ? moveWallTime(end, TimeZone.getTimeZone("UTC"), tz) : end;
    }

    @Override public boolean isEntireDay() { return entireDay; }

    @Override public String getTitle() { return title; }

    @Override public String getSubtitle() { return descr == null ? "" : descr; }

    @Override public String getDisplayTitle() { return getTitle(); }

    @Override public Set<Contact> getAttendees() { return attendees; }

    @Override public boolean isTentative() { return !opaque; }

    @Override public Color getColor() { return calendar == null ? Color.gray : calendar.getColor(); }

    @Override public CalendarBase getCalendar() { return calendar; }

    public MfCalendar getOwningCalendar() { return calendar; }

    @Override public boolean isOpaque() { return opaque; }

    @Override public String getDescr() { return descr; }

    /** Same title, times, description, opacity and attendees. */
    public boolean hasSameContent(MfEvent o) {
        return o != null && Objects.equals(title, o.title) && start == o.start && end == o.end
                && entireDay == o.entireDay && Objects.equals(descr, o.descr) && opaque == o.opaque
                && sameIds(attendees, o.attendees);
    }

    public boolean equalsInAllRelevantValues(MfEvent o) {
        return hasSameContent(o);
    }

    /** Takes over all values of o except its id and calendar. */
    public void updateFrom(MfEvent o) {
        copyAllValuesFrom_withoutAttendees(o);
        attendees = new HashSet<>(o.attendees);
    }

    public void copyAllValuesFrom_withoutAttendees(MfEvent o) {
        title = o.title;
        descr = o.descr;
        start = o.start;
        end = o.end;
        entireDay = o.entireDay;
        opaque = o.opaque;
        isWeekdayInHolidayCalendar = o.isWeekdayInHolidayCalendar;
    }

    private static boolean sameIds(Set<Contact> a, Set<Contact> b) {
        Set<String> ia = new HashSet<>(), ib = new HashSet<>();
        for (Contact c : a) ia.add(c.getId());
        for (Contact c : b) ib.add(c.getId());
        return ia.equals(ib);
    }

    /** The instant that shows in zone to the same wall-clock time as t shows in zone from. */
    static long moveWallTime(long t, TimeZone from, TimeZone to) {
        if (to == null || from.equals(to)) return t;
        long wall = t + from.getOffset(t);
        return wall - to.getOffset(wall - to.getOffset(wall));
    }

    /** Midnight UTC of the day that t falls on in zone tz. */
    static long toMidnightUTC(long t, TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(t);
        Calendar u = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        u.clear();
        u.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return u.getTimeInMillis();
    }

    @Override
    public String toString() {
        return title;
    }
}
