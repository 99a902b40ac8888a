/*
 * Mutable holder of per-strip day values that implements Strip. It has only public fields, with
 * getters and setters for date, shooting-day number and shooting-day flag, and nothing in it
 * computes or checks a value. Whatever writes these fields must keep them current, because nothing
 * here refreshes them.
 */
package com.telmelia.fuzdata.strips;

public class CachedDayInfo implements Strip
{
    public long cachedDate;
    public int cachedShootingDayNr;    
    public boolean cachedIsShootingDay;
    
    /**
     * These three flags start false and change only through direct field writes, since no
     * accessors exist for them.
     */
    public boolean cachedIsFirstStrip = false; 
    public boolean cachedIsLastStrip = false; 
    
    public boolean cachedIsSelected = false; 

    /** Spacer kinds and height of a spacer strip that a board view inserts (see BoardStripList). */
    public boolean fixedDateMarker = false;
    public boolean shootingStartMarker = false;
    public boolean missingDayBreak = false;
    public int height;

    /**
     * Plain public int with no accessor, so it starts at 0 until some caller assigns it.
     */
    public int cachedIndex;
    
    
    public long getCachedDate() 
    {
        return cachedDate;
    }

    public void setCachedDate(long cachedDate) 
    {
        this.cachedDate = cachedDate;
    }

    public int getCachedShootingDayNr() 
    {
        return cachedShootingDayNr;
    }

    public void setCachedShootingDayNr(int cachedShootingDayNr) 
    {
        this.cachedShootingDayNr = cachedShootingDayNr;
    }


    public boolean isCachedShootingDay() 
    {
        return cachedIsShootingDay;
    }

    public void setCachedShootingDay(boolean cachedIsShootingDay) 
    {
        this.cachedIsShootingDay = cachedIsShootingDay;
    }

}
