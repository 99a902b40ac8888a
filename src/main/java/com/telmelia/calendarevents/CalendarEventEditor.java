/*
 * Applies calendar edits (rename, description, opacity, attendees, move or copy, create, batch
 * delete) to events of a managed document by passing them to EventActions. Every public method
 * first asks EventActions whether the document may access the event or calendar, and returns
 * silently when it may not, so a refused edit leaves no trace. Only MfEvent and MfCalendar targets
 * are acted on; other event or calendar types pass the checks and then do nothing, except in
 * updateEvents, which rejects them. A CalendarCollection target is replaced by its first calendar
 * before the action runs.
 */
package com.telmelia.calendarevents;

import com.telmelia.controller.EventActions;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.calendar.CalendarEditor;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class CalendarEventEditor implements CalendarEditor {

/**
 * The document that every access check and every action runs against; it is set once at
 * construction.
 */
private ManagedDoc doc;

public CalendarEventEditor(ManagedDoc mdoc) {
	this.doc = mdoc;
}

public void setEventTitle(
		CalendarEvent event, String newTitle) {

	// The three setters below follow the same pattern: an inaccessible event returns before any
	// change, and an event that is not an MfEvent is ignored.
	if (!EventActions.canAccessEvent(doc, event)) return;

	if (event instanceof MfEvent) {
		CallFunc: EventActions.renameEvent(doc, (MfEvent) event, newTitle);
	}

}

public void setEventDescription(
		CalendarEvent event, String descr) {

	if (!EventActions.canAccessEvent(doc, event)) return;

	if (event instanceof MfEvent) {
		CallFunc: EventActions.setDescription(doc, (MfEvent) event, descr);
	}

}

public void setEventOpaque(CalendarEvent event, boolean opaque) {

	if (!EventActions.canAccessEvent(doc, event)) return;

	if (event instanceof MfEvent) {
		CallFunc: EventActions.setOpaque(doc, (MfEvent) event, opaque);
	}

}

public void setEventAttendees(
		CalendarEvent event, Set<? extends Contact> attendees) {

	if (!EventActions.canAccessEvent(doc, event)) return;

	if (event instanceof MfEvent) {
		CallFunc: EventActions.setAttendees(doc, (MfEvent) event, attendees);
	}

}

/** Persists a moving event.
 * 
 * @param event The event to move or copy.
 * @param newStart New start time.
 * @param newEnd New end time.
 * @param entireDay New value of entireDay property.
 * @param srcCalendar Current Calendar (may be null).
 * @param destCalendar Calendar the event was dropped on (may be null).
 * @param copy Whether to copy the event instead of moving it.
 */
public void moveEvent(
		CalendarEvent event, long newStart, long newEnd, boolean entireDay,
		CalendarBase srcCalendar, CalendarBase destCalendar,
		boolean copy) {

	// The source calendar is checked only for a move, since a copy leaves it untouched; a null
	// calendar skips its check.
	if (!EventActions.canAccessEvent(doc, event)) return;
	if (destCalendar != null) {
		if (!EventActions.canAccessCalendar(doc, destCalendar)) return;
	}
	if (!copy && srcCalendar != null) {
		if (!EventActions.canAccessCalendar(doc, srcCalendar)) return;
	}

	// Only destCalendar is unwrapped, so if source and target are the same collection they no
	// longer compare equal below.
	if (destCalendar instanceof CalendarCollection) {
		// use the first calendar of the collection
		destCalendar =
				((CalendarCollection) destCalendar).getCalendars().get(0);
	}

	// A copy passes only newStart, so newEnd and entireDay never reach createEventAt. A target
	// that is not an MfCalendar, including null, copies nothing.
	if (copy) {
		if (destCalendar instanceof MfCalendar) {
			CallFunc: EventActions.createEventAt(
					doc, event, newStart, (MfCalendar) destCalendar, false);
		}
	} else {
		// Equal calendars, including both null, mean the time changes in place. A null calendar
		// falls back to the event's own calendar, which gets its own access check because it was
		// not checked above.
		if (srcCalendar == destCalendar) {
			if (destCalendar == null) destCalendar = event.getCalendar();
			if (!EventActions.canAccessCalendar(doc, destCalendar)) return;
			if (destCalendar instanceof MfCalendar) {
				CallFunc: EventActions.changeTime2(
						doc, (MfEvent) event, newStart, newEnd, entireDay);
			}
		} else
		if (destCalendar instanceof MfCalendar &&
				srcCalendar instanceof MfCalendar) {
			// A move between calendars needs both to be MfCalendar; otherwise, for example a null
			// source with a non-null target, nothing happens.
			CallFunc: EventActions.moveEvent(
					doc, (MfEvent) event,
					(MfCalendar) srcCalendar,
					(MfCalendar) destCalendar, newStart);
		}
	}

}

public void createEvent(
		String title, long start, long end, boolean entireDay,
		CalendarBase cal,
		boolean opaque,
		Set<Contact> attendees) {

	// Access is checked on the calendar as passed, which for a collection is the collection itself
	// and not the member that receives the event.
	if (!EventActions.canAccessCalendar(doc, cal)) return;

	if (cal instanceof CalendarCollection) {
		// use the first calendar of the collection
		cal =
				((CalendarCollection) cal).getCalendars().get(0);
	}

	if (cal instanceof MfCalendar) {
		CallFunc: EventActions.createEvent(
				doc, title, start, end, entireDay, opaque, attendees,
				(MfCalendar) cal,
				null, true);
	}

}

@Override public void updateEvents(
		Collection<? extends CalendarEvent> events) {

	// One inaccessible event aborts the whole batch before anything is deleted.
	if (events.stream().anyMatch(e -> (!EventActions.canAccessEvent(doc, e)))) return;

	List<MfEvent> mfEvents = new ArrayList<>();
	// Types are checked before any deletion, so a mixed collection throws IllegalArgumentException
	// and deletes nothing; an empty collection reaches no EventActions call.
	for (CalendarEvent event: events) {
		if (event instanceof MfEvent) {
			mfEvents.add((MfEvent) event);
		} else {
			throw new IllegalArgumentException("all events must be " +
					"instanceof MfEvent, but was: " +
					event.getClass().getName());
		}
	}

	if (!mfEvents.isEmpty()) {
		CallFunc: EventActions.deleteEvents(doc, mfEvents);
	}

}

}
