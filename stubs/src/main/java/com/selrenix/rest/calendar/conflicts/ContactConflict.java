// Stand-in for the maker's library (com.selrenix.rest.calendar.conflicts): written from this project's callers.
package com.selrenix.rest.calendar.conflicts;

public class ContactConflict {
}
