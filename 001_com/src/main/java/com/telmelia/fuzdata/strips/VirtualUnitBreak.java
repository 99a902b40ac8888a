/*
 * A unit break with no data of its own, answering sums, date and first day break from its
 * connected day break.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;

public class VirtualUnitBreak implements Break {

    public int unit;

    /**
     * Starts as null, and every Break method dereferences it, so it must be set before any of them
     * is called.
     */
    public DayBreak connectedDayBreak = null;

    public static final int UNITBREAK_HEIGHT = 17;

    @Override
    public int getCountableSum(CountableColumn countable) {
        return connectedDayBreak.getCountableSum(countable);
    }

    @Override
    public long getCachedDateMidnightUTC() {
        return connectedDayBreak.cachedDateMidnightUTC;
    }

    @Override
    public DayBreak getFirstUnitDayBreak() {
        return connectedDayBreak;
    }


}
