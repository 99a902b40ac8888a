// Stand-in for the maker's library (com.selrenix.rest.calendar.conflict): written from this project's callers.
package com.selrenix.rest.calendar.conflict;

public class EventConflict {
}
