/*
 * Presents one day break on a unit board as a calendar event. The day break's position on the
 * board is looked up once at construction, and that index is used to ask the board for timed start
 * and end times. A day break with no start time set becomes an all-day event, running from its
 * cached UTC midnight to the end of that day. Title, description and attendees are empty, the
 * colours are fixed, and the calendar it reports is the unit board itself.
 */
package com.telmelia.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.DayBreak;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.CalendarUtils;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Assert;

public class BoardEvent implements Event {

	private DayBreak dayBreak;
	private UnitBoard unitBoard;
	private int index;
	private FuzDocument document;
	
	/**
	 * Shallow copy: the new event shares the same day break, board and document references as the
	 * original.
	 */
	public BoardEvent(BoardEvent original){
		this.dayBreak = original.dayBreak;
		this.unitBoard = original.unitBoard;
		this.index = original.index;
		this.document = original.document;
	}

	public BoardEvent(FuzDocument document, DayBreak dayBreak, UnitBoard unitBoard) {
		// Only the document is asserted; a null unitBoard fails with a NullPointerException on the
		// index lookup below.
		Assert.assertNotNull("Document must not be NULL", document);
		this.document = document;
		this.dayBreak = dayBreak;
		this.unitBoard = unitBoard;
		// The index is cached here for getStart and getEnd, while getLastPossibilityForComparison
		// looks it up again on each call.
		this.index = this.unitBoard.indexOf(dayBreak);
	}

	public int getUnit(){
		return this.unitBoard.unit;
	}

	@Override
	public long getStart() {
		return this.isEntireDay() ? this.dayBreak.getCachedDateMidnightUTC() : this.unitBoard.getStartTimePTZ(this.index);
	}

	@Override
	public long getEnd() {
		return this.isEntireDay() ? CalendarUtils.endOfDay(this.dayBreak.getCachedDateMidnightUTC()) : this.unitBoard.getEndTimePTZ(this.index);
	}

	@Override
	public long getEndIfEntireDay(TimeZone timezone) {
		// Only all-day events use the time zone, shifting the end of the UTC day with the
		// entire-day flag; timed events return getEnd unchanged.
		return this.isEntireDay() ? CalendarUtils.adjustToZone(CalendarUtils.endOfDay(this.dayBreak.cachedDateMidnightUTC), CalendarUtils.ENTIRE_DAY_FLAG, timezone) : this.getEnd();
	}

	@Override
	public long getStartIfEntireDay(TimeZone timezone) {
		return this.isEntireDay() ? CalendarUtils.adjustToZone(this.dayBreak.cachedDateMidnightUTC, CalendarUtils.ENTIRE_DAY_FLAG, timezone) : this.getStart();
	}

	@Override
	public boolean isEntireDay() {
		return ! this.dayBreak.startTimeSet;
	}

	public boolean isFloating() {
		return false;
	}

	@Override
	public String getDescr() {
		return "";
	}

	public boolean isSelectable() {
		return false;
	}

	@Override
	public Set<Contact> getAttendees() {
		return new HashSet<Contact>(0);
	}

	@Override
	public boolean isOpaque() {
		return false;
	}

	@Override
	public Color getBackground() {
		return Color.blue;
	}

	public Color getForeground() {
		return Color.white;
	}

	public boolean displayTime() {
		return false;
	}

	@Override
	public CalendarBase getCalendar() {
		return this.unitBoard;
	}

	public String getLastPossibilityForComparison() {
		int index = this.unitBoard.indexOf(this.dayBreak);
		// Pads to seven digits, e.g. index 42 gives "0000042", so string order matches numeric
		// order for indices from 0 to 9999999.
		return new DecimalFormat("0000000").format(index);
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getTitleWithContactName() {
		return this.getTitle();
	}

}
