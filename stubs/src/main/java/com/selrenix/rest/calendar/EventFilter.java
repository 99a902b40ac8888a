// Stand-in for the maker's library (com.selrenix.rest.calendar): written from this project's callers.
package com.selrenix.rest.calendar;

public class EventFilter {
}
