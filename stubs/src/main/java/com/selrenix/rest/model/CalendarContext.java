// Stand-in for the maker's library (com.selrenix.rest.model): written from this project's callers.
package com.selrenix.rest.model;

public interface CalendarContext {
}
