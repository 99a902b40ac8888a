/*
 * Adapts one ContactBlockingCalendar to the CalendarCollection interface so it can fill a stripe
 * group in a calendar table. Every call forwards to the wrapped calendar, and the stripe count it
 * reports is that calendar's number of loaded contacts.
 */
package com.telmelia.fuzdata.calendar;

import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;

import java.awt.Color;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A {@link com.selrenix.rest.mfdata.calendar.CalendarCollection} that
 * wraps a {@link ContactBlockingCalendar}.
 */
public class BlockingCalendarStripe implements CalendarCollection {

    /**
     * Set once in the constructor and never null, so the forwarding methods need no null checks.
     */
    private final ContactBlockingCalendar calendar;
    /**
     * That is hard coded now...
     */
    public static final int STRIPE_HEIGHT = 18;

    public BlockingCalendarStripe(ContactBlockingCalendar cal) {
        // Throws NullPointerException at construction when given null.
        calendar = Objects.requireNonNull(cal);
    }

    @Override
    public int getStripeCount() {
        return calendar.getStripeCount();
    }

    public int indexOfEvent(CalendarEvent e) {
        return calendar.indexOfEvent(e);
    }

    @Override
    public boolean isVisible() {
        // not required here
        return true;
    }

    @Override
    public List<CalendarBase> getCalendars() {
        // Builds a fresh one-element list on each call, so callers changing the list do not affect
        // this stripe.
        return Lists.newArrayList(calendar);
    }

    @Override
    public Collection<CalendarEvent> getEvents(long begin, long end, TimeZone tzForEntireDays, EventDisplayer calendarDisplay) {
        return calendar.getEvents(begin, end, tzForEntireDays, calendarDisplay);
    }

    @Override
    public String getName() {
        return calendar.getName();
    }

    @Override
    public Color getColor() {
        return calendar.getColor();
    }
}
