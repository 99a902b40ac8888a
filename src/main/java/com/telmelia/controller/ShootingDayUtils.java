/*
 * Works out and formats the calendar days on which given film objects are shot. Days are held as
 * midnight-UTC millisecond values in sorted sets. They come either from the positions of matching
 * strips on a calendar board or from expanding calendar events day by day. For display,
 * formatShootingDates sorts the days and can merge runs of consecutive days into periods. It then
 * turns each day or period into an all-day event that ends at the following midnight and passes
 * those events to EventFormatter.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.selrenix.rest.ui.EventFormatter;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.time.Period;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

public class ShootingDayUtils {
    
    /**
     * Returns the sorted, duplicate-free dates of every non-cancelled strip that holds at least
     * one of filmObjects. onlyInScenes drops film object strips that are not scenes, and
     * onlyInShootingPeriod drops dates outside the board's shooting start and end, with both ends
     * inclusive.
     */
    public static SortedSet<Long> collectShootingDays(Collection<FilmObject> filmObjects, CalendarBoard timedBoard, TimeZone projectTZ, boolean onlyInShootingPeriod, boolean onlyInScenes) {
        SortedSet<Long> shootingDays = new TreeSet<>();
        long shootingStartDate = BoardCtrl.getShootingStartDate(timedBoard.getNormalBoard());
        long shootingEndDate = BoardCtrl.getShootingEndDate(timedBoard.getNormalBoard());
        for (int stripIndex = 0; stripIndex < timedBoard.stripCount(); stripIndex++) {
            Strip strip = timedBoard.getStrip(stripIndex);
            if (strip instanceof FilmObjectStrip == false)
                continue;
            if (onlyInScenes && strip instanceof Scene == false)
                continue;
            FilmObjectStrip fos = (FilmObjectStrip)strip;
            if (fos.isCancelled())
                continue;
            // disjoint is true when the strip shares no film object with the given collection, so
            // such a strip is not counted.
            if (Collections.disjoint(fos.filmobjects, filmObjects))
                continue;
            // Strip contains at least one of the given film objects
            long foundMUTCDate = BoardCtrl.getDateForPosition(timedBoard, stripIndex);
            if (onlyInShootingPeriod) {
                if (foundMUTCDate < shootingStartDate || foundMUTCDate > shootingEndDate)
                    continue;   // The scene is outside the shooting days
                shootingDays.add(foundMUTCDate);
            } else {
                shootingDays.add(foundMUTCDate);
            }
        }
        return shootingDays;
    }
    
    /**
     * Groups consecutive days into periods.
     * @param daysMUTC Sorted days in MilliUTC.
     */
    private static List<Period> groupIntoPeriods(Collection<Long> daysMUTC) {
        ArrayList<Period> periods = new ArrayList<>();
        if (daysMUTC.isEmpty())
            return periods;
        //
        Period lastStartedPeriod = new Period();
        // Days must arrive in ascending order, and a run continues only while each day is exactly
        // the day after the current end; for example, days D, D+1 and D+3 give the periods D..D+1
        // and D+3..D+3.
        for (Iterator<Long> it = daysMUTC.iterator(); it.hasNext();) {
            long currentDay = it.next();
            // A start and end of 0 mark a fresh Period, so these two checks fill the first period;
            // every later period gets both ends set in the else branch.
            if (lastStartedPeriod.start == 0) {
                lastStartedPeriod.start = currentDay;
            }

            if (lastStartedPeriod.end == 0) {
                // Empty ended - New period started
                lastStartedPeriod.end = currentDay;
                continue;
            }
            // Immediate day - Period is continued
            if (DateUtils.nextDay(lastStartedPeriod.end) == currentDay) {
                lastStartedPeriod.end = currentDay;
            } else {
                // Period ends - New period starts
                periods.add(lastStartedPeriod);
                lastStartedPeriod = new Period();
                lastStartedPeriod.start = currentDay;
                lastStartedPeriod.end = currentDay;
            }
        }
        // The period still open after the loop is added here; the early return above keeps an
        // empty input from producing one empty period.
        periods.add(lastStartedPeriod);
        return periods;
    }
    
    private static List<MfEvent> periodsToEvents(List<Period> periods) {
        List<MfEvent> events = new ArrayList<>();
        for (Period period : periods) {
            // Each event runs from the period's first midnight to the midnight after its last day,
            // so a single-day period spans exactly one day.
            events.add(new MfEvent("", period.start, DateUtils.nextDay(period.end), true, null));
        }
        return events;
    }
    
    private static List<MfEvent> datesToEvents(Collection<Long> mutcDates) {
        List<MfEvent> events = new ArrayList<>();
        for (Long mutcDate : mutcDates) {
            events.add(new MfEvent("", mutcDate, DateUtils.nextDay(mutcDate), true, null));
        }
        return events;
    }

    /**
     * Expands every event into each date it covers; for example, an all-day event from Monday 0:00
     * to Wednesday 0:00 yields Monday and Tuesday, and the sorted set merges days shared by
     * overlapping events.
     */
    public static SortedSet<Long> eventsToShootingDays(Collection<CalendarEvent> events, TimeZone tzForEntireDays) {
        SortedSet<Long> shootingDays = new TreeSet<>();
        long startMUTC;
        long endMUTC;
        for (CalendarEvent event : events) {
            if (event.isAllDay()) {
                startMUTC = event.getStart();
                // The end is the exclusive midnight after the last day.
                endMUTC = event.getEnd() - 1;
            } else {
                // Timed events are mapped to the dates of their start and end in the given time
                // zone, so an event from 22:00 to 02:00 the next day yields both dates.
                startMUTC = DateUtils.toMutcDate(event.getStart(), tzForEntireDays);
                endMUTC = DateUtils.toMutcDate(event.getEnd(), tzForEntireDays);
            }
            for (; startMUTC <= endMUTC; startMUTC = DateUtils.nextDay(startMUTC)) {
                shootingDays.add(startMUTC);
            }
        }
        return shootingDays;
    }

    /**
     * @param argShootingDates Must be midnights in 0:00 UTC.
     */
    public static String formatShootingDates(Collection<Long> argShootingDates, TimeZone tz, boolean groupPeriods, boolean aligned, boolean forPrint) {
        // Works on a sorted copy because groupIntoPeriods needs ascending days; the caller's
        // collection is not reordered.
        List<Long> shootingDates = new ArrayList<>(argShootingDates);
        Collections.sort(shootingDates);

        List<MfEvent> events;
        if (groupPeriods) {
            List<Period> mutcPeriods = groupIntoPeriods(shootingDates);
            events = periodsToEvents(mutcPeriods);
        } else {
            events = datesToEvents(shootingDates);
        }
        return EventFormatter.format(events, tz, aligned, false, false, forPrint);
    }
}
