/*
 * Builds and drives a Swing panel that edits the print preferences of a project calendar printout:
 * the date range, which calendars to print, several display options and the row height. refresh()
 * loads the current prefs into the widgets while the shared updating flag is set, so the listeners
 * ignore those programmatic changes. Each user edit is first compared with the current prefs, then
 * applied to a PrefsCloner copy that is handed to savePrefs. The date listeners keep the start
 * date strictly before the end date by moving the other bound by a day.
 */
package com.telmelia.gui.print.projectcalendar;

import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.prefs.CalendarPrefs;
import com.telmelia.fuzdata.prefs.print.ProjectCalendarPrintPrefs;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.gui.print.widgets.SmallValueField;
import com.github.lgooddatepicker.components.DatePicker;
import com.selrenix.rest.gui.components.dates.DatePickerFactory;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.serialization.ListUtil;
import com.selrenix.serialization.PrefsCloner;
import com.selrenix.tools.DateUtil;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectCalendarPrintPnl extends PrintPrefPnl<ProjectCalendarPrintPrefs> {

	@LabelKey2("VonDatum")
	public	SmallLabel	startDateLbl			=	new SmallLabel();
	public	DatePicker		startDatePicker	=	DatePickerFactory.create();

	@LabelKey2("BisDatum")
	public	SmallLabel	endDateLbl			=	new SmallLabel();
	public	DatePicker		endDatePicker	=	DatePickerFactory.create();

	@LabelKey2("Kalender")
	public	SmallLabel						calendarLbl							=	new SmallLabel();
	@GuiLink("showWeekNumber")
	@LabelKey("KalenderwocheAnzeigen")
	public	SmallCheckBox					showWeekNumberCx				=	new SmallCheckBox();
	@GuiLink("showDescriptions")
	@LabelKey("TerminBeschreibungDrucken")
	public	SmallCheckBox					showDescriptionsCx				=	new SmallCheckBox();
	@GuiLink("showAttendees")
	@LabelKey("TeilnehmerDrucken")
	public	SmallCheckBox					showAttendeesCx					=	new SmallCheckBox();
	@GuiLink("useCalendarColors")
	@LabelKey("KalenderfarbenDrucken")
	public	SmallCheckBox					useCalendarColorsCx				=	new SmallCheckBox();
	@GuiLink("showEndTimes")
	@LabelKey("EndzeitenAnzeigen")
	public	SmallCheckBox					showEndTimesCx					=	new SmallCheckBox();

	@LabelKey2("Zeilenhoehe")
	public	SmallLabel						rowHeightLbl					=	new SmallLabel();
	/**
	 * Starts at 0 and allows 0 to 100 in steps of 1; refresh() replaces the initial value with
	 * prefs.rowHeight.
	 */
	public	JSpinner						rowHeightSpinner				=	new JSpinner(new SpinnerNumberModel(0,0,100,1));

	@GuiLink("printBlockingTimesCalendar")
	@LabelKey("SperrzeitenKalender")
	public	SmallCheckBox					printBlockingTimesCalendarCx	=	new SmallCheckBox();
	/**
	 * One column with as many rows as needed and a 1-pixel vertical gap; it is emptied and
	 * refilled with calendar checkboxes on every refresh().
	 */
	public	JPanel							calendarCbxPnl							=	new JPanel(new GridLayout(0,1,0,1));

	public ProjectCalendarPrintPnl(PrintOptionsPanel printOptionsPanel) {
		super(printOptionsPanel);
		init();
	}

	@Override
	protected void createComponents() {
		super.createComponents();
		calendarCbxPnl.setOpaque(false);

		// startY is the grid row. On each date line the label and picker share one row, and the
		// post-increment in the picker's call moves to the next row.
		int startY = 1;
		LayoutUtil.add(	this,layout,	startDateLbl,		0,startY,		1,1,		1,0,		GridBagConstraints.NONE,new Insets(15,0,0,0),		GridBagConstraints.WEST);	LayoutUtil.add(this,layout,	startDatePicker, 1,startY++	,		1,1,		1,0,		GridBagConstraints.NONE,new Insets(15,0,0,0),		GridBagConstraints.WEST);
		LayoutUtil.add(	this,layout,	endDateLbl,			0,startY,		1,1,		1,0,		GridBagConstraints.NONE,new Insets(0,0,0,15),	GridBagConstraints.WEST);	LayoutUtil.add(this,layout,	endDatePicker,	1,startY++	,		1,1,		1,0,		GridBagConstraints.NONE,new Insets(0,0,0,0),			GridBagConstraints.WEST);
		LayoutUtil.add(	this,layout,	calendarLbl,		0,startY,		3,1,		1,0,		GridBagConstraints.HORIZONTAL,new Insets(20,0,5,0),			GridBagConstraints.WEST);startY++;
		LayoutUtil.add(	this,layout,	calendarCbxPnl,		0,startY,		2,1,		1,0,		GridBagConstraints.HORIZONTAL,new Insets(0,20,0,0),			GridBagConstraints.WEST);startY++;

		// Jumping to fixed rows 19, 32 and 40 only fixes the order of the groups, because
		// GridBagLayout gives empty rows zero height.
		startY = 19;
		LayoutUtil.add(	this,layout,	useCalendarColorsCx,0,startY++	, 2,1,  	1,0, 		GridBagConstraints.NONE,new Insets(20,0,0,0), 		GridBagConstraints.NORTHWEST);
		LayoutUtil.add(	this,layout,	showDescriptionsCx,	0,startY++,		2,1, 		1,0, 		GridBagConstraints.NONE,new Insets(0,0,0,0), 		GridBagConstraints.NORTHWEST);
		// The skipped row stays empty and so takes no space.
		startY++;

		LayoutUtil.add(	this,layout,	showAttendeesCx,	0,startY++,		2,1, 		1,0, 		GridBagConstraints.NONE,new Insets(0,0,0,0), 		GridBagConstraints.NORTHWEST);
		LayoutUtil.add(	this,layout,	showWeekNumberCx,	0,startY++,		2,1, 		1,0, 		GridBagConstraints.NONE,new Insets(0,0,0,0), 		GridBagConstraints.NORTHWEST);
		LayoutUtil.add(	this,layout,	showEndTimesCx,		0,startY++,		2,1, 		1,0, 		GridBagConstraints.NONE,new Insets(0,0,0,0), 		GridBagConstraints.NORTHWEST);

		startY = 32;
		LayoutUtil.add(	this,layout,	rowHeightLbl,		0,startY,		1,1,  		0,0, 		GridBagConstraints.NONE,new Insets(20,0,0,0), 		GridBagConstraints.WEST);
		LayoutUtil.add(	this,layout,	rowHeightSpinner,	1,startY++,		1,1, 		1,0, 		GridBagConstraints.NONE,new Insets(10,0,0,0), 		GridBagConstraints.WEST);

		startY = 40;
		// weighty 1 lets pagePnl take the spare vertical space, and SOUTHWEST anchors it at the
		// bottom left.
		LayoutUtil.add(	this,layout,	pagePnl,			0,startY++,		2,1,		1,1,		GridBagConstraints.HORIZONTAL,new Insets(20,0,0,0),		GridBagConstraints.SOUTHWEST);
	}

	@Override
	protected void addListeners() {
		super.addListeners();

		rowHeightSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// refresh() sets updating while it calls setValue, so reloading prefs does not
				// save them again.
				if(updating) return;
				// If the value already equals the stored row height, nothing is saved.
				if(getPrintPrefs().rowHeight == (int)rowHeightSpinner.getValue()) return;

				// The edit goes to a copy, so printPrefs itself is not changed before savePrefs
				// receives the new prefs.
				ProjectCalendarPrintPrefs prefs = PrefsCloner.copy(printPrefs);
				prefs.rowHeight = (int) rowHeightSpinner.getValue();
				savePrefs(docHolder, prefs);
			}
		});

		startDatePicker.addDateChangeListener(b -> {
			if(updating) return;

			final long newStartDate=DateUtil.toMillis(startDatePicker.getDate());
			if(getPrintPrefs().startDateMUTC == newStartDate) return;

			ProjectCalendarPrintPrefs prefs = PrefsCloner.copy(printPrefs);
			prefs.startDateMUTC = newStartDate;
			// Compared with the effective end date, not the raw field. If the user picks a start
			// equal to or after that end, the end moves to the next day.
			if(prefs.startDateMUTC >= prefs.getEffectiveEndDate(docHolder.getDoc())) prefs.endDateMUTC = DateUtil.nextDay(prefs.startDateMUTC);

			savePrefs(docHolder, prefs);
		});

		endDatePicker.addDateChangeListener(b -> {
			if(updating) return;

			final long newEndDate=DateUtil.toMillis(endDatePicker.getDate());
			if(getPrintPrefs().endDateMUTC == newEndDate) return;

			ProjectCalendarPrintPrefs prefs = PrefsCloner.copy(printPrefs);
			prefs.endDateMUTC = newEndDate;
			// Mirrors the start-date rule. An end chosen on or before the effective start pulls
			// the start back to the previous day.
			if(prefs.getEffectiveStartDate(docHolder.getDoc()) >= prefs.endDateMUTC) prefs.startDateMUTC = DateUtil.previousDay(prefs.endDateMUTC);
			savePrefs(docHolder, prefs);
		});
	}

	@Override
	public ProjectCalendarPrintPrefs getPrintPrefs() {
		// Returns the inherited field under the panel's own prefs type.
		return printPrefs;
	}

	@Override
	public void refresh() {
		super.refresh();
		final ProjectCalendarPrintPrefs prefs 	= getPrintPrefs();
		final CalendarPrefs calPrefs 			= docHolder.getDoc().content.prefs.calPrefs;

		try {
			// Stays true for every widget update below, and the finally block clears it even if
			// one of them throws.
			updating = true;

			long startDate							=	prefs.getEffectiveStartDate(	docHolder.getDoc());
			long endDate							=	prefs.getEffectiveEndDate(		docHolder.getDoc());
			
			// setDate fires the date change listeners, and they return at once because updating is
			// true.
			startDatePicker.setDate(DateUtil.toDate(startDate));
			endDatePicker.setDate(DateUtil.toDate(endDate));

			// Clearing the panel first stops repeated refreshes from adding duplicate checkboxes.
			// The order is holiday calendars, then the visible FuzCalendars, then the
			// blocking-times checkbox last.
			calendarCbxPnl.removeAll();
			for(HolidayCalendar cal : calPrefs.holidayCalendars) {
				CalendarCheckBox cb = new CalendarCheckBox(cal);
				calendarCbxPnl.add(cb);
			}

			for(FuzCalendar cal : DocumentRights.getVisible(calPrefs.fuzCalendars, docHolder)) { // Only visible calendars!
				CalendarCheckBox cb = new CalendarCheckBox(cal);
				calendarCbxPnl.add(cb);
			}
			// This one checkbox instance is removed by removeAll and added back once on each
			// refresh.
			calendarCbxPnl.add(printBlockingTimesCalendarCx);
			rowHeightSpinner.setValue(prefs.rowHeight);
		}
		finally { updating = false; }
	}

	/**
	 * A checkbox bound to one calendar; being selected means the calendar is in printedCalendars.
	 */
	class CalendarCheckBox extends SmallValueField<MfCalendar> {

		public CalendarCheckBox(MfCalendar calendar) {
			super(calendar);
			// The initial state comes from contains(), so it relies on the calendar's equals.
			setSelected(getPrintPrefs().printedCalendars.contains(calendar));
			setText(calendar.getName());

			addActionListener(e -> {
				if(updating) return;
				// If the list already matches the checkbox state, nothing is saved.
				if( getPrintPrefs().printedCalendars.contains(calendar) == isSelected()) return;

				ProjectCalendarPrintPrefs target = (ProjectCalendarPrintPrefs) PrefsCloner.copy(printPrefs);
				if(isSelected()) target.printedCalendars.add(calendar);
				else ListUtil.remove(target.printedCalendars, calendar);
				savePrefs(docHolder, target);
			});
		}
	}

}
