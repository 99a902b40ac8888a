/*
 * Base for film-object conflicts: holds the film object, board and strip, gives a fixed conflict
 * color and the object's prefix, and leaves isBlockingAt to each subclass. Subclasses may replace
 * getColor with their own color.
 */
package com.telmelia.gui.maintable.conflicts;

import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.selrenix.rest.calendar.conflicts.CalendarColors;

import java.awt.Color;
import java.util.TimeZone;

public abstract class Conflict extends CalendarColors {
    public final FilmObject filmObject;
    public final CalendarBoard board;
    public final FilmObjectStrip strip;

    public Conflict(FilmObject filmObject, CalendarBoard withBoard, FilmObjectStrip withFOS) {
        this.filmObject = filmObject;
        this.board = withBoard;
        this.strip = withFOS;
    }

    public Color getColor() {
        return CalendarColors.CONFLICT_COLOR;
    }

    public String getPrefix() {
        // Needs a non-null film object, otherwise this throws NullPointerException.
        return this.filmObject.prefix;
    }

    /** Whether the conflict blocks the time when read in tz; each kind of conflict decides. */
    public abstract boolean isBlockingAt(TimeZone tz);

}
