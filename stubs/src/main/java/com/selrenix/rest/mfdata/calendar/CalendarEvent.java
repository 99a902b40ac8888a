// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.contact.Contact;

import java.awt.Color;
import java.util.Set;
import java.util.TimeZone;

/**
 * An event shown in a calendar. Times are milliseconds; an entire-day event keeps its day as
 * midnight UTC ("MUTC") and is moved into a time zone by getStartMillisIn/getEndMillisIn.
 * The other names callers use for the same values delegate to these.
 */
public interface CalendarEvent {

    long getStartMillis();

    long getEndMillis();

    long getStartMillisIn(TimeZone tz);

    long getEndMillisIn(TimeZone tz);

    boolean isEntireDay();

    String getTitle();

    String getSubtitle();

    String getDisplayTitle();

    Set<Contact> getAttendees();

    boolean isTentative();

    Color getColor();

    CalendarBase getCalendar();

    default long getStart() {
        return getStartMillis();
    }

    default long getEnd() {
        return getEndMillis();
    }

    default long getStart(TimeZone tz) {
        return getStartMillisIn(tz);
    }

    default long getEnd(TimeZone tz) {
        return getEndMillisIn(tz);
    }

    default long getStartInZone(TimeZone tz) {
        return getStartMillisIn(tz);
    }

    default long getEndInZone(TimeZone tz) {
        return getEndMillisIn(tz);
    }

    default long getStartIfEntireDay(TimeZone tz) {
        return getStartMillisIn(tz);
    }

    default long getEndIfEntireDay(TimeZone tz) {
        return getEndMillisIn(tz);
    }

    /** Start as midnight UTC of its day: the stored value of an entire-day event. */
    default long getStartMUTC() {
        return isEntireDay() ? getStartMillis() : MfEvent.toMidnightUTC(getStartMillis(), TimeZone.getDefault());
    }

    default long getEndMUTC() {
        return isEntireDay() ? getEndMillis() : MfEvent.toMidnightUTC(getEndMillis(), TimeZone.getDefault());
    }

    default boolean isAllDay() {
        return isEntireDay();
    }

    /** Whether the event blocks its time (used by the conflict checks). */
    default boolean isOpaque() {
        return true;
    }

    default boolean isBlocking() {
        return isOpaque();
    }

    default boolean isConflictChecked() {
        return isOpaque();
    }

    default String getDescr() {
        return "";
    }

    default String getDescription() {
        return getDescr();
    }

    default Set<Contact> getContacts() {
        return getAttendees();
    }

    /** Where the event takes its colours and name from: its calendar. */
    default CalendarBase getColors() {
        return getCalendar();
    }

    default Color getBackground() {
        return getColor();
    }
}
