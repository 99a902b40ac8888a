/*
 * Renders a date range as a printed day-by-day agenda, with one table per day, built from the
 * calendars chosen in the print preferences. Events are gathered once, sorted, and then scanned
 * again for every day. A Calendar cursor moves through the range in the document's time zone,
 * while the date formatters share that zone. Each day table is appended to the passed
 * MagicDocument. An optional colour legend is added after the last day.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendar;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ProjectCalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.google.common.base.Strings;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.query.EventQueryOptions;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.TimeZoneUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class ProjectCalendarPrinter extends Printer {

	public static final int DIST_SHOOTING_DAY_COUNT = 5;

	private static final BasicStroke dashStroke =
			new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[]{1f, 3f}, 0f);
	private static final BasicStroke lineStroke =
			new BasicStroke(1f);

	/**
	 * Expects prefs to be a ProjectCalendarPrintPrefs and throws ClassCastException otherwise. The
	 * returned document is the same allDocuments instance, with the day tables and the legend
	 * added to it.
	 */
	@Override
	public MagicDocument fillDocument(MagicDocument allDocuments, FuzDocument doc, PrintPrefs prefs, PrintDestination destination) throws DocumentException {

		ProjectCalendarPrintPrefs prefs2 = (ProjectCalendarPrintPrefs) prefs;
		TimeZone tz = doc.content.prefs.timeZone;

		// Both bounds are snapped to the start of their day, and the loop below runs while the
		// cursor is <= endTime, so the end date is printed as well.
		long startTime = TimeZoneUtil.startOfDay(prefs2.getEffectiveStartDate(doc), TimeZoneUtil.DAY_BOUNDARY, tz);
		long endTime = TimeZoneUtil.startOfDay(prefs2.getEffectiveEndDate(doc), TimeZoneUtil.DAY_BOUNDARY, tz);

		// A TreeMap keeps the legend sorted by calendar name; if two calendars share a name, the
		// colour put last wins.
		SortedMap<String, Color> calendarNamesColors = new TreeMap<>(); // for the key
		List<Event> events = new ArrayList<>(); // for the table
		for (MfCalendar cal : prefs2.printedCalendars) {
			// 86400000 ms is one day; asking for an extra day on each side lets events that cross
			// the range edges still be found, since the per-day tests below decide what is shown.
			events.addAll(cal.getEventsBetween(startTime - 86400000L, endTime + 86400000L, tz, null));
			calendarNamesColors.put(cal.getName(), cal.getColor());
		}
		if (prefs2.printBlockingTimesCalendar) {
			BlockingAndUsedTimesCalendar cal = new BlockingAndUsedTimesCalendar(doc);
			cal.setCollectUsedTimes(false);
			// The query options include zero-duration blocking times, which would otherwise be
			// dropped.
			List<Event> events2 = cal.getEventsBetween(startTime - 86400000L, endTime + 86400000L, tz, new EventQueryOptions() {
				@Override
				public ZeroDurationStrategy getZeroDurationStrategy() {
					return ZeroDurationStrategy.INCLUDE;
				}

				@Override
				public Document getDoc() {
					return doc;
				}
			});
			events.addAll(events2);
			calendarNamesColors.put(Localizer.localize("SperrzeitenKalender"), cal.getColor()); //$NON-NLS-1$
		}
		events.sort((o1, o2) -> Long.compare(o1.getStart(), o2.getStart()));
		// List.sort is stable, so this second sort keeps the start-time order within each
		// priority: holidays first, then ordinary events, then blocking times.
		events.sort((o1, o2) -> Integer.compare(getCalendarPriority(o1), getCalendarPriority(o2)));


		Calendar cal = TimeZoneUtil.createCalendar(startTime, tz);
		DateFormat timef = DateFormat.getTimeInstance(DateFormat.SHORT);
		DateFormat weekf = new SimpleDateFormat("w"); //$NON-NLS-1$
		DateFormat dayf = new SimpleDateFormat(Localizer.localize("TagteilerFormatKurzMitWochentagOhneJahr")); //$NON-NLS-1$
		DateFormat monthf = new SimpleDateFormat(Localizer.localize("KalenderLegendeFormatMonatJahr")); //$NON-NLS-1$

		timef.setTimeZone(tz);
		weekf.setTimeZone(tz);
		dayf.setTimeZone(tz);
		monthf.setTimeZone(tz);

		// Each pass prints the day the cursor is on and then moves the cursor forward by one day
		// at the bottom of the loop.
		while (cal.getTimeInMillis() <= endTime) {
			// The day's end is found by stepping the Calendar forward one day and back again, so
			// days of 23 or 25 hours at DST changes get their true length.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			long endOfDay = cal.getTimeInMillis();
			cal.add(Calendar.DAY_OF_MONTH, -1);

			MagicTable dayTable;
			if (prefs2.showWeekNumber) {
				dayTable = new MagicTable(new float[]{   10f, 15f, 14f, 61f }, prefs2.getNormalFont());
			} else {
				dayTable = new MagicTable(new float[]{   15f, 14f, 71f }, prefs2.getNormalFont());
			}
			dayTable.fixedHeight = false;
			dayTable.setAvoidPageBreakInsideRows(true);
			dayTable.setAvoidPageBreakInsideTable(true);

			// On the first day of a month, a month/year heading row goes before that day's rows.
			if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
				MagicCell c = new MagicCell(new MagicParagraph(monthf.format(cal.getTime()), prefs2.getBiggerFont()));
				c.colSpan = prefs2.showWeekNumber? 3 : 2;
				c.height = 40;
				c.vAlign = TextAlignment.BOTTOM;
				dayTable.add(c);
				dayTable.add(new MagicCell());
				dayTable.add(new MagicCell());
				if (prefs2.showWeekNumber) dayTable.add(new MagicCell());
			}

			Color dayColor = null;
			MagicFont dayFont = new MagicFont(prefs2.getBoldFont());
			contLoop:
			for (Event ev : events) {
				if (ev.getCalendar() instanceof HolidayCalendar && TimeZoneUtil.overlaps(ev.getStartIfEntireDay(tz), ev.getEndIfEntireDay(tz), cal.getTimeInMillis(), endOfDay)) {
					dayColor = ZEBRA_BACKGROUND;
					break contLoop;
				}
			}
			if (prefs2.showWeekNumber) {
				String text = ""; //$NON-NLS-1$
				// The week label is only printed on the row for the first day of the locale's
				// week.
				if (cal.get(Calendar.DAY_OF_WEEK) == cal.getFirstDayOfWeek()) {
					text = Localizer.localize("_XKalenderwocheKurz", new Object[]{weekf.format(cal.getTime())}); //$NON-NLS-1$
				}
				MagicCell weekCell = new MagicCell(new MagicParagraph(text, prefs2.getNormalFont()));
				weekCell.border = new Insets(1,1,1,0);
				weekCell.background = dayColor;
				dayTable.add(weekCell);
			}
			MagicCell dayCell = new MagicCell(new MagicParagraph(dayf.format(cal.getTime()), dayFont));
			dayCell.border = new Insets(1, prefs2.showWeekNumber? 0 : 1, 1,1);
			dayCell.height = prefs2.rowHeight;
			dayCell.background = dayColor;
			dayTable.add(dayCell);

			boolean hasEvent = false;
			for (Event e : events) {
				// An event is shown on a day when it starts before the day ends and ends after the
				// day begins, using the entire-day bounds for all-day events. MfEvents marked
				// isWeekdayInHolidayCalendar are skipped.
				if (e.getStartIfEntireDay(tz) < endOfDay && e.getEndIfEntireDay(tz) > cal.getTimeInMillis() && !(e instanceof MfEvent && ((MfEvent) e).isWeekdayInHolidayCalendar)) {
					// For each event after the first, empty week and date cells are added so its
					// time and text line up under the day's first event.
					if (hasEvent) {
						if (prefs2.showWeekNumber) {
							MagicCell wc = new MagicCell();
							wc.border = new Insets(1, 1, 1, 0);
							dayTable.add(wc);
						}
						MagicCell c = new MagicCell();
						c.border = new Insets(1, prefs2.showWeekNumber? 0 : 1, 1, 1);
						c.height = prefs2.rowHeight;
						dayTable.add(c);
					}

					String timeText;
					MagicParagraph.Alignment timeAlignment = MagicParagraph.Alignment.LEFT;

					// Events that are all-day, or that cover the whole day, get no time. For
					// example, an event from 22:00 to 02:00 shows "from 22:00" on its first day.
					// On the next day it shows "until 02:00" aligned right, but only when
					// showEndTimes is set; otherwise that day shows no time.
					if (e.isEntireDay() || (e.getStartIfEntireDay(tz) <= cal.getTimeInMillis() && e.getEndIfEntireDay(tz) >= endOfDay)) {
						timeText = ""; //$NON-NLS-1$
					} else if (e.getStart() < cal.getTimeInMillis()) {
						if (prefs2.showEndTimes) {
							timeText = Localizer.localize("_BisXUhr", new Object[]{timef.format(new Date(e.getEnd()))}); //$NON-NLS-1$
							timeAlignment = MagicParagraph.Alignment.RIGHT;
						} else {
							timeText = ""; //$NON-NLS-1$
						}
					} else if (e.getEnd() > endOfDay) {
						timeText = Localizer.localize("_VonXUhr", new Object[]{timef.format(new Date(e.getStart()))}); //$NON-NLS-1$
					} else {
						if (prefs2.showEndTimes) {
							timeText = Localizer.localize("_VonXBisXUhrKurz", new Object[]{timef.format(new Date(e.getStart())), timef.format(new Date(e.getEnd()))}); //$NON-NLS-1$
						} else {
							timeText = Localizer.localize("_VonXUhr", new Object[]{timef.format(new Date(e.getStart()))}); //$NON-NLS-1$
						}
					}
					MagicCell timeCell = new MagicCell(new MagicParagraph(timeText, prefs2.getNormalFont(), timeAlignment));
					timeCell.border = new Insets(1,1,1,1);
					timeCell.height = prefs2.rowHeight;
					dayTable.add(timeCell);

					MagicParagraph everything = new MagicParagraph();
					MagicFont f = new MagicFont(prefs2.getNormalFont());
					// Only the bullet takes the calendar colour, while the title keeps the normal
					// font colour.
					if (prefs2.useCalendarColors) f.setColor(e.getCalendar().getColor());
					everything.add(new MagicPhrase("\u25cf ", f)); //$NON-NLS-1$
					everything.add(new MagicPhrase(e.getTitleWithContactName(), prefs2.getNormalFont()));
					if (prefs2.showDescriptions && !Strings.isNullOrEmpty(e.getDescr())) {
						everything.add(new MagicPhrase("\n" + e.getDescr(), prefs2.getSmallFont())); //$NON-NLS-1$
					}
					if (prefs2.showAttendees && !e.getAttendees().isEmpty()) {
						String attendeesString = e.getAttendees().stream().map(contact -> ContactFormatter.formatContact(contact)).collect(Collectors.joining(", ")); //$NON-NLS-1$
						// The joined string can still be empty if the formatter returns empty
						// strings for every attendee.
						if (!Strings.isNullOrEmpty(attendeesString)) {
							everything.add(
									new MagicPhrase("\n" + Localizer.localize("MitFolgendenTeilnehmern") + " " + attendeesString, prefs2.getSmallFont())); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					MagicCell everythingCell = new MagicCell(everything);
					everythingCell.height = prefs2.rowHeight;
					everythingCell.border = new Insets(1, 1,1,1);
					dayTable.add(everythingCell);

					hasEvent = true;
				}
			}
			// A day with no events still gets an empty time cell and an empty text cell, so its
			// row is complete.
			if (!hasEvent) {
				MagicCell timeCell = new MagicCell();
				timeCell.border = new Insets(1,1,1,1);
				timeCell.height = prefs2.rowHeight;
				dayTable.add(timeCell);
				MagicCell everythingCell = new MagicCell();
				everythingCell.border = new Insets(1,1,1,1);
				everythingCell.height = prefs2.rowHeight;
				dayTable.add(everythingCell);
			}

			allDocuments.add(dayTable);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		// The legend is only printed when events are drawn in calendar colours, since it maps each
		// colour to a calendar name.
		if (prefs2.useCalendarColors) {
			allDocuments.add(new MagicParagraph());

			MagicParagraph legend = new MagicParagraph();
			legend.add(new MagicPhrase(Localizer.localize("Legende") + ":\n", prefs2.getNormalFont())); //$NON-NLS-1$ //$NON-NLS-2$
			for (Map.Entry<String, Color> calendarEntry : calendarNamesColors.entrySet()) {
				MagicFont f = new MagicFont(prefs2.getNormalFont());
				f.setColor(calendarEntry.getValue());
				legend.setKeepTogether(true);
				legend.add(new MagicPhrase("\u25cf ", f)); //$NON-NLS-1$
				legend.add(new MagicPhrase(calendarEntry.getKey() + '\n', prefs2.getNormalFont()));
			}
			allDocuments.add(legend);
		}

		// pdfw is set elsewhere and may be null; when present, the page is marked as not empty.
		if (pdfw != null) pdfw.setPageEmpty(false);
		return allDocuments;
	}

	/**
	 * Holidays get 0, blocking times 2, and every other calendar 1; lower numbers are printed
	 * first within a day.
	 */
	private int getCalendarPriority(Event e) {
		if (e.getCalendar() instanceof HolidayCalendar) return 0;
		if (e.getCalendar() instanceof BlockingTimesCalendar) return 2;
		return 1;
	}

}
