// Stand-in for the maker's library (com.selrenix.rest.format): written from this project's callers.
package com.selrenix.rest.format;

import com.selrenix.rest.calendar.conflicts.CalendarColors;

import java.util.List;
import java.util.TimeZone;

/** Conflicts as HTML lines for tool tips. */
public class ConflictFormatter {

    public static String formatConflicts(List<? extends CalendarColors> conflicts, TimeZone tz) {
        StringBuilder sb = new StringBuilder();
        for (CalendarColors c : conflicts) {
            String d = c.describe(tz);
            if (d == null || d.isEmpty()) continue;
            if (sb.length() > 0) sb.append("<br>");
            sb.append(d.replace("&", "&amp;").replace("<", "&lt;"));
        }
        return sb.toString();
    }
}
