/*
 * Handles mouse input on the legend column of a calendar table. A press on the swatch toggles
 * whether the calendar is hidden. A press on the settings icon, or any popup trigger, opens the
 * calendar's context menu through CalendarPanel. A left double-click on the name of an editable
 * cell starts inline editing. Hit areas are tested in cell-local coordinates at the places where
 * CalendarCellRenderer paints the swatch, icon and text.
 */
package com.telmelia.gui.calendar;

import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.ContactBlockingCalendar;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.tools.SelectionFocus;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

public class CalendarMouseListener extends MouseAdapter {

    /**
     * Taken from the panel; used for the visibility toggle and for reading the user's calendar
     * prefs.
     */
    private ManagedDoc<FuzDocument>        managedDoc;
    private CalTable              calTable;
    private CalendarPanel   calPanel;

    public CalendarMouseListener(CalendarPanel mainCalPnl, CalTable calTable) {
        this.managedDoc     = mainCalPnl.doc;
        this.calPanel   = mainCalPnl;
        this.calTable = calTable;
    }


    @Override
    public void mouseReleased(MouseEvent e) {
        // Popup triggers are checked on both press and release because platforms differ in which
        // event carries the trigger.
        if(e.isPopupTrigger()) { showPopupMenu(e.getPoint()); return; }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Point p = e.getPoint();

        if(e.isPopupTrigger()) { showPopupMenu(p); return; }

        SelectionFocus cell = calTable.findCellAt(p);


        if(cell.column == 0) {                                               // click in the legend column
            Rectangle cellRect = calTable.getCellBounds(cell.row, cell.column);
            // Shifts the point into cell-local coordinates so it can be tested against the swatch
            // and icon shapes.
            p.translate(0, -cellRect.y);

            CalendarBase cal = calTable.getCalTableModel().getCalendarForRow(cell.row);


            // The swatch hit area is a 14 px circle at the legend inset, centred vertically in the
            // cell; for example, a 20 px cell puts its top at round(3.0) = 3.
            Ellipse2D ellipse = new Ellipse2D.Float(CalTable.LEGEND_INSETS.left, Math.round((cellRect.height - 14) / 2.0F), 14.0F, 14.0F);
            if(ellipse.contains(p)) {
                e.consume();
                // Only single clicks toggle, and holiday and contact-blocking calendars never do.
                // The new hidden flag is the inverse of whether the user's prefs currently list
                // the calendar as hidden.
                if(e.getClickCount() == 1 && cal != null && !(cal instanceof HolidayCalendar) && !(cal instanceof ContactBlockingCalendar)) {
                    CalendarOperations.setCalendarHidden(managedDoc, cal, !MainTablePrefs.getUserCalendarPrefs(managedDoc).cachedHiddenCalendars.contains(cal));
                }
            }
            Rectangle iconBounds = CalendarPanel.getIconBounds(calTable, cell);
            // Tests the shifted point, so a press on the settings icon opens the same menu as a
            // popup trigger.
            if(iconBounds.contains(p)) {
                calPanel.showContextMenu(calTable, cal, cell, e.getPoint());
            }
        }
    }


    private void showPopupMenu(Point p) {
        SelectionFocus cell = calTable.cellAt(p);
        // Clicks outside any cell are ignored.
        if(cell == null) { return; }
        CalendarBase cal = calTable.getCalTableModel().getCalendarForRow(cell.row);
        calPanel.showContextMenu(calTable,  cal, cell, p);
    }


    @Override
    public void mouseClicked(MouseEvent e) {

        Point p = e.getPoint();

        if(e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            SelectionFocus cell = calTable.cellAt(p);
            if(cell != null && calTable.getCalTableModel().isCellEditable(cell.row, cell.column)) {
                Rectangle cellRect = calTable.getCellBounds(cell.row, cell.column);
                p.translate(0, -cellRect.y);
                // The edit area starts at the x where the renderer draws the name, after the
                // inset, the swatch and the right inset, so a double-click on the swatch does not
                // start editing.
                Rectangle2D textRect = new Rectangle2D.Float(CalTable.LEGEND_INSETS.left + 14 + CalTable.LEGEND_INSETS.right, 0, cellRect.width, cellRect.height);
                if(textRect.contains(p)) {
                    calTable.editCell(cell.row, cell.column);
                }
            }
        }
    }


}
