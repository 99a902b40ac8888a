// Stand-in for the maker's library (com.selrenix.rest.calendar.holidays): written from this project's callers.
package com.selrenix.rest.calendar.holidays;

import com.selrenix.rest.mfdata.calendar.HC_DE;
import com.selrenix.rest.mfdata.calendar.HolidayRegion;

import java.util.LinkedHashMap;
import java.util.Map;

/** The countries whose holiday regions are known. */
public class HolidayCalendars {

    private static final HolidayRegion[][] COUNTRIES = { HC_DE.values() };

    /** Country name to its regions, in a fixed order. */
    public static Map<String, HolidayRegion[]> getRegionsByCountry() {
        Map<String, HolidayRegion[]> m = new LinkedHashMap<>();
        for (HolidayRegion[] regions : COUNTRIES) {
            m.put(regions[0].getCountryName(), regions);
        }
        return m;
    }
}
