// Stand-in for the maker's library (com.selrenix.tools.time): written from this project's callers.
package com.selrenix.tools.time;

/** A run of days: first and last day as midnight-UTC values (0 while unset). */
public class Period {
	public long start;
	public long end;
}
