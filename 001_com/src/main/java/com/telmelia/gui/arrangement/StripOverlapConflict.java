package com.telmelia.gui.arrangement;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.StripDescriber;
import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.conflicts.ContactConflict;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.settings.Translator;

import java.util.TimeZone;

/**
 * Represents an overlap with a strip in an arrangement.
 *
 */
public class StripOverlapConflict extends ContactConflict {
    public final TimedBoard board;
    public final FilmObjectStrip strip;
	public final FuzDocument document;
    
    public StripOverlapConflict(CalendarEvent event, Contact contact, TimedBoard board, FilmObjectStrip strip, FuzDocument document) {
    	super(event, contact);
        this.board = board;
        this.strip = strip;
        this.document = document;
    }

    /**
     * Kind 0 separates this from CalendarOverlapConflict, which returns 1.
     */
    public int getKind() {
        return 0;
    }

    public String getText(TimeZone zone) {
        // The zone is not used. The arguments are the contact's name, the strip description and
        // the arrangement name.
        return Translator.format("UeberschneidungVonXMitStripXInArrangementX", new Object[]{ContactEditor.getDisplayName(contact), StripDescriber.describe(document, Lists.newArrayList(strip)), board.getName()});
    }
    
    /**
     * Never conflicting, for any zone.
     */
    public boolean isConflicting(TimeZone zone) {
        return false;
    }
}
