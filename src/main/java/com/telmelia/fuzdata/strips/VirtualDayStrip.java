/*
 * Day strip for a NormalBoard whose values come from an array of DayBreaks rather than a single
 * one. Its date comes from the first non-null array entry. Counts come either from the first day
 * break's summed countables or from a local cache, chosen by representsFirstUnit. toString yields
 * the translated label used when strips are turned into text.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.selrenix.rest.settings.Translator;

import java.util.HashMap;

public class VirtualDayStrip implements DayStrip
{    
    public NormalBoard board;
    
    public DayBreak[] dayBreaks;    // die Tagesumbr¸che der Strips oder null
    
    /**
     * Public and never set in this class, so it stays 0 until some caller assigns it.
     */
    public int shootingDayNr;
    
    public boolean startsShootingPeriod;
    
    /**
     * Read by countFromCache; this class never fills it, so every lookup returns 0 until another
     * caller puts values in.
     */
    public HashMap<CountableColumn, Integer> countablesCache = new HashMap();
    public transient HashMap<CategoryColumn, Integer> categoryCache = new HashMap();
    
    /**
     * Set only by the constructor and read by countFor to pick the count source.
     */
    public boolean representsFirstUnit;

    
    public VirtualDayStrip(NormalBoard nb, boolean representsFirstUnit)
    {
        this.board = nb;
        this.representsFirstUnit = representsFirstUnit;
    }

    @Override
    public long getDateMidnightUTC() 
    {
        // Skips null slots and returns the date of the first real day break; with dayBreaks =
        // {null, db} the result is db's date.
        for (DayBreak db : dayBreaks)
        {
            if (db != null)
                return db.cachedDateMidnightUTC;
        }
        
        // Reached when the array is empty or every slot is null.
        throw new IllegalStateException("Should not reach this point. VirtualDayBreak has no connected DayBreaks.");
    }

    /**
     * Returns slot 0 as is, without the null skipping that getDateMidnightUTC does, so it can
     * return null.
     */
    public DayBreak getFirstDayBreak()
    {
        return dayBreaks[0];
    }

    /**
     * When representsFirstUnit is true, counts come from the first day break; otherwise they come
     * from countablesCache.
     */
    public int countFor(CountableColumn column2) 
    {
        if (representsFirstUnit)
            return countFromDayBreak(column2);
        else
            return countFromCache(column2);
    }
    
    
    /**
     * A column missing from the first day break's cachedCountablesSum counts as 0, not as an
     * error.
     */
    public int countFromDayBreak(CountableColumn column2) 
    {
        //noinspection SuspiciousMethodCalls
        if (getFirstDayBreak().cachedCountablesSum.containsKey(column2))
            //noinspection SuspiciousMethodCalls
            return getFirstDayBreak().cachedCountablesSum.get(column2);
        else
            return 0;
    }
    
    /**
     * Same rule as countFromDayBreak: a column absent from countablesCache yields 0.
     */
    public int countFromCache(CountableColumn column2) 
    {
        //noinspection SuspiciousMethodCalls
        if (countablesCache.containsKey(column2))
            //noinspection SuspiciousMethodCalls
            return countablesCache.get(column2);
        else
            return 0;
    }
    
    /**
     * Reads the flag from slot 0 only, so every later day break in the array is ignored here.
     */
    public boolean isInShootingPeriod() 
    {
        return getFirstDayBreak().cachedisInShootingPeriod;
    }
    
    public String toString()
    {
        return Translator.translate("Tagteiler");
    }
}
