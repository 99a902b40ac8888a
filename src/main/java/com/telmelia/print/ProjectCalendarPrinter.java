/*
 * Prints a day-by-day project calendar: for each day from the preferences' start date to end date
 * it adds one table holding an optional week number, the date and one row for each event that
 * overlaps that day. Events from the chosen calendars and, optionally, the blocking-times calendar
 * are fetched once for the whole range and sorted; the full list is then scanned again for every
 * printed day. All day boundaries and formatted times use the project time zone. An optional
 * colour legend listing every printed calendar closes the output.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.ContactBlockingCalendar;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ProjectCalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.google.common.base.Strings;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.DateUtils;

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

public class ProjectCalendarPrinter extends BasePrinter {

	/**
	 * Same value as Calendar.DAY_OF_MONTH, so the add and get calls below step through whole
	 * calendar days.
	 */
	public static final int DAY_OF_MONTH_FIELD = 5;

	/**
	 * Dash pattern of one unit drawn and three skipped, with round caps, which gives a dotted
	 * line.
	 */
	private static final BasicStroke DOTTED_STROKE = new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0F, new float[] { 1.0F, 3.0F },
			0.0F);
	private static final BasicStroke SOLID_STROKE = new BasicStroke(1.0F);

	@Override
	public MagicWriter decorate(final MagicWriter doc, final FuzDocument doc2, PrintPrefs argPrefs,
			PrintDestination argDest) throws DocumentException {

		// The caller must pass a ProjectCalendarPrintPrefs; any other PrintPrefs type fails this
		// cast.
		ProjectCalendarPrintPrefs prefs = (ProjectCalendarPrintPrefs) argPrefs;
		TimeZone tz = doc2.content.prefs.timeZone;

		// Both range limits are shifted from DateUtils.DEFAULT_ZONE into the project zone tz, and
		// every later day comparison uses these shifted values.
		long startDatePTZ = DateUtils.convert(prefs.getStartDate(doc2), DateUtils.DEFAULT_ZONE, tz);
		long endDatePTZ = DateUtils.convert(prefs.getEndDate(doc2), DateUtils.DEFAULT_ZONE, tz);

		// A TreeMap keeps the legend sorted by calendar name; calendars that share a name give a
		// single entry, and the colour put last wins.
		SortedMap<String, Color> calendarsAndColors = new TreeMap<String, Color>();
		List<CalendarEvent> events = new ArrayList<>();
		for (MfCalendar cal : prefs.printedCalendars) {
			// The query is widened by 86,400,000 ms (24 h) at each end, so events lying near the
			// edge days are still in the list for the per-day overlap tests.
			events.addAll(cal.getEvents(startDatePTZ - 86400000L, 
					endDatePTZ + 86400000L,
					tz, null));
			calendarsAndColors.put(cal.getName(), cal.getColor());
		}

		if (prefs.printBlockingTimesCalendar) {
			ContactBlockingCalendar blockingCal = new ContactBlockingCalendar(doc2);
			blockingCal.setCollectUsedTimes(false);
			events.addAll(blockingCal.getEvents(startDatePTZ - 86400000L, 
					endDatePTZ + 86400000L, tz,
					new EventDisplayer() {
						
						@Override
						public ZeroDurationStrategy getZeroDurationStrategy() {
							// A blocking entry with zero duration is shown as a whole-day event,
							// so it still overlaps the day it falls on.
							return ZeroDurationStrategy.AS_ENTIRE_DAY;
						}
						
						@Override
						public Document getDocument() {
							return doc2;
						}

					}));
			calendarsAndColors.put(Translator.translate("SperrzeitenKalender"), blockingCal.getColor());
		}

		// Sorting by start time first matters because the following sort is stable: the result is
		// ordered by rank, and by start time within each rank.
		events.sort((e1, e2) -> Long.compare(e1.getStartMillis(), e2.getStartMillis()));

		// Ranks from sortRank: holidays 0, other calendars 1, blocking times 2.
		events.sort((e1, e2) -> Integer.compare(sortRank(e1), sortRank(e2)));

		Calendar cal = DateUtils.toCalendar(startDatePTZ, tz);
		// Short time and week formats follow the JVM default locale, so week numbering depends on
		// that locale's week rules.
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		DateFormat formatWeek = new SimpleDateFormat("w");
		DateFormat shortWithWeekDay = new SimpleDateFormat(
				Translator.translate("TagteilerFormatKurzMitWochentagOhneJahr"));
		DateFormat monthYear = new SimpleDateFormat(
				Translator.translate("KalenderLegendeFormatMonatJahr"));

		// Without these calls the formatters would print in the JVM default zone rather than the
		// project zone.
		timeFormat.setTimeZone(tz);
		formatWeek.setTimeZone(tz);
		shortWithWeekDay.setTimeZone(tz);
		monthYear.setTimeZone(tz);

		// Each pass prints one day, taken as the half-open span from cal up to endOfDay, and then
		// moves cal on by one day.
		while (cal.getTimeInMillis() <= endDatePTZ) {
			// Computing the day's end by calendar arithmetic, instead of adding 24 h, keeps
			// boundaries right on days whose length changes with daylight saving.
			cal.add(DAY_OF_MONTH_FIELD, 1);
			long endOfDay = cal.getTimeInMillis();
			cal.add(DAY_OF_MONTH_FIELD, -1);

			MagicTable table;
			if (prefs.showWeekNumber) {
				// Relative column widths: week, date, time and event columns; without week numbers
				// the event column also takes the week column's 10 share.
				table = new MagicTable(new float[] { 10, 15, 14, 61 }, prefs.getNormalFont());
			} else {
				table = new MagicTable(new float[] { 15, 14, 71 }, prefs.getNormalFont());
			}

			table.fixedHeight = false;
			table.setAvoidPageBreakInsideRows(true);
			table.setAvoidPageBreakInsideTable(true);

			// On the first day of each month a month-and-year heading goes above that day's rows.
			if (cal.get(DAY_OF_MONTH_FIELD) == 1) {
				// month & year header
				MagicParagraph mp = new MagicParagraph(monthYear.format(cal.getTime()),
						prefs.getBiggerFont());
				TableCell cx = new TableCell(mp);
				// The heading spans the week and date columns, or only the date column when week
				// numbers are hidden.
				cx.colspan = prefs.showWeekNumber ? 3 : 2;
				cx.height = 40;
				cx.verticalAlignment = TextAlignment.BOTTOM;
				table.addCell(cx);
				table.addCell(new TableCell());
				table.addCell(new TableCell());
				if (prefs.showWeekNumber) {
					table.addCell(new TableCell());
				}
			}

			Color holidayBgColor = null;
			MagicFont dateFont = new MagicFont(prefs.getBoldFont());
			// Only the first holiday that overlaps the day matters: it makes the background grey
			// for both the week cell and the date cell.
			for (CalendarEvent event : events) {
				if (event.getCalendar() instanceof HolidayCalendar
						&& DateUtils.overlaps(event.getStartInZone(tz), event.getEndInZone(tz),
								cal.getTimeInMillis(), endOfDay)) {
					if (prefs.useCalendarColors) {
						// holidays keep the grey background even with calendar colors
					}
					holidayBgColor = greyColor;
					break;
				}
			}

			if (prefs.showWeekNumber) {
				// Week, start date and events
				String weekString = "";
				// The week number is printed only on the row for the first day of the week, as
				// defined by the Calendar's locale; other days get an empty week cell.
				if (cal.get(Calendar.DAY_OF_WEEK) == cal.getFirstDayOfWeek()) {
					weekString = Translator.format("_XKalenderwocheKurz",
							new Object[] { formatWeek.format(cal.getTime()) });
				}

				TableCell cx = new TableCell(new MagicParagraph(weekString, prefs.getNormalFont()));
				// Insets are top, left, bottom, right; the week cell has no right border and the
				// date cell has no left border, so together they read as one box.
				cx.border = new Insets(1, 1, 1, 0);
				cx.backgroundColor = holidayBgColor;
				table.addCell(cx);
			}

			TableCell cx = new TableCell(new MagicParagraph(shortWithWeekDay.format(cal.getTime()),
					dateFont));

			cx.border = new Insets(1, prefs.showWeekNumber ? 0 : 1, 1, 1);
			cx.height = prefs.rowHeight;
			cx.backgroundColor = holidayBgColor;
			table.addCell(cx);

			// Once the first event row of a day exists, further events start new rows with empty
			// week and date cells.
			boolean firstRowWasAdded = false;
			for (CalendarEvent event : events) {
				// Overlap test on the half-open day span: an event ending exactly at midnight does
				// not appear on the next day, while a multi-day event appears on every day it
				// touches.
				if (event.getStartInZone(tz) < endOfDay && event.getEndInZone(tz) > cal.getTimeInMillis()) {
					// Weekday events flagged as lying in a holiday calendar are left out entirely,
					// so they create no row.
					if (event instanceof MfEvent) {
						MfEvent mfEvent = (MfEvent) event;
						if (mfEvent.isWeekdayInHolidayCalendar) {
							continue; // skip Weekday, when it is in Holiday Calendar
						}
					}
					if (firstRowWasAdded) {
						if (prefs.showWeekNumber) {
							TableCell spacerCell = new TableCell();
							spacerCell.border = new Insets(1, 1, 1, 0);
							table.addCell(spacerCell); // cell in Week column for spacing
						}
						cx = new TableCell();
						cx.border = new Insets(1, (prefs.showWeekNumber ? 0 : 1), 1, 1);
						cx.height = prefs.rowHeight;
						table.addCell(cx); // cell in Date column
					}

					String timeString = "";
					MagicParagraph.Alignment align = MagicParagraph.Alignment.LEFT;
					// The time cell stays empty for all-day events and for events covering the
					// whole day; for example, an event from 22:00 the day before to 02:00 is not
					// caught here and falls into the next branch.
					if (event.isAllDay() || (event.getStartInZone(tz) <= cal.getTimeInMillis() && event.getEndInZone(
							tz) >= endOfDay)) {
						timeString = "";
					} else if (event.getStartInZone(tz) < cal.getTimeInMillis()) {
						// An event that began on an earlier day shows only its end time,
						// right-aligned ("until 02:00"), and shows it only when end times are
						// enabled; otherwise the cell stays empty.
						if (prefs.showEndTimes) {
							timeString = Translator.format("_BisXUhr",
									new Object[] { timeFormat.format(new Date(event.getEndMillis())) });
							align = MagicParagraph.Alignment.RIGHT;
						}
					} else if (event.getEndInZone(tz) > endOfDay) {
						// An event running past midnight shows only its start time, even when end
						// times are enabled.
						timeString = Translator.format("_VonXUhr",
								new Object[] { timeFormat.format(new Date(event.getStartMillis())) });
					} else if (prefs.showEndTimes) {
						// An event inside the day shows start and end, for example 09:00 and
						// 10:30, when end times are enabled, and otherwise only the start.
						timeString = Translator.format("_VonXBisXUhrKurz",
								new Object[] { timeFormat.format(new Date(event.getStartMillis())), timeFormat.format(
										new Date(event.getEndMillis())) });
					} else {
						timeString = Translator.format("_VonXUhr",
								new Object[] { timeFormat.format(new Date(event.getStartMillis())) });
					}

					cx = new TableCell(new MagicParagraph(timeString, prefs.getNormalFont(), align));
					cx.border = new Insets(1, 1, 1, 1);
					cx.height = prefs.rowHeight;
					table.addCell(cx); // cell in Time column

					MagicParagraph mp = new MagicParagraph();
					MagicFont colorFont = new MagicFont(prefs.getNormalFont());
					// The bullet takes the colour of the event's calendar, matching the legend
					// entry; without calendar colours it uses the normal font colour.
					if (prefs.useCalendarColors) {
						colorFont.setColor(event.getCalendar().getColor());
					}
					mp.addElement(new MagicPhrase("● ", colorFont));
					mp.addElement(new MagicPhrase(event.getTitle(), prefs.getNormalFont()));
					// The description and the attendee line are added in the smaller font, each on
					// a new line below the title.
					if (prefs.showDescriptions && (!Strings.isNullOrEmpty(event.getDescription()))) {
						mp.addElement(new MagicPhrase("\n" + event.getDescription(), prefs.getSmallFont()));
					}

					if (prefs.showAttendees && !event.getAttendees().isEmpty()) {
						String attendeesString = event.getAttendees().stream()
								.map((c2) -> {
									return ContactEditor.getDisplayName(c2);
								}).collect(Collectors.joining(", "));
						// Display names are joined with ", "; the line is left out if the joined
						// text is empty.
						if (!Strings.isNullOrEmpty(attendeesString)) {
							mp.addElement(new MagicPhrase("\n" + Translator.translate("MitFolgendenTeilnehmern") +
									" " + attendeesString, prefs.getSmallFont()));
						}
					}

					cx = new TableCell(mp);
					cx.height = prefs.rowHeight;
					cx.border = new Insets(1, 1, 1, 1);

					table.addCell(cx); // cell in Event column

					firstRowWasAdded = true;
				}
			}
			// A day with no printed events still gets a row, made of empty bordered cells.
			if (!firstRowWasAdded) {
				cx = new TableCell();
				cx.border = new Insets(1, 1, 1, 1);
				cx.height = prefs.rowHeight;
				table.addCell(cx); // cell in Date column

				cx = new TableCell();
				cx.border = new Insets(1, 1, 1, 1);
				cx.height = prefs.rowHeight;
				table.addCell(cx); // cell in Time column
			}

			// Each day is its own table, and the page-break settings above keep it on one page
			// where possible.
			doc.addTable(table);

			cal.add(DAY_OF_MONTH_FIELD, 1);
		}

		// The legend is printed only when calendar colours are in use, since the bullets carry no
		// meaning otherwise.
		if (prefs.useCalendarColors) {
			doc.add2(new MagicParagraph());
			MagicParagraph mp = new MagicParagraph();
			mp.addElement(new MagicPhrase(Translator.translate("Legende") + ":\n", prefs.getNormalFont()));
			for (Map.Entry<String, Color> entry : calendarsAndColors.entrySet()) {
				MagicFont colorFont = new MagicFont(prefs.getNormalFont());
				colorFont.setColor(entry.getValue());
				mp.setKeepTogether(true);
				mp.addElement(new MagicPhrase("● ", colorFont));
				mp.addElement(new MagicPhrase(entry.getKey() + "\n", prefs.getNormalFont()));
			}
			doc.add2(mp);
		}
		
		// Marks the current page as having content, so the writer does not treat it as empty.
		if (super.pdfWriter != null)
			super.pdfWriter.setPageEmpty(false);

		return doc;
	}

	/**
	 * @return Order Rank for sorting - HolidayCalendar first, BlockingTime last
	 */
	private int sortRank(CalendarEvent e) {
		// Lower ranks sort first: holidays 0, blocking times 2, every other calendar 1.
		if (e.getCalendar() instanceof HolidayCalendar) {
			return 0;
		} else if (e.getCalendar() instanceof BlockingTimesCalendar) {
			return 2;
		} else {
			return 1;
		}
	}
}
