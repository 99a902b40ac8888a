// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.Set;

/** The editor a calendar view hands the user's event changes to. */
public interface CalendarEditor extends EventChangeHandler {

    void setEventTitle(CalendarEvent event, String newTitle);

    void setEventDescription(CalendarEvent event, String descr);

    void setEventOpaque(CalendarEvent event, boolean opaque);

    void setEventAttendees(CalendarEvent event, Set<? extends Contact> attendees);

    void moveEvent(CalendarEvent event, long newStart, long newEnd, boolean entireDay, CalendarBase srcCalendar,
            CalendarBase destCalendar, boolean copy);

    void createEvent(String title, long start, long end, boolean entireDay, CalendarBase cal, boolean opaque,
            Set<Contact> attendees);

    /** The changes made in an event inspector, handed on to this editor. */
    default EventEditListener asEditListener() {
        CalendarEditor editor = this;
        return new EventEditListener() {
            public void changeTitle(CalendarEvent e, String newTitle) { editor.setEventTitle(e, newTitle); }

            public void changeDescription(CalendarEvent e, String descr) { editor.setEventDescription(e, descr); }

            public void moveEvent(CalendarEvent e, long newStart, long newEnd, boolean entireDay, CalendarBase srcCalendar,
                    CalendarBase destCalendar, boolean copy) {
                editor.moveEvent(e, newStart, newEnd, entireDay, srcCalendar, destCalendar, copy);
            }

            public void createEvent(String title, long start, long end, boolean entireDay, CalendarBase cal, boolean opaque,
                    Set<Contact> attendees) {
                editor.createEvent(title, start, end, entireDay, cal, opaque, attendees);
            }

            public void changeAttendees(CalendarEvent e, Set<? extends Contact> newAttendees) { editor.setEventAttendees(e, newAttendees); }

            public void changeOpaque(CalendarEvent e, boolean opaque) { editor.setEventOpaque(e, opaque); }

            public boolean canEditCalendar(CalendarBase cal) { return editor.canEditCalendar(cal); }

            public boolean canEditEvent(CalendarEvent event) { return editor.canEditEvent(event); }

            public void updateEvents(java.util.Collection<? extends CalendarEvent> events) { editor.updateEvents(events); }
        };
    }
}
