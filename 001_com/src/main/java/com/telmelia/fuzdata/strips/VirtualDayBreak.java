/*
 * Presents several connected day breaks, one per unit with the first unit at index 0, as a single
 * break. Depending on representsFirstUnit, countable sums come either from the first unit's cache
 * or from a map summed over all units. The date and shooting-period state are read from the
 * connected breaks. The constructor does not set connectedDayBreaks, so it must be assigned before
 * any getter is called.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.selrenix.rest.localization.Localizer;

import java.util.HashMap;

public class VirtualDayBreak implements Break
{
	public NormalBoard cachedNormalBoard;
	public int cachedShootingDayNr;
	public boolean cachedIsShootingDay;
	public DayBreak[] connectedDayBreaks;
	public HashMap<CountableColumn, Integer> cachedCountablesSumOfAllUnits = new HashMap<>();
	public transient HashMap<CategoryColumn, Integer> cachedFilmObjectCount = new HashMap<>();

	public boolean representsFirstUnit;

	public VirtualDayBreak(NormalBoard cachedNormalBoard, boolean representsFirstUnit)
	{
		this.cachedNormalBoard = cachedNormalBoard;
		this.representsFirstUnit = representsFirstUnit;
	}

	@Override
	public long getCachedDateMidnightUTC()
	{
		// Null slots are skipped, so the first present break supplies the date, and an empty or
		// all-null array throws.
		for(DayBreak db : connectedDayBreaks)
		{
			if(db != null)
			{
				return db.cachedDateMidnightUTC;
			}
		}

		throw new IllegalStateException("Should not reach this point. VirtualDayBreak has no connected DayBreaks.");
	}

	@Override public DayBreak getFirstUnitDayBreak()
	{
		// Callers of the first-unit sum and isInShootingPeriod need index 0 to be non-null.
		return connectedDayBreaks[0];
	}

	@Override public int getCountableSum(CountableColumn countableColumn)
	{
		return representsFirstUnit ? getCountableSumOfFirstUnit(countableColumn) : getCountableSumOfAllUnits(countableColumn);
	}

	public int getCountableSumOfFirstUnit(CountableColumn countableColumn)
	{
		return getFirstUnitDayBreak().cachedCountablesSum.containsKey(countableColumn) ? getFirstUnitDayBreak().cachedCountablesSum.get(countableColumn) : 0;
	}

	public int getCountableSumOfAllUnits(CountableColumn countableColumn)
	{
		return this.cachedCountablesSumOfAllUnits.containsKey(countableColumn) ? this.cachedCountablesSumOfAllUnits.get(countableColumn) : 0;
	}

	public boolean isInShootingPeriod()
	{
		return getFirstUnitDayBreak().cachedisInShootingPeriod;
	}

	@Override
	public String toString()
	{
		return Localizer.translate("Tagteiler");
	}
}
