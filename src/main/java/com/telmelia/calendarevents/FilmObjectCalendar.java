/*
 * Read-only calendar that marks the board days on which any of a chosen set of film objects
 * appears. It walks the board's cached strip list, where each VirtualDayStrip opens a day. For
 * each day in the requested range that holds a matching, non-cancelled FilmObjectStrip, it emits
 * one all-day VirtualDayBreakEvent.
 */
package com.telmelia.calendarevents;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Assert;

public class FilmObjectCalendar implements CalendarBase {

/**
 * Holds its own copy of the film objects passed in, so later changes to the caller's collection do
 * not alter this calendar.
 */
private Set<FilmObject> filmObjects = new HashSet<>();
private NormalBoard board;

public static final Color DEFAULT_COLOR = Color.green;

private FuzDocument doc;

/** Creates an instance which honors the given doc, filmobjects and board.
 * 
 * @param doc (never <code>null</code>).
 * @param filmObjects You may pass an empty collection, but not <code>null</code>.
 * @param board (never <code>null</code>).
 */
public FilmObjectCalendar(
		FuzDocument doc,
		Collection<FilmObject> filmObjects,
		NormalBoard board) {

	// These JUnit assertions throw AssertionError when an argument is null.
	Assert.assertNotNull(doc);
	Assert.assertNotNull(filmObjects);
	Assert.assertNotNull(board);

	this.board = board;
	this.doc = doc;
	this.filmObjects.addAll(filmObjects);

}

@Override public Collection<CalendarEvent> getEvents(
		long begin, long end, TimeZone tzForEntireDays, EventDisplayer calendarDisplay) {

	LinkedList<CalendarEvent> events = new LinkedList<>();

	boolean skipUntilNextDay = false;
	VirtualDayStrip lastVirtualDay = null;
	// cachedStartTime and cachedEndTime run parallel to cachedStrips, so position i gives the
	// times of strip i. Strips before the first VirtualDayStrip are examined while lastVirtualDay
	// is still null.
	for (int i=0; i<board.cachedStrips.size(); i++) {
		Strip strip = board.cachedStrips.get(i);
		if (strip instanceof VirtualDayStrip) {
			skipUntilNextDay = false;
			lastVirtualDay = (VirtualDayStrip) strip;
			if (!DateUtils.overlaps(
					begin, end,
					board.cachedStartTime[i], board.cachedEndTime[i])) {
				// This day is not in the requested time frame
				skipUntilNextDay = true;
			}
			continue;
		}
		if (strip instanceof FilmObjectStrip) {
			// skipUntilNextDay is set both for days outside begin to end and once a day has
			// produced its event. For example, an in-range day with strips A (cancelled,
			// matching), B and C (both matching) yields one event at B. C is skipped, and the next
			// day break clears the flag.
			if (skipUntilNextDay) continue;
			FilmObjectStrip filmStrip = (FilmObjectStrip) strip;
			if (!filmStrip.isCancelled() &&
					CollectionUtils2.containsAny(
							filmStrip.filmobjects, this.filmObjects)) {
				VirtualDayBreakEvent virtualEvent = new VirtualDayBreakEvent(
						lastVirtualDay, board, doc);
				events.add(virtualEvent);
				skipUntilNextDay = true;
				continue;
			}
			continue;
		}
	}

	return events;
}

public int getIndex(CalendarEvent event) { return 0; }

public int getCount() { return 0; }

@Override public String getName() { return ""; }

@Override public Color getColor() { return DEFAULT_COLOR; }

@Override public boolean isHidden() { return false; }

}
