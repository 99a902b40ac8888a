/*
 * All-day calendar event for one day break, built from a VirtualDayStrip on a NormalBoard. It
 * spans from the strip's UTC midnight to the next day. Its title is the formatted break label,
 * using the document's time-zone and unit prefs. It has no attendees, no subtitle and is never
 * tentative.
 */
package com.telmelia.calendarevents;

import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.DateUtils;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class VirtualDayBreakEvent implements CalendarEvent {

private VirtualDayStrip strip;
private NormalBoard board;
private FuzDocument doc;

public VirtualDayBreakEvent(VirtualDayStrip strip, NormalBoard board, FuzDocument doc) {
	this.strip = strip;
	this.board = board;
	this.doc = doc;
}

public int getUnit() { return 0; }

/**
 * Start and end are UTC midnight values; the In variants shift them into tz as wall times, as
 * FilmObjectStripEvent does for entire-day events.
 */
@Override public long getStartMillis() {
	return strip.getDateMidnightUTC();
}

@Override public long getEndMillis() {
	return DateUtils.nextDay(strip.getDateMidnightUTC());
}

@Override public long getEndMillisIn(TimeZone tz) {
	return DateUtils.convertTimeZone(getEndMillis(), DateUtils.UTC, tz);
}

@Override public long getStartMillisIn(TimeZone tz) {
	return DateUtils.convertTimeZone(getStartMillis(), DateUtils.UTC, tz);
}

@Override public boolean isEntireDay() { return true; }

public boolean isFirstInDay() { return false; }

@Override public String getSubtitle() {
	return "";
}

@Override public Set<Contact> getAttendees() {
	return new HashSet<Contact>(0);
}

@Override public boolean isTentative() { return false; }

/**
 * Uses the strip event's default colour with white text, so every day break has the same fixed
 * look.
 */
@Override public Color getColor() { return FilmObjectStripEvent.DEFAULT_COLOR; }

public Color getTextColor() { return Color.white; }

@Override public CalendarBase getCalendar() { return board; }

/**
 * This is the day strip's index on the board, zero-padded to seven digits, so 5 becomes "0000005".
 */
public String getIndexString() {
	int index = board.indexOfStrip(strip);
	NumberFormat nf = new DecimalFormat("0000000");
	return nf.format(index);
}

/**
 * The label is built from the document's own time zone, not from any time zone passed to the In
 * methods, and surrounding whitespace is trimmed.
 */
@Override public String getTitle() {
	return
			StripFormatter.formatBreakLabel(
					strip, false, true, true, true, false, false,
					doc.content.prefs.timeZone, doc.content.prefs.unitPrefs,
					false, true, false, true).trim();
}

@Override
public String getDisplayTitle() { return getTitle(); }

public boolean isCancelled() { return false; }

public boolean isReadOnly() { return false; }

}
