/*
 * Models a warning shown on a strip when a film object on one strip and board collides with
 * another strip on another board. The constructor passes the first object, board and strip to
 * StripItem and keeps the other strip, object and board for the message. Every instance uses the
 * warning colour, order 0 and is never silent. getMessage builds the text from a name for the
 * object, a description of the other strip and the other board's name.
 */
package com.telmelia.gui.arrangement;

import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.actions.StripDescriber;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.google.common.collect.Lists;
import com.selrenix.rest.contacts.ContactHelper;
import com.selrenix.rest.i18n.Messages;

import java.awt.Color;
import java.util.TimeZone;

public class OverlapWarning extends StripItem {

	public final TimedBoard otherBoard;
	public final FilmObjectStrip otherStrip;
	public final FilmObject otherObject;
	public final boolean useContact;
	public final FuzDocument document;

	public OverlapWarning(FilmObject object, TimedBoard board, FilmObjectStrip strip, FilmObjectStrip otherStrip, FilmObject otherObject, TimedBoard otherBoard, boolean useContact, FuzDocument document) {
		super(object, board, strip);
		this.otherStrip = otherStrip;
		this.otherObject = otherObject;
		this.otherBoard = otherBoard;
		this.useContact = useContact;
		this.document = document;
	}

	@Override
	public Color getColor() {
		return WARNING_COLOR;
	}

	public int getOrder() {
		return 0;
	}

	public String getMessage(TimeZone timezone) {
		
		final String name;
		// Falls back to the category label when contacts are off or the object has no contact, so
		// a name is always supplied.
		if(useContact && object.contact != null){
			name = ContactHelper.getContactName(object.contact);
		}else{
			name = FilmObjectCategoryCounter.getLabel(object);
		}
		
		// StripDescriber takes a list, so the single other strip is wrapped in a new list; the
		// three arguments fill the message placeholders in this order.
		return Messages.format("UeberschneidungVonXMitStripXInArrangementX", new Object[]{name, StripDescriber.describe(document, Lists.newArrayList(otherStrip)), otherBoard.getName()});
	}

	@Override
	public boolean isSilent(TimeZone timezone) {
		return false;
	}
	
}
