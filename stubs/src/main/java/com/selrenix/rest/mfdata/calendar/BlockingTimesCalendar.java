// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

import com.selrenix.rest.mfdata.contact.Contact;

import java.awt.Color;

/** The calendar of the times a contact is not available. */
public class BlockingTimesCalendar extends MfCalendar {

    /** Background of blocked times in the views. */
    public static final Color BG_COLOR = new Color(255, 205, 205);

    /** The contact whose blocked times these are; set again by Contact.linkBlockingTimesCalendar after loading. */
    public transient Contact contact;

    public BlockingTimesCalendar() {
        color = new Color(220, 60, 60);
    }

    public BlockingTimesCalendar(Contact contact) {
        this();
        this.contact = contact;
    }

    /** A copy with copies of the events, for another contact. */
    public BlockingTimesCalendar copyFor(Contact other) {
        BlockingTimesCalendar c = new BlockingTimesCalendar(other);
        c.name = name;
        c.i18nName = i18nName;
        c.color = color;
        for (MfEvent e : events) {
            MfEvent d = new MfEvent(e.title, e.start, e.end, e.entireDay, c);
            d.copyAllValuesFrom_withoutAttendees(e);
            d.attendees.addAll(e.attendees);
            c.events.add(d);
        }
        return c;
    }

    public BlockingTimesCalendar copy(Contact other) {
        return copyFor(other);
    }

    @Override
    public String getName() {
        String n = super.getName();
        if (n.isEmpty() && contact != null) return contact.getDisplayName();
        return n;
    }
}
