/*
 * Calendar event view of one FilmObjectStrip on a NormalBoard or UnitBoard. Construction finds the
 * UnitBoard that holds the strip and remembers the strip's position there. The time getters read
 * that unit board's cached start, end and entire-day arrays at that position, unless fake times
 * were supplied. Title, subtitle, colours and attendees are worked out on each call from the
 * strip, its film objects and the document's prefs.
 */
package com.telmelia.calendarevents;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.DateUtils;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class FilmObjectStripEvent
implements CalendarEvent {

/**
 * When true, fakeStart and fakeEnd replace the board's cached times, and the event counts as not
 * entire-day.
 */
private boolean hasFakeTimes = false;
private long fakeStart = 0;
private long fakeEnd = 0;
/**
 * The first and last in-day flags are only stored here for callers; no method in this class reads
 * them.
 */
private boolean firstInDay = false;
private boolean lastInDay = false;
private FilmObjectStrip strip;
private CalendarBase calendar; // NormalBoard or UnitBoard
private int index;
private UnitBoard unitBoard = null;
public static final Color DEFAULT_COLOR = new Color(120, 144, 156);

private FuzDocument doc;

/**
 * Shallow copy: the strip, calendar, unit board and document are shared with the source event.
 */
public FilmObjectStripEvent(FilmObjectStripEvent event) {
	this.hasFakeTimes = event.hasFakeTimes;
	this.fakeStart = event.fakeStart;
	this.fakeEnd = event.fakeEnd;
	this.firstInDay = event.firstInDay;
	this.lastInDay = event.lastInDay;
	this.strip = event.strip;
	this.calendar = event.calendar;
	this.index = event.index;
	this.unitBoard = event.unitBoard;
	this.doc = event.doc;
}

public FilmObjectStripEvent(
		FilmObjectStrip strip, CalendarBase calendar,
		TimeZone projectTZ, FuzDocument fuzDoc) {
	initialize(strip, calendar, projectTZ, fuzDoc);
}

public FilmObjectStripEvent(
		FilmObjectStrip strip, CalendarBase calendar, TimeZone projectTZ, FuzDocument fuzDoc,
		long fakeStartTime, long fakeEndTime) {
	initialize(strip, calendar, projectTZ, fuzDoc);
	this.hasFakeTimes = true;
	this.fakeStart = fakeStartTime;
	this.fakeEnd = fakeEndTime;
}

private void initialize(
		FilmObjectStrip strip, CalendarBase calendar, TimeZone projectTZ,
		FuzDocument fuzDoc) {

	// Any other calendar type is rejected before any field is set.
	if (!(calendar instanceof NormalBoard) && !(calendar instanceof UnitBoard)) {
		throw new IllegalArgumentException(
				"calendar must be instance of NormalBoard or " +
				"UnitBaord but was " + calendar.getClass().getName());
	}

	this.strip = strip;
	this.doc = fuzDoc;
	this.calendar = calendar;
	// If no unit board of the calendar contains the strip, this throws IllegalStateException, so a
	// built event always has a unit board.
	this.unitBoard = BoardCtrl.findUnitBoardContaining((Board) calendar, strip);
	if (unitBoard == null) {
		throw new IllegalStateException(
				"Unexpected State. Could not find unitBoard " +
						"which contains strip.");
	}
	// The position is taken once here. If the unit board's strips are reordered later, the time
	// getters read whatever cached entry now sits at this index.
	this.index = unitBoard.indexOfStrip(strip);
}

public UnitBoard getUnitBoard() { return unitBoard; }

public void setLastBubbleInDay(boolean lastBubbleInDay) {
	this.lastInDay = lastBubbleInDay;
}

public boolean isLastBubbleInDay() { return lastInDay; }

public void setFirstBubbleInDay(boolean firstBubbleInDay) {
	this.firstInDay = firstBubbleInDay;
}

public boolean isFirstBubbleInDay() { return firstInDay; }

@Override public long getStartMillis() {
	if (hasFakeTimes) return fakeStart;
	return unitBoard.cachedStartTime[index];
}

@Override public long getEndMillis() {
	if (hasFakeTimes) return fakeEnd;
	return unitBoard.cachedEndTime[index];
}

/**
 * Entire-day times are kept as UTC midnight values and shifted into tz; timed values are absolute
 * instants and are returned unchanged.
 */
@Override public long getEndMillisIn(TimeZone tz) {
	if (isEntireDay()) {
		return DateUtils.convertTimeZone(getEndMillis(), DateUtils.UTC, tz);
	} else {
		return getEndMillis();
	}
}

@Override public long getStartMillisIn(TimeZone tz) {
	if (isEntireDay()) {
		return DateUtils.convertTimeZone(getStartMillis(), DateUtils.UTC, tz);
	} else {
		return getStartMillis();
	}
}


@Override public boolean isEntireDay() {
	if (hasFakeTimes) return false;
	return unitBoard.cachedEntireDay[index];
}

/**
 * Collects each film object's contact1 and drops nulls; the set removes contacts shared by several
 * film objects. A null strip gives an empty set.
 */
@Override public Set<Contact> getAttendees() {
	if (strip instanceof FilmObjectStrip) {
		FilmObjectStrip filmStrip = strip;
		return filmStrip.filmobjects.stream()
				.filter(fo->(fo.contact1!=null))
				.map(fo->fo.contact1)
				.collect(Collectors.toSet());
	} else
	return new HashSet<Contact>(0);
}

/**
 * The event is tentative when the strip holds a positive count under the document's duration
 * countable; a missing entry counts as 0.
 */
@Override public boolean isTentative() {
	if (strip instanceof FilmObjectStrip) {
		FilmObjectStrip filmStrip = strip;
		return filmStrip.countables.getOrDefault(
				doc.content.prefs.columnPrefs.durationCtbl,
				0) > 0;
	}
	return false;
}

public boolean isSpanning() { return false; }

public FilmObjectStrip getStrip() { return strip; }

@Override public String getSubtitle() {
	if (strip instanceof Scene) {
		return SceneListUtils.describeScene(
				(Scene) strip, false, false, false, false, true, doc);
	}
	if (strip instanceof Comment) {
		return "";
	}
	return "";
}

private MoodPrefs getMoodPrefs() {
	if (doc == null) return null;
	return doc.content.prefs.moodPrefs;
}

/**
 * The scene's stored mood index selects the background from the mood prefs, and comments use the
 * comment background. With no document, or with another strip type, the colour is blue.
 */
@Override public Color getColor() {
	MoodPrefs mp = getMoodPrefs();
	if (mp != null) {
		if (strip instanceof Scene) {
			Scene scene = (Scene) strip;
			return mp.bg[scene.getStoredMoodIndex()];
		}
		if (strip instanceof Comment) {
			return mp.bgComment;
		}
	}
	return Color.blue;
}

/**
 * Mirrors getColor, using the foreground arrays and falling back to blue in the same cases.
 */
public Color getTextColor() {
	MoodPrefs mp = getMoodPrefs();
	if (mp != null) {
		if (strip instanceof Scene) {
			Scene scene = (Scene) strip;
			return mp.fg[scene.getStoredMoodIndex()];
		}
		if (strip instanceof Comment) {
			return mp.fgComment;
		}
	}
	return Color.blue;
}

@Override public CalendarBase getCalendar() { return calendar; }

/**
 * Uses the strip's index on the calendar board, which can differ from the unit-board index kept in
 * the field. It is zero-padded to seven digits, so 42 becomes "0000042" and string order matches
 * numeric order for such indices.
 */
public String getIndexString() {
	int index = ((Board) calendar).indexOfStrip(strip);

	NumberFormat nf = new DecimalFormat("0000000");
	return nf.format(index);
}

/**
 * Scenes are described by SceneListUtils, comments show their own title, and anything else has an
 * empty title.
 */
@Override public String getTitle() {
	if (strip instanceof Scene) {
		Scene scene = (Scene) strip;
		return SceneListUtils.describeScene(
				scene, true, false,
				true, true, false, doc);
	}
	if (strip instanceof Comment) {
		return ((Comment) strip).title;
	}
	return "";
}

@Override
public String getDisplayTitle() { return getTitle(); }

public boolean isFakeTimed() { return hasFakeTimes; }

public boolean isHidden() { return false; }

public boolean isVisible() { return true; }

}
