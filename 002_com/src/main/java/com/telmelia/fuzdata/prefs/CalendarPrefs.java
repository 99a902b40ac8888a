/*
 * Holds a document's holiday calendars and its other calendars in two serialized lists.
 * getAllCalendars merges them into one list with the holiday calendars first. clearCaches empties
 * the cached years and events of each holiday calendar so that later lookups recompute them.
 */
package com.telmelia.fuzdata.prefs;

import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarPrefs extends AutoSeriFuzData {

    public List<HolidayCalendar> holidayCalendars = new ArrayList<HolidayCalendar>();

    public List<FuzCalendar> fuzCalendars = new ArrayList<FuzCalendar>();

    /**
     * Builds a new list on each call, so changes to the result leave both fields untouched; two
     * holiday calendars and one other give three entries, with the holiday ones first.
     */
    public List<CalendarBase> getAllCalendars() {
        final List<CalendarBase> cals = new ArrayList<CalendarBase>(holidayCalendars);
        cals.addAll(fuzCalendars);
        return cals;
    }

    public void clearCaches() {
        for (final HolidayCalendar hc : holidayCalendars) {
            hc.cachedAlreadyAskedYears.clear();
            hc.cachedEvents.clear();
        }
    }

}
