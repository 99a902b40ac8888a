/*
 * Turns the strips of a UnitBoard into calendar events for a time window, using three caches that
 * are built the first time they are needed. The first cache holds one event per film-object strip,
 * for whole-day display. The second holds timed events laid out end to end within each shooting
 * day. The third holds one event per day break that has strips. eventsBetween picks the strip
 * cache that matches the zero-duration strategy and keeps only events lying entirely between begin
 * and end, optionally only those whose strip shows the given contact through a visible category
 * column. Each cache is filled once and then reused on later calls, whatever document, board or
 * time zone is passed then.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.calendarevents.DayBreakEvent;
import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.StripCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.DateUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class BoardEventSource {

    /**
     * Each list stays null until its build method first fills it; after that it is returned as it
     * is.
     */
    private List<FilmObjectStripEvent> allDayEvents = null;
    private List<FilmObjectStripEvent> timedEvents = null;
    private List<DayBreakEvent> dayEvents = null;


    public Collection<CalendarEvent> eventsBetween(
            long begin,
            long end,
            FuzDocument fuzDoc,
            UnitBoard ub,
            TimeZone tz,
            boolean daysAsSeparateEvents,
            EventDisplayer.ZeroDurationStrategy zeroDurationStrategy,
            FuzContact optOnlyStripsWithContact
    ) {
        List<CalendarEvent> events = new LinkedList<>();

        List<FilmObjectStripEvent> listToIterate;
        // Allday Events
        if (zeroDurationStrategy == EventDisplayer.ZeroDurationStrategy.AS_ENTIRE_DAY) {
            if (allDayEvents == null) {
                buildAllDayEvents(fuzDoc, ub, tz);
            }
            listToIterate = allDayEvents;
        }
        // Timed Events
        else {
            if (timedEvents == null) {
                buildTimedEvents(fuzDoc, ub, tz);
            }
            listToIterate = timedEvents;
        }

        // Fetched once per call, these visible category columns let the contact filter below
        // decide whether the strip's contact is readable.
        Collection<CategoryColumn> readableCatCols = ColumnActions.getVisibleCategoryColumns((SerializableData) fuzDoc);

        /* Strips */
        for (FilmObjectStripEvent vse : listToIterate) {
            // Only events fully inside the window are kept: one ending after end or starting
            // before begin is dropped even if it overlaps, so an event from 9:00 to 11:00 is
            // dropped for a window starting at 10:00.
            if (vse.getEndMillisIn(tz) > end) continue;
            if (vse.getStartMillisIn(tz) < begin) continue;



            // ggf. filtern
            if (optOnlyStripsWithContact != null)
                if (!StripCounter.hasReadableContactObject(
                        vse.getStrip(), optOnlyStripsWithContact, readableCatCols))
                    continue;

            events.add(vse);
        }

        /* Tageswechsel */
        if (daysAsSeparateEvents) {
            // Day break events are appended after all strip events, so the result lists strips
            // first, then days.
            if (dayEvents == null) {
                buildDayEvents(fuzDoc, ub);
            }
            for (DayBreakEvent vde : dayEvents) {
                if (vde.getEndMillisIn(tz) > end)
                    continue;
                if (vde.getStartMillisIn(tz) < begin)
                    continue;
                events.add(vde);
            }
        }

        return events;
    }

    /**
     * Makes one event per FilmObjectStrip in board order, skipping other strip types; unlike the
     * timed list, cancelled strips are kept here, and the four-argument constructor leaves the
     * times to FilmObjectStripEvent.
     */
    void buildAllDayEvents(FuzDocument fuzDoc, UnitBoard ub, TimeZone tz) {
        allDayEvents = new LinkedList<>();

        for (FilmObjectStrip fos : Iterables.filter(ub.strips, FilmObjectStrip.class)) {
            allDayEvents.add(new FilmObjectStripEvent(fos, ub, tz, fuzDoc));
        }
    }

    /**
     * Baut die zeitlich verteilten Strip-Events aller Drehtage auf.
     */
    void buildTimedEvents(FuzDocument fuzDoc, UnitBoard ub, TimeZone tzForEntireDays) {
        timedEvents = new LinkedList<>();

        /**
         * 1. Filmobjects partitionieren
         */
        ArrayListMultimap<DayBreak, FilmObjectStrip> daysAndStrips
                = ArrayListMultimap.create(100, 300);

        // lastDB is the most recent DayBreak seen while walking the board in order, so each
        // non-cancelled film strip is grouped under the day break before it; strips before the
        // first DayBreak land under a null key and are never emitted, because step 2 iterates only
        // DayBreaks.
        com.telmelia.fuzdata.strips.DayBreak lastDB = null;
        for (SerializableStrip ss : ub.strips) {
            // DayBreaks lassen wir gelten
            if (ss instanceof com.telmelia.fuzdata.strips.DayBreak) {
                lastDB = (com.telmelia.fuzdata.strips.DayBreak) ss;
                continue;
            }

            // Nur Filmobjekt-Strips
            if (!(ss instanceof FilmObjectStrip)) continue;

            /* bei abgesagten Strips */
            FilmObjectStrip fos = (FilmObjectStrip)ss;
            // Cancelled strips are left out of the timed layout only.
            if (fos.isCancelled()) continue;

            // Hinzufuegen
            daysAndStrips.put(lastDB, (FilmObjectStrip) ss);
        }


        /**
         * 2. Drehtage generieren
         */

        /* HelperCal */
        Calendar HELPERCAL = DateUtils.toCalendar(0L, tzForEntireDays);

        /* Dauer-Spalte bestimmen */
        CountableColumn durationCtblCol = fuzDoc.content.prefs.columnPrefs.durationCtbl;

        /* DB-Events generieren */
        for (DayBreak db : Iterables.filter(ub.strips, com.telmelia.fuzdata.strips.DayBreak.class)) {
            // Leere Drehtage nicht in Liste aufnehmen
            if (!daysAndStrips.containsKey(db)) continue;

            // ArrayListMultimap.get returns a live view, so the removeIf below also removes the
            // strips from daysAndStrips.
            List<FilmObjectStrip> stripsOfCurrentDay = daysAndStrips.get(db);

            /* Summe aller Dauern abrechnen*/
            int totalDurationOfStrips = 0;

            /* Strips ohne Dauer entfernen (bei TIME_SET) */
            if (db.startTimeSet) {
                // With a set start time, strips of zero duration are dropped; if that empties the
                // list, the loop below adds no event for this day.
                stripsOfCurrentDay.removeIf(s -> s.getCountable(durationCtblCol) == 0);
            }

            for (FilmObjectStrip fos : stripsOfCurrentDay) {
                totalDurationOfStrips += fos.getCountable(durationCtblCol);
            }

            /* Startzeit des Tages bestimmen */
            HELPERCAL.setTimeInMillis(db.cachedEntireDay ?
                    DateUtils.convertTime(db.cachedStartTime,
                        DateUtils.UTC, tzForEntireDays) : db.cachedStartTime);


            /* Wenn Startzeit fehlt, default von 180 Minuten pro Strip festlegen */
            int defaultDurationOfStrip = 180;

            /* Wieviele Minuten lassen sich bis zum naechsten Tag erzeugen? */
            long dayStartTimeIfNotSet = HELPERCAL.getTimeInMillis();
            // HELPERCAL holds the day start, taken from cachedStartTime and, for entire days,
            // shifted from UTC into the zone for entire days. Measuring one calendar day forward
            // instead of assuming 1440 minutes gives 1380 or 1500 on a daylight-saving change, and
            // moving back afterwards leaves HELPERCAL at the day start again.
            HELPERCAL.add(Calendar.DAY_OF_MONTH, 1);
            int totalMinutesInThisDay = (int)Math.floor((HELPERCAL.getTimeInMillis() - dayStartTimeIfNotSet) / 60000.0);
            /* wieder zuruecksetzen */
            HELPERCAL.add(Calendar.DAY_OF_MONTH, -1);

            /* Wenn Startzeit fehlt, ist Summe falsch, daher richtigstellen */
            if (!db.startTimeSet) {
                // Without a set start time each strip gets 180 minutes, and if they do not fit the
                // day is split evenly: 10 strips give 1800 > 1440, so round(1440 / 10) = 144 each.
                // The size cannot be zero here because days without strips were skipped above.
                totalDurationOfStrips = stripsOfCurrentDay.size() * defaultDurationOfStrip;

                /*
                 * Wenn nun so viele Strips erzeugt werden, dass der Tag nicht ausreicht,
                 * so nummeriere in der Anzahl der Minuten, die moeglich ist
                 */
                if (totalDurationOfStrips > totalMinutesInThisDay) {
                    defaultDurationOfStrip = (int) Math.round((double)totalMinutesInThisDay / (double)stripsOfCurrentDay.size());
                }
            }


            // Strips are laid end to end from the day start; HELPERCAL advances by each duration,
            // so each strip starts where the previous one ended.
            int minutesCountThisDay = 0;
            for (FilmObjectStrip fos : stripsOfCurrentDay) {
               /*
                * Neue Events hinzufuegen, dazu Spans bauen
               */
                long startTime = HELPERCAL.getTimeInMillis();

                /* Abhaengig von TIME_SET Standard- oder Stripdauer nehmen */
                int dur;
                if (!db.startTimeSet) {
                    dur = defaultDurationOfStrip;
                    // Rounding can overshoot the day, so the last strip is clipped: 11 strips in
                    // 1440 minutes get round(130.9) = 131 each, and the eleventh gets 1440 - 1310
                    // = 130.
                    if (minutesCountThisDay + dur > totalMinutesInThisDay) {
                        dur = totalMinutesInThisDay - minutesCountThisDay;
                    }
                }
                else {
                    // With a set start time the strip's own value in the duration column advances
                    // HELPERCAL.
                    dur = fos.getCountable(durationCtblCol);
                }

                HELPERCAL.add(Calendar.MINUTE, dur);
                minutesCountThisDay += dur;
                long endTime = HELPERCAL.getTimeInMillis();

                FilmObjectStripEvent vse;
                if (!db.startTimeSet) {
                    vse = new FilmObjectStripEvent(fos, ub, tzForEntireDays,
                            fuzDoc, startTime, endTime);

                }
                else {
                    // The computed span is not passed here, so the event's times come from
                    // FilmObjectStripEvent itself.
                    vse = new FilmObjectStripEvent(fos, ub, tzForEntireDays, fuzDoc);
                }

                /* Als erstes Event markieren */
                if (fos == stripsOfCurrentDay.get(0)) {
                    // The strip is compared by identity with both ends of the list, so a day with
                    // a single strip gets both the first and the last mark.
                    vse.setFirstBubbleInDay(true);
                }

                /* Als letztes Event markieren */
                if (fos == stripsOfCurrentDay.get(stripsOfCurrentDay.size() - 1)) {
                    vse.setLastBubbleInDay(true);
                }

                // Ledigl uebernehmen
                timedEvents.add(vse);
            }
        }
    }

    /**
     * Baut fuer alle nicht-leeren Drehtage je ein {@code DayBreakEvent} auf.
     *
     * @param fuzDoc
     * @param ub
     */
    void buildDayEvents(FuzDocument fuzDoc, UnitBoard ub) {

        dayEvents = new LinkedList<>();

        // Whether a day is empty is judged by the strips BoardCtrl reports for the day break's UTC
        // midnight date, not by the order of strips on the board.
        for (SerializableStrip ss : ub.strips) {
            // DayBreak
            if (ss instanceof DayBreak) {
                DayBreak db = (DayBreak) ss;

                /* Alle zum Drehtag passenden Objektstripes ermitteln */

                List<FilmObjectStrip> stripsOfCurrentDay
                        = BoardCtrl.getFilmStripsOfUnitDay(ub,
                        db.cachedDateMidnightUTC, true);

                /* Nur bei nicht-leeren Tage in Liste aufnehmen */
                if (!stripsOfCurrentDay.isEmpty()) {
                    DayBreakEvent vse = new DayBreakEvent(fuzDoc, db, ub);
                    dayEvents.add(vse);
                }
            }
        }
    }
}
