/*
 * A conflict between a film object and a calendar event. Its color and calendar name come from the
 * event; describe names the object's first contact, the event title, the event's time in the given
 * zone and the calendar name. isBlockingAt needs a non-null zone, returns true when the document
 * has no valid license, and otherwise asks whether the object is blocked on the day of the break
 * preceding the strip on the board.
 */
package com.telmelia.gui.maintable.conflicts;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.display.EventTimeFormatter;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;

import java.awt.Color;
import java.util.TimeZone;

import org.junit.Assert;

public class EventConflict extends Conflict  {
	public final CalendarEvent event;
	public final FuzDocument document;


	public EventConflict(FilmObject filmObject, CalendarBoard withBoard, FilmObjectStrip withFOS, CalendarEvent event, FuzDocument document) {
		super(filmObject, withBoard, withFOS);
		this.event = event;
		this.document = document;
	}

	@Override
	public Color getColor() {
		return event.getColors().getColor();
	}

	public int getKind() {
		return 1;
	}

	public String describe(TimeZone timeZone) {
		return Translator.translate(
				"UeberschneidungVonXMitEreignisXZurZeitXImKalenderX",
				new Object[]{ContactEditor.getDisplayName(filmObject.contact1),
				event.getTitle(), EventTimeFormatter.format(event, timeZone),
				event.getColors().getName()});
	}

	@Override
	public boolean isBlockingAt(TimeZone tz) {
		// A JUnit call, so a null zone throws AssertionError whether or not Java assertions are
		// enabled.
		Assert.assertNotNull(tz);

		if (!LicenseState.getEditionOf(document).isValidLicense()) return true;

		// The strip's day is taken from the nearest break before it in board order, as a midnight
		// UTC timestamp.
		long dateMUTC = BoardCtrl.getPrecedingBreak(board, board.indexOfStrip(strip)).getDateMidnightUTC();
		return FilmObjectActions.isBlockedOnDay(filmObject, tz, dateMUTC);
	}

}
