// Stand-in for the maker's library (com.selrenix.rest.calendar): written from this project's callers.
package com.selrenix.rest.calendar;

import com.selrenix.rest.mfdata.calendar.CalendarEvent;

import java.awt.Color;
import java.util.Collection;
import java.util.TimeZone;

/**
 * A calendar shown in the calendar views: a name, a colour and the events between two times.
 * The callers use several names for the same query (getEvents, getCalendarEvents,
 * getEventsBetween) and for the colour (getColor, getCalendarColor); each delegates to the other,
 * so an implementation overrides one name of each. The name defaults to the display name, which
 * defaults to toString().
 */
public interface CalendarBase {

    /** The events that overlap [begin, end); entire-day events are placed in tzForEntireDays. */
    default Collection<CalendarEvent> getEvents(long begin, long end, TimeZone tzForEntireDays, EventDisplayer displayer) {
        return getCalendarEvents(begin, end, tzForEntireDays, displayer);
    }

    default Collection<CalendarEvent> getCalendarEvents(long begin, long end, TimeZone tzForEntireDays, EventDisplayer displayer) {
        return getEventsBetween(begin, end, tzForEntireDays, displayer);
    }

    default Collection<CalendarEvent> getEventsBetween(long begin, long end, TimeZone tzForEntireDays, EventDisplayer displayer) {
        return getEvents(begin, end, tzForEntireDays, displayer);
    }

    default String getName() {
        return getDisplayName();
    }

    default String getDisplayName() {
        return String.valueOf(this);
    }

    default Color getColor() {
        return getCalendarColor();
    }

    default Color getCalendarColor() {
        return getColor();
    }

    default Color getColor2() {
        return getColor();
    }

    default boolean isVisible() {
        return !isHidden();
    }

    /** Hidden calendars are left out of the views; none is by default. */
    default boolean isHidden() {
        return false;
    }

    default boolean isCalendarEnabled() {
        return isVisible();
    }

    /** True where events keep fixed rows (a board's units) instead of being laid out by time. */
    default boolean hasFixedEventPositioning() {
        return false;
    }

    default boolean isLocked() {
        return false;
    }
}
