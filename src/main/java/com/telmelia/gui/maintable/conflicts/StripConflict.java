/*
 * A conflict between a film object on one strip and another strip holding withFilmObject, possibly
 * on another board. The first board and strip given to the constructor go to the inherited fields,
 * while withBoard2 and withStrip are kept here and are what describe reports. Its color is the
 * fixed strip-conflict color, getKind returns 0, and isBlockingAt returns false in every time
 * zone.
 */
package com.telmelia.gui.maintable.conflicts;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.conflicts.CalendarColors;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;
import java.util.TimeZone;

public class StripConflict extends Conflict {
	/**
	 * Holds the constructor's withBoard2, not its first board parameter, which goes to the
	 * inherited board field.
	 */
	public final CalendarBoard withBoard;
	public final FilmObjectStrip withStrip;
	public final FilmObject withFilmObject;
	public final boolean byContact;
	public final FuzDocument document;

	public StripConflict(FilmObject filmObject, CalendarBoard withBoard, FilmObjectStrip withFOS,
			FilmObjectStrip withStrip, 
			FilmObject withFilmObject, CalendarBoard withBoard2, 
			boolean byContact, 
			FuzDocument document) {
		super(filmObject,withBoard,withFOS);

		this.withStrip = withStrip;
		this.withFilmObject = withFilmObject;
		this.withBoard = withBoard2;
		this.byContact = byContact;
		this.document = document;
	}

	@Override
	public Color getColor() {
		return CalendarColors.STRIP_CONFLICT_COLOR;
	}

	public int getKind() {
		return 0;
	}

	public String describe(TimeZone timeZone) {
		String what;
		// The contact's name is used only when byContact is set and a first contact exists;
		// otherwise, e.g. with a null contact1, the film object's display name is used.
		if (byContact && (filmObject.contact1 != null)) {
			what = ContactEditor.getDisplayName(filmObject.contact1);
		} else {
			what = FilmObjectActions.getDisplayName(filmObject);
		}
		// Arguments in order: the chosen name, a description of the other strip, and the other
		// board's name.
		return Translator.translate(
				"UeberschneidungVonXMitStripXInArrangementX",
				new Object[]{what, 
				TableActions.describeStripSelection(document, Lists.newArrayList(withStrip)),
				withBoard.getName2()});
	}

	@Override
	public boolean isBlockingAt(TimeZone tz) {
		return false;
	}

}
