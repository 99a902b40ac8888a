/*
 * Strip that reports per-column counts, a UTC midnight date and its first DayBreak.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;

public interface DayStrip extends Strip 
{
    public int countFor(CountableColumn column);
    
    public long getDateMidnightUTC();
    
    public DayBreak getFirstDayBreak();
    
}
