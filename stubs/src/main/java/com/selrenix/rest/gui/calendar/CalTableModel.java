// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.xtable.xtable.model.XTableModel;

/**
 * The rows of a calendar table: after the header row one row per calendar, with its legend in
 * column 0; the calendars of one collection share one stripe (the time line in column 1 over their
 * rows). Subclasses give the collections.
 */
public abstract class CalTableModel implements XTableModel {

    public static final int LEGEND_COLUMN = 0;
    public static final int TIME_COLUMN = 1;
    /** Height of the legend row of each calendar of a collection but the last. */
    public static final int LABEL_ROW_HEIGHT = 20;

    protected final CalTable table;

    public CalTableModel(CalTable table) {
        this.table = table;
    }

    public abstract int getCollectionCount();

    public abstract CalendarCollection getCollection(int index);

    // ---- rows and calendars

    @Override
    public int getRowCount() {
        return getCalendarCount() + (table.hasHeaderRow() ? 1 : 0);
    }

    public int getModelRowCount() {
        return getRowCount();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getHeaderRowCount() {
        return table.hasHeaderRow() ? 1 : 0;
    }

    /** The index of the collection holding the calendar at a calendar index, or -1. */
    public int getStripeIndex(int calIndex) {
        if (calIndex < 0) return -1;
        int i = calIndex;
        for (int s = 0; s < getCollectionCount(); s++) {
            CalendarCollection c = getCollection(s);
            if (c == null) continue;
            if (i < c.getCalendars().size()) return s;
            i -= c.getCalendars().size();
        }
        return calIndex < getCalendarCount() ? getCollectionCount() - 1 : -1;
    }

    /** The model row of the first calendar of a collection. */
    public int getFirstRowOfStripe(int stripeIndex) {
        int row = getHeaderRowCount();
        for (int s = 0; s < stripeIndex; s++)
            if (getCollection(s) != null) row += getCalendars(s);
        return row;
    }

    /** The number of rows of a collection: its calendars, at least one while the table has a row for it. */
    private int getCalendars(int stripeIndex) {
        CalendarCollection c = getCollection(stripeIndex);
        int n = c == null ? 0 : c.getCalendars().size();
        return n == 0 && getCollectionCount() == 1 ? getCalendarCount() : n;
    }

    public int indexOf(CalendarBase cal) {
        return getCalendarIndex(cal);
    }

    /** The calendar of a row (null for the header row). */
    public CalendarBase getCalendarAtRow(int row) {
        int i = row - getHeaderRowCount();
        return i < 0 || i >= getCalendarCount() ? null : getCalendar(i);
    }

    public CalendarBase getCalendarForRow(int row) {
        return getCalendarAtRow(row);
    }

    /** The calendar at an index counted over all collections; null for none. */
    public CalendarBase getCalendar(int index) {
        if (index < 0) return null;
        int i = index;
        for (int s = 0; s < getCollectionCount(); s++) {
            CalendarCollection c = getCollection(s);
            if (c == null) continue;
            if (i < c.getCalendars().size()) return c.getCalendars().get(i);
            i -= c.getCalendars().size();
        }
        return null;
    }

    public int getCalendarIndex(CalendarBase cal) {
        int i = 0;
        for (int s = 0; s < getCollectionCount(); s++) {
            CalendarCollection c = getCollection(s);
            if (c == null) continue;
            int k = c.getCalendars().indexOf(cal);
            if (k >= 0) return i + k;
            i += c.getCalendars().size();
        }
        return -1;
    }

    public int getCalendarCount() {
        int n = 0;
        for (int s = 0; s < getCollectionCount(); s++)
            if (getCollection(s) != null) n += getCollection(s).getCalendars().size();
        return n;
    }

    public boolean isCalendarVisible(CalendarBase cal) {
        return isCalendarShown(cal);
    }

    public boolean isCalendarShown(CalendarBase cal) {
        return cal != null && cal.isVisible();
    }

    public boolean isVisible(int row) {
        return isCalendarVisible(getCalendarAtRow(row));
    }

    public boolean isVisible(CalendarBase cal) {
        return isCalendarVisible(cal);
    }

    public boolean isCollapsedRow(int modelRow) {
        return false;
    }

    // ---- sizes

    /** A collection's rows share its stripe's height: the last row takes what the legend rows above leave. */
    @Override
    public int getRowHeight(int row) {
        int s = getStripeIndex(row - getHeaderRowCount());
        if (s < 0) return CalTable.HEADER_HEIGHT;
        int first = getFirstRowOfStripe(s), n = getCalendars(s);
        if (row < first + n - 1) return LABEL_ROW_HEIGHT;
        return Math.max(LABEL_ROW_HEIGHT, getStripeHeight(s) - LABEL_ROW_HEIGHT * (n - 1));
    }

    /** Height of a stripe: what its stripe component asks for. */
    public int getStripeHeight(int stripeIndex) {
        com.selrenix.rest.gui.calendar.view.CalendarStripe st = table.getStripe(stripeIndex);
        return st == null ? getCalendarHeight(stripeIndex) : st.getStripeHeight();
    }

    public int getCalendarHeight(int modelRow) {
        return 40;
    }

    @Override
    public int getColumnWidth(int column) {
        return column == LEGEND_COLUMN ? table.getLegendWidth() : Math.max(100, table.getWidth() - table.getLegendWidth());
    }

    // ---- editing

    public boolean isCellEditableAt(int viewRow, int viewCol) {
        return false;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return isCellEditableAt(row, column);
    }

    public boolean isCellEnabled(int viewRow, int viewCol) {
        return true;
    }

    @Override
    public void setCellValue(Object value, int row, int column) {
        storeValue(value, row, column);
    }

    public void storeValue(Object value, int row, int column) {
    }

    public boolean hasMenuButton(int row) {
        return false;
    }

    public boolean canEditCalendar(CalendarBase cal) {
        return true;
    }

    public boolean canEditEvent(CalendarEvent event) {
        return canEditCalendar(event.getCalendar());
    }

    /** Reads the rows and their heights again (the stripes stay as they are). */
    public void reload() {
        table.reload();
    }

    public void refresh() {
        reload();
    }
}
