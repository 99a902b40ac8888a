// Stand-in for the maker's library (com.selrenix.rest.calendar): written from this project's callers.
package com.selrenix.rest.calendar;

import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.data.Document;

import java.util.Optional;

/**
 * What a calendar view tells the calendars whose events it asks for: the document, how events of
 * no duration are shown, and optionally the one contact the view is about.
 */
public interface EventDisplayer {

    enum ZeroDurationStrategy {
        /** Zero-length events are shown as entire-day events. */
        AS_ENTIRE_DAY,
        /** Zero-length events are shown the way the calendar view draws them. */
        DISPLAY_FOR_CALENDAR,
        /** Zero-length events keep their real times. */
        REAL_TIMES
    }

    ZeroDurationStrategy getZeroDurationStrategy();

    Document getDocument();

    default Document getDoc() {
        return getDocument();
    }

    /** The strategy under the name some callers use for it. */
    default ZeroDurationStrategy getEventFilter() {
        return getZeroDurationStrategy();
    }

    /** True when the days of a board are shown as events of their own (the default). */
    default boolean getDisplaySettings() {
        return true;
    }

    default Optional<? extends Contact> getContact() {
        return Optional.empty();
    }
}
