/*
 * A contact conflict that links a calendar event's contact to one strip on a calendar board.
 * describe builds a translated message from the contact's display name, a description of the strip
 * and the board's name. getKind returns 0, and isBlockingAt returns false, so this conflict never
 * blocks time in any time zone.
 */
package com.telmelia.gui.maintable.conflicts;

import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.conflicts.ContactConflict;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.TimeZone;

public class BoardStripConflict extends ContactConflict {
	public final CalendarBoard board;
	public final FilmObjectStrip strip;
	public final FuzDocument document;

	public BoardStripConflict(CalendarEvent event, Contact contact, CalendarBoard withBoard, FilmObjectStrip withFOS, FuzDocument document) {
		// Event and contact are held by ContactConflict, which is where describe reads contact
		// from.
		super(event, contact);
		this.board = withBoard;
		this.strip = withFOS;
		this.document = document;
	}

	public int getKind() {
		return 0;
	}

	public String describe(TimeZone timeZone) {
		// The message key takes three arguments, in order: contact name, strip description, board
		// name.
		return Translator.translate(
				"UeberschneidungVonXMitStripXInArrangementX",
				new Object[]{ContactEditor.getDisplayName(contact),
				TableActions.describeStripSelection(document, Lists.newArrayList(strip)),
				board.getName2()});
	}

	public boolean isBlockingAt(TimeZone tz) {
		return false;
	}


}
