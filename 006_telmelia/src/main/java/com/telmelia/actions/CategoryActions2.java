package com.telmelia.actions;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.print.magic.MagicChunk;
import com.telmelia.print.magic.MagicPhrase;
import com.google.common.collect.Iterables;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.format.EventFormatter;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.text.Messages;
import com.selrenix.tools.TimeUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class CategoryActions2 {
    /**
     * Group 1 captures the leading digits, e.g. "12A" gives "12".
     */
    static Pattern LEADING_NUMBER_PATTERN = Pattern.compile("^([0-9]+).*?$");


    public static FilmObject newEmptyFilmObject() {
        FilmObject filmObject = new FilmObject();
        // New objects start with empty strings, not null.
        filmObject.prefix = "";
        filmObject.name = "";
        return filmObject;
    }

    public static Folder createFolder() {
        Folder folder = new Folder();
        folder.name = Messages.get("NeuerOrdnerStandardName");
        folder.fos = new ArrayList<>();
        return folder;
    }

    public static String describeBlockedTimes(MfCalendar blockingTimes, java.util.TimeZone tz, boolean details, boolean allDays, boolean fakeFixed, boolean lineSpacing) {
        // A null or event-free calendar gives the "no blocking times" message.
        if (blockingTimes != null && !blockingTimes.getEvents().isEmpty()) {
            String header = Messages.get("SperrzeitenAlsNichtVerfuegbar") + ": ";
            // The string form breaks lines with HTML, while the phrase form below adds a "\n"
            // chunk.
            String prefix = header + (lineSpacing ? "<br/>" : "");
            return prefix + EventFormatter.format(blockingTimes.getEvents(), tz, details, allDays, fakeFixed, false);
        } else {
            return Messages.get("KeineSperrzeiten");
        }
    }

    public static MagicPhrase describeBlockedTimesPhrase(PrintPrefs prefs, MfCalendar blockingTimes, java.util.TimeZone tz, boolean details, boolean allDays, boolean fakeFixed, boolean lineSpacing) {
        MagicPhrase _phrase = new MagicPhrase();
        if (blockingTimes != null && !blockingTimes.getEvents().isEmpty()) {
            String header = Messages.get("SperrzeitenAlsNichtVerfuegbar") + ": ";
            _phrase.addChunk(new MagicChunk(header, prefs.getNormalFont()));
            if(lineSpacing) { _phrase.addChunk(new MagicChunk("\n", prefs.getNormalFont()));} ;
            // Events are rendered in the monospace font, with the formatter's HTML parsed into
            // chunks.
            _phrase.addPhrase(MagicPhrase.ofHTMLFormattedString(EventFormatter.format(blockingTimes.getEvents(), tz, details, allDays, fakeFixed, true), prefs.getNormalMonoFont(), prefs));
        } else {
            _phrase.addChunk(new MagicChunk(Messages.get("KeineSperrzeiten"), prefs.getNormalFont()));
        }

        return _phrase;
    }

    public static BlockingTimesCalendar getBlockingTimes(FilmObject fo) {
        // Null when the object has no calendar info; callers check for null before use.
        return fo.calendarInfo != null ? fo.calendarInfo.blockingTimes : null;
    }

    public static boolean isInActiveStrips(FilmObject fo, TimedBoard tp, long ms) {
        for (FilmObjectStrip strip : StripSource.getStrips(tp, ms, false)) {
            if (strip.filmobjects.contains(fo)) {
                // Strips that are not scenes always count; scenes count only if not cancelled.
                if (!(strip instanceof Scene) || !((Scene) strip).isCancelled()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInActiveScenes(FilmObject fo, TimedBoard tp, long ms) {
        // Unlike isInActiveStrips, only Scene strips are considered here.
        Iterable<Scene> scenes = (Iterable<Scene>) (Iterable) Iterables.filter(StripSource.getStrips(tp, ms, false), Scene.class);

        for (Scene scene : scenes) {
            if (!scene.isCancelled() && scene.filmobjects.contains(fo)) {
                return true;
            }
        }
        return false;
    }

    public static boolean overlapsBlockingTime(FilmObject fo, Event e, java.util.TimeZone tz) {
        long start = e.getStartIfEntireDay(tz);
        long end = e.getEndIfEntireDay(tz);
        CalendarBase blockingTimes = getBlockingTimes(fo);
        if (blockingTimes != null) {
            // Candidates are re-checked below with intervalsOverlap against bounds taken in tz.
            Collection<Event> bEvents = (Collection<Event>) (Collection) blockingTimes.getEventsBetween(start, end, TimeUtils.DAY_FIELD, null);
            for (Event bEvent : bEvents) {
                if (TimeUtils.intervalsOverlap(bEvent.getStartIfEntireDay(tz), bEvent.getEndIfEntireDay(tz), start, end)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasBlockingOnDay(FilmObject fo, java.util.TimeZone tz, long date) {
        BlockingTimesCalendar blockingTimes = getBlockingTimes(fo);
        // An empty calendar returns false without computing day bounds.
        if (blockingTimes != null && !blockingTimes.events.isEmpty()) {
            long start = TimeUtils.startOfDay(date, TimeUtils.DAY_FIELD, tz);
            // End is the start of the next day in tz, so the window is exactly one local calendar
            // day, even if it has 23 or 25 hours.
            long end = TimeUtils.startOfDay(TimeUtils.nextDay(date), TimeUtils.DAY_FIELD, tz);

            Collection<Event> events = (Collection<Event>) (Collection) blockingTimes.getEventsBetween(start, end, tz, null);

            for (Event event : events) {
                if (TimeUtils.intervalsOverlap(event.getStartIfEntireDay(tz), event.getEndIfEntireDay(tz), start, end)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWholeDayBlocked(FilmObject fo, java.util.TimeZone tz, long date) {
        BlockingTimesCalendar blockingTimes = getBlockingTimes(fo);
        if (blockingTimes != null && !blockingTimes.events.isEmpty()) {
            long start = TimeUtils.startOfDay(date, TimeUtils.DAY_FIELD, tz);
            long end = TimeUtils.startOfDay(TimeUtils.nextDay(date), TimeUtils.DAY_FIELD, tz);

            Collection events = blockingTimes.getEventsBetween(start, end, tz, null);

            Set<Event> nonEntireDay = new HashSet<>();
            for (Event event : (Collection<Event>) events) {
                if (TimeUtils.intervalsOverlap(event.getStartIfEntireDay(tz), event.getEndIfEntireDay(tz), start, end)) {
                    if (event.isEntireDay()) {
                        return true;
                    } else if (event.getStartIfEntireDay(tz) <= start && event.getEndIfEntireDay(tz) >= end) {
                        return true;
                    }
                    // These events only record that some partial blocking overlaps the day; the
                    // set is checked only for emptiness.
                    nonEntireDay.add(event);
                }
            }

            // With no overlapping events the day cannot be blocked, so the probing is skipped.
            if (nonEntireDay.isEmpty()) {
                return false;
            }

            Calendar dateCalendar = TimeUtils.toCalendar(date);
            TimeUtils.clearTime(dateCalendar);

            long from = TimeUtils.startOfDay(dateCalendar.getTimeInMillis(), TimeUtils.DAY_FIELD, tz);
            long to = TimeUtils.startOfDay(TimeUtils.nextDay(dateCalendar.getTimeInMillis()), TimeUtils.DAY_FIELD, tz);

            // Probe the day with one-hour slots every two hours; each slot must hit a blocking time
            MfEvent tempEvent = new MfEvent("", from, from + 3600000L, false, null);
            while (tempEvent.start < to) {
                if (!overlapsBlockingTime(fo, tempEvent, tz)) {
                    return false;
                }
                tempEvent.start += 7200000L;
                tempEvent.end += 7200000L;
            }
            return true;
        }
        return false;
    }
}
