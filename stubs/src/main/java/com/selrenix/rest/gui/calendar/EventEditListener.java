// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.Set;

/** Receives the changes the user makes to one event in an event inspector. */
public interface EventEditListener extends EventChangeHandler {

    void changeTitle(CalendarEvent e, String newTitle);

    void changeDescription(CalendarEvent e, String descr);

    void moveEvent(CalendarEvent e, long newStart, long newEnd, boolean entireDay, CalendarBase srcCalendar,
            CalendarBase destCalendar, boolean copy);

    void createEvent(String title, long start, long end, boolean entireDay, CalendarBase cal, boolean opaque,
            Set<Contact> attendees);

    void changeAttendees(CalendarEvent e, Set<? extends Contact> newAttendees);

    void changeOpaque(CalendarEvent e, boolean opaque);
}
