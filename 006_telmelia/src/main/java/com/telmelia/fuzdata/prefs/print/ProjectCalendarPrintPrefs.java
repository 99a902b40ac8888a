package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.CollectionUtils2;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Print prefs for a calendar printout of the chosen calendars over a date range.
 */
public class ProjectCalendarPrintPrefs extends PrintPrefs
{
	/**
	 * calendars
	 */
	public Set<MfCalendar> printedCalendars = new HashSet<MfCalendar>();

	/**
	 * start and end date times
	 */
	public long startDateMUTC;
	/**
	 * A value of 0 or below means no fixed date. getEffectiveStartDate and getEffectiveEndDate
	 * then derive one.
	 */
	public long endDateMUTC;
	
	/**
	 * option to print the description
	 */
	public boolean showDescriptions;
	
	/**
	 * option to print the attendees
	 */
	public boolean showAttendees;
	
	/**
	 * option to print the week number
	 */
	public boolean showWeekNumber;

	
	/**
	 * show end times
	 */
	public boolean showEndTimes;
	
	/**
	 * use the calendar's colours
	 */
	public boolean useCalendarColors;
	
	/**
	 * height
	 */
	public int rowHeight;
	
	/**
	 * whether the blocking times calendar will be printed
	 */
	public boolean printBlockingTimesCalendar = false;
	
	/**
	 * Copies every field. The copy's calendar set is filled from this one, so both sets hold the
	 * same calendar objects.
	 */
	@Override
	public PrintPrefs copy(FuzDocument document) 
	{
		final ProjectCalendarPrintPrefs c = (ProjectCalendarPrintPrefs) super.copy(document); 

		c.startDateMUTC = this.startDateMUTC;
		c.endDateMUTC = this.endDateMUTC;
		c.showDescriptions = this.showDescriptions;
		c.showEndTimes = this.showEndTimes;
		c.showWeekNumber = this.showWeekNumber;
		c.showAttendees = this.showAttendees;
		c.useCalendarColors = this.useCalendarColors;
		c.rowHeight = this.rowHeight;
		c.printedCalendars.addAll(this.printedCalendars);
		c.printBlockingTimesCalendar = this.printBlockingTimesCalendar;
		
		return c;
	}
	
	/**
	 * sets to defaults
	 */
	@Override
	public void setToDefaults(FuzDocument document, PrintPrefs prefsInDoc) 
	{
		super.setToDefaults(document, prefsInDoc);
		
		this.name = null;
		this.i18nName = "KalenderListe";
		this.printType = PrintType.CALENDAR;
		
		// Zero leaves both dates open, so the printed range follows the current board or today.
		this.startDateMUTC = 0;
		this.endDateMUTC = 0;
		
		this.showWeekNumber = true;
		this.showDescriptions = false;
		this.showAttendees = true;
		this.useCalendarColors = true;
		this.showEndTimes = true;
		
		this.rowHeight = 22;
		
		this.coverType = CoverType.NONE;
		
		this.printedCalendars.clear();
		
		// By default, all holiday calendars are printed, plus the project calendars that
		// DocumentRights reports as accessible for this document.
		this.printedCalendars.addAll(document.content.prefs.calPrefs.holidayCalendars);
		DocumentRights.getAccessibleCalendars(document.content.prefs.calPrefs.fuzCalendars, document).forEach(cal -> this.printedCalendars.add(cal));
		
		this.printBlockingTimesCalendar = false;
	}
	
	/**
	 * gets effective start date long
	 *
	 * @return the effective start date
	 */
	public long getEffectiveStartDate(FuzDocument document)
	{
		// Precedence is explicit date, then the current board, then today. With a board, the range
		// starts on the board's begin date.
		if (this.startDateMUTC > 0) {
			return this.startDateMUTC;
		}
		
		NormalBoard currentBoard = BoardUtils.getCurrentBoard(document);
		if(currentBoard != null){
			return currentBoard.beginDateMidnightUTC;
		}
		
		// no board: fall back to the start of the current week
		final Calendar cal = CalendarUtils.createCalendar(System.currentTimeMillis(), TimeZone.getDefault());
		CalendarUtils.clearTimeOfDay(cal);
		return CalendarUtils.getWeekStartMillis(
				cal.getTimeInMillis(), 
				cal.getTimeZone(), 
				CalendarUtils.FIRST_DAY_OF_WEEK);
	}
	
	/**
	 * gets effective end date long
	 *
	 * @return the effective end date
	 */
	public long getEffectiveEndDate(FuzDocument document)
	{
		if (this.endDateMUTC > 0) {
			return this.endDateMUTC;
		}
		
		NormalBoard currentBoard = BoardUtils.getCurrentBoard(document);
		if(currentBoard != null){
			// stripCount()-1 is the index of the last strip. The range ends 7 days after that
			// strip's begin.
			return CalendarUtils.shiftByDays(BoardUtils.getStripBeginMillis((Board) currentBoard, currentBoard.stripCount()-1), 7);
		}
		
		// no board: fall back to the start of the week two weeks ahead
		final Calendar cal = CalendarUtils.createCalendar(System.currentTimeMillis(), TimeZone.getDefault());
		CalendarUtils.clearTimeOfDay(cal);
		// Two weeks are added before snapping to the week start. If today is a Wednesday, the end
		// is the first day of the week two weeks on, which covers this week and the next.
		cal.add(Calendar.WEEK_OF_YEAR, 2);
		return CalendarUtils.getWeekStartMillis(
				cal.getTimeInMillis(), 
				cal.getTimeZone(), 
				CalendarUtils.FIRST_DAY_OF_WEEK);
	}
	
	/**
	 * return contained fuz data
	 */
	@Override
	public Set<FuzData> returnAllContainedFuzDatas()
	{
		Set<FuzData> set = super.returnAllContainedFuzDatas();
		return set;
	}
	
	/**
	 * A calendar printout does not depend on any board, so it is always printable.
	 */
	@Override
	public boolean canBePrintedWithCurrentBoardSelection(@SuppressWarnings("unused") final ManagedDoc<FuzDocument> doc){
		return true;
	}

	/**
	 * datas will be deleted
	 * @throws ManagedDocException 
	 */
	@Override
	public void datasWillBeDeleted(@SuppressWarnings("rawtypes") final ManagedDoc doc,
								   final SerializationContext context,
									 final Collection<? extends Data> datas) 
									 throws ManagedDocException 
	{
		super.datasWillBeDeleted(doc, context, datas);
		
		// Only the counterpart's set is changed, and this instance's set stays as it was.
		if(CollectionUtils2.containsAny(this.printedCalendars, datas))
		{
			ProjectCalendarPrintPrefs c = (ProjectCalendarPrintPrefs) context.getCounterpart(this);
			ListUtils.removeAll(c.printedCalendars, datas);
		}
	}
	
	/**
	 * transfer 
	 */
	@Override
	public void transferToNewDocument(
			@SuppressWarnings("unused") final FuzDocument oldDoc, 
			final FuzDocument newDoc,
			final SerializationContext context,
			final Set<FuzData> deletedSet)
	{
		super.transferToNewDocument(oldDoc, newDoc,context,  deletedSet);
		
		// Calendars are matched in the new document via findCalendar. Unmatched ones go to
		// deletedSet and are dropped from the set.
		final Set<MfCalendar> oldSelf = new HashSet<MfCalendar>(this.printedCalendars);
		this.printedCalendars.clear();
		for(final MfCalendar c : oldSelf){
			final MfCalendar matchC = com.telmelia.actions.CalendarUtils.findCalendar(c, newDoc);
			if(matchC != null){
				this.printedCalendars.add(matchC);
			}else {
				deletedSet.add(c);
			}
		}
	}
	
	/**
	 * description 
	 */
	@Override
	public String getDescription(){
		return Messages.getMessage("InfoStringProjektKalender");
	}
}
