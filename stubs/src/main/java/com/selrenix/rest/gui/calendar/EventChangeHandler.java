// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;

import java.util.Collection;

/** What a calendar view asks before and hands on after the user edits events. */
public interface EventChangeHandler {

    boolean canEditCalendar(CalendarBase cal);

    boolean canEditEvent(CalendarEvent event);

    /** Deletes the events (handed on to updateEvents, which the program's editor implements). */
    default void deleteEvents(Collection<? extends CalendarEvent> events) {
        updateEvents(events);
    }

    default void updateEvents(Collection<? extends CalendarEvent> events) {
    }
}
