// Stand-in for the maker's library (com.selrenix.rest.calendars): written from this project's callers.
package com.selrenix.rest.calendars;

public class EventRequest {
}
