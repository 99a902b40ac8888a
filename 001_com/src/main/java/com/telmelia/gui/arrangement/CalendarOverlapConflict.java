/*
 * Models a clash between a film object's strip on a timed board and an event from a calendar, and
 * draws it in the colour of that calendar. The text names the contact, the event title, the event
 * time in the given zone and the calendar name. When the document's settings are enabled, the
 * conflict always counts as conflicting. Otherwise it counts only if the film object is occupied
 * on the strip's day.
 */
package com.telmelia.gui.arrangement;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.settings.DocumentSettings;
import com.selrenix.rest.helpers.ContactHelper;
import com.selrenix.rest.helpers.EventTimes;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.text.Messages;

import java.awt.Color;
import java.util.TimeZone;

import org.junit.Assert;

/**
 * An overlap conflict with an event from a calendar.
 *
 */
public class CalendarOverlapConflict extends StripItem {

    public final Event event;
	public final FuzDocument document;
    
    public CalendarOverlapConflict(FilmObject object, TimedBoard board, FilmObjectStrip strip, Event event, FuzDocument document) {
        super(object, board, strip);
        this.event = event;
        this.document = document;
    }
    
    @Override
    public Color getColor() {
        return event.getCalendar().getColor();
    }

    /**
     * Kind 1 marks a calendar conflict, while the strip overlap conflict reports 0.
     */
    public int getKind() {
        return 1;
    }

    public String getText(TimeZone zone) {
        return Messages.format("UeberschneidungVonXMitEreignisXZurZeitXImKalenderX", new Object[]{ContactHelper.getDisplayName(filmObject.contact), event.getTitle(), EventTimes.formatTime(event, zone), event.getCalendar().getName()});
    }
    
    @Override
    public boolean isConflicting(TimeZone zone) {
    	// A null zone fails here before any occupancy lookup.
    	Assert.assertNotNull(zone);
    	if (DocumentSettings.get(document).isEnabled()) {
            return true;
        }
        // The strip's position in the strips list picks the board day, and that day's cached UTC
        // midnight is the date checked for occupancy.
        long cachedDateMidnightUTC = BoardDayQueries.dayAt(strips, strips.indexOf(strip)).getCachedDateMidnightUTC();
        return FilmObjectCategoryCounter.isOccupied(filmObject, zone, cachedDateMidnightUTC);
    }
}
