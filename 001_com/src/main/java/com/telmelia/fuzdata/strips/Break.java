/*
 * Shared view of real and virtual day breaks: countable sums, the cached date and the first-unit
 * break.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;

public interface Break extends Strip
{
	int getCountableSum(CountableColumn countableColumn);
	long getCachedDateMidnightUTC();

	DayBreak getFirstUnitDayBreak();
}
