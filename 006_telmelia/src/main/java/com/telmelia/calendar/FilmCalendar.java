/*
 * Builds a calendar of day events for a fixed set of film objects by scanning one board's cached
 * strips in order. Each VirtualDayBreak opens a new day and decides, from the board's cached times
 * at the same index, whether that day overlaps the requested range. Within an overlapping day, the
 * first non-cancelled FilmObjectStrip that shares any film object with this calendar's set yields
 * one VirtualDayBreakEvent for that day.
 */
package com.telmelia.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendars.EventRequest;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Assert;

public class FilmCalendar implements CalendarBase {

	private FuzDocument document;
	private NormalBoard board;
	
	private Set<FilmObject> filmObjects = new HashSet<FilmObject>();

	public static final Color CALENDAR_COLOR = Color.green;
	
	public FilmCalendar(FuzDocument document, Collection<FilmObject> filmObjects, NormalBoard board){
		Assert.assertNotNull(document);
		Assert.assertNotNull(filmObjects);
		Assert.assertNotNull(board);
		
		this.board = board;
		this.document = document;
		
		// The objects are copied into this calendar's own set, so later changes to the caller's
		// collection do not affect matching, and duplicates collapse.
		this.filmObjects.addAll(filmObjects);
	}
	@Override
	public String getName() {
		return "";
	}

	@Override
	public Collection<com.selrenix.rest.mfdata.calendar.Event> getEventsBetween(
			long start, long end, TimeZone timezone,
			EventRequest request) {
		
		LinkedList<Event> events = new LinkedList<Event>();

		// at most one event per day: the rest of a day is skipped once it matched or lies outside the range
		boolean processingNowSkippingNext = false;
		VirtualDayBreak vdb = null;
		
		for (int i = 0; i < board.cachedStrips.size(); i++){
			// cachedStartTime and cachedEndTime are read at the same index as the strip, so both
			// arrays must line up with cachedStrips.
			Strip s = board.cachedStrips.get(i);
			if (s instanceof VirtualDayBreak){
				// The skip flag is reset at every day break, so a match or out-of-range day never
				// suppresses the following day.
				processingNowSkippingNext = false;
				vdb = (VirtualDayBreak)s;
				// E.g. with a requested range covering only Tuesday, Monday's break does not
				// overlap, so Monday's strips are ignored until Tuesday's break clears the flag.
				if(!CalendarUtils.overlaps(start, end, board.cachedStartTime[i], board.cachedEndTime[i])){
					processingNowSkippingNext = true;
				}
			}
			else if (s instanceof FilmObjectStrip && !processingNowSkippingNext){
				FilmObjectStrip strip = (FilmObjectStrip)s;
				if(!strip.isCancelled()){
					if (CollectionUtils2.intersects(strip.filmobjects, this.filmObjects)){
						events.add(new VirtualDayBreakEvent(vdb, this.board, this.document));
						processingNowSkippingNext = true;
					}
				}
			}
		}
		// Events come out in the board's strip order, with at most one per day break.
		return events;
	}

	@Override
	public Color getColor() {
		return CALENDAR_COLOR;
	}

	@Override
	public boolean hasFixedEventPositioning() {
		// With fixed positioning off, the two position methods below just return 0.
		return false;
	}

	public int getFixedPosition(Event event) {
		return 0;
	}

	public int getFixedPositionsCount() {
		return 0;
	}

}
