/*
 * Shows the document's current board as a one-row calendar. An anonymous CalendarCollection wraps
 * whatever BoardDayQueries.getCurrentBoard returns, asking for the board again on every call, and
 * gives empty or default answers when there is none. initialize must run before the view is used:
 * it stores managedDoc, which the collection reads, and installs the row model, a selection filter
 * whose canSelect overloads return false, the edit handler, popup menu, day strategy and
 * renderers. createView picks a board-specific pane when the first calendar is a Board, and
 * paintBackground shades the board's date span before drawing grid, events and header.
 */
package com.telmelia.gui.cb.board;

import com.telmelia.actions.DayEntry;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.gui.cb.renderers.BoardEntryRenderer;
import com.google.common.collect.Lists;
import com.selrenix.rest.model.CalendarContext;
import com.selrenix.rest.gui.calendar.views.CalendarPane;
import com.selrenix.rest.gui.calendar.views.EventItem;
import com.selrenix.rest.gui.calendar.CalendarView;
import com.selrenix.rest.gui.calendar.RowModel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.DateTools;
import com.selrenix.tools.graphics.ColorTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class BoardCalendarView extends CalendarView implements CalendarContext {

    private final CalendarCollection calendars = new CalendarCollection() {

        @Override
        public List<com.selrenix.rest.model.Calendar> getCalendars() {
            NormalBoard board = BoardDayQueries.getCurrentBoard(managedDoc);
            if (board != null) {
                // The board becomes the only calendar in a fresh list, since NormalBoard is used
                // here as a Calendar.
                return Lists.newArrayList(new com.selrenix.rest.model.Calendar[]{board});
            }
            return  Lists.newArrayList();
        }

        @Override
        public int getFixedPositionsCount() {
            NormalBoard board = BoardDayQueries.getCurrentBoard(managedDoc);
            // One fixed position per unit board, so a board with 3 unit boards reports 3; with no
            // board it reports 0.
            return board == null ? 0 : board.unitBoards.size();
        }

        @Override
        public boolean hasFixedEventPositioning() {
            // With no board this is false; otherwise the board decides.
            return BoardDayQueries.getCurrentBoard(managedDoc) == null ? false : BoardDayQueries.getCurrentBoard(managedDoc).hasFixedEventPositioning();
        }

        public int getFixedPosition(Event event) {
            NormalBoard board = BoardDayQueries.getCurrentBoard(managedDoc);
            return board == null ? 0 : board.getFixedPosition(event);
        }

        @Override
        public Color getColor() {
            NormalBoard board = BoardDayQueries.getCurrentBoard(managedDoc);
            return board == null ? Color.blue : board.getColor();
        }

        @Override
        public String getName() {
            NormalBoard board = BoardDayQueries.getCurrentBoard(managedDoc);
            // With no board only the label is returned; otherwise ": " and the board name are
            // appended to it.
            return com.selrenix.rest.text.Labels.getLabel("AktivesBoard") + (board == null ? "" : ": " + BoardDayQueries.getCurrentBoard(managedDoc).getName());
        }

        @Override
        public Collection<Event> getEventsBetween(long time1, long time2, TimeZone timeZone, CalendarContext context) {
            NormalBoard board = BoardDayQueries.getCurrentBoard(managedDoc);
            // The outer view is passed as context instead of the context argument, and a missing
            // board yields an empty set.
            return board == null ? new HashSet<Event>() : board.getEventsBetween(time1, time2, timeZone, BoardCalendarView.this);
        }

    };


    /**
     * Set by initialize; the collection reads it on every call.
     */
    public ManagedDoc<FuzDocument> managedDoc;
    public static final int ROW_HEIGHT = 20;
    public static final int HEADER_HEIGHT = 30;

    // Binds the view to the document and installs its row model, handlers and renderers.
    public void initialize(final ManagedDoc managedDoc) {
        // Assigned before setDocument so the collection already finds the document if setDocument
        // queries it.
        this.managedDoc = managedDoc;
        super.setDocument(managedDoc, new RowModel(this) {

            @Override
            public com.selrenix.rest.model.Calendar getCalendarAt(int m) {
                // Only index 0 or below maps to the board; every index from 1 up has no calendar.
                if (m >= 1) return null;
                return BoardDayQueries.getCurrentBoard(managedDoc);
            }

            @Override
            public CalendarCollection getCollection(int m) {
                // All indices share the one collection.
                return BoardCalendarView.this.calendars;
            }

            @Override
            public int getSortKey(com.selrenix.rest.model.Calendar arg0) {
                return 0;
            }

            @Override
            public int getMinDepth() {
                // Min and max depth are both 1, so the rows form a single flat level.
                return 1;
            }

            @Override
            public int getMaxDepth() {
                return 1;
            }

            @Override
            public boolean isSpanning(int m, int n) {
                return false;
            }

            @Override
            public boolean isTopLevel(com.selrenix.rest.model.Calendar arg0) {
                return true;
            }

            @Override
            public boolean isVisibleAt(int m) {
                return false;
            }

            public int getRowCount(int m) {
                NormalBoard b = BoardDayQueries.getCurrentBoard(managedDoc);
                if (b != null) {
                    // An extra 20 is reserved when the preferences count shooting days together.
                    int shootingRowHeight = ((FuzDocument) managedDoc.getDoc()).content.prefs.unitPrefs.shouldCountShootingDaysTogether() ? 20 : 0;
                    // Height is units times lane height plus units times gap plus that extra. With
                    // 4 unit boards, lane height 30, gap 5 and the extra on, this gives 4*30 + 4*5
                    // + 20 = 160. Without a board it is 10.
                    return b.unitBoards.size() * BoardCalendarView.this.getLane(0).getHeight() + b.unitBoards.size() * BoardCalendarView.this.getLane(0).getGap() + shootingRowHeight;
                }
                return 10;
            };

            public void onLayoutChanged(Object calendar, int from, int to) {
            }

        },
                new com.telmelia.actions.SelectionFilter(managedDoc) {
                    @Override
                    public boolean canSelect(com.selrenix.rest.model.Calendar c) {
                        return false;
                    }

                    @Override
                    public boolean canSelect(Event e) {
                        return false;
                    }
                },
                new com.telmelia.actions.EditHandler(managedDoc),
                new com.telmelia.gui.cb.BoardPopupMenu(managedDoc));

        // The day strategy and the two renderers decide how days, BoardEntry items and DayEntry
        // items are drawn.
        setDayStrategy(new BoardDayStrategy(this, managedDoc));
        registerFactory(com.telmelia.actions.BoardEntry.class, new BoardEntryRenderer());
        registerFactory(DayEntry.class, new com.telmelia.gui.cb.renderers.DayEntryRenderer());

        this.setInteractive(true);

        this.setTitle(CalendarView.TitleStyle.DEFAULT);
        this.setScrollable(false);
    }

    public ManagedDoc<FuzDocument> getManagedDoc() {
        return managedDoc;
    }

    @Override
    protected CalendarPane createView(CalendarView co, CalendarCollection cc){
        // Only the first calendar is checked; an empty collection or a non-Board first calendar
        // gets the superclass pane.
        if ( cc.getCalendars().isEmpty() || !(cc.getCalendars().get(0) instanceof Board)) {
            return super.createView(co, cc);
        } else {
            return new com.telmelia.gui.cb.views.BoardCalendarPane(managedDoc, co, cc);
        }
    }

    @Override
    public boolean isEditable(EventItem b) {
        // No event item can be edited in this view.
        return false;
    }

    @Override
    public CalendarContext.ZeroDurationStrategy getZeroDurationStrategy() {
        return CalendarContext.ZeroDurationStrategy.DEFAULT;
    }

    @Override
    public Document getDoc() {
        return this.managedDoc.getDoc();
    }

    @Override
    public boolean createAdditionalEventsForDays() {
        return true;
    }

    public void paintBackground(Graphics2D g) {

        // The whole component is filled first so the highlight and grid draw on a known
        // background.
        g.setColor(ColorTools.scale(70));
        g.fillRect(0, 0, getWidth(), getHeight());

        NormalBoard board = BoardDayQueries.getCurrentBoard(managedDoc);

        int startBoard = getXForTime(BoardDayQueries.getStart(board));
        // The end is moved to the end of its day so the board's last day is shaded in full.
        int endBoard = getXForTime(DateTools.endOfDay(BoardDayQueries.getEnd(board)));
        int widthBoard = endBoard - startBoard;

        // highlight the date range of the current board
        if (startBoard < this.getWidth() && endBoard > 0) {
            // Shifting by the scroll offset lines the fill up with scrolled content. The shift is
            // undone right after so later painting is not moved.
            g.translate(this.getScrollOffset().x, 0);
            g.setColor(ColorTools.scale(50));
            g.fillRect(startBoard, 0, widthBoard, this.getHeight());
            g.translate(-this.getScrollOffset().x, 0);
        }

        // Grid and events come after the highlight so they draw over it.
        this.painter.paintGrid(g);
        this.painter.paintEvents(g, false, true, true);

        g.setColor(this.headerColor);
        // The header strip is painted last, covering headerWidth plus the time header's inset on
        // the left.
        g.fillRect(0, 0, this.headerWidth + this.getTimeHeader().getInset(), this.getHeight());
    }


    @Override
    public void paintMarkers(Graphics2D g) {
    }

}
