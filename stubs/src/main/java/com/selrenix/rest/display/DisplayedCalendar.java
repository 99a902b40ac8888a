// Stand-in for the maker's library (com.selrenix.rest.display): written from this project's callers.
package com.selrenix.rest.display;

public class DisplayedCalendar {
}
