/*
 * Provides the Swing panel for setting up a project calendar printout: a date range, which
 * calendars to print, display options and a row height. updateControls fills the controls from the
 * panel's ProjectCalendarPrintPrefs. While it does so it sets the shared updating flag, so the
 * listeners ignore changes the panel makes itself. Each user edit copies the current prefs with
 * ObjectCopier, changes the copy and passes it to commit with the owner; the held prefs are never
 * changed in place. The calendar checkboxes are rebuilt on every update from the document's
 * calendar prefs.
 */
package com.telmelia.gui.print.projectcalendar;

import com.telmelia.annotations.CheckBoxI18nKey;
import com.telmelia.annotations.I18nKey;
import com.telmelia.annotations.PrefKey;
import com.telmelia.calendar.FuzCalendarFilter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.prefs.CalendarPrefs;
import com.telmelia.fuzdata.prefs.print.ProjectCalendarPrintPrefs;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.PrintPrefsOwner;
import com.telmelia.gui.print.controls.PrintCheckBox;
import com.telmelia.gui.print.controls.PrintLabel;
import com.telmelia.gui.print.controls.SmallComboBox;
import com.github.lgooddatepicker.components.DatePicker;
import com.selrenix.rest.gui.components.date.DatePickerFactory;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.serialization.ListTools;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.DateTools;
import com.selrenix.tools.LayoutTools;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectCalendarPrintPnl extends PrintPrefPnl<ProjectCalendarPrintPrefs> {

	@I18nKey(value= "VonDatum")
	public PrintLabel startDateLbl = new PrintLabel();
	public DatePicker startDatePicker= DatePickerFactory.createDatePicker();

	@I18nKey(value= "BisDatum")
	public PrintLabel endDateLbl = new PrintLabel();
	public DatePicker endDatePicker= DatePickerFactory.createDatePicker();

	@I18nKey(value= "Kalender")
	public PrintLabel calendarLbl = new PrintLabel();


	@CheckBoxI18nKey(value= "KalenderwocheAnzeigen")
	@PrefKey(value= "showWeekNumber")
	public PrintCheckBox showWeekNumberCx = new PrintCheckBox();
	@CheckBoxI18nKey(value= "TerminBeschreibungDrucken")
	@PrefKey(value= "showDescriptions")
	public PrintCheckBox showDescriptionsCx= new PrintCheckBox();

	@CheckBoxI18nKey(value= "TeilnehmerDrucken")
	@PrefKey(value= "showAttendees")
	public PrintCheckBox showAttendeesCx= new PrintCheckBox();

	@CheckBoxI18nKey(value= "KalenderfarbenDrucken")
	@PrefKey(value= "useCalendarColors")
	public PrintCheckBox useCalendarColorsCx= new PrintCheckBox();

	@CheckBoxI18nKey(value= "EndzeitenAnzeigen")
	@PrefKey(value= "showEndTimes")
	public PrintCheckBox showEndTimesCx= new PrintCheckBox();



	@I18nKey(value="Zeilenhoehe")
	public PrintLabel rowHeightLbl = new PrintLabel();
	/**
	 * The model allows 0 to 100 in steps of 1 and starts at 0, but updateControls replaces the
	 * start value with the prefs' rowHeight.
	 */
	public JSpinner rowHeightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

	@PrefKey(value="printBlockingTimesCalendar")
	@CheckBoxI18nKey(value="SperrzeitenKalender")
	public PrintCheckBox printBlockingTimesCalendarCx = new PrintCheckBox();

	/**
	 * Zero rows and one column stack the checkboxes vertically with a 1-pixel gap, adding a row
	 * for each checkbox.
	 */
	public JPanel calendarCbxPnl= new JPanel(new GridLayout(0,1,0,1));

	public ProjectCalendarPrintPnl(PrintPrefsOwner owner) {
		super(owner);

		initComponents();
	}


	@Override
	protected void layoutControls() {
		super.layoutControls();

		// Non-opaque, so the parent's background shows behind the stacked calendar checkboxes.
		calendarCbxPnl.setOpaque(false);


		//dates
		int x = 0;
		int y = 1;
		LayoutTools.addToLayout(this, layoutHelper, startDateLbl, x, y,
				1, 1, 1.0, 0, GridBagConstraints.NONE, new Insets(15,0, 0,0), GridBagConstraints.WEST);
		x = 1;
		LayoutTools.addToLayout(this, layoutHelper, startDatePicker, x, y,
				1, 1, 1.0, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);

		x = 0;
		y++;

		LayoutTools.addToLayout(this, layoutHelper, endDateLbl, x, y,
				1, 1, 1.0, 0, GridBagConstraints.NONE, new Insets(0,0, 0,15), GridBagConstraints.WEST);
		x = 1;
		LayoutTools.addToLayout(this, layoutHelper, endDatePicker, x, y,
				1, 1, 1.0, 0, GridBagConstraints.NONE, new Insets(0,0, 0,0), GridBagConstraints.WEST);




		x = 0;
		y++;

		LayoutTools.addToLayout(this, layoutHelper, calendarLbl, x, y,
				3, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(20,0, 5,0), GridBagConstraints.WEST);

		y++;
		LayoutTools.addToLayout(this, layoutHelper, calendarCbxPnl, x, y,
				2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,20,0,0), GridBagConstraints.WEST);

		// GridBagLayout gives empty grid rows no height, so jumping 15 rows only keeps the
		// following options below the calendar list without adding space.
		y+=15;
		LayoutTools.addToLayout(this, layoutHelper, useCalendarColorsCx, x, y,
				2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), GridBagConstraints.NORTHWEST);

		y++;
		LayoutTools.addToLayout(this, layoutHelper, showDescriptionsCx, x, y,
				2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		y++;
		// The skipped row is empty and takes no space in GridBagLayout.
		y++;
		LayoutTools.addToLayout(this, layoutHelper, showAttendeesCx, x, y,
				2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

		y++;
		LayoutTools.addToLayout(this, layoutHelper, showWeekNumberCx, x, y,
				2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

		y++;
		LayoutTools.addToLayout(this, layoutHelper, showEndTimesCx, x, y,
				2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);




		y+=8;
		LayoutTools.addToLayout(this, layoutHelper, rowHeightLbl, x, y,
				1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), GridBagConstraints.WEST);
		x = 1;
		LayoutTools.addToLayout(this, layoutHelper, rowHeightSpinner, x, y,
				1, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), GridBagConstraints.WEST);

		y += 8;
		// pagePnl is a superclass field; weighty 1.0 gives it all spare vertical space and
		// SOUTHWEST pins it to the bottom left.
		LayoutTools.addToLayout(this, layoutHelper, pagePnl, 0, y,
				2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), GridBagConstraints.SOUTHWEST);
	}

	@Override
	protected void addListeners() {
		super.addListeners();


		rowHeightSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Ignore values set by updateControls; otherwise each refresh would commit the
				// prefs back again.
				if(updating){
					return;
				}
				// The spinner holds Integer values, so the cast unboxes; an unchanged value
				// produces no commit.
				if(getPrefs().rowHeight == ((int)rowHeightSpinner.getValue())){
					return;
				}
				ProjectCalendarPrintPrefs printPrefs2 = ObjectCopier.copy(printPrefs);
				printPrefs2.rowHeight = (int) rowHeightSpinner.getValue();
				commit(owner, printPrefs2);
			}
		});

		startDatePicker.addDateChangeListener(e -> {
			if (updating) {
				return;
			}

			// The chosen LocalDate is converted to milliseconds so it can be compared with the
			// stored startDateMUTC.
			long startDateMUTC= DateTools.toMillis(startDatePicker.getDate());
			if(getPrefs().startDateMUTC == startDateMUTC) {
				return;
			}
			ProjectCalendarPrintPrefs ppp= ObjectCopier.copy(printPrefs);
			ppp.startDateMUTC= startDateMUTC;

			// The start is set on the copy before this check. It is compared with the effective
			// end date from the document, not the raw endDateMUTC field. If the start is on or
			// after that end, the end is replaced with DateTools.adjustEnd of the new start in the
			// same commit.
			long endDateMUTCEffective= ppp.getEffectiveEndDate((FuzDocument) owner.getDoc());
			//if the end date is before the start date
			if(ppp.startDateMUTC >= endDateMUTCEffective){
				//adjust the end date
				ppp.endDateMUTC= DateTools.adjustEnd(ppp.startDateMUTC);
			}

			commit(owner, ppp);
		});

		endDatePicker.addDateChangeListener(e -> {
			if (updating) {
				return;
			}


			long endDateMUTC= DateTools.toMillis(endDatePicker.getDate());
			if(getPrefs().endDateMUTC == endDateMUTC) {
				return;
			}
			ProjectCalendarPrintPrefs ppp= ObjectCopier.copy(printPrefs);
			ppp.endDateMUTC= endDateMUTC;

			// Mirror of the start listener: a new end on or before the effective start date
			// replaces the start with DateTools.adjustStart of the end.
			long startDateMUTCEffective= ppp.getEffectiveStartDate((FuzDocument) owner.getDoc());
			//if the start date is after the end date
			if(startDateMUTCEffective >= ppp.endDateMUTC){
				//adjust the start date
				ppp.startDateMUTC= DateTools.adjustStart(ppp.endDateMUTC);
			}

			commit(owner, ppp);
		});

	}




	@Override
	public ProjectCalendarPrintPrefs getPrefs() {
		return printPrefs;
	}


	@Override
	public void updateControls() {
		super.updateControls();
		ProjectCalendarPrintPrefs printPrefs2 = getPrefs();

		// Calendar lists come from the document's preferences, not from the print prefs; the print
		// prefs only record which calendars are selected.
		CalendarPrefs calPrefs= ((FuzDocument) owner.getDoc()).content.prefs.calPrefs;

		try {
			// Set inside the try so the finally clause clears it even if a control update throws.
			updating = true;


			long startDate= printPrefs2.getEffectiveStartDate((FuzDocument) owner.getDoc());
			long endDate= printPrefs2.getEffectiveEndDate((FuzDocument) owner.getDoc());
			startDatePicker.setDate(DateTools.toLocalDate(startDate));
			endDatePicker.setDate(DateTools.toLocalDate(endDate));


			// Clears the old checkboxes and their listeners before rebuilding; without it every
			// refresh would append duplicates.
			calendarCbxPnl.removeAll();

			//holiday calendars first
			List<HolidayCalendar> holidayCalendars = calPrefs.holidayCalendars;
			// Order in the panel: holiday calendars, then the filtered project calendars, then the
			// blocking-times checkbox.
			for(HolidayCalendar calendar : holidayCalendars){
				CalendarCheckBox cx = new CalendarCheckBox(calendar);
				calendarCbxPnl.add(cx);
			}


			List<FuzCalendar> fuzCalendars = calPrefs.fuzCalendars;
			// Only calendars that FuzCalendarFilter keeps for this owner are offered for printing.
			List<FuzCalendar> filterCalendars = FuzCalendarFilter.filterCalendars(fuzCalendars, owner);
			for(FuzCalendar calendar : filterCalendars){
				CalendarCheckBox cx = new CalendarCheckBox(calendar);
				calendarCbxPnl.add(cx);
			}

			//add the blockingTimesCalendar
			calendarCbxPnl.add(printBlockingTimesCalendarCx);


			// Runs while updating is still true, so the spinner's change listener returns without
			// committing.
			rowHeightSpinner.setValue(printPrefs2.rowHeight);

		} finally{
			updating = false;
		}
	}




	/**
	 * Inner class: it reads the outer panel's prefs and its updating flag, and commits through the
	 * outer owner. Despite its superclass name it is used as a checkbox, with setSelected and
	 * action events.
	 */
	class CalendarCheckBox extends  SmallComboBox<MfCalendar> {

		public CalendarCheckBox(MfCalendar calendar) {
			super(calendar);
			// Initial state is membership in printedCalendars, which relies on equals for the
			// calendar.
			setSelected(getPrefs().printedCalendars.contains(calendar));
			setText(calendar.getName());


			addActionListener(e -> {
				if (updating) {
					return;
				}
				// Returns when the check state already matches the prefs, so no redundant commit
				// is made.
				if (getPrefs().printedCalendars.contains(calendar) == isSelected()) {
					return;
				}
				// Changes a copy, so the held prefs stay untouched until commit replaces them.
				ProjectCalendarPrintPrefs ppp = ObjectCopier.copy(printPrefs);
				if (isSelected()) {
					ppp.printedCalendars.add(calendar);
				} else {
					// Removal is done on the copied list with ListTools.remove.
					ListTools.remove(ppp.printedCalendars, calendar);
				}

				commit(owner, ppp);
			});
		}
	}

}
