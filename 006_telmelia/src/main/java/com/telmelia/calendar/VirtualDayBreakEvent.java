/*
 * Presents a day break on a board as a read-only, all-day calendar event on that board. Its start
 * comes from the day break's cached UTC midnight. Its title comes from DayBreakLabels, using the
 * document's time zone and unit preferences. Its flags make it unselectable, unmovable and
 * non-opaque.
 */
package com.telmelia.calendar;

import com.telmelia.actions.DayBreakLabels;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.CalendarUtils;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class VirtualDayBreakEvent implements Event {
	
	private VirtualDayBreak dayBreak;
	private NormalBoard board;
	private FuzDocument doc;
	
	public VirtualDayBreakEvent(VirtualDayBreak dayBreak, NormalBoard board, FuzDocument doc) {
		this.dayBreak = dayBreak;
		this.board = board;
		this.doc = doc;
	}
	
	public int getSortOrder() {
		return 0;
	}
	
	@Override public long getStart() {
		return dayBreak.getCachedDateMidnightUTC();
	}
	
	@Override public long getEnd() {
		return CalendarUtils.utcDayOf(dayBreak.getCachedDateMidnightUTC());
	}
	
	@Override public long getEndIfEntireDay(TimeZone tz) {
		return CalendarUtils.ifEntireDay(getEnd(), CalendarUtils.entireDayMarker, tz);
	}
	
	@Override public long getStartIfEntireDay(TimeZone tz) {
		return CalendarUtils.ifEntireDay(getStart(), CalendarUtils.entireDayMarker, tz);
	}

	public boolean displayTime() {
		return false;
	}
	
	@Override public boolean isEntireDay() {
		return true;
	}

	public boolean isMovable() {
		return false;
	}

	@Override public String getDescr() {
		return "";
	}

	/**
	 * Returns a new empty set on each call, so callers that add to it change nothing here.
	 */
	@Override public Set<Contact> getAttendees() {
		return new HashSet<Contact>(0);
	}

	@Override public boolean isOpaque() {
		return false;
	}

	@Override public Color getBackground() {
		return CalendarColors.dayBreakBackground;
	}

	public Color getForeground() {
		return Color.white;
	}

	/**
	 * The board itself serves as the event's calendar.
	 */
	@Override public CalendarBase getCalendar() {
		return board;
	}
	
	/**
	 * Zero-pads the day break's position on the board to seven digits, so text comparison follows
	 * board order. Index 42 gives "0000042", which sorts before "0000100".
	 */
	public String getLastPossibilityForComparison() {
		int indexOf = board.indexOf(dayBreak);
		return new java.text.DecimalFormat("0000000").format(indexOf);
	}
	
	public boolean isSelectable() {
		return false;
	}

	/**
	 * The label is trimmed, so leading or trailing spaces from DayBreakLabels never reach the
	 * calendar title.
	 */
	@Override public String getTitle() {
		return DayBreakLabels.buildLabel(dayBreak, false, true, true, true, false, false, doc.content.prefs.timeZone,
				doc.content.prefs.unitPrefs, false, true, false, true).trim();
	}
	@Override public String getTitleWithContactName() { return getTitle(); }

}
