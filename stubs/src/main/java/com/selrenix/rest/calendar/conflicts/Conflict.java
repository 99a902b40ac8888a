// Stand-in for the maker's library (com.selrenix.rest.calendar.conflicts): written from this project's callers.
package com.selrenix.rest.calendar.conflicts;

import com.selrenix.rest.mfdata.calendar.CalendarEvent;

import java.awt.Color;
import java.util.TimeZone;

/** A clash of an event with something else in a calendar. */
public abstract class Conflict extends CalendarColors {

    public final CalendarEvent event;

    protected Conflict(CalendarEvent event) {
        this.event = event;
    }

    /** Text for tool tips. */
    public abstract String describe(TimeZone timeZone);

    /** Whether the conflict blocks the time when read in tz (entire-day events move with the zone). */
    public boolean isBlockingAt(TimeZone tz) {
        return event == null || event.isOpaque();
    }

    @Override
    public boolean appliesIn(TimeZone tz) {
        return matchesTimeZone(tz) && isBlockingAt(tz);
    }

    public Color getColor() {
        return CONFLICT_COLOR;
    }
}
