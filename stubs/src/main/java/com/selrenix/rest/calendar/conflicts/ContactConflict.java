// Stand-in for the maker's library (com.selrenix.rest.calendar.conflicts): written from this project's callers.
package com.selrenix.rest.calendar.conflicts;

import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.TimeZone;

/** An event that clashes with a time a contact is needed elsewhere. */
public class ContactConflict extends Conflict {

    public final Contact contact;

    public ContactConflict(CalendarEvent event, Contact contact) {
        super(event);
        this.contact = contact;
    }

    @Override
    public String describe(TimeZone timeZone) {
        return ContactEditor.getDisplayName(contact) + ": " + com.selrenix.rest.display.EventTimeFormatter.format(event, timeZone);
    }
}
