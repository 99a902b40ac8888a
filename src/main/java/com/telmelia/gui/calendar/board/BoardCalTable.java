/*
 * Shows the active normal board of a managed document as one read-only calendar in a CalTable.
 * bindDocument must be called first: it stores the document and installs a model that exposes
 * exactly one calendar, the normal board, through one collection, boardCalendars. That collection
 * looks the board up again through BoardCtrl on every call, so it always reflects the document's
 * current board. Each unit board becomes one row, and createStripe uses an EventStripe when the
 * collection's first calendar is a Board. Editing is turned off in the model, the editor, the
 * bubbles and isReadOnly, while paintShootingDays paints the shooting-period background behind the
 * labels.
 */
package com.telmelia.gui.calendar.board;

import com.telmelia.calendarevents.CalendarEventEditor;
import com.telmelia.calendarevents.ContactSearcher;
import com.telmelia.calendarevents.DayBreakEvent;
import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.gui.calendar.CalendarDropPolicy;
import com.telmelia.gui.calendar.bubble.FadingBubbleRenderer;
import com.telmelia.gui.calendar.bubble.OutlineBubbleRenderer;
import com.telmelia.gui.calendar.stripes.EventStripe;
import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.CalTableModel;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.view.CalendarStripe;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class BoardCalTable extends CalTable implements EventDisplayer {

    /**
     * Extra pixels added to the calendar height when the unit prefs count together; this leaves
     * room at the bottom of the cell for the shooting-day numbers drawn by
     * ShootingDayLabelRenderer.
     */
    public final static int SHOOTING_DAY_PADDING = 20;
    public final static int MIN_CELL_WIDTH = 30;

    /**
     * Null until bindDocument runs; boardCalendars, createStripe and getDocument all read through
     * it.
     */
    public ManagedDoc<FuzDocument> managedDoc;
    /**
     * Keeps no state of its own. Each method resolves the normal board at call time, and with no
     * board it returns neutral values: an empty list, zero rows, disabled, blue, the bare label,
     * or an empty set.
     */
    private final CalendarCollection boardCalendars = new CalendarCollection() {
        @Override
        public List<CalendarBase> getCalendars() {
            final CalendarBase nb = BoardCtrl.getNormalBoard(managedDoc);
            if (nb != null) {
                return Lists.<CalendarBase>newArrayList(nb);
            } else {
                return Lists.newArrayList();
            }
        }

        @Override
        public int getRowCount() {
            NormalBoard nb = BoardCtrl.getNormalBoard(managedDoc);
            // One row per unit board, so three unit boards give three rows.
            return nb == null ? 0 : nb.unitBoards.size();
        }

        @Override
        public boolean isEnabled() {
            NormalBoard nb = BoardCtrl.getNormalBoard(managedDoc);
            return nb == null ? false : BoardCtrl.getNormalBoard(managedDoc).isCalendarEnabled();
        }

        public int getRowForEvent(final CalendarEvent event) {
            final NormalBoard nb = BoardCtrl.getNormalBoard(managedDoc);
            // Gives the unit-board index that holds the event, which is its row; it falls back to
            // row 0 when there is no board.
            return nb == null ? 0 : nb.getUnitIndexOfEvent(event);
        }

        @Override
        public Color getColor() {
            final NormalBoard nb = BoardCtrl.getNormalBoard(managedDoc);
            return nb == null ? Color.blue : nb.getColor2();
        }

        @Override
        public String getName() {
            final NormalBoard nb = BoardCtrl.getNormalBoard(managedDoc);
            // The translated label, followed by ": " and the board's name when a board exists;
            // with no board the suffix is left out.
            return Translator.translate("AktivesBoard") + (nb == null ? "" : ": " + BoardCtrl.getNormalBoard(managedDoc).getName2());
        }

        @Override
        public Collection<CalendarEvent> getEvents(final long begin, final long end,
                final TimeZone tzForEntireDays, final EventDisplayer calendarDisplay) {
            final NormalBoard nb = BoardCtrl.getNormalBoard(managedDoc);
            // The events are requested with this table as the displayer rather than the
            // calendarDisplay argument.
            return nb == null ? new HashSet<CalendarEvent>() :
                        nb.getEvents(begin, end, tzForEntireDays, BoardCalTable.this);
        }

    };

    public void bindDocument(final ManagedDoc mdoc) {
        // Set before install so that the collection and createStripe can already resolve the board
        // if they are used during installation.
        managedDoc = mdoc;
        super.install(mdoc, new CalTableModel(this) {
            @Override
            public CalendarBase getCalendar(final int index) {
                // Only index 0 maps to the board, which matches getCalendarCount returning 1; any
                // index below 1, including a negative one, also yields the board.
                if (index >= 1) {
                    return null;
                }
                return BoardCtrl.getNormalBoard(mdoc);
            }

            @Override
            public int getCalendarIndex(final CalendarBase cal) {
                return 0;
            }

            @Override
            public int getCalendarCount() {
                return 1;
            }

            @Override
            public boolean isCollapsedRow(final int modelRow) {
                return false;
            }

            public void storeValue(final Object aValue, final int rowIndex, final int columnIndex) {
            }

            @Override
            public boolean isCellEnabled(final int viewRow, final int viewCol) {
                return false;
            }

            @Override
            public boolean isCalendarShown(final CalendarBase cal) {
                return true;
            }

            @Override
            public int getCollectionCount() {
                return 1;
            }

            @Override
            public CalendarCollection getCollection(final int index) {
                return boardCalendars;
            }

            // Height is units × (row height + row gap) plus the padding. For example, 3 units, row
            // height 20, gap 4 and counting together give 3×20 + 3×4 + 20 = 92; with no board the
            // height is 10.
            public int getCalendarHeight(int modelRow) {
                NormalBoard nb = BoardCtrl.getNormalBoard(mdoc);
                if (nb != null) {
                    int placeForShootingDayNr = ((FuzDocument) mdoc.getDocument()).content.prefs.unitPrefs.countsTogether() ?
                                    SHOOTING_DAY_PADDING : 0;
                    return nb.unitBoards.size() * BoardCalTable.this.getStripe(0).getRowHeight() + 
                        nb.unitBoards.size() * BoardCalTable.this.getStripe(0).getRowGap() + placeForShootingDayNr;
                } else {
                    return 10;
                }
            }

        }, new CalendarEventEditor(mdoc) {
            @Override
            public boolean canEditCalendar(final CalendarBase cal) {
                return false;
            }

            @Override
            public boolean canEditEvent(final CalendarEvent event) {
                return false;
            }
        }, new ContactSearcher(mdoc), new CalendarDropPolicy(mdoc));

        // DayBreakEvent bubbles are drawn as outlines and FilmObjectStripEvent bubbles with the
        // fading renderer; the remaining calls make the table compact, legend-free and
        // non-editable.
        setLabelRenderer(new ShootingDayLabelRenderer(this, mdoc));
        setBubbleRenderer(DayBreakEvent.class, new OutlineBubbleRenderer());
        setBubbleRenderer(FilmObjectStripEvent.class, new FadingBubbleRenderer());
        setCompact(true);
        setLegendType(CalTable.LegendType.NONE);
        setEditable(false);
    }

    public ManagedDoc<FuzDocument> getManagedDoc() {
        return managedDoc;
    }

    @Override
    protected CalendarStripe createStripe(final CalTable calTable, final CalendarCollection calendarCollection) {
        // getCalendars resolves the board afresh on each call. An empty list, or a first calendar
        // that is not a Board, falls back to the default stripe.
        if (!calendarCollection.getCalendars().isEmpty() && 
                    calendarCollection.getCalendars().get(0) instanceof Board) {
            // The stripe receives managedDoc, which is why bindDocument assigns the field before
            // installing.
            return new EventStripe(managedDoc, calTable, calendarCollection); 
        } else {
            return super.createStripe(calTable, calendarCollection);
        }
    }

    @Override
    public boolean isBubbleEditable(final Bubble bubble) {
        return false;
    }

    /**
     * No grid lines are painted; paintShootingDays supplies the background instead.
     */
    @Override
    public void paintGrid(final Graphics2D g2) {
        //don't paint!
    }

    @Override
    public ZeroDurationStrategy getZeroDurationStrategy() {
        return ZeroDurationStrategy.DISPLAY_FOR_CALENDAR;
    }

    @Override
    public Document getDocument() {
        // Requires bindDocument to have run, because managedDoc is dereferenced here.
        return managedDoc.getDocument();
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    /**
     * The order matters. The full gray(70) background goes first, then the darker shooting band,
     * then the labels on top of both. Last, the left margin is cleared so that neither the band
     * nor the labels show in the row-header area.
     */
    public void paintShootingDays(final Graphics2D g) {
        //background
        g.setColor(ColorUtils.gray(70));
        g.fillRect(0, 0, getWidth(), getHeight());
        final NormalBoard nb = BoardCtrl.getNormalBoard(managedDoc);
        int startShootingPos = getXForDate(BoardCtrl.getShootingStartDate(nb));
        // The end date is widened to the end of its day, so the final shooting day lies inside the
        // band; duration is the band's pixel width.
        int endShootingPos = getXForDate(DateUtils.endOfDay(BoardCtrl.getShootingEndDate(nb)));
        int duration = (endShootingPos - startShootingPos);
        //is part of shooting period visible?
        if (startShootingPos < getWidth() && endShootingPos > 0) {
            //draw period
            g.translate(getViewOrigin().x, 0);
            g.setColor(ColorUtils.gray(50));
            g.fillRect(startShootingPos, 0, duration, getHeight());
            g.translate(-getViewOrigin().x, 0);
        }
        //redraw calendar labels
        labelPainter.prepare(g);
        labelPainter.paint(g, false, true, true);
        //clear the left margin
        g.setColor(backgroundColor);
        g.fillRect(0, 0, leftInset + getRowHeader().getHeaderWidth(), getHeight());
    }
}
