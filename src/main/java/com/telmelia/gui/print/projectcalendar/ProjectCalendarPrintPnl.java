/*
 * Lets the user edit the print settings for a project calendar: date range, which calendars print,
 * display checkboxes and row height. Each edit handler deep-copies the current printPrefs, changes
 * the copy and passes it to applyPrefsChange, so the shared prefs object is never changed in place
 * here. updateControls pushes the prefs back into the widgets and rebuilds the calendar checkbox
 * list. While it runs, the shared ignoreChanges flag is set, so the listeners skip the changes it
 * makes instead of reporting them as edits.
 */
package com.telmelia.gui.print.projectcalendar;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.prefs.CalendarPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ProjectCalendarPrintPrefs;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallGenericComboBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.github.lgooddatepicker.components.DatePicker;
import com.selrenix.rest.gui.calendar.widgets.DatePickerFactory;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectCalendarPrintPnl extends PrintPrefPnl
{
    @ColonLabelKey(key = "VonDatum")
    public SmallLabel startDateLbl = new SmallLabel();
    public DatePicker startDatePicker = DatePickerFactory.createDatePicker();

    @ColonLabelKey(key = "BisDatum")
    public SmallLabel endDateLbl = new SmallLabel();
    public DatePicker endDatePicker = DatePickerFactory.createDatePicker();

    @ColonLabelKey(key = "Kalender")
    public SmallLabel calendarLbl = new SmallLabel();

    @DataField(dataField = "showWeekNumber")
    @LabelKey(key = "KalenderwocheAnzeigen")
    public SmallCheckBox showWeekNumberCx = new SmallCheckBox();

    @DataField(dataField = "showDescriptions")
    @LabelKey(key = "TerminBeschreibungDrucken")
    public SmallCheckBox showDescriptionsCx = new SmallCheckBox();

    @DataField(dataField = "showAttendees")
    @LabelKey(key = "TeilnehmerDrucken")
    public SmallCheckBox showAttendeesCx = new SmallCheckBox();

    @DataField(dataField = "useCalendarColors")
    @LabelKey(key = "KalenderfarbenDrucken")
    public SmallCheckBox useCalendarColorsCx = new SmallCheckBox();

    @DataField(dataField = "showEndTimes")
    @LabelKey(key = "EndzeitenAnzeigen")
    public SmallCheckBox showEndTimesCx = new SmallCheckBox();

    @ColonLabelKey(key = "Zeilenhoehe")
    public SmallLabel rowHeightLbl = new SmallLabel();
    /**
     * The model starts at 0 and allows 0 to 100 in steps of 1; updateControls replaces the value
     * with the prefs' rowHeight.
     */
    public JSpinner rowHeightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

    @DataField(dataField = "printBlockingTimesCalendar")
    @LabelKey(key = "SperrzeitenKalender")
    public SmallCheckBox printBlockingTimesCalendarCx = new SmallCheckBox();

    /**
     * One column and any number of rows with a 1-pixel vertical gap; updateControls fills it with
     * one checkbox per calendar plus the blocking-times box.
     */
    public JPanel calendarCbxPnl = new JPanel(new GridLayout(0, 1, 0, 1));

    public ProjectCalendarPrintPnl(PrintPrefsPanel printDlg)
    {
        super(printDlg);
        buildUi();
    }

    @Override
    protected void initLayout()
    {
        super.initLayout();

        calendarCbxPnl.setOpaque(false);

        int y;


        // Rows 1 to 4 hold the date pickers and the calendar list, with labels in column 0 and
        // controls in column 1.
        GridBagHelper.addComponent(this, gbl, startDateLbl, 0, 1, 1, 1, 1.0, 0.0, 0, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, startDatePicker, 1, 1, 1, 1, 1.0, 0.0, 0, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);

        GridBagHelper.addComponent(this, gbl, endDateLbl, 0, 2, 1, 1, 1.0, 0.0, 0, new Insets(0, 0, 0, 15), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, endDatePicker, 1, 2, 1, 1, 1.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

        GridBagHelper.addComponent(this, gbl, calendarLbl, 0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 5, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, calendarCbxPnl, 0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), GridBagConstraints.WEST);

        // The fixed start rows 19, 32 and 40 keep the groups in this order; GridBagLayout gives
        // rows that hold no component no height.
        y = 19;

        GridBagHelper.addComponent(this, gbl, useCalendarColorsCx, 0, y++, 2, 1, 1.0, 0.0, 0, new Insets(20, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, showDescriptionsCx, 0, y++, 2, 1, 1.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // row 21 stays empty
        y++;
        GridBagHelper.addComponent(this, gbl, showAttendeesCx, 0, y++, 2, 1, 1.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, showWeekNumberCx, 0, y++, 2, 1, 1.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, showEndTimesCx, 0, y++, 2, 1, 1.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        y = 32;

        GridBagHelper.addComponent(this, gbl, rowHeightLbl, 0, y, 1, 1, 0.0, 0.0, 0, new Insets(20, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, rowHeightSpinner, 1, y, 1, 1, 1.0, 0.0, 0, new Insets(10, 0, 0, 0), GridBagConstraints.WEST);



        y = 40;

        // Only this component has a vertical weight of 1.0, so it takes the spare height and sits
        // anchored at the bottom.
        GridBagHelper.addComponent(this, gbl, pagePnl, 0, y, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), GridBagConstraints.SOUTHWEST);
    }

    @Override
    protected void bindControls()
    {
        super.bindControls();

        rowHeightSpinner.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                if (ignoreChanges) return;

                // An unchanged value returns early, so no copy is made and applyPrefsChange is not
                // called.
                if (getProjectPrefs().rowHeight == ((Integer) rowHeightSpinner.getValue()).intValue()) return;

                ProjectCalendarPrintPrefs prefs_dup = (ProjectCalendarPrintPrefs) Cloner.deepCopy(printPrefs);

                prefs_dup.rowHeight = (Integer) rowHeightSpinner.getValue();

                applyPrefsChange(mDoc, prefs_dup);
            }
        });

        startDatePicker.addDateChangeListener(e ->
        {
            if (ignoreChanges) return;

            // The picked LocalDate is turned into the long form stored in startDateMUTC.
            long newDate = DateUtils.fromLocalDate(startDatePicker.getDate());

            if (getProjectPrefs().startDateMUTC == newDate) return;

            ProjectCalendarPrintPrefs prefs_dup = (ProjectCalendarPrintPrefs) Cloner.deepCopy(printPrefs);

            prefs_dup.startDateMUTC = newDate;

            // keep the end date after the start date
            if (prefs_dup.startDateMUTC >= prefs_dup.getEndDate((FuzDocument) mDoc.getDocument()))
            {
                prefs_dup.endDateMUTC = DateUtils.nextDay(prefs_dup.startDateMUTC);
            }

            applyPrefsChange(mDoc, prefs_dup);
        });

        endDatePicker.addDateChangeListener(e ->
        {
            if (ignoreChanges) return;

            long newDate = DateUtils.fromLocalDate(endDatePicker.getDate());

            if (getProjectPrefs().endDateMUTC == newDate) return;

            ProjectCalendarPrintPrefs prefs_dup = (ProjectCalendarPrintPrefs) Cloner.deepCopy(printPrefs);

            prefs_dup.endDateMUTC = newDate;

            // keep the start date before the end date
            if (prefs_dup.getStartDate((FuzDocument) mDoc.getDocument()) >= prefs_dup.endDateMUTC)
            {
                prefs_dup.startDateMUTC = DateUtils.previousDay(prefs_dup.endDateMUTC);
            }

            applyPrefsChange(mDoc, prefs_dup);
        });
    }

    public ProjectCalendarPrintPrefs getProjectPrefs()
    {
        // The cast holds only while the panel's printPrefs is a ProjectCalendarPrintPrefs; any
        // other type throws ClassCastException.
        return (ProjectCalendarPrintPrefs) printPrefs;
    }

    @Override
    public void updateControls()
    {
        super.updateControls();

        ProjectCalendarPrintPrefs prefs = getProjectPrefs();
        CalendarPrefs cp = ((FuzDocument) mDoc.getDocument()).content.prefs.calPrefs;
        try
        {
            // Set before any widget is touched. The finally block clears it again even if building
            // the list throws, so the listeners are never left muted.
            ignoreChanges = true;

            // The pickers show the values from getStartDate and getEndDate for the document, which
            // are not always the raw startDateMUTC and endDateMUTC fields.
            long startDate = prefs.getStartDate((FuzDocument) mDoc.getDocument());
            long endDate = prefs.getEndDate((FuzDocument) mDoc.getDocument());

            startDatePicker.setDate(DateUtils.toLocalDate(startDate));
            endDatePicker.setDate(DateUtils.toLocalDate(endDate));

            // The list is rebuilt on every refresh. Clearing it first stops the checkboxes from
            // piling up over repeated calls.
            calendarCbxPnl.removeAll();

            // Holiday calendars are listed first, then the document's calendars, then the
            // blocking-times checkbox last.
            for (HolidayCalendar hc : cp.holidayCalendars)
            {
                CalendarCheckBox calcbx = new CalendarCheckBox(hc);
                calendarCbxPnl.add(calcbx);
            }

            // Of the document's own calendars, only the items that RightsCtrl passes as writable
            // for this managed document get a checkbox.
            for (FuzCalendar fc : RightsCtrl.filterWritableItemsOf(cp.fuzCalendars, (com.selrenix.rest.manager.ManagedDoc<FuzDocument>) mDoc))
            {
                CalendarCheckBox calcbx = new CalendarCheckBox(fc);
                calendarCbxPnl.add(calcbx);
            }

            calendarCbxPnl.add(printBlockingTimesCalendarCx);

            rowHeightSpinner.setValue(prefs.rowHeight);

        } finally
        {
            ignoreChanges = false;
        }

    }

    @Override
    public PrintPrefs getPrintPrefs2()
    {
        return getProjectPrefs();
    }

    /**
     * Each checkbox stands for one calendar and mirrors whether that calendar is in
     * printedCalendars.
     */
    class CalendarCheckBox extends SmallGenericComboBox<MfCalendar>
    {
        public CalendarCheckBox(MfCalendar cal)
        {
            super(cal);

            // The initial state is set before the listener is attached, so it does not count as a
            // user edit.
            setSelected(getProjectPrefs().printedCalendars.contains(cal));
            setText(cal.getName());

            addActionListener(e ->
            {
                if (ignoreChanges) return;

                // If membership already matches the checkbox state, the handler does nothing, so
                // the copy never gets a duplicate add or an empty remove.
                if (getProjectPrefs().printedCalendars.contains(cal) == isSelected()) return;

                ProjectCalendarPrintPrefs prefs_dup = (ProjectCalendarPrintPrefs) Cloner.deepCopy(printPrefs);

                if (isSelected()) prefs_dup.printedCalendars.add(cal);
                else CollectionUtils2.removeItem(prefs_dup.printedCalendars, cal);

                applyPrefsChange(mDoc, prefs_dup);
            });
        }
    }
}
