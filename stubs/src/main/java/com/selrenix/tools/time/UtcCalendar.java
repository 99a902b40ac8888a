// Stand-in for the maker's library (com.selrenix.tools.time): written from this project's callers.
package com.selrenix.tools.time;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/** A GregorianCalendar in UTC, for midnight-UTC day values. */
public class UtcCalendar extends GregorianCalendar {

	private static final long serialVersionUID = 1L;

	/** Now, in UTC. */
	public UtcCalendar() {
		super(TimeZone.getTimeZone("UTC"));
	}

	public UtcCalendar(long millis) {
		this();
		setTimeInMillis(millis);
	}
}
