/*
 * Turns calendar-view edits into EventActions calls on the managed document, and guards each call
 * with isEditable or isWritable. Setters act only on MfEvent instances, and creation and moves act
 * only on MfCalendar targets. Anything else returns without a change, while deleteEvents rejects
 * non-MfEvent input. A CalendarCollection target stands for its first calendar.
 */
package com.telmelia.calendar;

import com.telmelia.actions.EventActions;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.calendar.EventEditor;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class EventCommands implements EventEditor {
	
	private ManagedDoc doc;
	
	public EventCommands(ManagedDoc doc) {
		this.doc = doc;
	}
	
	/**
	 * Does nothing unless the event is editable and is an MfEvent, so read-only or foreign events
	 * stay unchanged without an error.
	 */
	public void setNote(Event ev, String text) {
		if (isEditable(ev) && ev instanceof MfEvent) {
			EventActions.setNote(doc, (MfEvent) ev, text);
		}
	}

	public void setLocation(Event ev, String text) {
		if (isEditable(ev) && ev instanceof MfEvent) {
			EventActions.setLocation(doc, (MfEvent) ev, text);
		}
	}

	public void setFlag(Event ev, boolean isFlagged) {
		if (isEditable(ev) && ev instanceof MfEvent) {
			EventActions.setFlag(doc, (MfEvent) ev, isFlagged);
		}
	}
	
	public void setAttendees(Event ev, Set<? extends Contact> attendees) {
		if (isEditable(ev) && ev instanceof MfEvent) {
			EventActions.setAttendees(doc, (MfEvent) ev, attendees);
		}
	}
	
	public void moveEvent(Event ev,
			long origStart,
			long origEnd,
			boolean isEntireDay,
			CalendarBase calendar,
			final CalendarBase newCal,
			boolean moveToNewCal) {
		// All checks run before any change. The event must be editable and any target calendar
		// writable. For an in-place move, the current calendar must be writable too.
		if (!isEditable(ev)) {
			return;
		}
		if (newCal != null && !isWritable(newCal)) {
			return;
		}
		if (!moveToNewCal) {
			if (calendar != null && !isWritable(calendar)) {
				return;
			}
		}
		// a calendar collection stands for its first calendar
		CalendarBase cal = newCal;
		if (cal != null && cal instanceof CalendarCollection) {
			cal = ((CalendarCollection) cal).getCalendars().get(0);
		}
		// Moving to a new calendar ignores the old one. If the resolved target is null or not an
		// MfCalendar, nothing happens.
		if (moveToNewCal) {
			if (cal instanceof MfCalendar) {
				EventActions.moveToCalendar(doc, ev, origStart, (MfCalendar) cal, false);				
			}
			return;
		}
		// same calendar: only the times change
		if (calendar == cal) {
			// calendar == cal also holds when both are null. In that case the event's own calendar
			// is checked for writability instead.
			CalendarBase realCalendar = cal;
			if (realCalendar == null) {
				realCalendar = ev.getCalendar();
			}
			if (!isWritable(realCalendar)) {
				return;
			}
			if (realCalendar instanceof MfCalendar) {
				EventActions.changeTimes(doc, (MfEvent) ev, origStart, origEnd, isEntireDay);	
			}
			return;
		}
		// Reached when the calendars differ and moveToNewCal is false. The event moves from
		// calendar to cal, keeping origStart, but only when both are MfCalendar.
		if (cal instanceof MfCalendar && calendar instanceof MfCalendar) {
			EventActions.moveBetweenCalendars(doc, (MfEvent) ev,
					(MfCalendar) calendar, (MfCalendar) cal, origStart);
		}
		return;
	}

	public void createEvent(String title, long startTime, long endTime,
			boolean isEntireDay, CalendarBase calBase, boolean isFlagged, Set<Contact> attendees) {
		// Writability is checked on the calendar as passed, before a collection is reduced to its
		// first calendar.
		if (!isWritable(calBase)) {
			return;
		}
		CalendarBase cal = calBase;
		if (cal instanceof CalendarCollection) {
			cal = ((CalendarCollection) cal).getCalendars().get(0);
		}
		if (cal instanceof MfCalendar) {
			EventActions.create(doc, title, startTime, endTime, isEntireDay, isFlagged, attendees,
					(MfCalendar) cal, null, true);
		}
	}
	
	@Override public void deleteEvents(Collection<? extends Event> _events) {
		// All or nothing: one uneditable event cancels the whole delete. A non-MfEvent throws
		// before EventActions.deleteEvents runs, so nothing is deleted in either case.
		if (_events.stream().anyMatch(ev -> !isEditable(ev))) {
			return;
		}
		List<MfEvent> events = new ArrayList<>();
		
		for (Event ev : _events) {
			if (ev instanceof MfEvent) {
				events.add((MfEvent) ev);
			}
			else {
				throw new IllegalArgumentException("all events must be instanceof MfEvent, but was: " +
						ev.getClass().getName());
			}
		}
		if (!events.isEmpty()) {
			EventActions.deleteEvents(doc, events);
		}
	}
	
}
