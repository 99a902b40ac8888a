/*
 * Shows the current board of a managed document as a single calendar row with timeline and
 * highlighting. initialize() stores the document and sets up a model with exactly one calendar,
 * whose collection is boardCollection. That collection looks up the board again through
 * BoardUtils.getBoard on every call, so it never keeps its own copy. managedDoc stays null until
 * initialize() runs, so the other methods depend on it being called first. paintBoard() draws the
 * background, the board's date span, the timeline and finally the label column.
 */
package com.telmelia.gui.cb.calendar;

import com.telmelia.actions.BoardUtils;
import com.telmelia.calendar.BoardEvent;
import com.telmelia.events.BoardEventFilter;
import com.telmelia.events.BoardEventHandler;
import com.telmelia.calendar.FilmObjectEvent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.gui.calendar.BoardEventActions;
import com.telmelia.gui.calendar.renderer.EventRenderer;
import com.telmelia.gui.cb.renderer.PrintDialog;
import com.telmelia.gui.blockingview.DocumentCalendarView;
import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventContext;
import com.selrenix.rest.gui.calendar.CalendarModel;
import com.selrenix.rest.gui.calendar.CalendarPanel;
import com.selrenix.rest.gui.calendar.view.CalendarItem;
import com.selrenix.rest.gui.calendar.view.CalendarView;
import com.selrenix.rest.i18n.Labels;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class BoardCalendarView extends CalendarPanel implements EventContext {
    /**
     * Set only by initialize(); null before that, and almost every method here reads it.
     */
    public ManagedDoc<FuzDocument> managedDoc;
    public static final int SHARED_DAY_PADDING = 20;
    public static final int ROW_HEIGHT = 30;

    /**
     * Each method looks up the board fresh and falls back to an empty or default value when the
     * document has no board.
     */
    private final CalendarCollection boardCollection = new CalendarCollection() {
        @Override
        public List<CalendarBase> getCalendars() {
            final NormalBoard  currentBoard = BoardUtils.getBoard(BoardCalendarView.this.managedDoc);

            if(currentBoard != null){
                return Lists.<CalendarBase>newArrayList(currentBoard);
            } else {
                return Lists.newArrayList();
            }
        }

        @Override
        public int getFixedPositionsCount() {
            final NormalBoard  currentBoard = BoardUtils.getBoard(BoardCalendarView.this.managedDoc);
            // One fixed position per unit board, so a board with 4 unit boards reports 4; with no
            // board it reports 0.
            return currentBoard == null ? 0 : currentBoard.unitBoards.size();
        }

        @Override
        public boolean hasFixedEventPositioning() {
            // Reports false when no board exists; otherwise the board decides.
            return BoardUtils.getBoard(BoardCalendarView.this.managedDoc) == null ? false : BoardUtils.getBoard(BoardCalendarView.this.managedDoc).hasFixedEventPositioning();
        }

        public int getFixedPosition(Event event) {
            final NormalBoard  currentBoard = BoardUtils.getBoard(BoardCalendarView.this.managedDoc);

            return currentBoard == null ? 0 : currentBoard.getFixedPosition(event);
        }

        @Override
        public Color getColor() {
            final NormalBoard  currentBoard = BoardUtils.getBoard(BoardCalendarView.this.managedDoc);

            // Blue is used only when there is no board.
            return currentBoard == null ? Color.blue : currentBoard.getColor();
        }

        @Override
        public String getName() {
            final NormalBoard  currentBoard = BoardUtils.getBoard(BoardCalendarView.this.managedDoc);
            // The board name is appended after a colon only when a board exists; otherwise just
            // the label is shown.
            return Labels.getLabel("AktivesBoard") + (currentBoard == null ? "" : ": " + BoardUtils.getBoard(BoardCalendarView.this.managedDoc).getName());
        }

        @Override
        public Collection<Event> getEventsBetween(long start, long end, TimeZone zone, EventContext context) {
            NormalBoard currentBoard = BoardUtils.getBoard(BoardCalendarView.this.managedDoc);
            // The context argument is not passed on; the board receives this view as its
            // EventContext.
            return currentBoard == null ? new HashSet<Event>() : currentBoard.getEventsBetween(start, end, zone, BoardCalendarView.this);
        }
    };

    public void initialize(ManagedDoc managed_doc) {
        this.managedDoc = managed_doc;

        // The model always reports one calendar, one column, no collapsing and no moving, so index
        // 0 is the only meaningful index.
        super.init(managed_doc, new CalendarModel(this) {
            @Override
            public CalendarBase getCalendar(int index) {
                // Index 1 and above return null; index 0 (and any negative index) returns the
                // current board.
                if (index >= 1) {
                    return null;
                }
                return BoardUtils.getBoard(managed_doc);
            }

            @Override
            public int getIndex(CalendarBase calendar) {
                return 0;
            }

            @Override
            public int getCalendarCount() {
                return 1;
            }

            @Override
            public boolean isCollapsed(int index) {
                return false;
            }

            @Override
            public boolean canMove(int from, int to) {
                return false;
            }

            @Override
            public boolean isVisible(CalendarBase calendar) {
                return true;
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public CalendarCollection getCollection(int index) {
                return BoardCalendarView.this.boardCollection;
            }

            // Height grows with the number of unit boards, e.g. 3 unit boards with row height 25,
            // gap 5 and shared counting on give 3*25 + 3*5 + 20 = 110; without a board it is 10.
            public int getRowHeight(int index) {
                NormalBoard currentBoard = BoardUtils.getBoard(managed_doc);
                if (currentBoard != null) {
                    // Zusaetzlicher Platz, wenn Drehtage gemeinsam gezaehlt werden
                    int padding = ((FuzDocument) managed_doc.getDoc()).content.prefs.unitPrefs
                            .shouldCountShootingDaysTogether() ? 20 : 0;
                    return currentBoard.unitBoards.size() * BoardCalendarView.this.getRowLayout(0).getRowHeight()
                            + currentBoard.unitBoards.size() * BoardCalendarView.this.getRowLayout(0).getGap()
                            + padding;
                }
                return 10;
            }

            public void move(Object item, int from, int to) {}
        }, new BoardEventFilter(managed_doc) {
            @Override
            public boolean acceptsCalendar(CalendarBase calendar) {
                return false;
            }

            @Override
            public boolean acceptsEvent(Event event) {
                return false;
            }
        }, new BoardEventHandler(managed_doc), new BoardEventActions(managed_doc));

        // Needs managedDoc set just above, because the handler is built from it.
        setTimezoneHandler(new BoardTimezoneHandler(this, managedDoc));
        // Renderers are chosen per event class: board events and film object events each get their
        // own.
        setRenderer(BoardEvent.class, new EventRenderer());
        setRenderer(FilmObjectEvent.class, new PrintDialog());
        setZeroDurationStrategy(true);
        setOverlapStrategy(CalendarPanel.OverlapStrategy.STANDARD);
        // Kept consistent with isEditable(), which also returns false for every item.
        setEditingEnabled(false);
    }

    public ManagedDoc<FuzDocument> getManagedDoc() {
        return managedDoc;
    }

    @Override
    protected CalendarView createView(CalendarPanel calendar_base, CalendarCollection calendars) {
        // The document-specific view is used only when the first calendar is a Board; an empty
        // collection or any other type falls back to the default view.
        if(!calendars.getCalendars().isEmpty() && calendars.getCalendars().get(0) instanceof Board){
            return new DocumentCalendarView(managedDoc, calendar_base, calendars);
        } else {
            return super.createView(calendar_base, calendars);
        }
    }

    @Override
    public boolean isEditable(CalendarItem item) {
        return false;
    }

    @Override
    public ZeroDurationStrategy getZeroDurationStrategy() {
        // Always reports ONE, whatever was passed to the setter in initialize().
        return ZeroDurationStrategy.ONE;
    }

    @Override
    public Document getDoc() {
        return managedDoc.getDoc();
    }

    @Override
    public boolean createAdditionalEventsForDays() {
        return true;
    }

    /**
     * Order matters: each fill paints over what came before, so the label column must be drawn
     * last.
     */
    public void paintBoard(Graphics2D g2d) {
        g2d.setColor(ColorUtils.getColor(70));
        g2d.fillRect(0, 0, getWidth(), getHeight());

        NormalBoard  currentBoard = BoardUtils.getBoard(managedDoc);

        int start = toX(BoardUtils.getStart(currentBoard));
        // The end is moved to the end of its day so that the board's last day is highlighted in
        // full.
        int end   = toX(DateUtils.toEndOfDay(BoardUtils.getEnd(currentBoard)));
        int width = end - start;

        // Skips the highlight when the span lies entirely to the right of the visible width or
        // entirely to the left of zero.
        if(!(start >= getWidth() || end <= 0)) {
            // The rectangle is drawn shifted by the origin's x, and the shift is undone right
            // after so that the timeline and label drawing use unshifted coordinates.
            g2d.translate(getOrigin().x, 0);

            // Zeitraum des Boards hervorheben
            g2d.setColor(ColorUtils.getColor(50));
            g2d.fillRect(start, 0, width, getHeight());

            g2d.translate(-getOrigin().x, 0);
        }

        timeline.draw(g2d);
        timeline.render(g2d, false, true, true);

        g2d.setColor(backgroundColor);
        // Covers the label area, including its padding, so that the highlight and timeline do not
        // show behind the labels.
        g2d.fillRect(0, 0, labelWidth + getLabelPanel().getPadding(), getHeight());
    }

    /**
     * Draws nothing itself; all visible drawing here is done in paintBoard().
     */
    @Override
    public void paint(Graphics2D g2d) {}
}
