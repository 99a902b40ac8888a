/*
 * Holds the document's holiday calendars and its other calendars in two separate lists, exposes
 * both through one combined list, and clears the cached data of the holiday calendars on request.
 */
package com.telmelia.fuzdata.prefs;

import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarPrefs extends AutoSeriFuzData {

	public List<HolidayCalendar> holidayCalendars = new ArrayList<>();
	public List<FuzCalendar> fuzCalendars = new ArrayList<>();

	/**
	 * Builds a new list on every call, holiday calendars first, so adding to or removing from the
	 * result leaves both stored lists unchanged.
	 */
	public List<CalendarBase> getAllCalendars() {
		List<CalendarBase> result = new ArrayList<>();
		result.addAll(holidayCalendars);
		result.addAll(fuzCalendars);
		return result;
	}

	/**
	 * Only the holiday calendars are touched: their cached years and events are emptied, while the
	 * other list is left alone.
	 */
	public void refreshCaches() {
		for(HolidayCalendar cal : holidayCalendars) {
			cal.cachedAlreadyAskedYears.clear();
			cal.cachedEvents.clear();
		}
	}

}
