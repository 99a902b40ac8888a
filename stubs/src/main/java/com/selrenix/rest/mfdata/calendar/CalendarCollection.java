// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventDisplayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

/**
 * Several calendars shown as one row group of a calendar view; it is a calendar itself whose
 * events are those of its calendars.
 */
public interface CalendarCollection extends CalendarBase {

    List<? extends CalendarBase> getCalendars();

    @Override
    default Collection<CalendarEvent> getEvents(long begin, long end, TimeZone tz, EventDisplayer displayer) {
        List<CalendarEvent> all = new ArrayList<>();
        for (CalendarBase c : getCalendars()) {
            if (c != null) all.addAll(c.getEvents(begin, end, tz, displayer));
        }
        return all;
    }

    @Override
    default String getName() {
        List<? extends CalendarBase> cals = getCalendars();
        return cals.isEmpty() || cals.get(0) == null ? "" : cals.get(0).getName();
    }

    @Override
    default Color getColor() {
        List<? extends CalendarBase> cals = getCalendars();
        return cals.isEmpty() || cals.get(0) == null ? Color.gray : cals.get(0).getColor();
    }

    @Override
    default boolean isVisible() {
        return true;
    }

    default boolean isEnabled() {
        return true;
    }

    default boolean isEditable() {
        return !isLocked();
    }

    default int getPriority() {
        return 0;
    }

    default int getEventPriority(CalendarEvent e) {
        return getPriority();
    }

    default int getRowCount() {
        return getCalendars().size();
    }

    default int getStripeCount() {
        return getRowCount();
    }

    default int getRowForEvent(CalendarEvent e) {
        return getFixedPosition(e);
    }

    /** Number of fixed rows when hasFixedEventPositioning() is true. */
    default int getFixedPositionsCount() {
        return getRowCount();
    }

    /** The row of an event in a collection that gives each event its own row (one per contact, say); -1: rows follow the times. */
    default int indexOfEvent(CalendarEvent e) {
        return -1;
    }

    /** The fixed row of an event: the index of its calendar. */
    default int getFixedPosition(CalendarEvent e) {
        int i = getCalendars().indexOf(e.getCalendar());
        return Math.max(i, 0);
    }
}
