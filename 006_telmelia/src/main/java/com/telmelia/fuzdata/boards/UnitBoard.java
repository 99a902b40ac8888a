package com.telmelia.fuzdata.boards;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.StripHelpers;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.rights.ProtectableItem;
import com.telmelia.rules.ShootingRules;
import com.google.common.collect.Iterables;
import com.selrenix.rest.calendar.CalendarDisplay;
import com.selrenix.rest.calendar.CalendarEventSource;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.i18n.Texts;
import com.selrenix.rest.manager.DocManager;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.calendar.LabelFactory;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Board of a single unit of a NormalBoard.
 */
public class UnitBoard extends AutoSeriFuzData implements Board, CalendarEventSource, Iterable<SerializableStrip>, TimedBoard
{
	public int unit;
	public NormalBoard normalBoard;

	public ArrayList<SerializableStrip> strips = new ArrayList<>();

	public Color calendarColor = Color.blue;

	public transient boolean[] cachedEntireDay;

	public transient long[] cachedStartTime;

	public transient long[] cachedEndTime;
    public transient int cachedFirstShootingIndex = -1;
    public transient int cachedLastShootingIndex = -1;

    private UnitBoardEventCache eventCache = null;

	public UnitBoard()
	{
	}

	public UnitBoard(NormalBoard normalBoard, int unit)
	{
		//unit starts counting with 0
		this.normalBoard = normalBoard;
		this.unit = unit;
	}

	public UnitBoard copy()
	{
		UnitBoard copy = new UnitBoard(normalBoard, unit);
		for (SerializableStrip strip : strips)
		{
			if (strip instanceof Scene)
			{
				//scenes are shared, not copied
				copy.strips.add(strip);
			}
			else
			{
				copy.strips.add(strip.copy());
			}
		}
		copy.calendarColor = calendarColor;
		return copy;
	}

	@Override
	public SerializableStrip getStrip(int i)
	{
		return strips.get(i);
	}

	@Override
	public int indexOf(Strip strip)
	{
		return strips.indexOf(strip);
	}

	@Override
	public int stripCount()
	{
		return strips.size();
	}

	public void refreshCaches(FuzDocument doc)
	{
		eventCache = new UnitBoardEventCache();
		cachedEntireDay = new boolean[stripCount()];
		cachedStartTime = new long[stripCount()];
		cachedEndTime = new long[stripCount()];

		//dates, countable sums and film object counts of the day breaks
		{
			// The walk starts one day before the board's begin date, so the first day break
			// without a fixed date lands on the begin date. A fixed date resets the walk, and
			// later unfixed breaks continue from it. For example, with a begin date of day 10 and
			// breaks unfixed, unfixed, fixed to day 20, unfixed, the dates are 10, 11, 20, 21.
			Calendar cal = new LabelFactory(normalBoard.beginDateMidnightUTC);
			//to have a shifted start to have find the initial value
			cal.add(Calendar.DATE, -1);

			for (SerializableStrip s : strips)
			{
				if (s instanceof DayBreak)
				{
					DayBreak db = (DayBreak) s;
					if (db.hasFixedDate) {
                        // if the date is fixed, we have all we need
                        cal.setTimeInMillis(db.fixedDate);
                    } else {
                        // if not, we have to go from the last date we have, to the <db>
                        cal.add(Calendar.DATE, 1);
                    }
					db.cachedDateMidnightUTC = cal.getTimeInMillis();
				}
			}

			Map<CountableColumn, Integer> sumUpToNow = new HashMap<>();

			// This walks backwards, so the sums collected since the last reset belong to the
			// strips that follow each day break. Strips above the first day break are summed but
			// never stored.
			for (int i = stripCount() - 1; i >= 0; i--)
			{
				SerializableStrip s = strips.get(i);

				if (s instanceof DayBreak)
				{
					DayBreak db = (DayBreak) s;
					for (CountableColumn ctbl : Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class))
					{
						int sum = 0;
						if (sumUpToNow.containsKey(ctbl)) sum = sumUpToNow.get(ctbl);
						db.cachedCountablesSum.put(ctbl, sum);
						//reset
						sumUpToNow.put(ctbl, 0);
					}
				}
				else if (s instanceof FilmObjectStrip)
				{
					FilmObjectStrip fos = (FilmObjectStrip) s;
					for (CountableColumn ctbl : Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class))
					{
						// Cancelled scenes add to no countable. Comments add only to columns whose
						// prefs enable useInComments.
						if (fos instanceof Scene && ((Scene) fos).tags.contains(
								doc.content.prefs.columnPrefs.cancelledColumn))
						{
							continue;
						}
						if (fos instanceof Comment && !ctbl.prefs.useInComments) continue;

						sumUpToNow.put(ctbl, sumUpToNow.getOrDefault(ctbl, 0) + fos.getCountableValue(ctbl));
					}
				}
			}

			final TagColumn cancelledCol = doc.content.prefs.columnPrefs.cancelledColumn;
			//we go from the bottom
			List<FilmObjectStrip> fosSinceLastDayBreak = new ArrayList<>();

			// This also walks backwards, so the list holds the day's strips in reverse order.
			// Cancelled scenes are left out.
			for (int i = stripCount() - 1; i >= 0; i--)
			{
				SerializableStrip s = strips.get(i);

				if (s instanceof DayBreak)
				{
					//count the film objects of the strips following this day break

					for (CategoryColumn cat : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class))
					{
						if (cat.count)
						{
							DayBreak db = (DayBreak) s;
							int filmObjects = StripHelpers.countFilmObjects(fosSinceLastDayBreak, cat.cat);
							db.cachedFilmObjectCount.put(cat, filmObjects);
						}
					}

					fosSinceLastDayBreak.clear();
				}
				else if (s instanceof FilmObjectStrip)
				{
					if (s instanceof Scene && ((Scene) s).tags.contains(cancelledCol))
					{
						continue;
					}
					fosSinceLastDayBreak.add((FilmObjectStrip) s);
				}
			}
		}

        {
            final long specFirstDateMidnightUTC = BoardUtils.firstShootingStart(normalBoard);
            final long specLastDateMidnightUTC = BoardUtils.lastShootingEnd(normalBoard);
            //calculate them here
            cachedFirstShootingIndex = -1;
            cachedLastShootingIndex = -1;
            //start one day before the begin date, so the first unfixed day break lands on it
            Calendar walkStartUTC = CalendarUtils.utcCalendar(CalendarUtils.toMidnight(normalBoard.beginDateMidnightUTC));
            walkStartUTC.add(Calendar.DATE, -1);
            long midnightUTCOfAktStrip = walkStartUTC.getTimeInMillis();

            for (int i = 0; i < stripCount(); i++)
            {
                if (strips.get(i) instanceof DayBreak)
                {
                    DayBreak db = (DayBreak) strips.get(i);
                    if (db.hasFixedDate)
                    {
                        //we have a fixed date
                        midnightUTCOfAktStrip = db.fixedDate;
                    }
                    else
                    {
                        //we go ahead one date
                        midnightUTCOfAktStrip = CalendarUtils.nextDay(midnightUTCOfAktStrip);
                    }
                }

                // The date changes only at day breaks, so both indexes land on a day break or on
                // index 0.
                if (cachedFirstShootingIndex == -1 && midnightUTCOfAktStrip >= specFirstDateMidnightUTC)
                {
                    cachedFirstShootingIndex = i;
                }
                if (cachedLastShootingIndex == -1 && midnightUTCOfAktStrip > specLastDateMidnightUTC)
                {
                    cachedLastShootingIndex = i - 1; //this position is one too late
                }
            }

            //now set the firstShootingDay to 0 if -1
            if (cachedFirstShootingIndex < 0)
            {
                //this board starts after our first shooting day
                cachedFirstShootingIndex = 0;
            }
            //set the last index to the last one if it is -1
            if (cachedLastShootingIndex < 0)
            {
                //this board ist longer then our shooting period
                cachedLastShootingIndex = stripCount() - 1;
            }
        }

		{
			boolean thisIsShootingDay = false;

			// This walks backwards, so when a day break is reached, thisIsShootingDay tells
			// whether a non-cancelled scene follows it before the next break. Comments never make
			// a shooting day.
			for (int i = stripCount() - 1; i >= 0; i--)
			{
				SerializableStrip strip = strips.get(i);
				if (strip instanceof DayBreak)
				{
					DayBreak db = (DayBreak) strip;

					//we can now calculate, is this strip in the shooting period
					db.cachedisInShootingPeriod = i >= cachedFirstShootingIndex && i <= cachedLastShootingIndex;

					//a day break followed by a non-cancelled scene is a shooting day, unless its prefs say otherwise
					if (thisIsShootingDay)
					{
						// neverCountAsShootingDay wins over alwaysCountAsShootingDay. Both are
						// consulted only when the day holds a non-cancelled scene.
						if (db.prefs.neverCountAsShootingDay)
						{
							db.cachedIsShootingDay = false;
							db.cachedIsShootingDayInUB = false;
						}
						else if (db.prefs.alwaysCountAsShootingDay)
						{
							db.cachedIsShootingDay = true;
							db.cachedIsShootingDayInUB = true;
						}
						else
						{
							db.cachedIsShootingDay = thisIsShootingDay;
							db.cachedIsShootingDayInUB = thisIsShootingDay;
						}
					}
					else
					{
						db.cachedIsShootingDay = false;
						db.cachedIsShootingDayInUB = false;
						//the default Value is -1, no shootingDay
						db.cachedShootingDayNr = -1;
					}

					//reset for the next daybreak
					thisIsShootingDay = false;
				}
				else if (strip instanceof Scene)
				{
					Scene scene = (Scene) strip;

					//first check, we have a shooting day here if we have a scene, that counts to shootingDays

					if (scene.tags.contains(doc.content.prefs.columnPrefs.cancelledColumn))
					{
						//cancelled scenes do not make a shooting day
					}
					else
					{
						//this is a shooting day
						thisIsShootingDay = true;
					}
				}
			}

			//and now we can run as usual
			int lastShootingDayNr = 0;

			for (SerializableStrip strip : strips)
			{
				if (strip instanceof DayBreak)
				{
					DayBreak db = (DayBreak) strip;

					//day breaks outside the shooting period get no number
					if (!db.cachedisInShootingPeriod)
					{
						db.cachedShootingDayNr = -1;
						continue;
					}

					//if setShootingDayNumber is not set we will use the last one
					if (db.prefs.setShootingDayNrExplicitely)
					{
						// The stored value is one less, so the increment below yields the set
						// number. With setShootingDayNr 5, this day gets 5 and later shooting days
						// get 6, 7 and so on. If this day is not a shooting day, the next one gets
						// 5.
						lastShootingDayNr = db.prefs.setShootingDayNr - 1;
					}

					if (db.cachedIsShootingDayInUB) lastShootingDayNr++;

					if (db.cachedIsShootingDayInUB)
					{
						db.cachedShootingDayNr = lastShootingDayNr;
						db.cachedShootingDayInUB = lastShootingDayNr;
					}
					else
					{
						db.cachedShootingDayNr = -1;
						db.cachedShootingDayInUB = -1;
					}
				}
			}
		}

		//from here we have to fill the cached times
		Calendar ultimatePTZ = CalendarUtils.calendarAt(CalendarUtils.resolveTime(normalBoard.beginDateMidnightUTC,
				CalendarUtils.ENTIRE_DAY_MODE, doc.content.prefs.timeZone), doc.content.prefs.timeZone);
		//to have a shifted start to have find the initial value
		ultimatePTZ.add(Calendar.DATE, -1);
		Calendar ultimateUTC = CalendarUtils.utcCalendar(normalBoard.beginDateMidnightUTC);
		//to have a shifted start to have find the initial value
		ultimateUTC.add(Calendar.DATE, -1);

		// currentDay is the index of the latest day break and stays -1 before the first one. cd is
		// that same DayBreak.
		int currentDay = -1;
		long end = 0;
		long dayEnd = 0;
		DayBreak cd = null;

		for (int i = 0; i < stripCount(); i++)
		{
			SerializableStrip strip = getStrip(i);

			if (strip instanceof DayBreak)
			{
				DayBreak db = (DayBreak) strip;

				if (currentDay >= 0) {
					// Entire days already got their end when they were opened, so only timed days
					// are closed here. If no timed strip followed, the day gets a 1 ms span so its
					// event is not empty.
					if (!cachedEntireDay[currentDay]) {
						//close the previous day
						if (end == 0)
						{
							if (cachedEntireDay[currentDay])
							{
								cachedEndTime[currentDay] = dayEnd;
							}
							else
							{
								//do it short
								cachedEndTime[currentDay] = cachedStartTime[currentDay] + 1;
							}
						}
						else
						{
							cachedEndTime[currentDay] = end;
						}
						cd.cachedEndTime = cachedEndTime[currentDay];
					}
				}

				end = 0;

				if (db.hasFixedDate)
				{
					ultimateUTC.setTimeInMillis(db.fixedDate);
				}
				else
				{
					ultimateUTC.add(Calendar.DATE, 1);
				}

				// The time zone calendar is moved to this day's date before hours and minutes are
				// set, so start times are local times on that date.
				ultimatePTZ.setTimeInMillis(CalendarUtils.resolveTime(ultimateUTC.getTimeInMillis(), CalendarUtils.ENTIRE_DAY_MODE, ultimatePTZ.getTimeZone()));

				if (db.startTimeSet)
				{
					ultimatePTZ.set(Calendar.HOUR_OF_DAY, db.startTimeHours);
					ultimatePTZ.set(Calendar.MINUTE, db.startTimeMinutes);

					cachedEntireDay[i] = false;
					db.cachedEntireDay = false;
					cachedStartTime[i] = ultimatePTZ.getTimeInMillis();
					db.cachedStartTime = ultimatePTZ.getTimeInMillis();
				}
				else
				{
					cachedEntireDay[i] = true;
					db.cachedEntireDay = true;
					cachedStartTime[i] = ultimateUTC.getTimeInMillis();
					db.cachedStartTime = ultimateUTC.getTimeInMillis();

					//the entire day ends at the next midnight
					ultimateUTC.add(Calendar.DATE, 1);
					dayEnd = ultimateUTC.getTimeInMillis();
					ultimateUTC.add(Calendar.DATE, -1);

					cachedEndTime[i] = dayEnd;
					db.cachedEndTime = dayEnd;
				}

				currentDay = i;
				cd = db;
			}
			else if (strip instanceof FilmObjectStrip)
			{
			    // Cancelled scenes keep the zero defaults in the caches and do not advance the
			    // clock.
			    if (strip instanceof Scene && ((Scene) strip).tags.contains(
                        doc.content.prefs.columnPrefs.cancelledColumn))
                {
                    continue;
                }
				FilmObjectStrip fos = (FilmObjectStrip) strip;

				// The board must begin with a day break. While currentDay is still -1, getStrip
				// throws.
				if (((DayBreak) getStrip(currentDay)).startTimeSet)
				{
					cachedStartTime[i] = ultimatePTZ.getTimeInMillis();
					cachedEntireDay[i] = false;

					// Durations are in minutes, and strips follow one another from the day's
					// start. Start 08:00 with durations 30, 0 and 45 gives 08:00–08:30, a 1 ms
					// strip at 08:30, and 08:30–09:15.
					if (fos.getCountableValue(doc.content.prefs.columnPrefs.durationCtbl) == 0)
					{
						//means all the same Time!
						cachedEndTime[i] = cachedStartTime[i] + 1;
					}
					else
					{
						ultimatePTZ.add(Calendar.MINUTE, fos.getCountableValue(doc.content.prefs.columnPrefs.durationCtbl));
						cachedEndTime[i] = ultimatePTZ.getTimeInMillis();
					}
				}
				else
				{
					// On an entire day, every strip spans the whole day of its day break.
					cachedStartTime[i] = ultimateUTC.getTimeInMillis();
					cachedEndTime[i] = dayEnd;
					cachedEntireDay[i] = true;
				}

				//remember the latest end of this day
				end = cachedEndTime[i];
			}
		}

		// The last day has no following day break, so it is closed here.
		if (currentDay >= 0) {
            if (!cachedEntireDay[currentDay]) {
                //close the last day
                if (end == 0)
                {
                    if (cachedEntireDay[currentDay])
                    {
                        cachedEndTime[currentDay] = dayEnd;
                    }
                    else
                    {
                        //do it short
                        cachedEndTime[currentDay] = cachedStartTime[currentDay] + 1;
                    }
                }
                else
                {
                    cachedEndTime[currentDay] = end;
                }
                cd.cachedEndTime = cachedEndTime[currentDay];
            }
        }

		// A rest time of 0 turns the too-early check off for every day break.
		int timeBetweenDays = doc.content.prefs.shootingRulesPrefs.restTimeBetweenDaysInHours;

		// shooting rules may ignore rest times between days
		ManagedDoc managed = DocManager.current().managedDocFor(doc);
		// Without a managed document, the rest time from the prefs is kept.
		if (managed != null) {
			if (ShootingRules.forDocument((DocumentData) managed).ignoresRestTimes()) timeBetweenDays = 0;
		}

		// 0 means there is no previous timed shooting day to measure the rest from.
		long previousEndTime = 0;

		for (int i = 0; i < stripCount(); i++) {
			SerializableStrip e = getStrip(i);
			if (e instanceof DayBreak) {
				DayBreak dayBreak = (DayBreak) e;
				if (timeBetweenDays == 0) {
					dayBreak.cachedStartsTooEarlyBecauseOfRestTimes = false;
				} else {
					if (!cachedEntireDay[i] && previousEndTime > 0 && dayBreak.cachedIsShootingDay) {
						// rest time is given in hours
						if (previousEndTime + timeBetweenDays * 3600000L - 1 > cachedStartTime[i]) {
							dayBreak.cachedStartsTooEarlyBecauseOfRestTimes = true;
						} else {
							dayBreak.cachedStartsTooEarlyBecauseOfRestTimes = false;
						}
					} else {
						dayBreak.cachedStartsTooEarlyBecauseOfRestTimes = false;
					}

					// Only a timed shooting day passes its end on. Any other day break clears it,
					// so only directly consecutive timed shooting days are compared.
					if (!cachedEntireDay[i] && dayBreak.cachedIsShootingDay) {
						previousEndTime = cachedEndTime[i];
					} else {
						previousEndTime = 0;
					}
				}
				// end if timeBetweenDays == 0
			} // end if entry instanceof DayBreak
		} // end for i strips
	}

	@Override
	public UnitBoard getSynthBoardIfViewBoard()
	{
		return this;
	}

	/**
	 * This is an overlap test with an exclusive end and an inclusive endMillis: a strip ending
	 * exactly at startMillis is outside, and one starting exactly at endMillis is inside. The
	 * strip must belong to this board, and the caches must be filled.
	 */
	public boolean stripIsBetweenTime(SerializableStrip strip, TimeZone stripTimeZone, long startMillis, long endMillis)
	{
		int i = indexOf(strip);
		long realStartTime = cachedStartTime[i];
		long realEndTime = cachedEndTime[i];

		// Entire-day times are stored as UTC midnights, so they are turned into that day's bounds
		// in the given zone.
		if (cachedEntireDay[i])
		{
			// if the strip is an entire day -> realize in timezone
			realStartTime = CalendarUtils.resolveTime(realStartTime, CalendarUtils.ENTIRE_DAY_MODE, stripTimeZone);
			realEndTime = CalendarUtils.resolveTime(realEndTime, CalendarUtils.ENTIRE_DAY_MODE, stripTimeZone);
		}

		if(realEndTime <= startMillis) {
			return false;
		}
		if( realStartTime > endMillis) {
			return false;
		}
		return true;
	}

	@Override
	public Collection<Event> getEventsBetween(long start, long end, TimeZone zone,
	                                          CalendarDisplay calendarDisplay)
	{
		if (!(calendarDisplay.getDoc() instanceof FuzDocument))
		{
			throw new IllegalArgumentException("calendarDisplay.getDoc() is not FuzDocument!");
		}
		FuzDocument doc = (FuzDocument) calendarDisplay.getDoc();

		// Created lazily for boards whose caches were never refreshed. refreshCaches always
		// replaces it.
		if (eventCache == null)
		{
			eventCache = new UnitBoardEventCache();
		}

		FuzContact onlyContact = null;
		// Only a FuzContact restricts the strips. Any other contact means no filter.
		if (calendarDisplay.getOnlyStripsContainingContact().isPresent() &&
				calendarDisplay.getOnlyStripsContainingContact().get() instanceof FuzContact)
		{
			onlyContact = (FuzContact) calendarDisplay.getOnlyStripsContainingContact().get();
		}

		return eventCache.getAllStripEventsBetween(start, end, doc,
				this, zone,
				calendarDisplay.createAdditionalEventsForDays(),
				calendarDisplay.getZeroDurationStrategy(),
				onlyContact);
	}

	@Override
	public String getName()
	{
		// unit counts from 0 but is shown from 1, so unit 0 appears as "1".
		return normalBoard.getName() + "-" + MessageFormat.format(Texts.text("_UnitX"), unit + 1);
	}

	@Override
	public Color getColor()
	{
		return calendarColor;
	}

	@Override
	public boolean hasFixedEventPositioning()
	{
		return true;
	}

	/**
	 * Each unit has its own lane, chosen by unit index regardless of the event.
	 */
	public int getFixedPosition(Event event)
	{
		//return the fixed position
		return unit;
	}

	public int getFixedPositionsCount()
	{
		return normalBoard.unitBoards.size();
	}

	@Override
	public String toString()
	{
		return MessageFormat.format(Texts.text("_UnitX"), unit + 1);
	}

	@Override
	public Iterator<SerializableStrip> iterator()
	{
		return strips.iterator();
	}

	/**
	 * Assumes refreshCaches was called.
	 */
	@Override
	public long getStartTimePTZ(int index)
	{
		return cachedStartTime[index];
	}

	/**
	 * Assumes refreshCaches was called.
	 */
	@Override
	public long getEndTimePTZ(int index)
	{
		return cachedEndTime[index];
	}

	/**
	 * Assumes refreshCaches was called.
	 */
	@Override
	public boolean isEntireDay(int index)
	{
		return cachedEntireDay[index];
	}

	/**
	 * Assumes refreshCaches was called.
	 */
	public long getEndIfEntireDay(int index, TimeZone stripTimeZone)
	{
		// Entire-day values are UTC midnights and are resolved into the given zone. Timed values
		// are returned as stored.
		if (isEntireDay(index))
		{
			// if the strip is an entire day -> realize in timezone
			return CalendarUtils.resolveTime(cachedEndTime[index], CalendarUtils.ENTIRE_DAY_MODE, stripTimeZone);
		}
		else
		{
			return cachedEndTime[index];
		}
	}

	/**
	 * Assumes refreshCaches was called.
	 */
	public long getStartIfEntireDay(int index, TimeZone stripTimeZone)
	{
		if (isEntireDay(index))
		{
			// if the strip is an entire day -> realize in timezone
			return CalendarUtils.resolveTime(cachedStartTime[index], CalendarUtils.ENTIRE_DAY_MODE, stripTimeZone);
		}
		else
		{
			return cachedStartTime[index];
		}
	}

	@Override
	public NormalBoard getNormalBoard()
	{
		return normalBoard;
	}

	@Override
	public com.telmelia.rights.ProtectableItem getAsProtectableItem()
	{
		return normalBoard;
	}

	@Override
	public NamedBoard getNamedBoard()
	{
		return normalBoard;
	}
}
