/*
 * Provides board data built from a document and a contact that subclasses supply: the document's
 * board, the contact's blocking times and film objects, and a FilmCalendar built from these.
 * Results are null or empty when the contact is null.
 */
package com.telmelia.gui.board;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.calendar.FilmCalendar;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.Collection;

public abstract class BoardContext {

	public abstract FuzDocument getDocument();
	public abstract Contact getContact();
	
	public MfCalendar getBlockingTimes() {
		if (getContact() != null) {
			return getContact().blockingTimes;
		} else {
			return null;
		}
	}
    
	public final NormalBoard getBoard() {
		return BoardUtils.boardFor(getDocument());
	}
	
    public String getTitle() {
        return null;
    }
    
    public final Collection<FilmObject> getFilmObjects() {
        if (getContact() != null) {
        	return CategoryActions2.filmObjects(getDocument(), getContact(), 1);
        } else {
            // Returns a new empty list instead of null when there is no contact.
            return Lists.newArrayList();
        }
    }

    public CalendarBase getCalendarNode() {
        NormalBoard board = getBoard();
        if (board != null && getContact() != null) {
            // Builds a new FilmCalendar on each call, and returns null unless both a board and a
            // contact exist.
            return new FilmCalendar(getDocument(), getFilmObjects(), board);
        }
        return null;
    }

}
