/*
 * Builds calendar-event edits as BlockAction objects and registers them with a ManagedDoc, or
 * returns them from the build methods. Each mutating method first returns early when the requested
 * value equals the current one. It then checks rights through canEdit or canEditCalendar and calls
 * Rights.deny and stops on refusal. The change is applied to copies taken from a fresh
 * SerializationContext, which is wrapped in a BlockAction with a description key and arguments.
 * When the calendar is Protectable, Rights.checkProtected receives that description before the
 * action is added or returned.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.rights.Protectable;
import com.google.common.base.Strings;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.selection.SelectionWish;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.DateTools;

import java.util.Calendar;
import java.util.Collection;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stateless holder of static helpers; it keeps no fields, so every call works only on its
 * arguments.
 */
public class EventActions {

	/**
	 * Passing source makes createEvent take title, end, whole-day flag, description and opacity
	 * from it, so the empty title and the 1L end are replaced: a source from 9:00 to 10:30 copied
	 * to start 14:00 ends at 15:30.
	 */
	public static void addBlock(ManagedDoc doc, Event source, long start,
			MfCalendar calendar, boolean selectNew) {

		createEvent(doc, "", start, 1L, false, source.isOpaque(),
				source.getAttendees(), calendar, source, selectNew);

	}

	/**
	 * Rights are only evaluated for a FuzDocument; any other document type is always editable. An
	 * event with no calendar needs only document-level mayModify.
	 */
	public static boolean canEdit(ManagedDoc doc, Event e) {

		if (doc.getDoc() instanceof FuzDocument) {

			if (!(Rights.mayModify(doc))) {
				return false;
			}

			CalendarBase cal = e.getCalendar();
			if (cal != null) {
				return canEditCalendar(doc, cal);
			}

		}

		return true;
	}

	/**
	 * A null calendar passes once mayModify holds; FuzCalendar uses its own per-item check, while
	 * BlockingTimesCalendar defers to its contact when that contact is a FuzContact.
	 */
	public static boolean canEditCalendar(ManagedDoc doc, CalendarBase cal) {

		if (doc.getDoc() instanceof FuzDocument) {

			if (!(Rights.mayModify(doc))) {
				return false;
			}

			if (cal != null && cal instanceof FuzCalendar
					&& !((FuzCalendar) cal).itemEditableForCurrentUser(doc)) {
				return false;
			} else if (cal != null && cal instanceof BlockingTimesCalendar) {
				Contact c = ((BlockingTimesCalendar) cal).contact;
				if (c != null && c instanceof FuzContact
						&& !((FuzContact) c).itemEditableForCurrentUser(doc)) {
					return false;
				}
			}
		}

		return true;
	}

	public static void createEvent(ManagedDoc doc, String title, long start,
			long end, boolean entireDay, boolean opaque,
			Set<Contact> attendees, MfCalendar c, Event source, boolean selectCreated) {

		// Creation is checked against the target calendar only, since the new event has no rights
		// of its own yet.
		if (!canEditCalendar(doc, c)) {
			Rights.deny(doc);
			return;
		}
		SerializationContext serCtx = new SerializationContext();

		MfEvent newEvent = new MfEvent(title, start, end,
				entireDay, c);

		// With a source, the source attendees are added to the same set, so the result holds both
		// groups.
		newEvent.attendees.addAll(attendees);
		newEvent.opaque = opaque;

		if (source != null) {
			newEvent.title = source.getTitle();
			newEvent.start = start;
			// Keeps the source's duration rather than the passed end.
			newEvent.end = start + (source.getEnd() - source.getStart());
			newEvent.entireDay = source.isEntireDay();
			newEvent.descr = source.getDescr();
			newEvent.attendees.addAll(source.getAttendees());
			newEvent.opaque = source.isOpaque();
		}

		// Registers the newly constructed event with the context, alongside the calendar copy made
		// next.
		serCtx.track(newEvent);

		// The event goes into the copy's list, so c is not modified by this method.
		MfCalendar c2 = (MfCalendar) serCtx.copyOf(c);
		c2.events.add(newEvent);

		ActionDescr desrc;
		// Whole-day events are described by date only; timed events add the time, formatted in the
		// JVM default time zone.
		if (newEvent.entireDay) {
			desrc = new ActionDescr("_EreignisXAmXErstellen",
					new Object[] { newEvent.title,
							DateTools.formatDate(newEvent.start) });
		} else {
			desrc = new ActionDescr("_EreignisXAmXErstellen",
					new Object[] { newEvent.title, DateTools.formatDateTime(
							newEvent.start, TimeZone.getDefault()) });
		}

		if (c instanceof Protectable) {
			Rights.checkProtected(desrc, doc, (Protectable) c);
		}

		BlockAction action = new BlockAction(desrc, serCtx);

		// A selection wish is always attached and always lists the new id; eventId is set only
		// when selectCreated is true.
		action.selectionWish = new SelectionWish();

		if (selectCreated) {
			((SelectionWish) action.selectionWish).eventId = newEvent.getId();
		}
		
		action.selectionWish.ids.add(newEvent.getId());
			
		action.elementsToHighlight.add(newEvent.getId());

		doc.addAction(action);
	}

	/**
	 * Moves between two distinct calendar objects only; passing the same reference throws instead
	 * of doing a time change.
	 */
	public static void moveEvent(ManagedDoc doc, MfEvent event,
			MfCalendar srcCal, MfCalendar destCal, long newStart) {

		if (srcCal == destCal) {
			throw new IllegalArgumentException(
					"srcCal and destCal cannot be the same. Use changeTime() for this!");
		}

		// The event, its source calendar and the destination calendar must all be editable; the
		// first refusal denies and stops.
		if (!canEdit(doc, event)) {
			Rights.deny(doc);
			return;
		}

		if (!canEditCalendar(doc, srcCal)) {
			Rights.deny(doc);
			return;
		}

		if (!canEditCalendar(doc, destCal)) {
			Rights.deny(doc);
			return;
		}

		SerializationContext serCtx = new SerializationContext();

		MfCalendar srcCal2 = (MfCalendar) serCtx.copyOf(srcCal);

		// Removal works by id on the copied list, so it does not depend on object identity with
		// the passed event.
		ListUtils.removeById(srcCal2.events, event.getId());

		MfCalendar destCal2 = (MfCalendar) serCtx.copyOf(destCal);

		MfEvent newEvent = (MfEvent) serCtx.copyOf(event);
		newEvent.calendar = destCal;

		// Duration is preserved: 10:00–11:00 moved to newStart 15:00 becomes 15:00–16:00.
		long duration = newEvent.end - newEvent.start;
		newEvent.start = newStart;
		newEvent.end = newStart + duration;

		destCal2.events.add(event);

		BlockAction action = new BlockAction(new ActionDescr(
				"_EreignisXInKalenderXVerschieben",
				new Object[] { event.getTitle(), destCal.getName() }), serCtx);

		if (destCal instanceof Protectable) {
			Rights.checkProtected(action.description, doc, (Protectable) destCal);
		}

		action.elementsToHighlight.add(event.getId());

		doc.addAction(action);
	}

	/**
	 * Deletion is all-or-nothing on rights: every event is checked before any calendar is copied.
	 */
	public static void deleteEvents(ManagedDoc doc, Collection<MfEvent> evList) {
		SerializationContext serCtx = new SerializationContext();

		if (evList.isEmpty()) {
			// nothing to delete
			return;
		}

		for (MfEvent event : evList) {
			if (!canEdit(doc, event)) {
				Rights.deny(doc);
				return;
			}
		}

		// Each event is removed from a copy of its own calendar and marked deleted in the same
		// context, so events from different calendars can be deleted together.
		for (MfEvent event : evList) {

			MfCalendar cal = (MfCalendar) serCtx.copyOf(event.calendar);

			ListUtils.removeById(cal.events, event.getId());

			serCtx.trackDeleted(event);

		}

		ActionDescr desc;

		// Only a single deletion names the event and checks its calendar's protection; several
		// deletions are described by their count.
		if (evList.size() == 1) {
			Event e = evList.iterator().next();

			desc = new ActionDescr("_EventXLoeschen", new Object[] { e.getTitle() });
			if (e.getCalendar() instanceof Protectable) {
				Rights.checkProtected(desc, doc, (Protectable) e.getCalendar());
			}

		} else {
			desc = new ActionDescr("_XEventsLoeschen",
					new Object[] { "" + evList.size() });
		}

		BlockAction action = new BlockAction(desc, serCtx);

		action.setEvents(evList);
		doc.addAction(action);
	}

	public static void renameEvent(ManagedDoc doc, MfEvent event,
			String newName) {

		BlockAction action = buildRenameAction(doc, event, newName);

		doc.addAction(action);
	}

	/**
	 * Returns null when the trimmed name is unchanged or editing is denied; a null newName is
	 * treated as an empty name.
	 */
	public static BlockAction buildRenameAction(ManagedDoc doc, MfEvent event,
			String newName) {

		String name = Strings.nullToEmpty(newName).trim();

		// Comparison uses the trimmed value, so renaming "Team" to " Team " produces no action.
		if (event.title.equals(name)) {
			// name unchanged - don't create action
			return null;
		}

		if (!canEdit(doc, event)) {
			Rights.deny(doc);
			return null;
		}

		SerializationContext serCtx = new SerializationContext();

		MfEvent event2 = (MfEvent) serCtx.copyOf(event);
		event2.title = name;

		BlockAction action = new BlockAction(new ActionDescr(
				"_EreignisXUmbenennen", new Object[] { name }), serCtx);

		if (event.getCalendar() instanceof Protectable) {
			Rights.checkProtected(action.description, doc, (Protectable) event.getCalendar());
		}
		action.addElements(new Data[] { event });
		return action;
	}

	public static void setOpaque(ManagedDoc doc, MfEvent event, boolean opaque) {

		// No action when the flag already has the requested value.
		if (event.isOpaque() == opaque) {
			return;
		}

		if (!canEdit(doc, event)) {
			Rights.deny(doc);
			return;
		}

		SerializationContext serCtx = new SerializationContext();

		MfEvent event2 = (MfEvent) serCtx.copyOf(event);

		event2.opaque = opaque;

		BlockAction action = new BlockAction(new ActionDescr(
				"_EreignisErzeugtSperrzeitAendern",
				new Object[] { event.getTitle() }), serCtx);
		if (event.getCalendar() instanceof Protectable) {
			Rights.checkProtected(action.description, doc, (Protectable) event.getCalendar());
		}

		action.addElements(new Data[] { event });
		doc.addAction(action);
	}

	public static void setAttendees(ManagedDoc doc, MfEvent event,
			Set<? extends Contact> attendees) {

		// Set equality decides, so the same members in any order produce no action.
		if (event.getAttendees().equals(attendees)) {
			return;
		}

		if (!canEdit(doc, event)) {
			Rights.deny(doc);
			return;
		}

		SerializationContext serCtx = new SerializationContext();

		MfEvent event2 = (MfEvent) serCtx.copyOf(event);
		// Replaces the attendee set on the copy instead of merging with the old members.
		event2.attendees.clear();
		event2.attendees.addAll(attendees);

		BlockAction action = new BlockAction(new ActionDescr(
				"_TeilnehmerVonEreignisXAendern",
				new Object[] { event.getTitle() }), serCtx);
		if (event.getCalendar() instanceof Protectable) {
			Rights.checkProtected(action.description, doc, (Protectable) event.getCalendar());
		}

		action.addElements(new Data[] { event });

		doc.addAction(action);
	}

	public static void setDescr(ManagedDoc doc, MfEvent event, String value) {

		BlockAction action = buildDescrAction(doc, event, value);

		doc.addAction(action);
	}

	public static BlockAction buildDescrAction(ManagedDoc doc, MfEvent event,
			String value) {

		// Only a non-null current description can match; when it is null, any value, including
		// null, goes on to build an action.
		if (event.descr != null && event.descr.equals(value)) {
			return null;
		}

		if (!canEdit(doc, event)) {
			Rights.deny(doc);
			return null;
		}

		SerializationContext serCtx = new SerializationContext();

		MfEvent event2 = (MfEvent) serCtx.copyOf(event);

		event2.descr = value;

		BlockAction action = new BlockAction(new ActionDescr(
				"_BeschreibungVonEreignisXAendern",
				new Object[] { event.getTitle() }), serCtx);

		if (event.getCalendar() instanceof Protectable) {
			Rights.checkProtected(action.description, doc, (Protectable) event.getCalendar());
		}

		action.addElements(new Data[] { event });
		return action;
	}

	public static void setTime(ManagedDoc doc, MfEvent event, long newStart,
			long newEnd, boolean newEntireDay) {

		if (event.start == newStart && event.end == newEnd
				&& event.entireDay == newEntireDay) {
			return;
		}

		if (!canEdit(doc, event)) {
			Rights.deny(doc);
			return;
		}

		// Whole-day times must both fall on midnight, otherwise the call throws with both times in
		// the message.
		if (newEntireDay) {
			// args must be midnight!
			Calendar c = DateTools.toCalendar(newStart);
			Calendar e = DateTools.toCalendar(newEnd);

			if (!DateTools.isMidnight(c) || !DateTools.isMidnight(e)) {
				throw new IllegalArgumentException(
						"entire Day event must start/end at midnight!"
								+ " start:" + DateTools.formatMillis(c.getTimeInMillis())
								+ ", end:" + DateTools.formatMillis(e.getTimeInMillis()));
			}
		}

		// An unchanged start means the end was edited, so the start is adjusted; otherwise the
		// start moved and the end is adjusted. Timed example: start kept at 10:00 and end set to
		// 9:30 gives a start of 9:15, 900000 ms earlier.
		if (newStart == event.getStart()) {
			if (newEnd <= newStart) {
				// end was moved before the start: move the start before the end
				if (newEntireDay) {
					newStart = DateTools.dayStart(newEnd);
				} else {
					newStart = newEnd - 900000L;
				}
			}
		} else {
			// Example: start moved to 12:00 while the end is 11:00 gives a timed end of 12:15, or
			// the end of that day for a whole-day event.
			if (newStart >= newEnd) {

				if (newEntireDay) {
					newEnd = DateTools.dayEnd(newStart);
				} else {
					newEnd = newStart + 900000L;
				}
			}
		}
		// Final guard: if the adjustments still leave no positive span, for example when
		// dayStart(newEnd) returns newEnd itself, the end is set 900000 ms after the start.
		if (newStart >= newEnd) {
			newEnd = newStart + 900000L;
		}

		SerializationContext serCtx = new SerializationContext();

		MfEvent event2 = (MfEvent) serCtx.copyOf(event);

		// All three values go on the copy together, so a single action carries the time and
		// whole-day change.
		event2.entireDay = newEntireDay;
		event2.start = newStart;
		event2.end = newEnd;

		BlockAction action = new BlockAction(new ActionDescr(
				"_ZeitVonEreignisXAendern", new Object[] { event.getTitle() }),
				serCtx);

		if (event.getCalendar() instanceof Protectable) {
			Rights.checkProtected(action.description, doc, (Protectable) event.getCalendar());
		}

		// The original event is passed as the affected element, while the new values stay on the
		// copy held by the context.
		action.addElements(new Data[] { event });
		doc.addAction(action);
	}

}
