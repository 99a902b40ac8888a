/*
 * Represents a day break strip. It holds persistent settings (fixed date, start time, shooting
 * start and end flags, and two preference sets) alongside many transient values cached by other
 * code. Its sums, date and search only read what is already stored here, and nothing in this class
 * fills the caches. As a real break it is its own first-unit break, and copy carries over the
 * persistent settings but none of the cached ones.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.selrenix.rest.search.SearchMatch;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.serialization.data.Document;

import java.util.HashMap;

public class DayBreak extends SerializableStrip implements Break
{
	public static final int DAYBREAK_HEIGHT_OF_FIXED_DATE_SPACER = 23;

	public static final int DAYBREAK_HEIGHT = 23;

	public DayBreakPrefs prefs = new DayBreakPrefs();
	public DayBreakPrefs vdbPrefs = new DayBreakPrefs(); /* prefs used for the virtual day break */

	public boolean showInNormalBoard = false;
	public boolean isShootingStart = false;
	public boolean isShootingEnd = false;

	//date
	public boolean hasFixedDate = false;
	public long fixedDate;

	//start time
	public boolean startTimeSet = false;
	public int startTimeHours = 0;
	public int startTimeMinutes = 0;

	//transient cached values:
	public transient long cachedDateMidnightUTC;
	public transient int cachedShootingDayNr;
	public transient boolean cachedIsShootingDay;
	public transient int cachedShootingDayInUB;
	public transient boolean cachedIsShootingDayInUB;
	public transient boolean cachedisInShootingPeriod;
	public transient HashMap<CountableColumn, Integer> cachedCountablesSum = new HashMap<>();
	public transient HashMap<CategoryColumn, Integer> cachedFilmObjectCount = new HashMap<>();
	public transient boolean cachedEntireDay;
	public transient long cachedStartTime;
	public transient long cachedEndTime;
	public transient VirtualDayBreak cachedVirtualDayBreakInNB;

	public transient boolean cachedStartsTooEarlyBecauseOfRestTimes = false;

	@Override
	public DayBreak copy()
	{
		// The copy starts with fresh cache maps and default transient values, and only the
		// persistent fields below are carried over.
		final DayBreak newDb = new DayBreak();
		newDb.hasFixedDate = this.hasFixedDate;
		newDb.fixedDate = this.fixedDate;
		newDb.showInNormalBoard = this.showInNormalBoard;
		newDb.startTimeSet = this.startTimeSet;
		newDb.startTimeHours = this.startTimeHours;
		newDb.startTimeMinutes = this.startTimeMinutes;

		//clone prefs
		newDb.prefs = this.prefs.copy();
		newDb.vdbPrefs = this.vdbPrefs.copy();

		//shooting start/end info
		newDb.isShootingStart = this.isShootingStart;
		newDb.isShootingEnd = this.isShootingEnd;

		return newDb;
	}

	@Override
	public int getCountableSum(CountableColumn countableColumn)
	{
		// A column never summed into the cache yields 0 instead of unboxing a missing value.
		return this.cachedCountablesSum.containsKey(countableColumn) ? this.cachedCountablesSum.get(countableColumn) : 0;
	}

	@Override
	public String toString()
	{
		return Localizer.translate("Tagteiler");
	}

	@Override
	public SearchMatch search(String queryString, Document document)
	{
		SearchMatch bestMatch = SearchMatch.NO_MATCH;

		// Only the custom label is searchable, and with a null or empty label the result stays
		// NO_MATCH.
		if(prefs.customLabel != null && !prefs.customLabel.isEmpty())
		{
			SearchMatch match = SearchMatch.matchOf(prefs.customLabel, queryString);
			if(match == SearchMatch.EXACT_MATCH)
			{
				return match;
			}
			if(match.isBetterThan(bestMatch))
			{
				bestMatch = match;
			}
		}

		return bestMatch;
	}

	public String getDisplayedNameForSearch2(Document document)
	{
		return "TODO: Tagteiler";
	}

	@Override
	public long getCachedDateMidnightUTC()
	{
		return this.cachedDateMidnightUTC;
	}

	@Override
	public DayBreak getFirstUnitDayBreak()
	{
		// A real day break counts as the break of the first unit.
		return this;
	}
}
