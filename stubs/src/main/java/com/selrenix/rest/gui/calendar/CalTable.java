// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.view.CalendarStripe;
import com.selrenix.rest.gui.calendar.view.render.BubbleRenderer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.CellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JComponent;

/**
 * A calendar shown as a table: a row per calendar with its legend in the first column, the events
 * of each calendar collection as bubbles on a time line (a stripe over the rows of its calendars)
 * in the second, days and their dates marked. The visible time range starts at the view start and
 * spans the visible minutes; zoom and scroll move it. The program subclasses it to say which
 * document it shows and which stripes and bubble renderers it uses.
 */
public abstract class CalTable extends XTable implements EventDisplayer {

    public enum LegendType { NONE, INLINE, SEPARATE }

    public static final Insets LEGEND_INSETS = new Insets(4, 8, 4, 8);
    public static final Font EVENT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    public static final Font LEGEND_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    public static final int HEADER_HEIGHT = 24;
    private static final long MINUTE = 60_000L;

    private ManagedDoc<?> managedDoc;
    private CalTableModel calModel;
    private CellRenderer cellRenderer;
    private final List<CalendarStripe> stripes = new ArrayList<>();
    private final Map<Class<?>, BubbleRenderer> bubbleRenderers = new HashMap<>();
    private final BubbleRenderer defaultBubbleRenderer = new BubbleRenderer();
    private final TimeHeader timeHeader = new TimeHeader();
    private LegendType legendType = LegendType.INLINE;
    private boolean showHeaderRow;
    private TimeModel timeModel = new TimeModel();
    private final List<javax.swing.event.ChangeListener> scrollListeners = new ArrayList<>();
    private final List<javax.swing.event.ChangeListener> scaleListeners = new ArrayList<>();
    private final List<CalendarMoveListener> moveListeners = new ArrayList<>();
    private com.selrenix.rest.gui.calendar.inspector.EventInspectorWindow inspector;
    private TimeZone timeZone = TimeZone.getDefault();
    private CalendarEditor eventEditor;
    private com.selrenix.rest.gui.buttons.search.ItemFeeder<? extends com.selrenix.rest.mfdata.contact.Contact> contactFeeder;
    private CalTableDragPolicy dragPolicy = new CalTableDragPolicy();
    private CellRenderer labelRenderer;
    private boolean editable = true;
    /** Colour of the table's empty areas (e.g. the margin left of the labels). */
    protected Color backgroundColor = Color.white;
    /** Space left of the row header (the labels). */
    protected int leftInset = 0;
    /** Paints the calendar labels (the first column), e.g. again over a subclass's own background. */
    protected final LabelPainter labelPainter = new LabelPainter();
    private final RowHeader rowHeader = new RowHeader();

    public CalTable() {
        scrollToToday();
        // a calendar's row is made higher or lower by dragging its bottom border (the program stores the new size)
        setRowResizingEnabled(true);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent e) {
                if (calModel != null) updateRowHeights();
            }
        });
    }

    /** Shows the collections of model for a document. */
    public void install(ManagedDoc<?> mdoc, CalTableModel model) {
        this.managedDoc = mdoc;
        this.calModel = model;
        setModel(model, cellRenderer, dragPolicy, null, null);
        updateStripes();
    }

    /** Shows the collections of model; edits go to editor, attendees are found by contacts, rows move by the drag policy. */
    public void install(ManagedDoc<?> mdoc, CalTableModel model, CalendarEditor editor,
            com.selrenix.rest.gui.buttons.search.ItemFeeder<? extends com.selrenix.rest.mfdata.contact.Contact> contacts,
            CalTableDragPolicy dragPolicy) {
        this.eventEditor = editor;
        this.contactFeeder = contacts;
        this.dragPolicy = dragPolicy;
        install(mdoc, model);
    }

    /** As above, without an editor of events. */
    public void install(ManagedDoc<?> mdoc, CalTableModel model,
            com.selrenix.rest.gui.buttons.search.ItemFeeder<? extends com.selrenix.rest.mfdata.contact.Contact> contacts,
            CalTableDragPolicy dragPolicy) {
        install(mdoc, model, null, contacts, dragPolicy);
    }

    public CalTableDragPolicy getDragPolicy() { return dragPolicy; }

    public com.selrenix.rest.gui.buttons.search.ItemFeeder<? extends com.selrenix.rest.mfdata.contact.Contact> getContactFeeder() { return contactFeeder; }

    public ManagedDoc<?> getManagedDoc() { return managedDoc; }

    public CalTableModel getCalTableModel() { return calModel; }

    public void setCellRenderer(CellRenderer renderer) {
        this.cellRenderer = renderer;
        if (calModel != null) setModel(calModel, renderer, dragPolicy, null, null);
    }

    // ---- stripes and bubbles

    /** The stripe of a collection; subclasses choose the kind of stripe. */
    protected CalendarStripe createStripe(CalTable table, CalendarCollection collection) {
        return new CalendarStripe(table, collection);
    }

    public CalendarStripe getStripe(int index) {
        return index >= 0 && index < stripes.size() ? stripes.get(index) : null;
    }

    /** Builds one stripe per collection of the model and fills it with the visible events. */
    public void updateStripes() {
        for (CalendarStripe s : stripes) remove(s);
        stripes.clear();
        if (calModel == null) return;
        for (int i = 0; i < calModel.getCollectionCount(); i++) {
            CalendarStripe s = createStripe(this, calModel.getCollection(i));
            stripes.add(s);
            add(s);
        }
        refreshStripes();
    }

    private void refreshStripes() {
        // stripes made for collections the model no longer gives are made again
        for (int i = 0; calModel != null && i < Math.max(stripes.size(), calModel.getCollectionCount()); i++) {
            if (i >= stripes.size() || i >= calModel.getCollectionCount() || stripes.get(i).getCollection() != calModel.getCollection(i)) {
                updateStripes();
                return;
            }
        }
        // the bubbles are placed on the time line's width
        for (CalendarStripe s : stripes) s.setSize(calModel.getColumnWidth(CalTableModel.TIME_COLUMN), s.getHeight());
        for (CalendarStripe s : stripes) s.updateBubbles();
        updateRowHeights();
    }

    /** Sets each row to its stripe's height and places the stripes over their time cells. */
    public void updateRowHeights() {
        reload();
        for (int i = 0; i < stripes.size(); i++) {
            int first = calModel.getFirstRowOfStripe(i), last = i + 1 < stripes.size() ? calModel.getFirstRowOfStripe(i + 1) - 1 : calModel.getRowCount() - 1;
            Rectangle r = getCellBounds(first, CalTableModel.TIME_COLUMN);
            if (last > first) r = r.union(getCellBounds(last, CalTableModel.TIME_COLUMN));
            CalendarStripe s = stripes.get(i);
            s.setBounds(r);
            s.layoutBubbles(s.getAllBubbles());
            s.layoutBubbleTexts(s.getAllBubbles());
        }
        repaint();
    }

    /** A calendar row resized tells the height of its stripe less a legend row for each of the stripe's calendars. */
    @Override
    protected int getResizeEventSize(com.selrenix.xtable.xtable.EResizeType type, int viewRow, int size) {
        int s = type != com.selrenix.xtable.xtable.EResizeType.ROWS || calModel == null ? -1
                : calModel.getStripeIndex(toModelRow(viewRow) - calModel.getHeaderRowCount());
        if (s < 0) return size;
        int h = 0, last = s + 1 < calModel.getCollectionCount() ? calModel.getFirstRowOfStripe(s + 1) : calModel.getRowCount();
        for (int r = calModel.getFirstRowOfStripe(s); r < last; r++) h += getRowHeight(toViewRow(r));
        return h - calModel.getCollection(s).getCalendars().size() * CalTableModel.LABEL_ROW_HEIGHT;
    }

    public void setBubbleRenderer(Class<?> eventClass, BubbleRenderer renderer) {
        bubbleRenderers.put(eventClass, renderer);
    }

    /** The renderer set for the bubble's event class, else the default one. */
    public BubbleRenderer getBubbleRenderer(Bubble bubble) {
        if (bubble != null && bubble.getEvent() != null) {
            for (Class<?> c = bubble.getEvent().getClass(); c != null; c = c.getSuperclass()) {
                BubbleRenderer r = bubbleRenderers.get(c);
                if (r != null) return r;
            }
        }
        return defaultBubbleRenderer;
    }

    public boolean hasHoverEffect(Bubble bubble) {
        return true;
    }

    public boolean isBubbleEditable(Bubble bubble) {
        return bubble != null && bubble.getEvent() != null && (eventEditor == null || eventEditor.canEditEvent(bubble.getEvent()));
    }

    public Bubble findBubble(String eventId) {
        for (CalendarStripe s : stripes)
            for (Bubble b : s.getAllBubbles())
                if (b.getEvent() instanceof com.selrenix.serialization.data.Data
                        && eventId.equals(((com.selrenix.serialization.data.Data) b.getEvent()).getIdentifier()))
                    return b;
        return null;
    }

    /** The events of the selected bubbles. */
    public List<CalendarEvent> getSelectedEvents() {
        List<CalendarEvent> l = new ArrayList<>();
        for (CalendarStripe s : stripes)
            for (Bubble b : s.getAllBubbles())
                if (b.isSelected()) l.add(b.getEvent());
        return l;
    }

    /** The document calendars shown. */
    public List<MfCalendar> getDisplayedCalendars() {
        List<MfCalendar> l = new ArrayList<>();
        if (calModel == null) return l;
        for (int i = 0; i < calModel.getCollectionCount(); i++) {
            CalendarCollection c = calModel.getCollection(i);
            if (c != null) for (Object cal : c.getCalendars()) if (cal instanceof MfCalendar) l.add((MfCalendar) cal);
        }
        return l;
    }

    public void setSelectedEvents(List<? extends CalendarEvent> events) {
        for (CalendarStripe s : stripes)
            for (Bubble b : s.getAllBubbles()) b.setSelected(events.contains(b.getEvent()));
        repaint();
    }

    /**
     * Selects the events that overlap the days from start to end (midnights UTC, as the board's
     * selected dates give them) and scrolls the view to start when those days lie outside it.
     */
    public void selectRange(long start, long end) {
        long s = Math.min(start, end), e = Math.max(start, end) + 24 * 60 * MINUTE;
        List<CalendarEvent> l = new ArrayList<>();
        for (CalendarStripe stripe : stripes)
            for (Bubble b : stripe.getAllBubbles())
                if (b.getEvent() != null && b.getEvent().getStartMillis() < e && b.getEvent().getEndMillis() > s) l.add(b.getEvent());
        setSelectedEvents(l);
        if (s < getViewStart() || e > getViewEnd()) setViewStart(s);
    }

    /** The inspector window of the bubble last shown in it, or null. */
    public com.selrenix.rest.gui.calendar.inspector.EventInspectorWindow getInspector() { return inspector; }

    /** Shows a bubble's event in an inspector window next to the bubble, with the contacts to pick attendees from. */
    public void showInInspector(Bubble bubble) {
        if (bubble == null || bubble.getEvent() == null) return;
        if (inspector == null) {
            inspector = new com.selrenix.rest.gui.calendar.inspector.EventInspectorWindow(this, managedDoc,
                    (com.selrenix.rest.gui.buttons.search.ItemFeeder<com.selrenix.rest.mfdata.contact.Contact>) contactFeeder,
                    com.selrenix.rest.gui.calendar.inspector.EventInspector.Mode.EDIT_EVENT);
            if (eventEditor instanceof EventEditListener) inspector.setEditListener((EventEditListener) eventEditor);
            else if (eventEditor != null) inspector.setEditListener(eventEditor.asEditListener());
        }
        // the calendars the event may be moved to: those shown whose events the editor may change
        inspector.showEvent(bubble.getEvent(), getDisplayedCalendars().stream()
                .filter(c -> eventEditor == null || eventEditor.canEditCalendar(c)).collect(java.util.stream.Collectors.toList()));
        inspector.setVisible(true);
    }

    public boolean isEditingText() {
        return inspector != null && inspector.isVisible() && inspector.panel.titleField.isFocusOwner();
    }

    /**
     * Makes an entire-day event on the day at x of a stripe, in the blocked times of the contact
     * whose row is at p of the stripe, else in the calendar new events of the stripe go to.
     */
    public void createEventAt(CalendarStripe stripe, int x, Point p) {
        com.selrenix.rest.calendar.CalendarBase cal = stripe.blockingTimesAt(p);
        if (cal == null) cal = getEditableCalendar(stripe);
        if (eventEditor == null || !editable || cal == null || !eventEditor.canEditCalendar(cal)) return;
        long day = midnightUTC(getViewStart() + Math.round(x * (double) getVisibleMinutes() / Math.max(1, stripe.getWidth())) * MINUTE);
        eventEditor.createEvent("", day, day + 24 * 60 * MINUTE, true, cal, true, new java.util.HashSet<>());
    }

    /** The calendar new events of a stripe go to: its collection. */
    protected com.selrenix.rest.calendar.CalendarBase getEditableCalendar(CalendarStripe stripe) {
        return stripe.getCollection();
    }

    public CalendarEditor getEventEditor() { return eventEditor; }

    public void setEventEditor(CalendarEditor editor) { this.eventEditor = editor; }

    // ---- time range

    /** The visible time range and the width of the label column before it; tables showing the same model scroll, zoom and line up together. */
    public static class TimeModel {
        int legendWidth = 160;
        long viewStart;
        int visibleMinutes = 14 * 24 * 60;
        /** True while the listeners of a table showing this model are told of a change of scale. */
        boolean changing;
    }

    public TimeModel getTimeModel() { return timeModel; }

    public void setTimeModel(TimeModel model) {
        timeModel = model == null ? new TimeModel() : model;
        if (calModel != null) refreshStripes();
    }

    public long getViewStart() { return timeModel.viewStart; }

    public long getViewEnd() { return timeModel.viewStart + timeModel.visibleMinutes * MINUTE; }

    public void setViewStart(long start) {
        timeModel.viewStart = start;
        refreshStripes();
        fire(scrollListeners);
    }

    public int getVisibleMinutes() { return timeModel.visibleMinutes; }

    public void setVisibleMinutes(long minutes) {
        timeModel.visibleMinutes = (int) Math.max(60, Math.min(Integer.MAX_VALUE, minutes));
        refreshStripes();
        fire(scaleListeners);
    }

    /** Midnight UTC of the first and last day visible. */
    public long getFirstVisibleDate() {
        return midnightUTC(getViewStart());
    }

    public long getLastVisibleDate() {
        return midnightUTC(getViewEnd() - 1);
    }

    private long midnightUTC(long t) {
        Calendar c = Calendar.getInstance(timeZone);
        c.setTimeInMillis(t);
        Calendar u = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        u.clear();
        u.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return u.getTimeInMillis();
    }

    /** The table x of the start of a day given as midnight UTC. */
    public int getXForDate(long dateMUTC) {
        Calendar u = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        u.setTimeInMillis(dateMUTC);
        Calendar c = Calendar.getInstance(timeZone);
        c.clear();
        c.set(u.get(Calendar.YEAR), u.get(Calendar.MONTH), u.get(Calendar.DAY_OF_MONTH));
        return getLegendWidth() + timeToX(c.getTimeInMillis(), Math.max(1, getWidth() - getLegendWidth()));
    }

    /** Pixels per hour of the time line. */
    public double getZoom() {
        return 60.0 / Math.max(1e-9, getScale());
    }

    public boolean isLegendVisible() {
        return legendType != LegendType.NONE;
    }

    public com.selrenix.tools.SelectionFocus findCellAt(java.awt.Point p) {
        return cellAt(p);
    }

    public long getTimeInCenter() { return getViewStart() + getVisibleMinutes() * MINUTE / 2; }

    /** Minutes shown per pixel of the time line. */
    public double getScale() {
        return getVisibleMinutes() / (double) Math.max(1, getWidth() - getLegendWidth());
    }

    /**
     * Sets minutes per pixel and scrolls to position (a scroll position, as getScrollPosition gives
     * it). Called while the table sharing this time model tells of its own change, it only shows
     * the model's range.
     */
    public void setScale(double minutesPerPixel, java.awt.Point position) {
        if (!timeModel.changing) {
            timeModel.visibleMinutes = (int) Math.max(60, Math.round(minutesPerPixel * Math.max(1, getWidth() - getLegendWidth())));
        }
        if (position != null) setScrollPosition(position);
        refreshStripes();
        if (!timeModel.changing) fire(scaleListeners);
    }

    public void addScrollListener(javax.swing.event.ChangeListener l) { scrollListeners.add(l); }

    public void addScaleListener(javax.swing.event.ChangeListener l) { scaleListeners.add(l); }

    public void addCalendarMoveListener(CalendarMoveListener l) { moveListeners.add(l); }

    /** Tells the move listeners that the calendar at one index was dragged to another. */
    protected void fireCalendarMoved(int from, int to) {
        for (CalendarMoveListener l : moveListeners) l.calendarMoved(from, to);
    }

    private void fire(List<javax.swing.event.ChangeListener> ls) {
        javax.swing.event.ChangeEvent e = new javax.swing.event.ChangeEvent(this);
        boolean was = timeModel.changing;
        timeModel.changing = timeModel.changing || ls == scaleListeners;
        try {
            for (javax.swing.event.ChangeListener l : new ArrayList<>(ls)) l.stateChanged(e);
        } finally {
            timeModel.changing = was;
        }
    }

    /** Shows [start, end], with margin on both sides. */
    public void showRange(long start, long end, int margin) {
        long s = Math.min(start, end) - margin, e = Math.max(start, end) + margin;
        timeModel.visibleMinutes = (int) Math.max(60, (e - s) / MINUTE);
        setViewStart(s);
        fire(scaleListeners);
    }

    /** Brings [start, end] into view: centred when it lies outside the view, which widens only for a longer range. */
    public void showRange(long start, long end) {
        if (start >= getViewStart() && end <= getViewEnd()) return;
        if (end - start > getVisibleMinutes() * MINUTE) showRange(start, end, 0);
        else setViewStart(start - (getVisibleMinutes() * MINUTE - (end - start)) / 2);
    }

    /** Zooms in (positive) or out (negative) around the centre: percent of the visible range. */
    public void zoom(int percent) {
        long center = getTimeInCenter();
        timeModel.visibleMinutes = (int) Math.max(60, Math.min(5L * 366 * 24 * 60, getVisibleMinutes() * (100L - percent) / 100));
        setViewStart(center - getVisibleMinutes() * MINUTE / 2);
        fire(scaleListeners);
    }

    /** Starts the view at the beginning of today, or keeps today in the centre for long ranges. */
    public void scrollToToday() {
        Calendar c = Calendar.getInstance(timeZone);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (timeModel == null) timeModel = new TimeModel();
        timeModel.viewStart = c.getTimeInMillis();
        if (calModel != null) refreshStripes();
    }

    /** x in a time line of the given width for a time. */
    public int timeToX(long time, int width) {
        double f = (time - getViewStart()) / (double) (getVisibleMinutes() * MINUTE);
        return (int) Math.round(Math.max(-1, Math.min(2, f)) * width);
    }

    public TimeZone getTimeZone() { return timeZone; }

    public TimeZone getDisplayTimeZone() { return timeZone; }

    public void setTimeZone(TimeZone tz) {
        timeZone = tz == null ? TimeZone.getDefault() : tz;
        refreshStripes();
    }

    // ---- legend and header

    public LegendType getLegendType() { return legendType; }

    public void setLegendType(LegendType t) {
        legendType = t;
        repaint();
    }

    public boolean hasHeaderRow() { return showHeaderRow; }

    public void setShowHeaderRow(boolean b) {
        showHeaderRow = b;
        if (calModel != null) updateStripes();
    }

    /** The label column's width, kept without a legend too (the rows line up with the dates of a table sharing the time model). */
    public int getLegendWidth() { return timeModel.legendWidth; }

    public void setMinColumnWidth(int w) {
        timeModel.legendWidth = w;
        timeHeader.setLegendWidth(w);
    }

    public TimeHeader getTimeHeader() { return timeHeader; }

    /** The strip above the time line; callers set what it shows. */
    public static class TimeHeader extends JComponent {
        private boolean compact;
        private int legendWidth;
        private float latitude, longitude;

        public void setCompact(boolean b) { compact = b; repaint(); }

        public boolean isCompact() { return compact; }

        public void setLegendWidth(int w) { legendWidth = w; }

        public int getLegendWidth() { return legendWidth; }

        /** The place whose sunrise and sunset the header marks. */
        public void setGeoPosition(float latitude, float longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            repaint();
        }
    }

    // ---- EventDisplayer

    @Override
    public ZeroDurationStrategy getZeroDurationStrategy() {
        return ZeroDurationStrategy.DISPLAY_FOR_CALENDAR;
    }

    @Override
    public void paintOverlay(Graphics2D g) {
        super.paintOverlay(g);
        paintGrid(g);
        if (labelRenderer != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                labelPainter.prepare(g2);
                labelPainter.paint(g2, true, true, false);
            } finally {
                g2.dispose();
            }
        }
    }

    /** The renderer of the calendar labels (the first column); null: the table's cell renderer. */
    public void setLabelRenderer(CellRenderer renderer) {
        labelRenderer = renderer;
        repaint();
    }

    public void setCompact(boolean b) {
        timeHeader.setCompact(b);
    }

    /** false: events can't be edited in the table (whatever the editor). */
    public void setEditable(boolean b) {
        editable = b;
    }

    /** The table's scroll position: x is the horizontal scroll offset. */
    public Point getViewOrigin() {
        return getScrollPosition();
    }

    public RowHeader getRowHeader() { return rowHeader; }

    /** The label column at the left of the calendar rows. */
    public class RowHeader {
        public int getHeaderWidth() { return getLegendWidth(); }
    }

    /** Paints the label cell of each calendar row with the label renderer. */
    public class LabelPainter {
        public void prepare(Graphics2D g) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(LEGEND_FONT);
        }

        /** background: fills each label cell first; labels: the renderer's content; lines: a line under each row. */
        public void paint(Graphics2D g, boolean background, boolean labels, boolean lines) {
            CellRenderer r = labelRenderer != null ? labelRenderer : getRenderer();
            if (getModel() == null || r == null || getColumnCount() <= CalTableModel.LEGEND_COLUMN) return;
            for (int row = hasHeaderRow() ? 1 : 0; row < getRowCount(); row++) {
                Rectangle cell = getCellBounds(row, CalTableModel.LEGEND_COLUMN);
                if (cell.width <= 0 || cell.height <= 0) continue;
                if (background) {
                    g.setColor(backgroundColor);
                    g.fillRect(cell.x, cell.y, cell.width, cell.height);
                }
                if (labels) {
                    Graphics2D cg = (Graphics2D) g.create(cell.x, cell.y, cell.width, cell.height);
                    try {
                        int mr = toModelRow(row);
                        r.paintCell(CalTable.this, cg, getModel().getValueAt(mr, CalTableModel.LEGEND_COLUMN), mr, CalTableModel.LEGEND_COLUMN,
                                cell.width, cell.height, isRowSelected(row), false);
                    } finally {
                        cg.dispose();
                    }
                }
                if (lines && r.getGridColor() != null) {
                    g.setColor(r.getGridColor());
                    g.drawLine(cell.x, cell.y + cell.height - 1, cell.x + cell.width - 1, cell.y + cell.height - 1);
                }
            }
        }
    }

    /**
     * A line at the start of each day shown; in the header row the day's date and, once the time
     * header knows the place, a band from sunrise to sunset.
     */
    public void paintGrid(Graphics2D g) {
        if (calModel == null || getColumnCount() <= CalTableModel.TIME_COLUMN) return;
        Rectangle header = getCellBounds(0, CalTableModel.TIME_COLUMN);
        java.text.DateFormat f = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        f.setTimeZone(timeZone);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clipRect(header.x, 0, getWidth() - header.x, getHeight());
        g2.setFont(CalendarStripe.LABEL_FONT);
        long step = Math.max(1, getVisibleMinutes() / (24 * 60 * 14)) * 24 * 60 * MINUTE;
        for (long d = getFirstVisibleDate(); d <= getLastVisibleDate(); d += step) {
            int x = getXForDate(d);
            g2.setColor(new Color(0, 0, 0, 30));
            g2.drawLine(x, 0, x, getHeight());
            if (!hasHeaderRow()) continue;
            if (timeHeader.latitude != 0 || timeHeader.longitude != 0) {
                long midnight = localMidnight(d);
                int x1 = timeToX(midnight + com.selrenix.rest.LocationRegistry.getSunrise(d, timeHeader.latitude, timeHeader.longitude, timeZone).toSecondOfDay() * 1000L, header.width);
                int x2 = timeToX(midnight + com.selrenix.rest.LocationRegistry.getSunset(d, timeHeader.latitude, timeHeader.longitude, timeZone).toSecondOfDay() * 1000L, header.width);
                g2.setColor(new Color(255, 200, 0, 90));
                g2.fillRect(header.x + x1, header.y + header.height - 4, Math.max(1, x2 - x1), 3);
            }
            g2.setColor(Color.darkGray);
            g2.drawString(f.format(new java.util.Date(localMidnight(d))), x + 3, header.y + header.height - 7);
        }
        g2.dispose();
    }

    /** The instant of local midnight of the day dateMUTC. */
    private long localMidnight(long dateMUTC) {
        return java.time.Instant.ofEpochMilli(dateMUTC).atZone(java.time.ZoneOffset.UTC).toLocalDate().atStartOfDay(timeZone.toZoneId()).toInstant().toEpochMilli();
    }

    public boolean isReadOnly() {
        return eventEditor == null || !editable;
    }

    public boolean isHorizontal() {
        return true;
    }
}
