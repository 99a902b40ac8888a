/*
 * Builds calendar events from a unit board's strips and keeps them in three lists that are each
 * built lazily on first use and then reused by later calls: one with the strips' real times, one
 * with simulated times laid out day by day, and one with day-break events.
 * getAllStripEventsBetween picks one strip list by the zero-duration strategy, keeps the events
 * that overlap the requested range and, if asked, only those whose strip matches a contact. It
 * then appends the matching day-break events when day breaks are requested.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.StripHelpers;
import com.telmelia.calendar.BoardEvent;
import com.telmelia.calendar.FilmObjectEvent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.selrenix.rest.calendar.CalDisplay;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.TimeUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * Cache all event strips from the board, so they are not re-created on
 * every call
 *
 *
 */
public class UnitBoardEventCache {


	/**
	 * Cache List of Events from this board with real start/end times
	 */
	private List<FilmObjectEvent> cachedVirtualStripEvents = null;

	/**
	 * Cache List of Events from this board with simulated start/end times
	 */
	private List<FilmObjectEvent> cachedVirtualStripEvents_FakeTimes = null;

	/**
	 * Cache List of events from this board for day breaks
	 */
	private List<BoardEvent> cachedVirtualStripDayEvents = null;




	/**
	 * Result order is the selected strip events in board order, followed by day-break events. Only
	 * the strip events are filtered by contact; day-break events are filtered by range alone.
	 */
	public Collection<Event> getAllStripEventsBetween(long begin, long end, FuzDocument doc, UnitBoard unitBoard, TimeZone tz, boolean dayBreaks, CalDisplay.ZeroDurationStrategy strategy, FuzContact onlyStripsContainingContact) {
		List<Event> toRet = new LinkedList<Event>();

		List<FilmObjectEvent> toAdd;
		// Only REAL_TIMES uses the real-time list; every other strategy gets the simulated-times
		// list.
		if (strategy == CalDisplay.ZeroDurationStrategy.REAL_TIMES) {
			if (cachedVirtualStripEvents == null) {
				createList(doc, unitBoard, tz);
			}

			toAdd = cachedVirtualStripEvents;
		} else {
			if (cachedVirtualStripEvents_FakeTimes == null)
				createListOfFakeTimes(doc, unitBoard, tz);

			toAdd = cachedVirtualStripEvents_FakeTimes;
		}

		List<CatColumnOrFolderOrItemOrContact> listOfItems = ColumnOperations.forDocument((DocumentData) doc);
		for (FilmObjectEvent f : toAdd) {
			// Overlap test with inclusive bounds: an event is dropped only if it starts after end
			// or ends before begin, so an event ending exactly at begin is kept.
			if (f.getStartIfEntireDay(tz) > end || f.getEndIfEntireDay(tz) < begin) {
				continue;
			}

			if (onlyStripsContainingContact != null && !StripHelpers.matchesContact(f.getStrip(), onlyStripsContainingContact, listOfItems)) {
				continue;
			}

			toRet.add(f);
		}

		if (dayBreaks) {
			if (cachedVirtualStripDayEvents == null) {
				createDaysList(doc, unitBoard);
			}


			for (BoardEvent f : cachedVirtualStripDayEvents) {
				if (f.getStartIfEntireDay(tz) > end || f.getEndIfEntireDay(tz) < begin) {
					continue;
				}

				toRet.add(f);
			}

		}

		return toRet;
	}


	/**
	 * Makes one event per FilmObjectStrip in board order. It filters by type only, so cancelled
	 * strips are included here, unlike in the simulated list.
	 */
	void createList(FuzDocument doc, UnitBoard unitBoard, TimeZone tz) {
		cachedVirtualStripEvents = new LinkedList<FilmObjectEvent>();

		for (FilmObjectStrip fos : Iterables.filter(unitBoard.strips, FilmObjectStrip.class)) {
			cachedVirtualStripEvents.add(new FilmObjectEvent(fos, unitBoard, tz, doc));
		}
	}

	/**
	 * Groups non-cancelled strips under the DayBreak that precedes them. Each day's strips are
	 * then placed back to back from the start of that day. Strips before the first DayBreak are
	 * stored under a null key, and the loop over DayBreaks never reaches them, so they get no
	 * event.
	 */
	void createListOfFakeTimes(FuzDocument doc, UnitBoard unitBoard, TimeZone tz) {
		cachedVirtualStripEvents_FakeTimes = new LinkedList<>();

		// The arguments are capacity hints: about 100 day keys and 300 strips per key.
		ArrayListMultimap<DayBreak, FilmObjectStrip> seenStrips = ArrayListMultimap.create(100, 300);
		DayBreak previousDayBreak = null;
		for (SerializableStrip strip : unitBoard.strips) {
			if (strip instanceof DayBreak) {
				previousDayBreak = (DayBreak) strip;
			} else if (strip instanceof FilmObjectStrip) {
				if (((FilmObjectStrip) strip).isCancelled()) {
					continue;
				}
				seenStrips.put(previousDayBreak, (FilmObjectStrip) strip);
			}
		}


		// store a cached version, so we don't have to re-create it each time in TimeUtils.getCalendar(0, tz)
		Calendar zeroCal = TimeUtils.getCalendar(0, tz);
		CountableColumn durationCtbl = doc.content.prefs.columnPrefs.durationCtbl;
		for (DayBreak day : Iterables.filter(unitBoard.strips, DayBreak.class)) {
			if (!seenStrips.containsKey(day)) {
				continue;
			}

			List<FilmObjectStrip> stripsForThisDay = seenStrips.get(day);
			// Default simulated length is three hours per strip, used only for days without a set
			// start time.
			int minutesPerEvent = 3 * 60;

			int totalFakeMinutes = 0;

			// removeIf acts on the multimap's live list for this day. The dropped strips therefore
			// also leave the first/last marking and the event creation below.
			if (day.startTimeSet) {
				// this day starts at a specific time: just remove all strips with 0 minutes at this point.
				stripsForThisDay.removeIf(strip -> strip.getCountableValue(durationCtbl) == 0);
			}

			for (FilmObjectStrip fos : stripsForThisDay) {
				totalFakeMinutes += fos.getCountableValue(durationCtbl);
			}

			// For an entire-day DayBreak the cursor is aligned to the start of that day in tz;
			// otherwise it starts at the cached start time.
			zeroCal.setTimeInMillis(day.cachedEntireDay ? TimeUtils.alignTo(day.cachedStartTime, TimeUtils.DAY_START, tz) : day.cachedStartTime);
			long dayStartMillis = zeroCal.getTimeInMillis();

			zeroCal.add(Calendar.DAY_OF_MONTH, 1);
			// The day's length in whole minutes is measured by stepping one calendar day forward
			// and back, which follows time-zone shifts. This gives 1440 normally, or 1380 on a
			// 23-hour day.
			int totalFakeMinutesSpace = (int) Math.floor((zeroCal.getTimeInMillis() - dayStartMillis) / 60_000.0);
			zeroCal.add(Calendar.DAY_OF_MONTH, -1);

			if (!day.startTimeSet && (stripsForThisDay.size() * minutesPerEvent > totalFakeMinutesSpace)) {
				// Shrinks the per-strip length so the day's strips fit. For example, 10 strips ×
				// 180 = 1800 > 1440, so each gets round(1440/10) = 144 minutes.
				minutesPerEvent = (int) Math.round(((double) totalFakeMinutesSpace / stripsForThisDay.size()));
			}

			int totalFakeMinutesAdded = 0;

			for (FilmObjectStrip fos : stripsForThisDay) {
				// Each strip starts where the previous one ended, because the cursor keeps
				// advancing.
				long startFake = zeroCal.getTimeInMillis();

				int fakeDurationMinutes;

				if (!day.startTimeSet) {
					// no specified start time: use the simulated duration
					fakeDurationMinutes = minutesPerEvent;

					// Rounding up can overshoot the day. With 7 strips, round(1440/7) = 206 and
					// six strips use 1236 minutes, so the seventh is clamped to 204.
					if (totalFakeMinutesAdded + minutesPerEvent > totalFakeMinutesSpace) {
						// do not overlap into the next day
						fakeDurationMinutes = totalFakeMinutesSpace - totalFakeMinutesAdded;
					}
				} else {
					fakeDurationMinutes = fos.getCountableValue(durationCtbl);
				}

				zeroCal.add(Calendar.MINUTE, fakeDurationMinutes);

				totalFakeMinutesAdded += fakeDurationMinutes;
				long endFake = zeroCal.getTimeInMillis();


				FilmObjectEvent toAdd;

				if (!day.startTimeSet) {
					toAdd = new FilmObjectEvent(fos, unitBoard, tz, doc, startFake, endFake);
				} else {
					// With a set start time the cursor still advances by each strip's duration,
					// but the event is built from the strip's own times.
					toAdd = new FilmObjectEvent(fos, unitBoard, tz, doc);
				}

				// mark the first and last event of the day
				if (fos == stripsForThisDay.get(0)) {
					toAdd.markFirst(true);
				}

				if (fos == stripsForThisDay.get(stripsForThisDay.size() - 1)) {
					toAdd.markLast(true);
				}

				cachedVirtualStripEvents_FakeTimes.add(toAdd);
			}
		}
	}

	/**
	 * Adds one BoardEvent per DayBreak, in board order, but only for days where BoardUtils reports
	 * at least one day event. The list does not depend on the time zone.
	 */
	void createDaysList(FuzDocument doc, UnitBoard unitBoard) {
		cachedVirtualStripDayEvents = new LinkedList<BoardEvent>();

		for (SerializableStrip s : unitBoard.strips) {
			if (!(s instanceof DayBreak)) {
				continue;
			}

			DayBreak dayBreak = (DayBreak) s;

			if (BoardUtils.getDayEvents(unitBoard, dayBreak.cachedDateMidnightUTC, true).isEmpty()) {
				continue;
			}

			BoardEvent evt = new BoardEvent(doc, dayBreak, unitBoard);
			cachedVirtualStripDayEvents.add(evt);
		}
	}
}
