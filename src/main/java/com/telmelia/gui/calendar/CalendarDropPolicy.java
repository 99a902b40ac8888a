/*
 * Narrows the table's base drag-and-drop rules so that calendars move only where their stripe
 * allows it. Both checks first defer to the base policy and then look up the calendar collection
 * (stripe) for the row. A drop is refused on a missing or locked collection, or on one that
 * contains a holiday calendar. A drag also needs admin-edit and document-edit rights, and an
 * unlocked calendar.
 */
package com.telmelia.gui.calendar;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.CalTableDragPolicy;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;

public class CalendarDropPolicy extends CalTableDragPolicy {

    /**
     * Source of the user's rights, checked in canDrag.
     */
    private ManagedDoc<FuzDocument> managedDoc;

    public CalendarDropPolicy(ManagedDoc<FuzDocument> mdoc) {
        super();
        this.managedDoc = mdoc;
    }

    @Override
    public boolean canDrop(XTable table, int trgt, Point mousePointInComponent) {
        boolean res = super.canDrop(table, trgt, mousePointInComponent);
        if(res) {

            CalTable calTable = (CalTable) table;

            if(calTable.getLegendType() == CalTable.LegendType.SEPARATE) {
                trgt--;                 // for this legend type the rows are shifted by one
            }

            CalendarCollection trgtColl = null;
            // A negative stripe index or a missing collection means the row belongs to no stripe,
            // so the drop is refused.
            int trgtStripeIndex = calTable.getCalTableModel().getStripeIndex(trgt);
            if(trgtStripeIndex >= 0) {
                trgtColl = calTable.getCalTableModel().getCollection(trgtStripeIndex);
            }
            if(trgtColl == null) {
                return false;
            }

            // Any holiday calendar in the target stripe makes it a no-drop zone.
            if(CollectionUtils2.containsInstanceOf(trgtColl.getCalendars(), new Class[]{HolidayCalendar.class})) {
                return false;
            }
            if(trgtColl.isLocked()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean canDrag(XTable xtable, int orientation, int sourceIndex, Point mousePointInComponent) {
        // The base policy must allow the drag before the stripe and rights checks run.
        boolean res =  super.canDrag(xtable, orientation, sourceIndex, mousePointInComponent);
        if(res) {
            CalTable calTable = (CalTable) xtable;
            // The stripe lookup uses the row minus one, while getCalendarForRow takes the row as
            // given.
            int calIndex = sourceIndex - 1;
            CalendarBase cal = calTable.getCalTableModel().getCalendarForRow(sourceIndex);
            int collIndex = calTable.getCalTableModel().getStripeIndex(calIndex);
            CalendarCollection coll = calTable.getCalTableModel().getCollection(collIndex);
            // Calendars in a stripe that holds a holiday calendar cannot be dragged.
            if(CollectionUtils2.containsInstanceOf(coll.getCalendars(), new Class[]{HolidayCalendar.class})) {
                return false;
            }
            // Both rights are required, and even then the stripe and the calendar itself must
            // exist and be unlocked.
            if(RightsCtrl.isAdminEditAllowed(managedDoc) && RightsCtrl.canEditDocument(managedDoc)) {
                return coll != null && cal != null && !coll.isLocked() && !cal.isLocked();
            } else {
                return false;
            }
        }
        return false;
    }

}
