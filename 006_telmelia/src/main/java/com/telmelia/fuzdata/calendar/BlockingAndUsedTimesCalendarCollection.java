/*
 * Exposes a single BlockingAndUsedTimesCalendar as a calendar collection by delegating events,
 * name, color and fixed positions to it. It also holds the row height that the calendar uses to
 * work out how many contact rows fit in a display cell.
 */
package com.telmelia.fuzdata.calendar;

import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.CalDisplay;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.Event;

import java.awt.Color;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Shows blocking times and strips on other boards for contacts.
 *
 */
public class BlockingAndUsedTimesCalendarCollection implements CalendarCollection {
    private final BlockingAndUsedTimesCalendar cal;

    public BlockingAndUsedTimesCalendarCollection(BlockingAndUsedTimesCalendar cal) {
        // A null calendar is rejected at construction.
        Objects.requireNonNull(cal);

        this.cal = cal;
    }

    @Override
    public int getFixedPositionsCount() {
        return cal.getFixedPositionsCount();
    }

    public int getFixedPosition(Event evt) {
        return cal.getFixedPosition(evt);
    }

    @Override
    public boolean hasFixedEventPositioning() {
        return true;
    }

    @Override
    public List<CalendarBase> getCalendars() {
        // Returns a new one-element list on each call.
        return Lists.newArrayList(cal);
    }

    @Override
    public Collection<Event> getEventsBetween(long from, long to, TimeZone timeZone, CalDisplay display) {
        return cal.getEventsBetween(from, to, timeZone, display);
    }

    @Override
    public String getName() {
        return cal.getName();
    }

    @Override
    public Color getColor() {
        return cal.getColor();
    }

    /**
     * Height of one contact's event row, used as the divisor when the calendar computes how many
     * rows fit.
     */
    public static final int EVENTS_HEIGHT = 18;
}
