// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Settings of a holiday calendar: its region, the weekdays shown as free days, and a year range. */
public class HolidayCalendarOptions extends AutoSeriFuzData {

    public HolidayRegion bundesLand;
    /** Weekdays (java.util.Calendar.SUNDAY ...) shown as free days. */
    public Set<Integer> freeDays = new HashSet<>();
    /** First and last year holidays are given for; 0 leaves the range open. */
    public int firstYear;
    public int lastYear;

    public HolidayCalendarOptions() {
    }

    public HolidayCalendarOptions(HolidayRegion region, int firstYear, int lastYear) {
        this.bundesLand = region;
        this.firstYear = firstYear;
        this.lastYear = lastYear;
    }

    public HolidayCalendarOptions withFreeDays(Integer[] days) {
        freeDays.addAll(Arrays.asList(days));
        return this;
    }

    public HolidayCalendarOptions addFreeDays(int... days) {
        for (int d : days) freeDays.add(d);
        return this;
    }

    boolean coversYear(int year) {
        return (firstYear == 0 || year >= firstYear) && (lastYear == 0 || year <= lastYear);
    }
}
