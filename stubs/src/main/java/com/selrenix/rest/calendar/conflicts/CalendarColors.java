// Stand-in for the maker's library (com.selrenix.rest.calendar.conflicts): written from this project's callers.
package com.selrenix.rest.calendar.conflicts;

import java.awt.Color;
import java.util.TimeZone;

/** Colours of calendar conflicts; base of the conflict kinds. */
public class CalendarColors {

    public static final Color CONFLICT_COLOR = new Color(230, 60, 50);
    public static final Color STRIP_CONFLICT_COLOR = new Color(240, 150, 40);
    public static final Color WARNING = new Color(240, 190, 30);

    /** Text for tool tips; the conflict kinds say what clashes. */
    public String describe(TimeZone timeZone) {
        return "";
    }

    /** Whether the conflict counts when times are read in tz. */
    public boolean appliesIn(TimeZone tz) {
        return matchesTimeZone(tz);
    }

    /** Whether the conflict holds when times are read in tz; by default in every zone. */
    public boolean matchesTimeZone(TimeZone tz) {
        return true;
    }
}
