// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.mfdata.ColoredItem;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * A calendar stored in the document: a name (or the translation key i18nName), a colour and its
 * events.
 */
public class MfCalendar extends AutoSeriFuzData implements CalendarBase, ColoredItem {

    public String name;
    /** Translation key of the name; used while name is empty. */
    public String i18nName;
    public Color color = new Color(70, 130, 200);
    public List<MfEvent> events = new ArrayList<>();

    @Override
    public String getName() {
        if ((name == null || name.isEmpty()) && i18nName != null && !i18nName.isEmpty())
            return Translator.translate(i18nName);
        return name == null ? "" : name;
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    /** The name shown for the calendar where its rights are set (as for contacts). */
    public String getName2() {
        return getDisplayName();
    }

    @Override
    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /** The stored events. */
    public List<MfEvent> getEvents() {
        return events;
    }

    @Override
    public Collection<CalendarEvent> getEvents(long begin, long end, TimeZone tz, EventDisplayer displayer) {
        List<CalendarEvent> found = new ArrayList<>();
        for (MfEvent e : events) {
            if (overlaps(e, begin, end, tz)) found.add(e);
        }
        return found;
    }

    /** An event overlaps [begin, end) when it starts before end and ends after begin; one of no length counts where it starts. */
    static boolean overlaps(CalendarEvent e, long begin, long end, TimeZone tz) {
        long s = tz == null ? e.getStartMillis() : e.getStartMillisIn(tz);
        long t = tz == null ? e.getEndMillis() : e.getEndMillisIn(tz);
        if (s == t) return s >= begin && s < end;
        return s < end && t > begin;
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        Set<FuzData> s = super.returnAllContainedFuzDatas();
        s.addAll(events);
        return s;
    }

    @Override
    public String toString() {
        return getName();
    }
}
