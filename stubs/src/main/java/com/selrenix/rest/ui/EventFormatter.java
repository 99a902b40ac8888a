// Stand-in for the maker's library (com.selrenix.rest.ui): written from this project's callers.
package com.selrenix.rest.ui;

public class EventFormatter {
}
