// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.xtable.xtable.model.XTableModel;

/**
 * The rows of a calendar table: one row (stripe) per calendar collection, with the legend in
 * column 0 and the time line in column 1. Subclasses give the collections.
 */
public abstract class CalTableModel implements XTableModel {

    public static final int LEGEND_COLUMN = 0;
    public static final int TIME_COLUMN = 1;

    protected final CalTable table;

    public CalTableModel(CalTable table) {
        this.table = table;
    }

    public abstract int getCollectionCount();

    public abstract CalendarCollection getCollection(int index);

    // ---- rows and calendars

    @Override
    public int getRowCount() {
        return getCollectionCount() + (table.hasHeaderRow() ? 1 : 0);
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

    /** The collection index shown in a row, or -1 for the header row. */
    public int getStripeIndex(int row) {
        return row - getHeaderRowCount();
    }

    public int indexOf(CalendarBase cal) {
        return getCalendarIndex(cal);
    }

    /** The first calendar of the collection in a row. */
    public CalendarBase getCalendarAtRow(int row) {
        int s = getStripeIndex(row);
        if (s < 0 || s >= getCollectionCount()) return null;
        CalendarCollection c = getCollection(s);
        return c == null || c.getCalendars().isEmpty() ? null : c.getCalendars().get(0);
    }

    public CalendarBase getCalendarForRow(int row) {
        return getCalendarAtRow(row);
    }

    /** The calendar at an index counted over all collections. */
    public CalendarBase getCalendar(int index) {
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

    @Override
    public int getRowHeight(int row) {
        int s = getStripeIndex(row);
        return s < 0 ? CalTable.HEADER_HEIGHT : getStripeHeight(s);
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

    /** Rebuilds the table from the collections. */
    public void reload() {
        table.updateStripes();
    }

    public void refresh() {
        reload();
    }
}
