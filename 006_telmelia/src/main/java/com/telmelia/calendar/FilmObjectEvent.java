/*
 * Presents one strip from a planning board as a calendar event. The constructors check that the
 * calendar is a NormalBoard or a UnitBoard, find the unit board that holds the strip, and store
 * the strip's position in it. Start, end and entire-day values are then read from that unit
 * board's cached arrays at that position, unless custom times were given at construction. Title,
 * description, colours and attendees are taken from the strip and the document preferences, and
 * Scene and Comment strips get separate handling.
 */
package com.telmelia.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.SceneUtils;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CommentTypeActions;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.tools.CalendarUtils;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class FilmObjectEvent implements Event {
    /**
     * Declared but not read in this class; getBackground and getForeground fall back to Color.blue
     * instead.
     */
    public static final Color DEFAULT_COLOR = new Color(0x78909c);
    /**
     * When true, getStart and getEnd return customStart and customEnd, and isEntireDay reports
     * false.
     */
    private boolean hasCustomTimes = false;
    private long customStart = 0;
    private long customEnd = 0;
    private boolean customEntireDay = false;
    private boolean selected = false;
    private FilmObjectStrip strip;
    private CalendarBase calendar;
    // position of the strip within the unit board's cached time arrays
    private int index;
    private UnitBoard unitBoard = null;
    private FuzDocument document;

    /**
     * Copies field by field, so the copy holds the same strip, calendar, board and document
     * references as the source.
     */
    public FilmObjectEvent(FilmObjectEvent event) {
        this.hasCustomTimes = event.hasCustomTimes;
        this.customStart = event.customStart;
        this.customEnd = event.customEnd;
        this.customEntireDay = event.customEntireDay;
        this.selected = event.selected;
        this.strip = event.strip;
        this.calendar = event.calendar;
        this.index = event.index;
        this.unitBoard = event.unitBoard;
        this.document = event.document;
    }

    public FilmObjectEvent(FilmObjectStrip strip,
                           CalendarBase calendar,
                           TimeZone timeZone,
                           FuzDocument document) {
        init(strip, calendar, timeZone, document);
    }

    // allows custom start and end time to be set.
    public FilmObjectEvent(FilmObjectStrip strip,
                           CalendarBase calendar,
                           TimeZone timeZone,
                           FuzDocument document,
                           long start,
                           long end) {
        // init runs first, so a custom-time event still needs a strip that belongs to a unit
        // board, even though its times never read the cached arrays.
        init(strip, calendar, timeZone, document);
        this.hasCustomTimes = true;
        this.customStart = start;
        this.customEnd = end;
    }

    private void init(FilmObjectStrip strip,
                      CalendarBase calendar,
                      TimeZone timeZone,
                      FuzDocument document) {
        // Any other CalendarBase is rejected here, because the later casts to Board depend on this
        // check.
        if (!(calendar instanceof NormalBoard || calendar instanceof UnitBoard)) {
            throw new IllegalArgumentException("calendar must be instance of NormalBoard or UnitBaord" +
                    " but was " + calendar.getClass().getName());
        }
        this.strip = strip;
        this.document = document;
        this.calendar = calendar;
        // The unit board is looked up from the strip. Both the start and end lookups and the
        // entire-day lookup need it, so a strip that is on no unit board is refused at once.
        unitBoard = BoardUtils.findUnitBoard((Board) this.calendar, strip);
        if (unitBoard == null) {
            throw new IllegalStateException("Unexpected State. Could not find unitBoard which contains strip.");
        }
        // The index is taken once, here, and every later call reads the cached arrays at this same
        // position.
        index = unitBoard.indexOf(strip);
    }

    public UnitBoard getUnitBoard() {
        return unitBoard;
    }


    // <editor-fold desc="Selection">
    // ******************************************************************
    // START SELECTION
    // ******************************************************************
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }
    // ******************************************************************
    // END SELECTION
    // ******************************************************************
    // </editor-fold>


    // <editor-fold desc="Implement Event">
    // ******************************************************************
    // START
    // Implement Event
    // ******************************************************************
    public void setCustomEntireDay(boolean customEntireDay) {
        this.customEntireDay = customEntireDay;
    }

    public boolean isCustomEntireDay() {
        return this.customEntireDay;
    }

    @Override
    public long getStart() {
        if (hasCustomTimes) {
            return customStart;
        } else {
            // Without custom times, the start is the value cached in the unit board for this
            // strip.
            return unitBoard.cachedStartTime[index];
        }
    }

    @Override
    public long getEnd() {
        if (hasCustomTimes) {
            return customEnd;
        } else {
            return unitBoard.cachedEndTime[index];
        }
    }

    @Override
    public long getEndIfEntireDay(TimeZone timezone) {
        if (isEntireDay()) {
            // The end is only passed through CalendarUtils.adjustForEntireDay for entire-day
            // events. Custom-time events are never entire-day, so they always get the raw end.
            return CalendarUtils.adjustForEntireDay(getEnd(), CalendarUtils.DAY_BOUNDARY, timezone);
        } else {
            return getEnd();
        }
    }

    @Override
    public long getStartIfEntireDay(TimeZone timezone) {
        if (isEntireDay()) {
            return CalendarUtils.adjustForEntireDay(getStart(), CalendarUtils.DAY_BOUNDARY, timezone);
        } else {
            return getStart();
        }
    }

    @Override
    public boolean isEntireDay() {
        // Custom times are never treated as whole days, so both IfEntireDay getters return the
        // custom values unchanged.
        if (hasCustomTimes) {
            return false;
        } else {
            return unitBoard.cachedEntireDay[index];
        }
    }

    @Override
    public Set<Contact> getAttendees() {
        // strip is declared as FilmObjectStrip, so this test is true for any non-null strip and
        // false only for null. A null strip gives an empty set.
        if (strip instanceof FilmObjectStrip) {
            // Film objects with no contact are skipped. Collecting into a set merges film objects
            // that share an equal contact.
            return strip.filmobjects.stream()
                    .filter(filmObject -> filmObject.contact != null)
                    .map(filmObject -> filmObject.contact)
                    .collect(Collectors.toSet());
        } else {
            return new HashSet<>(0);
        }
    }

    @Override
    public boolean isOpaque() {
        if (strip instanceof FilmObjectStrip) {
            // The document's column preferences name which countable holds the duration.
            final int durationCountableIndex = document.content.prefs.columnPrefs.durationCtbl;
            // A strip with no value for that countable counts as duration 0, so the event is not
            // opaque. For example, a missing value becomes 0 and gives false, while a value of 3
            // gives true.
            int duration = strip.countables.getOrDefault(durationCountableIndex, 0);
            return duration > 0;
        } else {
            return false;
        }
    }

    public boolean isFixedTime() {
        return false;
    }


    public FilmObjectStrip getStrip() {
        return strip;
    }

    @Override
    public String getDescr() {
        String result = "";
        // Scenes get built scene text. Comments and any other strip type give an empty
        // description.
        if (strip instanceof Scene) {
            Scene scene = (Scene) strip;
            result = SceneUtils.buildSceneText(scene, false, false, false,
                    false, true, document);
        } else if (strip instanceof Comment) {
            return "";
        }
        return result;
    }

    private MoodPrefs getMoodPrefs() {
        // With no document there are no mood preferences, so both colour getters fall back to
        // Color.blue.
        if (document == null) {
            return null;
        }
        return document.content.prefs.moodPrefs;
    }

    @Override
    public Color getBackground() {
        MoodPrefs moodPrefs = getMoodPrefs();
        if (moodPrefs != null) {
            if (strip instanceof Scene) {
                Scene scene = (Scene) strip;
                // Scenes take their background from the mood preferences, indexed by the scene's
                // mood index.
                return moodPrefs.bg[scene.getMoodIndex_expensive()];
            } else if (strip instanceof Comment) {
                Comment comment = (Comment) strip;
                // Comment colours depend on the comment type, not on mood.
                return CommentTypeActions.getCommentBackground(document, comment.commentType);
            }
        }
        // Color.blue is returned when there are no mood preferences, and also for strips that are
        // neither a Scene nor a Comment.
        return Color.blue;
    }

    public Color getForeground() {
        MoodPrefs moodPrefs = getMoodPrefs();
        if (moodPrefs != null) {
            if (strip instanceof Scene) {
                Scene scene = (Scene) strip;
                return moodPrefs.fg[scene.getMoodIndex_expensive()];
            } else if (strip instanceof Comment) {
                Comment comment = (Comment) strip;
                return CommentTypeActions.getCommentForeground(document, comment.commentType);
            }
        }
        return Color.blue;
    }

    @Override
    public CalendarBase getCalendar() {
        return calendar;
    }

    public String getLastPossibilityForComparison() {
        // Unlike the cached index, this is the strip's position in the calendar board itself,
        // recomputed on every call.
        int index = ((Board) calendar).indexOf(strip);
        // The index is zero-padded to seven digits, so string order matches number order. For
        // example, 42 becomes "0000042" and sorts before 130, which becomes "0000130".
        return new DecimalFormat("0000000").format(index);
    }

    @Override
    public String getTitle() {
        String title = "";
        if (strip instanceof Scene) {
            Scene scene = (Scene) strip;
            // Scene titles call buildSceneText with a different set of flags than getDescr does.
            String numStr = SceneUtils.buildSceneText(scene, true, false,
                    true, true, false, document);
            title = numStr;
        } else if (strip instanceof Comment) {
            Comment comment = (Comment) strip;
            // Comments use their own title. Other strip types get an empty title.
            return comment.title;
        }
        return title;
    }

    @Override
    public String getTitleWithContactName() {
        // No contact names are added, so this returns the same text as getTitle.
        return getTitle();
    }

    // ******************************************************************
    // END
    // Implement Event
    // ******************************************************************
    // </editor-fold>

    public boolean hasCustomTimes() {
        // Is true only for events built with the constructor that takes a start and end.
        return hasCustomTimes;
    }

    public boolean displayTime() {
        // Always returns false.
        return false;
    }


    public boolean isSelectable() {
        // Every event of this type is selectable.
        return true;
    }
}
