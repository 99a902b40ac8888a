// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.view): written from this project's callers.
package com.selrenix.rest.gui.calendar.view;

import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.CalTableModel;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JComponent;

/**
 * The time-line part of one row of a calendar table: the events of one calendar collection in the
 * table's visible time range, as bubbles placed in rows (fixed rows where the collection gives them,
 * else the first row where they do not overlap). A bubble the user may edit is dragged to another time (by
 * whole days for an entire-day event, else by quarter hours) and into the row of another of its calendars.
 */
public class CalendarStripe extends JComponent {

    public static final Font LABEL_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 10);

    protected final CalTable table;
    protected final CalendarCollection collection;
    protected CalTableModel model;
    protected int rowHeight = 18;
    protected int rowGap = 2;
    protected int rowCount = 1;
    protected List<Bubble> bubbles = new ArrayList<>();
    /** The bubble being dragged, where the drag started and how far it went. */
    private Bubble dragged;
    private Point dragStart, dragOffset = new Point();

    public CalendarStripe(CalTable table, CalendarCollection collection) {
        this.table = table;
        this.collection = collection;
        this.model = table.getCalTableModel();
        setOpaque(false);
        setToolTipText("");
        // a click selects the bubble's event, a double click shows it in the inspector (or, off
        // the bubbles the user can edit, makes an event on that day)
        java.awt.event.MouseAdapter mouse = new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                Bubble b = bubbleAt(e.getPoint(), false);
                table.setSelectedEvents(b == null ? new ArrayList<CalendarEvent>() : java.util.Collections.singletonList(b.getEvent()));
                if (b != null && e.getClickCount() == 2 && table.isBubbleEditable(b)) table.showInInspector(b);
                if ((b == null || !table.isBubbleEditable(b)) && e.getClickCount() == 2) table.createEventAt(CalendarStripe.this, e.getX() - getTimeColumnWidth(), e.getPoint());
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                Bubble b = bubbleAt(e.getPoint(), false);
                dragged = b != null && javax.swing.SwingUtilities.isLeftMouseButton(e) && !table.isReadOnly() && table.isBubbleEditable(b) ? b : null;
                dragStart = e.getPoint();
                dragOffset = new Point();
            }

            @Override
            public void mouseDragged(java.awt.event.MouseEvent e) {
                if (dragged == null) return;
                dragOffset = new Point(e.getX() - dragStart.x, e.getY() - dragStart.y);
                repaint();
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                Bubble b = dragged;
                dragged = null;
                repaint();
                if (b != null && !dragOffset.equals(new Point())) dropEvent(b, dragStart, e.getPoint(), e.isAltDown());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /**
     * Moves (copy: copies) a bubble's event dragged from one point of the stripe to another: its times by
     * the time dragged over, and into the calendar of the table row it was dropped in when that is
     * another row than the one it was taken from (a calendar of this stripe).
     */
    protected void dropEvent(Bubble b, Point from, Point to, boolean copy) {
        CalendarEvent e = b.getEvent();
        long unit = e.isEntireDay() ? 24 * 3_600_000L : 15 * 60_000L;
        double minutes = (to.x - from.x) * (double) table.getVisibleMinutes() / Math.max(1, getWidth() - getTimeColumnWidth());
        long delta = Math.round(minutes * 60_000L / unit) * unit;
        com.selrenix.rest.calendar.CalendarBase src = e.getCalendar(), dest = src;
        int fromRow = table.getRowAt(javax.swing.SwingUtilities.convertPoint(this, from, table));
        int toRow = table.getRowAt(javax.swing.SwingUtilities.convertPoint(this, to, table));
        if (toRow != fromRow) dest = table.getCalTableModel().getCalendarAtRow(table.toModelRow(toRow));
        // another calendar takes it only when it is one of the stripe's own that the editor may change
        if (dest != src && (!collection.getCalendars().contains(dest) || !table.getEventEditor().canEditCalendar(dest))) return;
        if (delta == 0 && dest == src) return;
        table.getEventEditor().moveEvent(e, e.getStartMillis() + delta, e.getEndMillis() + delta, e.isEntireDay(), src, dest, copy);
    }

    public CalTable getTable() { return table; }

    public CalendarCollection getCollection() { return collection; }

    public TimeZone getTimeZone() { return table.getDisplayTimeZone(); }

    /** Sets rowHeight and rowGap; subclasses choose their own. */
    protected void initRowSizes() {
    }

    /** Width of a time column left of the rows; none here. */
    protected int getTimeColumnWidth() {
        return 0;
    }

    public int rowOffset(int row) {
        return rowGap + row * (rowHeight + rowGap);
    }

    public int getRowY(int row) { return rowOffset(row); }

    public int getEventY(int row) { return rowOffset(row); }

    public int getRowHeight() { return rowHeight; }

    public int getRowGap() { return rowGap; }

    public int getEventThickness() { return rowHeight; }

    public int getEventDistance() { return rowGap; }

    /** Height needed for the rows in use. */
    public int getStripeHeight() {
        return rowOffset(Math.max(1, rowCount)) + getTimeColumnWidth() * 0;
    }

    public List<Bubble> getAllBubbles() { return bubbles; }

    /** Fetches the events of the visible range, of the calendars the table shows, and makes their bubbles. */
    public void updateBubbles() {
        if (model == null) model = table.getCalTableModel();
        initRowSizes();
        bubbles = new ArrayList<>();
        if (collection == null) return;
        TimeZone tz = getTimeZone();
        Collection<CalendarEvent> events = collection.getEvents(table.getViewStart(), table.getViewEnd(), tz, table);
        List<long[]> rowEnds = new ArrayList<>();
        rowCount = collection.hasFixedEventPositioning() ? Math.max(1, collection.getFixedPositionsCount()) : 1;
        List<CalendarEvent> sorted = new ArrayList<>(events);
        sorted.sort((a, b) -> Long.compare(a.getStartMillisIn(tz), b.getStartMillisIn(tz)));
        for (CalendarEvent e : sorted) {
            // events of calendars the user hides are left out
            if (model != null && e.getCalendar() != null && !model.isCalendarVisible(e.getCalendar())) continue;
            Bubble b = new Bubble(e, e.getCalendar());
            int fixedRow = collection.hasFixedEventPositioning() ? collection.getFixedPosition(e) : collection.indexOfEvent(e);
            if (fixedRow >= 0) {
                b.row = fixedRow;
            } else {
                long s = e.getStartMillisIn(tz), t = Math.max(e.getEndMillisIn(tz), s + 1);
                int r = 0;
                while (r < rowEnds.size() && rowEnds.get(r)[0] > s) r++;
                if (r == rowEnds.size()) rowEnds.add(new long[1]);
                rowEnds.get(r)[0] = t;
                b.row = r;
            }
            rowCount = Math.max(rowCount, b.row + 1);
            bubbles.add(b);
        }
        layoutBubbles(bubbles);
        layoutBubbleTexts(bubbles);
        checkConflicts();
    }

    /** Places each bubble at the x of its times and the y of its row. */
    public void layoutBubbles(Collection<Bubble> displayedBubbles) {
        TimeZone tz = getTimeZone();
        for (Bubble b : displayedBubbles) {
            int x1 = getTimeColumnWidth() + table.timeToX(b.getStart(tz), getWidth() - getTimeColumnWidth());
            int x2 = getTimeColumnWidth() + table.timeToX(b.getEnd(tz), getWidth() - getTimeColumnWidth());
            Rectangle r = new Rectangle(x1, rowOffset(b.row), Math.max(2, x2 - x1), rowHeight);
            b.setBounds(r);
            b.setReservedAreaBounds(r);
        }
    }

    /** The text of a bubble fills it, less a small inset. */
    public void layoutBubbleTexts(Collection<Bubble> displayedBubbles) {
        for (Bubble b : displayedBubbles) {
            Rectangle r = b.getBounds();
            r.grow(-2, -1);
            b.setTextBounds(r);
        }
    }

    /** Marks bubbles whose events overlap another blocking event of the stripe with an attendee of both (in one row where each contact has one). */
    protected void checkConflicts() {
        TimeZone tz = getTimeZone();
        for (Bubble a : bubbles) {
            List<Bubble> with = new ArrayList<>();
            if (a.isConflictChecked()) {
                for (Bubble b : bubbles)
                    if (a != b && b.isConflictChecked() && a.getStart(tz) < b.getEnd(tz) && b.getStart(tz) < a.getEnd(tz)
                            && (a.row == b.row || collection.indexOfEvent(a.getEvent()) < 0)
                            && !java.util.Collections.disjoint(a.getContacts(), b.getContacts()))
                        with.add(b);
            }
            a.setConflicts(with);
        }
    }

    /** The blocked times of the contact whose row is at p, where the stripe's rows are contacts; none here. */
    public com.selrenix.rest.calendar.CalendarBase blockingTimesAt(Point p) {
        return null;
    }

    public Bubble findBubble(Point p) {
        return bubbleAt(p, false);
    }

    /** The bubble under p; with reservedArea its reserved area counts. */
    public Bubble bubbleAt(Point p, boolean reservedArea) {
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            Bubble b = bubbles.get(i);
            if ((reservedArea ? b.getReservedAreaBounds() : b.getBounds()).contains(p)) return b;
        }
        return null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        for (Bubble b : bubbles) {
            table.getBubbleRenderer(b).paintBubble(g2, b, rowHeight < 12, false, b.isSelected(), false, false, false, false);
        }
        // the bubble dragged, where it would be dropped
        if (dragged != null) {
            Graphics2D g3 = (Graphics2D) g2.create();
            g3.translate(dragOffset.x, dragOffset.y);
            g3.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.6f));
            table.getBubbleRenderer(dragged).paintBubble(g3, dragged, rowHeight < 12, false, true, false, false, false, false);
            g3.dispose();
        }
    }
}
