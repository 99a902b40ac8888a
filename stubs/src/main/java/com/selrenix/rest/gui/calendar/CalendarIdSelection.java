// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

import com.selrenix.rest.gui.SelectionWish;

import java.util.List;

/** What a calendar view selects after an action: events, the calendar, and the event to show in the inspector. */
public class CalendarIdSelection extends SelectionWish {

    public List<String> eventIds = ids;
    /** The event to open in the inspector, or null. */
    public String inspectorEventId;
    public String calendarId;
    public String id;

    public CalendarIdSelection() {
    }

    public CalendarIdSelection(String calendarId) {
        this.calendarId = this.id = calendarId;
    }
}
