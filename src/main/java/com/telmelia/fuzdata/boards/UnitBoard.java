/*
 * Holds one shooting unit's ordered strip list for a NormalBoard and derives scheduling data from
 * it. updateCache must run before the time, shooting-range or calendar accessors are used. It
 * sizes the per-strip time arrays and writes cached values onto each DayBreak: its date, the
 * countable sums and category counts of its day, shooting-period and shooting-day flags and
 * numbers, start and end times, and rest-time violations. Each DayBreak's day is counted on from
 * the NormalBoard's begin date, one day per DayBreak, unless the DayBreak has a fixed date.
 * Calendar events are delegated to a BoardEventSource, and naming, rights and parent lookups go to
 * the owning NormalBoard.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.StripCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.rights.AccessControlledItem;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Iterables;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.DemoSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.time.UtcCalendar;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class UnitBoard extends AutoSeriFuzData implements Board, CalendarBoard, CalendarBase, Iterable<SerializableStrip>
{
	/**
	 * Zero-based unit number; getName2 and toString show it as unit+1.
	 */
	public int unit;
	
	public NormalBoard normalBoard;
	
	/**
	 * Leaves normalBoard null, which getName2, updateCache and the parent lookups dereference, so
	 * it must be set before those are used.
	 */
	public UnitBoard () {}	
	
	public UnitBoard(NormalBoard nb, int unit) {
		super();
		this.normalBoard = nb;
		this.unit = unit;
	}
	
	/**
	 * Builds a new unit for the same NormalBoard and unit number. Scene strips are shared by
	 * reference with the original, while every other strip gets its own copy(). The cached arrays
	 * and indexes are not carried over, so the copy needs its own updateCache.
	 */
	public UnitBoard copy () {
		UnitBoard copy = new UnitBoard(normalBoard, unit);
		for (SerializableStrip s : strips) {
			if(s instanceof Scene) copy.strips.add(s); else 
				copy.strips.add(s.copy());
		}
		copy.calendarColor = calendarColor;
		
		return copy;
	}

	/**
	 * List positions are the indexes used by every cached array and by the index-based getters.
	 */
	public ArrayList<SerializableStrip> strips  = new ArrayList<SerializableStrip>();

	public Color calendarColor = Color.blue;
	
	
	
	@Override
	public Strip getStrip(int pos) {
		return getStrip2(pos);
	}
	
	public SerializableStrip getStrip2(int pos) {
		return strips.get(pos);
	}

	@Override
	public int indexOfStrip(Strip strip) {
		return strips.indexOf(strip);
	}

	@Override
	public int stripCount() {
		return strips.size();
	}


	/**
	 * Parallel arrays sized to stripCount() in updateCache. Entire-day entries hold UTC-midnight
	 * based times, which the zone getters and isInRange shift into a target zone; timed entries
	 * are used as they stand. Cancelled scenes are skipped, so their entries stay 0 or false.
	 */
	public transient boolean[] cachedEntireDay; //for every strip
	public transient long[] cachedStartTime; //for every strip	
	public transient long[] cachedEndTime; //for every strip	
	
	/**
	 * Both stay -1 until updateCache, which replaces an unmatched bound with 0 or stripCount()-1
	 * respectively.
	 */
	public transient int cachedFirstShootingIndex=-1;
	public transient int cachedLastShootingIndex=-1;
	
	/**
	 * Created anew by each updateCache, and lazily by getCalendarEvents if it is still null.
	 */
	private BoardEventSource eventCache = null;
	
	
	// creates all the Caches
	public void updateCache(FuzDocument doc) {
		eventCache  = new BoardEventSource ();
		
		// The arrays take the current strip count here, so inserting or removing strips needs
		// another updateCache before the index-based getters are used.
		cachedEntireDay = new boolean[stripCount()];
		cachedStartTime = new long[stripCount()];
		cachedEndTime = new long[stripCount()];
		
		{ //cache: DayBreak.cachedDate
			// Example: with begin day D and DayBreaks A, B (fixed to F) and C in order, they get
			// D, F and F+1. A fixed date resets the running day, and later unfixed DayBreaks count
			// on from it.
			Calendar calUTC = new UtcCalendar (normalBoard.beginDateMidnightUTC);
			
			calUTC.add(Calendar.DAY_OF_MONTH, -1); //subctrat one, as we add 1 later
			for(SerializableStrip s : strips) if (s instanceof DayBreak) {
				DayBreak db = (DayBreak) s;
				if (db.hasFixedDate)
					calUTC.setTimeInMillis(db.fixedDate);
				else
					calUTC.add(Calendar.DAY_OF_MONTH, 1);

				db.cachedDateMidnightUTC = calUTC.getTimeInMillis();
			}
		}
		
		
		

		{ //cache: Day Break - countables
			{ //right sum
				HashMap<CountableColumn, Integer> 
				countables = new HashMap<>(); 
				// Walking right to left, the running sum at each DayBreak holds the countable
				// totals of the film-object strips up to the next DayBreak. The DayBreak stores
				// that total and the sum restarts at 0 for the day before. Example: DayBreak,
				// scene(2), scene(3), DayBreak, scene(4) gives the first DayBreak 5 and the second
				// 4. Strips before the first DayBreak are summed but never stored.
				for(int i = stripCount()-1; i>=0; i--) {
					SerializableStrip s = strips.get(i);
					if(s instanceof DayBreak) {
						DayBreak db = (DayBreak) s;
						for(CountableColumn col : Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
							//create the value if it is not already set
							int sumUntilNow =0;
							if (countables.containsKey(col))
								sumUntilNow = countables.get(col);

							//set property to sum of remaining strips
							db.cachedCountablesSum.put(col, sumUntilNow);

							//copy the current sum before resetting it, for later strips
							countables.put(col, 0); //reset sum
						}

					} else if(s instanceof FilmObjectStrip)
					{
						FilmObjectStrip fos = (FilmObjectStrip) s;

						for(CountableColumn col : Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
							if(fos instanceof Scene) {
								Scene scene = (Scene) fos;
								// Cancelled scenes add nothing to any countable column.
								if(scene.tags.contains(doc.content.prefs.columnPrefs.cancelledColumn)) continue;
							}
							
							//create the value if it is not already set
							int sumUntilNow = countables.getOrDefault(col,0);
							countables.put(col, sumUntilNow + fos.getCountable(col));
						}
					}
				}
			}
		}

		TagColumn cancelledCol = doc.content.prefs.columnPrefs.cancelledColumn;

		{ //count TagSet, CategoryType
			List<FilmObjectStrip> filmObjectStripsOfDay = new ArrayList<>();
			// Uses the same right-to-left grouping. Each DayBreak receives, for every category
			// column with count enabled, the StripCounter result over the non-cancelled
			// film-object strips of its day. The list is then cleared for the previous day.
			for(int i = stripCount()-1; i>=0; i--) {
				SerializableStrip s = strips.get(i);
				if(s instanceof DayBreak) {

					for(CategoryColumn catcol : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
						if(catcol.count) {
							DayBreak db = (DayBreak) s;
							int count = StripCounter.sumMaxGroupCountsInCategory (filmObjectStripsOfDay, catcol.cat);
							db.cachedFilmObjectCount.put(catcol, count);
						}
					}

					filmObjectStripsOfDay.clear();
				} else if(s instanceof FilmObjectStrip) {
					if(s instanceof Scene) {
						Scene scene = (Scene) s;
						if(scene.tags.contains(cancelledCol)) continue;
					}
					
					filmObjectStripsOfDay.add((FilmObjectStrip) s);
				}
			}
		}

		{ //Shootingdays  
			long shootingStart =BoardCtrl.getShootingStartDate(normalBoard);
			long shootingEnd =BoardCtrl.getShootingEndDate(normalBoard);
			{
				cachedFirstShootingIndex = -1; //initialize on first
				cachedLastShootingIndex = -1;
				
				// Each strip takes the day of the nearest DayBreak to its left; strips before any
				// DayBreak carry the day before the begin date.
				long currDate =DateUtils.previousDay(normalBoard.beginDateMidnightUTC); //assume that the first DayBreak has a Date
				for(int i = 0; i<stripCount(); i++) {
					if(strips.get(i) instanceof DayBreak) {
						DayBreak db = (DayBreak) strips.get(i);
						if (db.hasFixedDate)
							currDate = db.fixedDate;
						else
							currDate = DateUtils.nextDay(currDate); //increase date by 1 day
					}
					
					if(cachedFirstShootingIndex == -1 && currDate >= shootingStart) //>= not ==: if the specified day does not exist in the board, take the next one
						cachedFirstShootingIndex = i;
					// The last index is the strip just before the first strip whose day lies after
					// shootingEnd. Example: days D1, D2 and D3 at DayBreak indexes 0, 3 and 6,
					// with shootingEnd D2, give last index 5.
					if(cachedLastShootingIndex == -1 && currDate > shootingEnd) 
						cachedLastShootingIndex = i-1;
						
				}
				
				// An unmatched bound falls back to the board's ends: first 0 and last
				// stripCount()-1, which is -1 on an empty board.
				if(cachedFirstShootingIndex < 0) 
					cachedFirstShootingIndex = 0;
				if(cachedLastShootingIndex < 0) 
					cachedLastShootingIndex = stripCount()-1;
			}

			//One Day Break determines if the days are shooting days or not!
			boolean isShootingDay=false;
			for(int i = stripCount()-1; i>=0; i--){ //note we go RTL this time
				SerializableStrip s = strips.get(i);

				if(s instanceof DayBreak) {
					DayBreak db = (DayBreak) s;
					// The period flag depends only on the DayBreak's position within the cached
					// first..last index range.
					db.cachedisInShootingPeriod = i>= cachedFirstShootingIndex && i<=cachedLastShootingIndex;

					// Walking right to left, isShootingDay tells whether any non-cancelled Scene
					// lies between this DayBreak and the next one. Only then do the prefs apply:
					// neverCountAsShootingDay forces false and alwaysCountAsShootingDay forces
					// true. A day without scenes stays false whatever alwaysCountAsShootingDay
					// says.
					if(isShootingDay)  {
						if(db.prefs.neverCountAsShootingDay) {
							db.cachedIsShootingDay	= false;
							db.cachedIsShootingDayInUB	= false;
						} else if(db.prefs.alwaysCountAsShootingDay) {
							db.cachedIsShootingDay	= true;
							db.cachedIsShootingDayInUB	= true;
						} else {
							db.cachedIsShootingDay = isShootingDay;
							db.cachedIsShootingDayInUB = isShootingDay;
						} 	
					} else {
						db.cachedIsShootingDay = db.cachedIsShootingDayInUB = false;
						db.cachedShootingDayNr = -1;
					}

					isShootingDay = false;
				} else if(s instanceof Scene)
					if(!((Scene)s).tags.contains(cancelledCol)) isShootingDay = true;
			}

			// Numbering runs left to right over DayBreaks inside the shooting period. An explicit
			// number restarts the count there, even on a non-shooting day. Example: shooting,
			// non-shooting, then shooting with explicit 10 gives 1, -1, 10. DayBreaks outside the
			// period get -1 and leave the counter as it is.
			int shootingDayNr = 0;
			for(SerializableStrip s : strips)  if(s instanceof DayBreak) {
				DayBreak db = (DayBreak) s;

				if(!db.cachedisInShootingPeriod) {
					db.cachedShootingDayNr		= -1;					
				} else {				
					if(db.prefs.setShootingDayNrExplicitely)
						shootingDayNr = db.prefs.setShootingDayNr-1;

					if(db.cachedIsShootingDayInUB)
						shootingDayNr++;
					if(db.cachedIsShootingDayInUB)
						db.cachedShootingDayInUB = shootingDayNr;	
					else				
						db.cachedShootingDayInUB = -1;

					if(db.cachedIsShootingDayInUB)
						db.cachedShootingDayNr = shootingDayNr;	
					else				
						db.cachedShootingDayNr = -1;
				}
			}
		}


		/* times (start and endTime) */ {

			// Two calendars follow the days. calUTC stays at UTC midnight and serves entire-day
			// entries. calPTZ is in the document time zone; a timed DayBreak sets its start hour
			// on it, and each timed strip then advances it by its duration.
			long startDatePTZ = DateUtils.convertTimeZone(normalBoard.beginDateMidnightUTC, DateUtils.UTC, doc.content.prefs.timeZone);


			Calendar calPTZ = DateUtils.toCalendar(startDatePTZ, doc.content.prefs.timeZone);
			calPTZ.add(Calendar.DAY_OF_MONTH, -1); //subctrat one, as we add 1 later

			//assume that the first DayBreak has no set date
			Calendar calUTC = DateUtils.createUtcCalendar(normalBoard.beginDateMidnightUTC);
			calUTC.add(Calendar.DAY_OF_MONTH, -1); //subctrat one, as we add 1 later

			// Remembers the previous DayBreak, so a timed day can get its end time from its last
			// strip once the next DayBreak or the end of the list is reached.
			int lastDayBreakIndex = -1;
			DayBreak lastDayBreak = null;
			long endTimeOfLastStrip = 0;
			long nextMidnightUTC = 0; //will be set always becaus lastdaybreak is always set first on a new day
			for(int stripIndex = 0; stripIndex<stripCount(); stripIndex++) {
				SerializableStrip s = getStrip2(stripIndex);

				if(s instanceof DayBreak) {
					DayBreak db = (DayBreak) s;
					// Closes the previous timed day. Its end is the end time of its last
					// non-cancelled film-object strip, or its start plus 1 ms when it had none.
					// Entire-day days already got the next midnight when they were opened.
					if(lastDayBreakIndex>=0) {
						if(!cachedEntireDay[lastDayBreakIndex]) {
							//if we are not entire day, the strip has already an endtime set. 
							if(endTimeOfLastStrip==0) {
								//the last strip was also a day strip
								if(cachedEntireDay[lastDayBreakIndex]) 
									cachedEndTime[lastDayBreakIndex] = nextMidnightUTC; 
								else 
									cachedEndTime[lastDayBreakIndex] = cachedStartTime[lastDayBreakIndex]+1;
							} else
								cachedEndTime[lastDayBreakIndex] = endTimeOfLastStrip; //the end time of the last strip

							lastDayBreak.cachedEndTime = cachedEndTime[lastDayBreakIndex];
						}
					}
					// Reset so the 0 test when this day closes shows whether the day received any
					// strip.
					endTimeOfLastStrip=0;

					if(db.hasFixedDate)
						calUTC.setTimeInMillis(db.fixedDate);
					else
						calUTC.add(Calendar.DAY_OF_MONTH, 1);

					//convert to PTZ
					long timePTZ = DateUtils.convertTimeZone(calUTC.getTimeInMillis(), DateUtils.UTC, calPTZ.getTimeZone());
					calPTZ.setTimeInMillis(timePTZ);

					if(db.startTimeSet) {
						calPTZ.set(Calendar.HOUR_OF_DAY, db.startTimeHours);
						calPTZ.set(Calendar.MINUTE, db.startTimeMinutes);

						cachedEntireDay[stripIndex] = false;
						db.cachedEntireDay = false;
						cachedStartTime[stripIndex] = calPTZ.getTimeInMillis();
						db.cachedStartTime = calPTZ.getTimeInMillis();
					} else {
						//if the startTime is not set, we assume that the daybreak is for the whole day.
						cachedEntireDay[stripIndex] = true;
						db.cachedEntireDay = true;
						cachedStartTime[stripIndex] = calUTC.getTimeInMillis();
						db.cachedStartTime = calUTC.getTimeInMillis();
						// The next midnight is found by adding a day and then undoing it. This
						// keeps calUTC on the current day for its strips and for the increment at
						// the next DayBreak.
						calUTC.add(Calendar.DAY_OF_MONTH, 1);
						nextMidnightUTC =calUTC.getTimeInMillis() ;
						calUTC.add(Calendar.DAY_OF_MONTH, -1);

						cachedEndTime[stripIndex] = nextMidnightUTC;
						db.cachedEndTime = nextMidnightUTC;
					}
					lastDayBreakIndex=stripIndex;
					lastDayBreak = db;
				} else if (s instanceof FilmObjectStrip) {
					if (s instanceof Scene) {
						Scene scene = (Scene) s;
						// Skipping a cancelled scene leaves its array entries at 0 or false and
						// does not move endTimeOfLastStrip.
						if (scene.tags.contains(cancelledCol)) continue;
					} 
					
					
					FilmObjectStrip fos = (FilmObjectStrip) s;
					// On a timed day each strip starts where the previous one ended on calPTZ and
					// advances it by its duration in minutes. Example: start 08:00 with durations
					// 30 and 45 gives 08:00-08:30 and 08:30-09:15. A 0-minute strip gets a 1 ms
					// span and leaves calPTZ in place.
					if(((DayBreak) getStrip2(lastDayBreakIndex)).startTimeSet) {
						//start time incremented by orginasl startTime

						cachedStartTime[stripIndex] = calPTZ.getTimeInMillis();
						cachedEntireDay[stripIndex] = false;

						if(fos.getCountable(doc.content.prefs.columnPrefs.durationCtbl) == 0)
							cachedEndTime[stripIndex] = cachedStartTime[stripIndex]+1;
						else {
							calPTZ.add(Calendar.MINUTE, fos.getCountable(doc.content.prefs.columnPrefs.durationCtbl));
							cachedEndTime[stripIndex] = calPTZ.getTimeInMillis();
						}
					} else {
						// Strips under an entire-day DayBreak span that whole UTC day.
						cachedStartTime[stripIndex] = calUTC.getTimeInMillis();
						cachedEndTime[stripIndex] = nextMidnightUTC;
						cachedEntireDay[stripIndex] = true;						
					}
					
					endTimeOfLastStrip = cachedEndTime[stripIndex];
				} 
			}
			// The same closing step for the final day, which has no following DayBreak to trigger
			// it.
			if(lastDayBreakIndex>=0) {
				if(!cachedEntireDay[lastDayBreakIndex]) {
					//if we are not entire day, the strip has already an endtime set. 
					if(endTimeOfLastStrip==0) {
						//the last strip was also a day strip
						if(cachedEntireDay[lastDayBreakIndex]) 
							cachedEndTime[lastDayBreakIndex] = nextMidnightUTC; 
						else 
							cachedEndTime[lastDayBreakIndex] = cachedStartTime[lastDayBreakIndex]+1;
					} else
						cachedEndTime[lastDayBreakIndex] = endTimeOfLastStrip; //the end time of the last strip

				lastDayBreak.cachedEndTime = cachedEndTime[lastDayBreakIndex];
				}
			}
		} 
		
		{ //rest times
			int minMinutesBetweenDays = doc.content.prefs.shootingRulesPrefs.restTimeBetweenDaysInHours;
			ManagedDoc<FuzDocument> mdoc = DemoSettings.getInstance().getManagedDoc(doc);
			// Rest checking is turned off (0) when the managed document's edition reports
			// isStandard().
			if(mdoc != null && LicenseState.getEditionOf((SerializableData) mdoc).isStandard()) minMinutesBetweenDays = 0;	
			
			long endOfLastDay = 0;
			for(int s=0; s<stripCount(); s++) {
				SerializableStrip strip = getStrip2(s);
			
				if(strip instanceof DayBreak) {

					DayBreak db = (DayBreak) strip;
					if (minMinutesBetweenDays == 0)
						db.cachedStartsTooEarlyBecauseOfRestTimes = false;
					else {

						db.cachedStartsTooEarlyBecauseOfRestTimes = false;
						// Only a timed shooting day is checked, and only while endOfLastDay is
						// non-zero. Any entire-day or non-shooting DayBreak resets endOfLastDay to
						// 0 and breaks the chain. Example: with a value of 10 and a previous end
						// of 20:00, any start before 20:10 is flagged.
						if(!cachedEntireDay[s] && endOfLastDay > 0 && db.cachedIsShootingDay) {

							//subtract 1 ms so that starting exactly at the end of the rest time is allowed
							long minimalStartOfNewDay = endOfLastDay + (minMinutesBetweenDays*1l*60l*1000l);

							minimalStartOfNewDay-=1;
							if(minimalStartOfNewDay > cachedStartTime[s])
								db.cachedStartsTooEarlyBecauseOfRestTimes = true;
							else
								db.cachedStartsTooEarlyBecauseOfRestTimes = false;
						}

						if (!cachedEntireDay[s] && db.cachedIsShootingDay)
							endOfLastDay = cachedEndTime[s];
						else
							endOfLastDay = 0;
					}
				} 
			}
		}
	}
	
	public UnitBoard getUnitBoard() {
		return this;
	}
	
	/**
	 * Overlap test against begin and end: a strip ending exactly at begin is excluded, while one
	 * starting exactly at end is included. Entire-day times are first shifted from UTC into tz.
	 * The strip must be in this board and updateCache must have run, since its index reads the
	 * cached arrays.
	 */
	public boolean isInRange(SerializableStrip strip, TimeZone tz, long begin, long end) {
		int stripIndex = indexOfStrip(strip);
		long strip_start = cachedStartTime[stripIndex];
		long strip_end = cachedEndTime[stripIndex];
		
		if(cachedEntireDay[stripIndex]) {
			strip_start = DateUtils.convertTimeZone(strip_start, DateUtils.UTC, tz);
			strip_end = DateUtils.convertTimeZone(strip_end, DateUtils.UTC, tz);
		}
		
		if(strip_end <= begin) return false;
		if(strip_start > end) return false;
		
		return true;
	}
	
	/**
	 * Requires the display's document to be a FuzDocument. The contact is passed on only when it
	 * is present and a FuzContact, otherwise null, and building the events is left to the
	 * BoardEventSource.
	 */
	@Override
	public Collection<CalendarEvent> getCalendarEvents(long begin, long end, TimeZone tzForEntireDays, EventDisplayer calendarDisplay) {

		if(!(calendarDisplay.getDoc() instanceof FuzDocument))
			throw new IllegalArgumentException("calendarDisplay.getDoc() is not FuzDocument!");	
		FuzDocument fuzDoc = (FuzDocument)calendarDisplay.getDoc();
		
		if (eventCache == null) 
			eventCache = new BoardEventSource ();

		FuzContact optionalContact = null;
		
		if(calendarDisplay.getContact().isPresent() && calendarDisplay.getContact().get() instanceof FuzContact)
			optionalContact = (FuzContact)calendarDisplay.getContact().get();

		return eventCache.eventsBetween(begin, end, fuzDoc, this, tzForEntireDays, calendarDisplay.getDisplaySettings(), calendarDisplay.getEventFilter(), optionalContact);
	}

	@Override
	public String getName2() {
		// Joins the NormalBoard's name and the translated one-based unit label with a hyphen.
		return normalBoard.getName2()+
				"-"+Translator.format("_UnitX",unit+1);
	}

	@Override
	public Color getCalendarColor() {
		return calendarColor;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	/**
	 * The event is not inspected; every event maps to this board's unit.
	 */
	public int getUnitIndex(CalendarEvent event) {
		return unit;
	}

	public int getUnitCount() {
		return normalBoard.unitBoards.size();
	}
	
	@Override
	public String toString() {
		return Translator.format("_UnitX",unit+1);
	}

	/**
	 * Iterates the live strips list directly, so changing it during iteration triggers ArrayList's
	 * fail-fast check.
	 */
	@Override
	public Iterator<SerializableStrip> iterator() {
		return strips.iterator();
	}

	@Override
	public long getDayStart(int stripIndex) {
		return cachedStartTime[stripIndex];
	}

	@Override
	public long getDayEnd(int stripIndex) {
		return cachedEndTime[stripIndex];
	}

	/**
	 * Despite its name, this reports the entire-day flag, which marks UTC-midnight based times.
	 */
	@Override
	public boolean isDayFixed(int stripIndex) {
		return cachedEntireDay[stripIndex];
	}
	
	/**
	 * Entire-day times are stored in UTC and shifted into tz; timed values come back unchanged.
	 */
	public long getEndTimeInZone (int stripIndex, TimeZone tz) {
		if(isDayFixed(stripIndex))
			return DateUtils.convertTimeZone(cachedEndTime[stripIndex], DateUtils.UTC, tz);
		return cachedEndTime[stripIndex];
	}
	public long getStartTimeInZone (int stripIndex, TimeZone tz) {
		if(isDayFixed(stripIndex))
			return DateUtils.convertTimeZone(cachedStartTime[stripIndex], DateUtils.UTC, tz);
		return cachedStartTime[stripIndex];
	}

	@Override
	public NormalBoard getNormalBoard() {
		return normalBoard;
	}

	/**
	 * Rights and parent lookups both resolve to the owning NormalBoard.
	 */
	@Override
	public AccessControlledItem getRightsHolder() {
		return normalBoard;
	}

	@Override
	public ExportableBoard getParentBoard() {
		return normalBoard;
	}

	@Override
	public Board getBoardView() {
		return getUnitBoard();
	}
}
