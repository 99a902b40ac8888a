/*
 * Day strip backed by one DayBreak: countFor, getDateMidnightUTC and getFirstDayBreak all read the
 * dayBreak field. That field starts null, so it must be assigned before any of these calls.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;

public class DayBreakStrip implements DayStrip
{    
    public int dayNr;
    
    public DayBreak dayBreak = null;
    
    public final static int BAR_HEIGHT = 17;



    public int countFor(CountableColumn column) 
    {
        return dayBreak.countFor(column);
    }
    
    @Override
    public long getDateMidnightUTC() 
    {
        return dayBreak.cachedDateMidnightUTC;
    }

    public DayBreak getFirstDayBreak()
    {
        return dayBreak;
    }
}
