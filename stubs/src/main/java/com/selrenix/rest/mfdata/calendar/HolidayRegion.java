// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

import java.util.List;

/** A region whose public holidays a HolidayCalendar shows; each country is an enum of its regions. */
public interface HolidayRegion {

    /** Name of the region, e.g. "Bayern". */
    String getRegionName();

    /** Name shown in menus. */
    default String getDisplayName() {
        return getRegionName();
    }

    /** The country's name. */
    String getCountryName();

    /** The public holidays of the region in a year, as entire-day events (title, midnight UTC). */
    List<MfEvent> getHolidays(int year);
}
