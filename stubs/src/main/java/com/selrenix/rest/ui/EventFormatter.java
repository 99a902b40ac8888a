// Stand-in for the maker's library (com.selrenix.rest.ui): written from this project's callers.
package com.selrenix.rest.ui;

import com.selrenix.rest.display.EventTimeFormatter;
import com.selrenix.rest.mfdata.calendar.MfEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * A list of events as text, one line each in time order: the event's time, then its title and
 * description where asked for. aligned pads the times to one width; forPrint breaks lines with
 * "\n", otherwise with HTML "<br/>".
 */
public class EventFormatter {

    public static String format(List<MfEvent> events, TimeZone tz, boolean aligned, boolean withTitles,
            boolean withDescriptions, boolean forPrint) {
        List<MfEvent> sorted = new ArrayList<>(events);
        sorted.sort((a, b) -> Long.compare(a.getStartMillisIn(tz), b.getStartMillisIn(tz)));
        List<String> times = new ArrayList<>();
        int width = 0;
        for (MfEvent e : sorted) {
            String t = EventTimeFormatter.format(e, tz);
            times.add(t);
            width = Math.max(width, t.length());
        }
        String br = forPrint ? "\n" : "<br/>";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sorted.size(); i++) {
            MfEvent e = sorted.get(i);
            StringBuilder line = new StringBuilder(times.get(i));
            if (aligned) while (line.length() < width) line.append(forPrint ? ' ' : '\u00a0');
            if (withTitles && e.title != null && !e.title.isEmpty()) line.append("  ").append(e.title);
            if (withDescriptions && e.descr != null && !e.descr.isEmpty()) line.append(" (").append(e.descr).append(')');
            if (sb.length() > 0) sb.append(br);
            sb.append(forPrint ? line : escape(line.toString()));
        }
        return sb.toString();
    }

    public static String formatEvents(List<MfEvent> events, TimeZone tz, boolean aligned, boolean withTitles,
            boolean withDescriptions, boolean forPrint) {
        return format(events, tz, aligned, withTitles, withDescriptions, forPrint);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
