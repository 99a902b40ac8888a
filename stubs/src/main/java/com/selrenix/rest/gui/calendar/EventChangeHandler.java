// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;

import java.util.Collection;

/** What a calendar view asks before and hands on after the user edits events. */
public interface EventChangeHandler {

    /** Whether events of the calendar may be changed; implementations give this or canEdit(CalendarBase). */
    default boolean canEditCalendar(CalendarBase cal) {
        return canEdit(cal);
    }

    default boolean canEdit(CalendarBase cal) {
        return canEditCalendar(cal);
    }

    /** Whether the event may be changed; implementations give this or canEdit(CalendarEvent). */
    default boolean canEditEvent(CalendarEvent event) {
        return canEdit(event);
    }

    default boolean canEdit(CalendarEvent event) {
        return canEditEvent(event);
    }

    /** Deletes the events (handed on to updateEvents, which the program's editor implements). */
    default void deleteEvents(Collection<? extends CalendarEvent> events) {
        updateEvents(events);
    }

    default void updateEvents(Collection<? extends CalendarEvent> events) {
    }
}
