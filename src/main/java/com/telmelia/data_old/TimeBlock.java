/*
 * Represents a span between two Dates, with GMT-based helpers to build a whole-day span and to
 * shift it, inclusive overlap and containment tests, and ordering by start. Both ends are plain
 * mutable Date fields that overlaps, contains, shift, equals and compareTo read directly, so both
 * must be set first.
 */
package com.telmelia.data_old;

import com.telmelia.ResourceConfig;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.TimeZone;

public class TimeBlock implements Serializable, Comparable {
	private Date begin;
	private Date end;

	/**
	 * Truncates the date to midnight GMT for the begin, then adds one day and subtracts one minute
	 * for the end. Any moment on a day therefore yields 00:00 to 23:59 GMT of that day.
	 */
	static public TimeBlock ofDay(Date argTag) {
		Calendar kal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		kal.setTime(argTag);
		kal.set(Calendar.HOUR_OF_DAY, 0);
		kal.set(Calendar.MINUTE, 0);
		kal.set(Calendar.SECOND, 0);
		kal.set(Calendar.MILLISECOND, 0);
		TimeBlock timeBlock = new TimeBlock();
		timeBlock.setBegin(kal.getTime());
		kal.add(Calendar.DATE, 1);
		kal.add(Calendar.MINUTE, -1);
		timeBlock.setEnd(kal.getTime());
		return timeBlock;
	}

	@Override
	public Object clone() {
		TimeBlock zeitblock = new TimeBlock();
		// The dates are copied, so changing the clone's Date objects leaves this block untouched.
		zeitblock.begin = begin == null ? null : (Date) begin.clone();
		zeitblock.end = end == null ? null : (Date) end.clone();
		return zeitblock;
	}

	/**
	 * Both bounds are inclusive: 10:00–11:00 and 11:00–12:00 count as overlapping because the
	 * first end equals the second begin.
	 */
	public boolean overlaps(TimeBlock argSperrzeit) {

		if (((this.end.getTime() >= argSperrzeit.begin.getTime()) && (this.begin.getTime() <= argSperrzeit.end.getTime()))
				|| ((this.begin.getTime() <= argSperrzeit.end.getTime()) && (this.end.getTime() >= argSperrzeit.begin.getTime())))
			return true;

		return false;
	}

	public boolean contains(Date argDate) {
		if ((begin.getTime() <= argDate.getTime()) && (end.getTime() >= argDate.getTime()))
			return true;
		return false;
	}

	public Date getBegin() {
		return begin;
	}

	public Date getEnd() {
		return end;
	}

	public void setBegin(Date argBegin) {
		begin = argBegin;
	}

	public void setEnd(Date argEnd) {
		end = argEnd;
	}

	/**
	 * Shifts begin and end by the given amount of the given calendar field.
	 */
	public void shift(int calendarField, int minutes) {
		// One calendar is reused for both ends, so begin and end move by the same amount of the
		// field. For example, Calendar.HOUR with 2 moves both two hours later.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cal.setTime(begin);
		cal.add(calendarField, minutes);
		begin = cal.getTime();
		cal.setTime(end);
		cal.add(calendarField, minutes);
		end = cal.getTime();
	}

	@Override
	public String toString() {
		return ResourceConfig.gmtDateTimeFormat.format(begin) + " - " + ResourceConfig.gmtDateTimeFormat.format(end);
	}

	@Override
	public boolean equals(Object o2) {
		if (!(o2 instanceof TimeBlock))
			return false;
		return (begin.equals(((TimeBlock) o2).begin) && end.equals(((TimeBlock) o2).end));
	}

	@Override
	public int hashCode() {
		return Objects.hash(begin, end);
	}

	@Override
	public int compareTo(Object o2) {
		if (!(o2 instanceof TimeBlock))
			return 1;
		// Orders by begin only; end is not compared.
		return Long.compare(begin.getTime(), ((TimeBlock) o2).getBegin().getTime());
	}

}
