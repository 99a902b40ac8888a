package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * settings for printing a project calendar (lists all attached calendars and their events for a selected time period)
 */
public class ProjectCalendarPrintPrefs extends PrintPrefs {

	/** start-date as a date-minute-UTC value. If 0, the begin of the board is used instead. */
	public long startDateMUTC;
	/** end-date as a date-minute-UTC value. If 0, the end of the board is used instead. */
	public long endDateMUTC;

	/** should event descriptions be printed?*/
	public boolean showDescriptions;
	/** should participants of events be printed?*/
	public boolean showAttendees;
	/** should the week number be printed?*/
	public boolean showWeekNumber;
	/** should the end time of events be printed?*/
	public boolean showEndTimes;
	/** shows if the colors of the calendars should be taken into account when printing*/
	public boolean useCalendarColors;

	/** height of the row */
	public int rowHeight;

	/** calendars to be printed */
	public Set<MfCalendar> printedCalendars = new HashSet<>();

	/** should the calendar with blocking times of users be printed? */
	public boolean printBlockingTimesCalendar = false;


	/**
	 * Fields keep Java defaults until applyDefaults runs; a zero start or end date then means
	 * board dates are used.
	 */
	public ProjectCalendarPrintPrefs() {
	}
	
	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		ProjectCalendarPrintPrefs prefs = (ProjectCalendarPrintPrefs)super.copyForDocument(fuzdoc);
		prefs.startDateMUTC = startDateMUTC;
		prefs.endDateMUTC = endDateMUTC;
		prefs.showDescriptions = showDescriptions;
		prefs.showEndTimes = showEndTimes;
		prefs.showWeekNumber = showWeekNumber;
		prefs.showAttendees = showAttendees;
		prefs.useCalendarColors = useCalendarColors;
		prefs.rowHeight = rowHeight;
		// Calendars are added into the copy's own set; the calendar objects themselves are shared.
		prefs.printedCalendars.addAll(printedCalendars);
		prefs.printBlockingTimesCalendar = printBlockingTimesCalendar;
		return prefs;
	}
	
	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		name = null;
		i18nName = "KalenderListe";
		printType = PrintType.CALENDAR;
		startDateMUTC = 0;
		endDateMUTC = 0;
		showWeekNumber = true;
		showDescriptions = false;
		showAttendees = true;
		useCalendarColors = true;
		showEndTimes = true;
		// The default row height; the unit is whatever the printout uses for rowHeight.
		rowHeight = 22;
		coverType = CoverType.NONE;

		printedCalendars.clear();
		// Holiday calendars are always included; project calendars are included only if the user
		// can read them.
		printedCalendars.addAll(doc.content.prefs.calPrefs.holidayCalendars);
		RightsCtrl.filterReadableItems(doc.content.prefs.calPrefs.fuzCalendars, doc).forEach(printedCalendars::add);

		printBlockingTimesCalendar = false;
	}

	/**
	 * Gets start data as date-minute-UTC value.<br />
	 * Takes the start-date from the pp if it is set. Otherwise gets start-date of the board.<br />
	 * If no board is set, the start of the current week is used.
	 * @param fuzDoc document, in which prefs object is used.
	 * @return start date
	 */
	public long getStartDate(FuzDocument fuzDoc) {
		// Only a positive value counts as set; zero or a negative value falls back to the board or
		// the current week.
		if (startDateMUTC > 0)
			return startDateMUTC;
		NormalBoard nb = BoardCtrl.getNormalBoard(fuzDoc);
		if (nb != null)
			return DateUtils.getPeriodStart(nb.beginDateMidnightUTC, 7);
		else { //No board: return first day of current week as start
			// Uses the clock and the default time zone, so two calls made on different days can
			// return different starts.
			Calendar cal = DateUtils.toCalendar(System.currentTimeMillis(), TimeZone.getDefault());
			DateUtils.resetToWeekStart(cal);
			return DateUtils.toDateMinuteUTC(cal.getTimeInMillis(), cal.getTimeZone(), DateUtils.DAY_START);
		}
	}

	/**
	 * Gets end data as date-minute-UTC value.<br />
	 * Takes the end-date from the pp if it is set. Otherwise gets end-date of the board.<br />
	 * If no board is set, two weeks after the start of the current week are used.
	 * @param fuzDoc document, in which prefs object is used.
	 * @return end date
	 */
	public long getEndDate(FuzDocument fuzDoc) {
		if (endDateMUTC > 0)
			return endDateMUTC;
		NormalBoard nb = BoardCtrl.getNormalBoard(fuzDoc);
		if (nb != null)
			return DateUtils.getPeriodEnd(BoardCtrl.getDateAtOrBefore(nb, nb.stripCount()-1), 7);
		else { //No board: return two weeks after the start of the current week as end
			Calendar cal = DateUtils.toCalendar(System.currentTimeMillis(), TimeZone.getDefault());
			DateUtils.resetToWeekStart(cal);
			// The end is the week start plus two weeks. For a week starting on the 1st, the end is
			// the 15th at day start, a 14-day range.
			cal.add(Calendar.WEEK_OF_YEAR, 2); //two weeks
			return DateUtils.toDateMinuteUTC(cal.getTimeInMillis(), cal.getTimeZone(), DateUtils.DAY_START);
		}
	}

	@Override
	public Set<FuzData> getFuzDataSet() {
		return super.getFuzDataSet();
	}

	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		return true; //project calendar list cannot be used as board-template
	}

	/**
	 * Remove references to deleted objects
	 */
	@Override
	public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier copier, Collection<? extends Data> datasToDel) throws ManagerException {
		super.removeDeletedItems(mdoc, copier, datasToDel);

		if (CollectionUtils2.containsAny(printedCalendars, datasToDel)) {
			// Removal is done on the duplicate returned by the copier.
			ProjectCalendarPrintPrefs pp_dup = (ProjectCalendarPrintPrefs) copier.copy(this);
			com.selrenix.tools.CollectionUtils2.removeAll(pp_dup.printedCalendars, datasToDel);
		}
	}

	@Override
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument toDoc, ObjectCopier copier, Set<FuzData> itemsNotFound) {
		super.adaptToDocument(fromDoc, toDoc, copier, itemsNotFound);
		//Calendar-Entries
		Set<MfCalendar> oldCalendar = new HashSet<>(printedCalendars);
		printedCalendars.clear();
		for (MfCalendar oldCal: oldCalendar) {
			// Calendars are resolved in the target document; any without a match are reported and
			// left out of printedCalendars.
			MfCalendar newCal = CalendarOperations.findCalendarByName(oldCal, toDoc);
			if (newCal != null)
				printedCalendars.add(newCal);
			else
				itemsNotFound.add(oldCal);
		}
	}
	
	@Override
	public String getDescription() {
		return Translator.translate("InfoStringProjektKalender");
	}
	
	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		return copyForDocument(document);
	}

}
