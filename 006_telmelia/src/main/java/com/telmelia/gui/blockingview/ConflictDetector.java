/*
 * Attaches conflict lists to opaque timeline blocks. For each attendee of a block it finds
 * overlapping time in three sources: the attendee's blocking times, opaque events naming the
 * attendee in the visible, non-hidden calendars, and film-object strips on the current board whose
 * allowed film object has that attendee as c1 with its category's conflict flag set. Every match
 * becomes one conflict, and the block gets the combined list.
 */
package com.telmelia.gui.blockingview;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.arrangement.overlap.StripConflict;
import com.selrenix.rest.gui.calendar.Margins;
import com.selrenix.rest.gui.calendar.timeline.TimelineBlock;
import com.selrenix.rest.gui.calendar.timeline.TimelineStyles;
import com.selrenix.rest.conflict.event.EventConflict;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.CalendarUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ConflictDetector extends TimelineStyles {

	private ManagedDoc<FuzDocument> doc;
	
	public ConflictDetector(ManagedDoc<FuzDocument> doc, Margins margins, CalendarCollection calendarCollection) {
		super(margins, calendarCollection);
		this.doc = doc;
	}
	
	// For each opaque block, collects conflicts of its attendees with their blocking times,
	// with other visible calendar events and with overlapping strips of the board.
	@Override
	public void refreshConflicts() {
		super.refreshConflicts();
		
		// Every start and end below is taken in the document's preference time zone, so blocks,
		// events and strips compare on one scale.
		TimeZone box = doc.getDoc().content.prefs.timeZone;
		
		// A set, so a calendar repeated in the visible list is scanned once.
		Set<FuzCalendar> calendars = new HashSet<FuzCalendar>();
		for (FuzCalendar c : DocumentRights.visibleCalendars(doc.getDoc().content.prefs.calPrefs.fuzCalendars, doc)) {
			if (!DocumentPrefsHelper.forDocument(doc).cachedHiddenCalendars.contains(c))
				calendars.add(c);
		}
		
		NormalBoard board = BoardUtils.getBoard(doc);
		
		for (TimelineBlock block : getBlocks()) {
			// Transparent blocks are skipped and keep whatever conflicts they already had.
			if (!block.isOpaque()) continue;
			
			long start = block.getStartIfEntireDay(box);
			long end = block.getEndIfEntireDay(box);
			
			List conflicts = new ArrayList();
			for (Contact c : block.getAttendees()) {
				for (Event e : c.blockingTimes.events) {
					if (CalendarUtils.overlaps(e.getStartIfEntireDay(box), e.getEndIfEntireDay(box), start, end)) {
						conflicts.add(new EventConflict(block.getOwner(), c, e));
					}
				}
				for (FuzCalendar cal : calendars) {
					for (Event e : cal.events) {
						// Without this check the block's own event would overlap itself and count
						// as a conflict.
						if (e == block.getOwner()) continue;
						if (!e.isOpaque()) continue;
						if (!e.getAttendees().contains(c)) continue;
						if (CalendarUtils.overlaps(e.getStartIfEntireDay(box), e.getEndIfEntireDay(box), start, end)) {
							conflicts.add(new EventConflict(block.getOwner(), c, e));
						}
					}
				}
				if (board != null) {
					// cachedStartTime and cachedEndTime run in step with cachedStrips, so index i
					// addresses all three.
					for (int i = 0 ; i < board.cachedStrips.size() ; i++) {
						if (board.cachedStrips.get(i) instanceof FilmObjectStrip) {
							FilmObjectStrip strip = (FilmObjectStrip)board.cachedStrips.get(i);
							if (CalendarUtils.overlaps(start, end, board.cachedStartTime[i], board.cachedEndTime[i])) {
								for (FilmObject s : strip.filmobjects) {
									if (!DocumentRights.isCategoryAllowed(doc, s.cachedCategoryColumn)) continue;
									// The attendee test is by identity, and a strip with two
									// matching film objects adds two conflicts.
									if (s.c1 != null && s.c1 == c && s.cachedCategoryColumn.c1CausesConflictWhenUsedSimulatenously) {
										conflicts.add(new StripConflict(block.getOwner(), c, board, strip, doc.getIndex()));
									}
								}
							}
						}
					}
				}
			}
			// A block with no overlaps gets an empty list.
			block.setConflicts(conflicts);
		}
	}
	
}
