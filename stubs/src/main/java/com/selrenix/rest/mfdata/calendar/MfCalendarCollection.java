// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A collection of document calendars. */
public class MfCalendarCollection implements CalendarCollection {

    public List<MfCalendar> calendars = new ArrayList<>();

    public MfCalendarCollection() {
    }

    public MfCalendarCollection(MfCalendar... calendars) {
        this.calendars.addAll(Arrays.asList(calendars));
    }

    @Override
    public List<MfCalendar> getCalendars() {
        return calendars;
    }
}
