// Stand-in for the maker's library (com.selrenix.rest.helpers): written from this project's callers.
package com.selrenix.rest.helpers;

public class EventTimes {
}
