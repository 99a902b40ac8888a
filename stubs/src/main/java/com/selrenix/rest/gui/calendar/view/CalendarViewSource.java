// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.view): written from this project's callers.
package com.selrenix.rest.gui.calendar.view;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.serialization.data.Document;

/** What a calendar view shows: the calendar displayed, the one new events go to, and the document. */
public interface CalendarViewSource {

    CalendarBase getDisplayedCalendar();

    CalendarBase getEditableCalendar();

    Document getDocument();
}
