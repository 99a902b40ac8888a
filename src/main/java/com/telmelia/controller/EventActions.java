/*
 * Builds undoable edits to calendar events (create, move, delete, rename, and changes to opacity,
 * attendees, description and time) and checks whether the document's user may touch an event or
 * calendar. Each editing method first runs canAccessEvent or canAccessCalendar. On refusal it
 * calls RightsCtrl.ensureWritableWithOwner and returns without changing anything. Otherwise it
 * makes its edits on objects held by a fresh ObjectCopier, wraps that copier in a BlockAction with
 * a localized description, and runs it through mdoc.execute. The rename and description variants
 * can instead return the action unexecuted.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.rights.DocumentRights;
import com.google.common.base.Strings;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.calendar.CalendarIdSelection;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.DateUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.Set;
import java.util.TimeZone;

public class EventActions {

	/**
	 * Passes e as the event to duplicate, so createEvent overwrites the empty title and the end of
	 * 1 given here with e's title, e's duration from newStart, its all-day flag, description,
	 * attendees and opacity.
	 */
	public static void createEventAt(ManagedDoc mdoc, CalendarEvent e, long newStart, MfCalendar cal, 
			boolean showEventInInspectorAfterCreate) {
		createEvent(mdoc, "", newStart, 1, false, e.isOpaque(), e.getAttendees(), cal, e,
				showEventInInspectorAfterCreate);
	}

	/**
	 * @return false if the document is a Fuzzle document and the event or its calendar is not accessible now,
	 *         true otherwise (non-Fuzzle documents are accessible unconditionally)
	 */
	public static boolean canAccessEvent(ManagedDoc mdoc, CalendarEvent event) {
		// Only Fuzzle documents are checked; every other document type falls through to true.
		if (mdoc.getDocument() instanceof FuzDocument) {
			@SuppressWarnings("unchecked")
			ManagedDoc<FuzDocument> mdocfuz = mdoc;
			if (!RightsCtrl.canEditDocument(mdocfuz))
				return false;
			// An event with no calendar passes once the document itself is editable.
			CalendarBase cal = event.getCalendar();
			if (cal != null)
				return canAccessCalendar(mdoc, cal);
		}
		return true;
	}

	/**
	 * Returns false if the Fuzzle document is not editable, if a FuzCalendar cannot be read in
	 * this document, or if a blocking-times calendar belongs to a FuzContact that is not
	 * accessible here. A null calendar passes whenever the document is editable.
	 */
	public static boolean canAccessCalendar(ManagedDoc mdoc, CalendarBase cal) {
		if (mdoc.getDocument() instanceof FuzDocument) {
			@SuppressWarnings("unchecked")
			ManagedDoc<FuzDocument> mdocfuz = mdoc;
			if (!RightsCtrl.canEditDocument(mdocfuz))
				return false;
			if (cal != null && cal instanceof FuzCalendar) {
				FuzCalendar fuzcal = (FuzCalendar) cal;
				if (!fuzcal.canReadDoc((SerializableData) mdoc))
					return false;
			}
			// A blocking-times calendar is judged by its contact; a non-Fuzzle or null contact
			// does not restrict access.
			if (cal != null && cal instanceof BlockingTimesCalendar) {
				BlockingTimesCalendar blockCal = (BlockingTimesCalendar) cal;
				Contact contact = blockCal.contact;
				if (contact != null && contact instanceof FuzContact) {
					FuzContact fuzContact = (FuzContact) contact;
					if (!fuzContact.canAccessIn(mdoc))
						return false;
				}
			}
		}
		return true;
	}

	public static void createEvent(ManagedDoc mdoc, String title, long start, long end, boolean isEntireDay,
			boolean opaque, Set<Contact> attendees, MfCalendar cal, CalendarEvent optEventToDuplicate,
			boolean showEventInInspectorAfterCreate) {
		// Refuses before anything is built, so a denied call leaves no partial event behind.
		if (!canAccessCalendar(mdoc, cal)) {
			RightsCtrl.ensureWritableWithOwner(mdoc);
			return;
		}
		ObjectCopier dm = new ObjectCopier();
		MfEvent e = new MfEvent(title, start, end, isEntireDay, cal);
		e.attendees.addAll(attendees);
		e.opaque = opaque;
		// When duplicating, the source's duration is kept from the new start, not the end
		// argument: a 9:00–9:30 source started at 13:00 ends at 13:30. Its attendees are added to
		// those passed in rather than replacing them.
		if (optEventToDuplicate != null) {
			e.title = optEventToDuplicate.getTitle();
			e.start = start;
			long duration = optEventToDuplicate.getEnd() - optEventToDuplicate.getStart();
			e.end = start + duration;
			e.entireDay = optEventToDuplicate.isEntireDay();
			e.descr = optEventToDuplicate.getDescr();
			e.attendees.addAll(optEventToDuplicate.getAttendees());
			e.opaque = optEventToDuplicate.isOpaque();
		}
		dm.addObject(e);

		// The new event joins the calendar only through the copied calendar, so the addition is
		// part of the action's change set.
		MfCalendar c_dup = dm.copy(cal);
		c_dup.events.add(e);

		ActionDescr ad;
		// All-day events are labelled with the date only, timed events with the start time in the
		// default time zone.
		if (e.entireDay) {
			ad = new ActionDescr("_EreignisXAmXErstellen", e.title, DateUtils.formatDate(e.start));
		} else {
			ad = new ActionDescr("_EreignisXAmXErstellen", e.title,
					DateUtils.formatTime(e.start, TimeZone.getDefault()));
		}

		if (cal instanceof DocumentRights)
			RightsCtrl.restrictActionVisibility(ad, mdoc, (DocumentRights) cal);
		BlockAction ba = new BlockAction(ad, dm);
		// The new event is always selected and highlighted. It is opened in the inspector only
		// when the caller asks for that.
		ba.selectionWish = new CalendarIdSelection();
		if (showEventInInspectorAfterCreate)
			((CalendarIdSelection) ba.selectionWish).inspectorEventId = e.getIdentifier();
		ba.selectionWish.selectedIds.add(e.getIdentifier());
		ba.elementsToHighlight.add(e.getIdentifier());
		mdoc.execute(ba);
	}

	public static void moveEvent(ManagedDoc mdoc, MfEvent e, MfCalendar srcCal, MfCalendar destCal, long newStart) {
		// Same-calendar moves are rejected here and belong to a time-change path instead.
		if (srcCal == destCal)
			throw new IllegalArgumentException("srcCal and destCal cannot be the same. Use changeTime() for this!");
		// The event and both calendars must pass; the first failure stops the move before any copy
		// is made.
		if (!canAccessEvent(mdoc, e)) {
			RightsCtrl.ensureWritableWithOwner(mdoc);
			return;
		}
		if (!canAccessCalendar(mdoc, srcCal)) {
			RightsCtrl.ensureWritableWithOwner(mdoc);
			return;
		}
		if (!canAccessCalendar(mdoc, destCal)) {
			RightsCtrl.ensureWritableWithOwner(mdoc);
			return;
		}

		ObjectCopier dm = new ObjectCopier();

		MfCalendar srccal_dup = dm.copy(srcCal);
		CollectionUtils2.removeFrom(srccal_dup.events, e.getIdentifier());

		MfCalendar destcal_dup = dm.copy(destCal);

		MfEvent e_dup = dm.copy(e);
		e_dup.calendar = destCal;
		// Duration is kept across the move: an event from 10:00 to 11:00 moved to 14:00 runs from
		// 14:00 to 15:00.
		long duration = e_dup.end - e_dup.start;
		e_dup.start = newStart;
		e_dup.end = newStart + duration;
		destcal_dup.events.add(e);

		BlockAction ba = new BlockAction(
				new ActionDescr("_EreignisXInKalenderXVerschieben", e.getTitle(), destCal.getName()), dm);
		// Visibility of the action follows the destination calendar's rights.
		if (destCal instanceof DocumentRights)
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, (DocumentRights) destCal);
		ba.elementsToHighlight.add(e.getIdentifier());
		mdoc.execute(ba);
	}

	public static void deleteEvents(ManagedDoc mdoc, Collection<MfEvent> events) {
		ObjectCopier dm = new ObjectCopier();

		// An empty collection is a no-op and produces no action.
		if (events.isEmpty())
			return;

		// Every event is checked before any is removed, so one inaccessible event cancels the
		// whole batch.
		for (MfEvent e : events)
			if (!canAccessEvent(mdoc, e)) {
				RightsCtrl.ensureWritableWithOwner(mdoc);
				return;
			}

		// Each event is removed from its calendar's copy by identifier and then deleted through
		// the copier.
		for (MfEvent e : events) {
			MfCalendar cal_dup = dm.copy(e.calendar);
			CollectionUtils2.removeFrom(cal_dup.events, e.getIdentifier());
			dm.delete(e);
		}

		ActionDescr ad;
		// A single deletion names the event and restricts visibility by its calendar's rights. A
		// batch shows only the count and gets no visibility restriction.
		if (events.size() == 1) {
			CalendarEvent event = events.iterator().next();
			ad = new ActionDescr("_EventXLoeschen", event.getTitle());
			if (event.getCalendar() instanceof DocumentRights)
				RightsCtrl.restrictActionVisibility(ad, mdoc, (DocumentRights) event.getCalendar());
		} else
			ad = new ActionDescr("_XEventsLoeschen", events.size() + "");
		BlockAction ba = new BlockAction(ad, dm);
		ba.setEvents(events);
		mdoc.execute(ba);
	}

	public static void renameEvent(ManagedDoc mdoc, MfEvent e, String title) {
		BlockAction ba = renameEventAction(mdoc, e, title);
		if (ba != null)
			mdoc.execute(ba);
	}

	/** The action of renameEvent, unexecuted; null when nothing changes or the event isn't writable. */
	public static BlockAction renameEventAction(ManagedDoc mdoc, MfEvent e, String title) {
		// A null title becomes empty, and surrounding spaces are dropped before comparing, so "
		// Lunch " equals an existing "Lunch".
		title = Strings.nullToEmpty(title).trim();
		// An unchanged title returns null before the rights check, so no-op renames never trigger
		// rights handling.
		if (e.title.equals(title))
			return null;
		if (!canAccessEvent(mdoc, e)) {
			RightsCtrl.ensureWritableWithOwner(mdoc);
			return null;
		}
		ObjectCopier dm = new ObjectCopier();
		MfEvent dupEvent = dm.copy(e);
		dupEvent.title = title;
		BlockAction ba = new BlockAction(new ActionDescr("_EreignisXUmbenennen", title), dm);
		if (e.getOwningCalendar() instanceof DocumentRights)
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, (DocumentRights) e.getOwningCalendar());
		ba.setDataObjects(e);
		return ba;
	}

	public static void setOpaque(ManagedDoc mdoc, MfEvent e, boolean opaque) {
		// The early equality returns in these setters skip both the rights check and the action
		// when nothing would change.
		if (e.isOpaque() == opaque)
			return;
		if (!canAccessEvent(mdoc, e)) {
			RightsCtrl.ensureWritableWithOwner(mdoc);
			return;
		}
		ObjectCopier dm = new ObjectCopier();
		MfEvent dupEvent = dm.copy(e);
		dupEvent.opaque = opaque;
		BlockAction ba = new BlockAction(new ActionDescr("_EreignisErzeugtSperrzeitAendern", e.getTitle()), dm);
		if (e.getOwningCalendar() instanceof DocumentRights)
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, (DocumentRights) e.getOwningCalendar());
		ba.setDataObjects(e);
		mdoc.execute(ba);
	}

	public static void setAttendees(ManagedDoc mdoc, MfEvent e, Set<? extends Contact> newAttendees) {
		if (e.getAttendees().equals(newAttendees))
			return;
		if (!canAccessEvent(mdoc, e)) {
			RightsCtrl.ensureWritableWithOwner(mdoc);
			return;
		}
		ObjectCopier dm = new ObjectCopier();
		MfEvent dupEvent = dm.copy(e);
		// Clearing before adding replaces the attendee set instead of merging into it.
		dupEvent.attendees.clear();
		dupEvent.attendees.addAll(newAttendees);
		BlockAction ba = new BlockAction(new ActionDescr("_TeilnehmerVonEreignisXAendern", e.getTitle()), dm);
		if (e.getOwningCalendar() instanceof DocumentRights)
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, (DocumentRights) e.getOwningCalendar());
		ba.setDataObjects(e);
		mdoc.execute(ba);
	}

	public static void setDescription(ManagedDoc mdoc, MfEvent e, String descr) {
		BlockAction ba = setDescriptionAction(mdoc, e, descr);
		if (ba != null)
			mdoc.execute(ba);
	}

	/** The action of setDescription, unexecuted; null when nothing changes or the event isn't writable. */
	public static BlockAction setDescriptionAction(ManagedDoc mdoc, MfEvent e, String descr) {
		// Only a non-null current description equal to descr counts as unchanged.
		if (e.descr != null && e.descr.equals(descr))
			return null;
		if (!canAccessEvent(mdoc, e)) {
			RightsCtrl.ensureWritableWithOwner(mdoc);
			return null;
		}
		ObjectCopier dm = new ObjectCopier();
		MfEvent dupEvent = dm.copy(e);
		dupEvent.descr = descr;
		BlockAction ba = new BlockAction(new ActionDescr("_BeschreibungVonEreignisXAendern", e.getTitle()), dm);
		if (e.getOwningCalendar() instanceof DocumentRights)
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, (DocumentRights) e.getOwningCalendar());
		ba.setDataObjects(e);
		return ba;
	}

	public static void changeTime2(ManagedDoc mdoc, MfEvent e, long start, long end, boolean isEntireDay) {
		if (e.start == start && e.end == end && e.entireDay == isEntireDay)
			return;
		if (!canAccessEvent(mdoc, e)) {
			RightsCtrl.ensureWritableWithOwner(mdoc);
			return;
		}

		// All-day times must already be midnights. Anything else throws rather than being rounded.
		if (isEntireDay) {
			Calendar startc = DateUtils.toCalendar(start);
			Calendar endc = DateUtils.toCalendar(end);
			if (!DateUtils.isMidnight(startc) || !DateUtils.isMidnight(endc))
				throw new IllegalArgumentException("entire Day event must start/end at midnight! start:"
						+ DateUtils.formatDateTime(startc.getTimeInMillis()) + ", end:"
						+ DateUtils.formatDateTime(endc.getTimeInMillis()));
		}

		// keep the edited bound and move the other one; 900000 ms = 15 minutes
		if (start == e.getStart()) {
			// The start was kept and the end moved to or before it, so the start is pulled back: a
			// timed event starting at 10:00 whose end is set to 9:00 becomes 8:45–9:00.
			if (end <= start) {
				if (isEntireDay)
					start = DateUtils.startOfDay(end);
				else
					start = end - 900000L;
			}
		} else {
			// The start was moved onto or past the end, so the end is pushed forward to 15 minutes
			// after it, or to the end of that day for all-day events.
			if (start >= end) {
				if (isEntireDay)
					end = DateUtils.endOfDay(start);
				else
					end = start + 900000L;
			}
		}
		// Final guard: if the adjustment still leaves start not before end, for example when
		// startOfDay of the end equals the end, the event gets 15 minutes.
		if (start >= end)
			end = start + 900000L;

		// Only the copy is changed, so the edit goes through the action and the original event is
		// untouched until execution.
		ObjectCopier dm = new ObjectCopier();
		MfEvent dupEvent = dm.copy(e);
		dupEvent.entireDay = isEntireDay;
		dupEvent.start = start;
		dupEvent.end = end;
		BlockAction ba = new BlockAction(new ActionDescr("_ZeitVonEreignisXAendern", e.getTitle()), dm);
		if (e.getOwningCalendar() instanceof DocumentRights)
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, (DocumentRights) e.getOwningCalendar());
		ba.setDataObjects(e);
		mdoc.execute(ba);
	}
}
