/*
 * Defines an abstract source where subclasses supply a document and a contact, from which the
 * class derives the contact's blocking-times calendar, the film objects linked to that contact and
 * a film-object calendar on the document's normal board. Each method reads getContact again, so
 * the results follow the current contact and become null or empty when there is none.
 */
package com.telmelia.gui.calendar.blockingtimes;

import com.telmelia.calendarevents.FilmObjectCalendar;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.Collection;

public abstract class BlockingTimesSource {

    public MfCalendar getBlockingTimes() {
        if (getContact() != null) {
            return getContact().blockingTimes;
        } else
            return null;
    }

    /**
     * Returns a new calendar on each call, or null when the document has no normal board or there
     * is no contact.
     */
    public CalendarBase createCalendar() {
        NormalBoard nb = getBoard();
        if (nb != null && getContact() != null)
            return new FilmObjectCalendar(getDocument(), getFilmObjects(), nb);
        else
            return null;
    }

    public abstract FuzDocument getDocument();

    public abstract Contact getContact();

    public final NormalBoard getBoard() {
        return BoardCtrl.getNormalBoard(getDocument());
    }

    /**
     * Returns a new empty list rather than null when there is no contact.
     */
    public final Collection<FilmObject> getFilmObjects() {
        if (getContact() != null) {
            return FilmObjectActions.filmObjectsWithContact(getDocument(),
                    getContact(), 1);
        } else
            return Lists.newArrayList();
    }

    public String getTitle() {
        return null;
    }
}
