/*
 * Collects the start times of strips that hold given film objects on a timed board, turns calendar
 * events into sets of day-start timestamps, and formats collections of day timestamps as text.
 * getStripStarts and findStripStart walk the strips in board order, skip strips that are not
 * FilmObjectStrip or are cancelled, and read start times from BoardTiming. formatStarts sorts the
 * times, then either merges consecutive days into ranges or makes one all-day event per time, and
 * passes the events to EventFormatter. expandEvents goes the other way, from events to a sorted
 * set of day starts. All methods are static and share no state.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.ui.EventFormatter;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.range.DayRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

public class ScheduleView {

	/** All occurring striptimes of these filmobjects. */
	public static SortedSet<Long> getStripStarts (
			Collection<FilmObject> fos,
			TimedBoard board,
			TimeZone tz,
			boolean inDayScope,
			boolean ignoreNotScenes) {
		
		SortedSet<Long> times = new TreeSet<>();
		// Both bounds come from the normal board and are used only when inDayScope is set, where
		// they are inclusive.
		long inDayStart = BoardTiming.getInDayStart(board.getNormalBoard());
		long inDayEnd = BoardTiming.getInDayEnd(board.getNormalBoard());

		for (int i=0; i<board.stripCount(); i++) {
			Strip s = board.getStrip(i);
			if (!(s instanceof FilmObjectStrip)) continue;
			// With ignoreNotScenes, film-object strips that are not Scene instances are dropped.
			if (ignoreNotScenes && !(s instanceof Scene)) continue;

			FilmObjectStrip fs = (FilmObjectStrip) s;
			if (fs.isCancelled()) continue;
			// A strip is kept if it shares at least one film object with fos, so an empty fos
			// skips every strip.
			if (Collections.disjoint(fs.filmobjects, fos)) continue;

			long startTime = BoardTiming.getStripStart(board, i);
			if (inDayScope) {
				if (startTime >= inDayStart && startTime <= inDayEnd)
					times.add (startTime);
			} else times.add (startTime);
		}

		return times;
	}

	public static Optional<Long> findStripStart (
			FilmObject fo,
			TimedBoard board,
			TimeZone tz) {
		
		// Returns the start of the first matching strip in board order, or an empty Optional if no
		// strip matches.
		for (int i=0; i<board.stripCount(); i++) {
			Strip s = board.getStrip(i);
			if (!(s instanceof FilmObjectStrip)) continue;

			FilmObjectStrip fs = (FilmObjectStrip) s;
			if (fs.isCancelled()) continue;
			if (!fs.filmobjects.contains(fo)) continue;

			long startTime = BoardTiming.getStripStart(board, i);
			return Optional.of(startTime);
		}

		return Optional.empty();
	}
	
	private static List<DayRange> groupConsecutive (
			Collection<Long> ls) {
		
		ArrayList<DayRange> groups = new ArrayList<>();
		
		// Empty input gives an empty list rather than one range left at zero.
		if(ls.isEmpty()) return groups;

		// A start or end of 0 marks a field that is not yet set.
		DayRange current = new DayRange();

		for (Long l : ls) {
			// Expects ascending input; a value one day after the current end extends the range,
			// any other value closes it. For days D, D+1, D+3 this gives D..D+1 and D+3..D+3.
			if (current.start == 0) current.start = l;
			if (current.end == 0) current.end = l;
			else if (DateUtils.nextDay(current.end) == l) {
				current.end = l;
			} else {
				groups.add(current);
				current = new DayRange ();
				current.start = l;
				current.end = l;
			}
		}
		
		groups.add (current);
		return groups;
	}

	private static List<MfEvent> toRangeEvents (
			List<DayRange> ranges) {
		List<MfEvent> events = new ArrayList<> ();
		for (DayRange range : ranges) {
			// The event end is exclusive, so the range D..D+1 becomes an all-day event from D to
			// D+2.
			events.add (new MfEvent ("", range.start, DateUtils.nextDay(range.end), true, null));
		}
		return events;
	}

	private static List<MfEvent> toEvents (
			Collection<Long> starttimes) {
		List<MfEvent> events = new ArrayList<> ();
		for (Long ts : starttimes) {
			// Each time becomes its own one-day all-day event.
			events.add (new MfEvent ("", ts.longValue(), DateUtils.nextDay(ts.longValue()), true, null));
		}
		return events;
	}
	
	public static SortedSet<Long> expandEvents (
			Collection<Event> events,
			TimeZone tz) {
		
		SortedSet<Long> ret = new TreeSet<> ();
		for (Event event : events) {
			long s, e;
			// All-day events treat their end as exclusive; timed events are rounded to day starts
			// in tz and include their end day, so 22:00 on D to 01:00 on D+1 yields D and D+1.
			if (event.isEntireDay()) {
				s = event.getStart();
				e = event.getEnd();
			} else {
				s = DateUtils.dayStart(event.getStart(), tz);
				e = DateUtils.dayStart(event.getEnd(), tz);
			}
			for (long l=s; event.isEntireDay() ? l<e : l<=e; l=DateUtils.nextDay(l)) {
				ret.add (l);
			}
		}
		return ret;
	}
	
	public static String formatStarts (
			Collection<Long> ls, 
			TimeZone tz,
			boolean markBlocks,
			boolean showRanges,
			boolean compact) {
		
		// Sorts a copy, leaving the caller's collection as it is, because groupConsecutive needs
		// ascending order.
		List<Long> l = new ArrayList<> (ls);
		Collections.sort(l);
		List<MfEvent> events;
		if (markBlocks) {
			events = toRangeEvents (groupConsecutive (l));
		} else {
			events = toEvents (l);
		}
		return EventFormatter.format(events, tz, showRanges, false, false, compact);
	}
	
	
	
}
