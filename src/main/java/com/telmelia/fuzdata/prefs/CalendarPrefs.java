/*
 * Holds the holiday calendars and the document's own calendars. It can give back one combined list
 * of both, and it can clear the caches of the holiday calendars.
 */
package com.telmelia.fuzdata.prefs;

import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarPrefs extends AutoSeriFuzData {

	public List<HolidayCalendar> holidayCalendars = new ArrayList<>(); 
	public List<FuzCalendar> fuzCalendars = new ArrayList<>(); 
	
	/**
	 * Returns a new list, with holiday calendars first and then fuzCalendars. Changing the
	 * returned list does not change either field.
	 */
	public List<CalendarBase> getAllCalendars() {
		
		List<CalendarBase> out = new ArrayList<>(holidayCalendars);
		
		out.addAll(fuzCalendars);
		
		return out;
	}
	
	/**
	 * Clears the cached years and events of every holiday calendar.
	 */
	public void refresh() {
		// Only holiday calendars are cleared here; fuzCalendars are left as they are.
		for(HolidayCalendar c: holidayCalendars) {
			c.cachedAlreadyAskedYears.clear();
			c.cachedEvents.clear();
		}
	}
}
