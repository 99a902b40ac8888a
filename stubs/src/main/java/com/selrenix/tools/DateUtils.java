// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static date helpers. Days are kept as "midnight UTC" values (the millis of 00:00 UTC of the
 * calendar date, MUTC); times of events as plain millis. Converting between zones keeps the wall
 * clock time: {@link #convertTimeZone(long, TimeZone, TimeZone)} turns the millis that show
 * 2024-03-01 00:00 in one zone into the millis that show the same in another.
 */
public class DateUtils {

	public static final long DAY = 24L * 60 * 60 * 1000;

	public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	// The UTC zone under the names the callers use.
	public static final TimeZone utcZone = UTC;
	public static final TimeZone TIMEZONE_GMT = UTC;
	public static final TimeZone BASE_TIME_ZONE = UTC;
	public static final TimeZone DEFAULT_ZONE = UTC;
	public static final TimeZone TIME_ZONE = UTC;
	public static final TimeZone DATE_FORMAT = UTC;
	public static final TimeZone DAY_BOUNDARY = UTC;
	public static final TimeZone DAY_FIELD = UTC;
	public static final TimeZone DAY_START = UTC;
	public static final TimeZone DAY_START_MODE = UTC;
	public static final TimeZone ENTIRE_DAY = UTC;
	public static final TimeZone ENTIRE_DAY_FLAG = UTC;
	public static final TimeZone allDayTimeZone = UTC;
	public static final TimeZone calendarField = UTC;
	public static final TimeZone entireDayMarker = UTC;

	/** Zone of Montreal (the weather service's reference). */
	public static final TimeZone TZ_MONTREAL = TimeZone.getTimeZone("America/Montreal");

	/** First day of the week of the default locale (a Calendar day constant). */
	public static final int FIRST_DAY_OF_WEEK = Calendar.getInstance().getFirstDayOfWeek();

	private DateUtils() {
	}

	// ---- calendars ----

	public static Calendar toCalendar(long millis, TimeZone zone) {
		Calendar cal = Calendar.getInstance(zone);
		cal.setTimeInMillis(millis);
		return cal;
	}

	/** A UTC calendar at millis. */
	public static Calendar toCalendar(long millis) {
		return toCalendar(millis, UTC);
	}

	public static Calendar midnightUtc(long millis) {
		return toCalendar(millis);
	}

	public static Calendar toUtcCalendar(long millis) {
		return toCalendar(millis, UTC);
	}

	public static Calendar createUtcCalendar(long millis) {
		return toCalendar(millis, UTC);
	}

	/** A calendar of the default zone at millis. */
	public static Calendar createCalendar(long millis) {
		return toCalendar(millis, TimeZone.getDefault());
	}

	public static Calendar toLocalCalendar(long millis) {
		return createCalendar(millis);
	}

	public static Calendar calendarOf(long millis) {
		return createCalendar(millis);
	}

	/** A calendar of the default zone in the middle of the range from..to. */
	public static Calendar calendarOf(long from, long to) {
		return createCalendar(from + (to - from) / 2);
	}

	public static long toEpochMillis(Calendar cal) {
		return cal.getTimeInMillis();
	}

	/** Sets hours, minutes, seconds and millis to 0. */
	public static void clearTime(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/** Keeps the calendar's wall clock time but moves it into the default zone. */
	public static void adjustToZone(Calendar cal) {
		long local = convertTimeZone(cal.getTimeInMillis(), cal.getTimeZone(), TimeZone.getDefault());
		cal.setTimeZone(TimeZone.getDefault());
		cal.setTimeInMillis(local);
	}

	/** Clears seconds and millis, keeping the minute. */
	public static void normalizeCalendar(Calendar cal) {
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	public static boolean isMidnight(Calendar cal) {
		return cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0
				&& cal.get(Calendar.MILLISECOND) == 0;
	}

	public static boolean isMidnight(long millis) {
		return isMidnightUTC(millis);
	}

	public static boolean isStartOfDay(Calendar cal) {
		return isMidnight(cal);
	}

	public static boolean isMidnightUTC(long millis) {
		return Math.floorMod(millis, DAY) == 0;
	}

	// ---- zones ----

	/** The millis that show in zone to the wall clock time that millis shows in zone from. */
	public static long convertTimeZone(long millis, TimeZone from, TimeZone to) {
		Calendar src = toCalendar(millis, from);
		Calendar dst = Calendar.getInstance(to);
		dst.clear();
		dst.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH), src.get(Calendar.DAY_OF_MONTH),
				src.get(Calendar.HOUR_OF_DAY), src.get(Calendar.MINUTE), src.get(Calendar.SECOND));
		dst.set(Calendar.ERA, src.get(Calendar.ERA));
		dst.set(Calendar.MILLISECOND, src.get(Calendar.MILLISECOND));
		return dst.getTimeInMillis();
	}

	// The same conversion under the names the callers use.

	public static long convertZone(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long convertTime(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long convert(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long toZone(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long shiftToZone(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long withTimeOfDay(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long startOfDay(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long alignTo(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long truncateTo(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long adjustToZone(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long ifEntireDay(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long adjustForEntireDay(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long toMidnightUtc(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	public static long toDateMinuteUTC(long millis, TimeZone from, TimeZone to) {
		return convertTimeZone(millis, from, to);
	}

	/** Turns millis of zone (a day's start there) into the UTC value with the same wall clock. */
	public static long roundToDay(long millis, TimeZone zone, TimeZone utc) {
		return convertTimeZone(millis, zone, utc);
	}

	/** The millis that show in zone to the wall clock that millis shows in the default time zone. */
	public static long convertToTimeZone(long millis, TimeZone zone) {
		return convertTimeZone(millis, TimeZone.getDefault(), zone);
	}

	/** The UTC value with the wall clock that millis shows in zone. */
	public static long adjustToTimeZone(long millis, TimeZone zone) {
		return convertTimeZone(millis, zone, UTC);
	}

	// ---- days ----

	/** Midnight UTC of the date that millis has in zone. */
	public static long toMidnightUTC(long millis, TimeZone zone) {
		Calendar cal = toCalendar(millis, zone);
		return LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
				.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
	}

	public static long toMidnightUtc(long millis, TimeZone zone) {
		return toMidnightUTC(millis, zone);
	}

	public static long midnightInZone(long millis, TimeZone zone) {
		return toMidnightUTC(millis, zone);
	}

	public static long toMutcDate(long millis, TimeZone zone) {
		return toMidnightUTC(millis, zone);
	}

	public static long dayStart(long millis, TimeZone zone) {
		return toMidnightUTC(millis, zone);
	}

	/** Midnight UTC of the UTC date of millis. */
	public static long toMidnightUTC(long millis) {
		return Math.floorDiv(millis, DAY) * DAY;
	}

	public static long toMidnightUTC(LocalDate date) {
		return fromLocalDate(date);
	}

	public static long toMidnight(long millis) {
		return toMidnightUTC(millis);
	}

	public static long midnightOf(long millis) {
		return toMidnightUTC(millis);
	}

	public static long startOfDay(long millis) {
		return toMidnightUTC(millis);
	}

	public static long dayStart(long millis) {
		return toMidnightUTC(millis);
	}

	/** The end of the UTC day of millis: midnight UTC of the next day. */
	public static long endOfDay(long millis) {
		return toMidnightUTC(millis) + DAY;
	}

	public static long getEndOfDay(long millis) {
		return endOfDay(millis);
	}

	public static long getDayEnd(long millis) {
		return endOfDay(millis);
	}

	public static long dayEnd(long millis) {
		return endOfDay(millis);
	}

	public static long toEndOfDay(long millis) {
		return endOfDay(millis);
	}

	/** The next day of a midnight-UTC value (24 hours later). */
	public static long nextDay(long mutc) {
		return mutc + DAY;
	}

	public static long utcDayOf(long mutc) {
		return nextDay(mutc);
	}

	public static long previousDay(long mutc) {
		return mutc - DAY;
	}

	public static long addDays(long mutc, int days) {
		return mutc + days * DAY;
	}

	public static long shiftByDays(long mutc, int days) {
		return addDays(mutc, days);
	}

	public static long startShootingDay(long mutc, int days) {
		return addDays(mutc, days);
	}

	/** Adds days in zone (keeps the wall clock time across daylight saving changes). */
	public static long addDays(long millis, int days, TimeZone zone) {
		Calendar cal = toCalendar(millis, zone);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTimeInMillis();
	}

	/** Adds amount of a Calendar field, counted in UTC. */
	public static long add(long millis, int field, int amount) {
		Calendar cal = toCalendar(millis, UTC);
		cal.add(field, amount);
		return cal.getTimeInMillis();
	}

	public static long atHourMinute(long millis, int field, int amount) {
		return add(millis, field, amount);
	}

	/** The start (00:00 in zone) of the week that holds millis. */
	public static long getWeekStartMillis(long millis, TimeZone zone, int firstDayOfWeek) {
		Calendar cal = toCalendar(millis, zone);
		cal.setFirstDayOfWeek(firstDayOfWeek);
		clearTime(cal);
		while (cal.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek)
			cal.add(Calendar.DAY_OF_MONTH, -1);
		return cal.getTimeInMillis();
	}

	/** Clears the time and goes back to the first day of the week (of the default locale). */
	public static void resetToWeekStart(Calendar cal) {
		clearTime(cal);
		while (cal.get(Calendar.DAY_OF_WEEK) != FIRST_DAY_OF_WEEK)
			cal.add(Calendar.DAY_OF_MONTH, -1);
	}

	/**
	 * The first day (midnight UTC) of the period of length days that holds the day mutc: periods of
	 * 7 days are weeks (starting on the locale's first day of the week), others count from 1970-01-01.
	 */
	public static long getPeriodStart(long mutc, int length) {
		long day = toMidnightUTC(mutc);
		if (length == 7)
			return getWeekStartMillis(day, UTC, FIRST_DAY_OF_WEEK);
		long days = Math.floorDiv(day, DAY);
		return (days - Math.floorMod(days, Math.max(1, length))) * DAY;
	}

	/** The end (exclusive, midnight UTC) of the period of length days that holds the day mutc. */
	public static long getPeriodEnd(long mutc, int length) {
		return addDays(getPeriodStart(mutc, length), length);
	}

	/** millis of year-month(1..12)-day 00:00 in zone. */
	public static long toMillis(int year, int month, int day, TimeZone zone) {
		return toMillis(year, month, day, 0, 0, 0, zone);
	}

	public static long toMillis(int year, int month, int day, int hour, int minute, int second, TimeZone zone) {
		Calendar cal = Calendar.getInstance(zone);
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, second);
		return cal.getTimeInMillis();
	}

	/** A midnight-UTC value as the date it stands for. */
	public static LocalDate toLocalDate(long mutc) {
		return Instant.ofEpochMilli(mutc).atZone(ZoneOffset.UTC).toLocalDate();
	}

	public static long fromLocalDate(LocalDate date) {
		return date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
	}

	public static long toMillis(LocalDate date) {
		return fromLocalDate(date);
	}

	public static boolean overlaps(long start1, long end1, long start2, long end2) {
		return start1 < end2 && start2 < end1;
	}

	public static boolean intervalsOverlap(long start1, long end1, long start2, long end2) {
		return overlaps(start1, end1, start2, end2);
	}

	// ---- formatting ----

	private static String format(DateFormat format, TimeZone zone, long millis) {
		format.setTimeZone(zone);
		return format.format(new Date(millis));
	}

	/** The date of a midnight-UTC value (medium style). */
	public static String formatDate(long mutc) {
		return formatDate(mutc, UTC);
	}

	public static String formatDate(long millis, TimeZone zone) {
		return format(DateFormat.getDateInstance(DateFormat.MEDIUM), zone, millis);
	}

	/** The date of a midnight-UTC value in a DateFormat style. */
	public static String formatDate(long mutc, int style) {
		return format(DateFormat.getDateInstance(style), UTC, mutc);
	}

	public static String formatPattern(long millis, TimeZone zone) {
		return formatDate(millis, zone);
	}

	public static String formatLongDate(long mutc) {
		return formatDate(mutc, DateFormat.LONG);
	}

	/** The time of day of millis in zone (short style). */
	public static String formatTime(long millis, TimeZone zone) {
		return format(DateFormat.getTimeInstance(DateFormat.SHORT), zone, millis);
	}

	public static String formatTimeOfDay(long millis, TimeZone zone) {
		return formatTime(millis, zone);
	}

	/** Date and time of millis in the default zone, in a DateFormat style. */
	public static String formatTime(long millis, int style) {
		return format(DateFormat.getDateTimeInstance(style, style), TimeZone.getDefault(), millis);
	}

	public static String format(long millis, int style) {
		return formatTime(millis, style);
	}

	public static String format(long millis, TimeZone zone) {
		return formatDate(millis, zone);
	}

	public static String formatDateTime(long millis, TimeZone zone) {
		return format(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT), zone, millis);
	}

	public static String formatDateTime(long millis) {
		return formatDateTime(millis, TimeZone.getDefault());
	}

	public static String formatMillis(long millis) {
		return formatDateTime(millis);
	}

	/** millis as an ISO-like UTC time stamp, for logs. */
	public static String formatDebug(long millis) {
		return format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), UTC, millis);
	}
}
