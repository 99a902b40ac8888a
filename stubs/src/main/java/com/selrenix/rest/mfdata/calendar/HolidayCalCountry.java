// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

public class HolidayCalCountry {
}
