// Stand-in for the maker's library (com.selrenix.rest.calendar.conflicts): written from this project's callers.
package com.selrenix.rest.calendar.conflicts;

import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.TimeZone;

/** An event whose attendee is also at another event at the same time. */
public class EventConflict extends ContactConflict {

    public final CalendarEvent otherEvent;

    public EventConflict(CalendarEvent event, Contact contact, CalendarEvent otherEvent) {
        super(event, contact);
        this.otherEvent = otherEvent;
    }

    @Override
    public String describe(TimeZone timeZone) {
        return super.describe(timeZone) + " / " + otherEvent.getDisplayTitle() + " " + com.selrenix.rest.display.EventTimeFormatter.format(otherEvent, timeZone);
    }
}
