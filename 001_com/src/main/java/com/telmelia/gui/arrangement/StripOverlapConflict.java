/*
 * Models a clash between a calendar event for a contact and a strip in an arrangement. It keeps
 * the board, the strip and the document so that it can describe the clash. The text names the
 * contact, a description of this single strip and the board name. It reports kind 0 and never
 * counts as conflicting.
 */
package com.telmelia.gui.arrangement;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.StripDescriber;
import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.conflict.EventConflict;
import com.selrenix.rest.helpers.ContactHelper;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.text.Messages;

import java.util.TimeZone;

/**
 * Represents an overlap with a strip in an arrangement.
 *
 */
public class StripOverlapConflict extends EventConflict {
    public final TimedBoard board;
    public final FilmObjectStrip strip;
	public final FuzDocument document;
    
    public StripOverlapConflict(Event event, Contact contact, TimedBoard board, FilmObjectStrip strip, FuzDocument document) {
    	super(event, contact);
        this.board = board;
        this.strip = strip;
        this.document = document;
    }

    public int getKind() {
        return 0;
    }

    public String getText(TimeZone zone) {
        // The strip goes into a one-element list because the describer takes a list of strips.
        return Messages.format("UeberschneidungVonXMitStripXInArrangementX", new Object[]{ContactHelper.getDisplayName(contact), StripDescriber.describe(document, Lists.newArrayList(strip)), board.getName()});
    }
    
    /**
     * The result is false whatever zone is passed.
     */
    public boolean isConflicting(TimeZone zone) {
        return false;
    }
}
