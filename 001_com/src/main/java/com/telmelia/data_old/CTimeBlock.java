/*
 * Represents a span of time between a start Date and an end Date, both interpreted on a GMT
 * calendar. The span can be built to cover a whole day, shifted by any Calendar unit, tested for
 * overlap with another span, tested for containing an instant, and sorted by its start. Both ends
 * must be set before calling any of the comparing, shifting or formatting methods, because each of
 * them dereferences both Dates.
 */
package com.telmelia.data_old;

import com.telmelia.DateFormats;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CTimeBlock implements Serializable, Comparable
{
    private Date        beginn = null;
    private Date        ende = null;

    /**
     * The result runs from 00:00:00.000 to 23:59:00.000 GMT on the day of datum. An input of 14:30
     * gives that day's midnight, then adds one day and subtracts one minute, giving 23:59.
     * Instants in the last 59 seconds of the day therefore fall outside contains.
     */
    public static CTimeBlock createForWholeDay(Date datum)
    {
        Calendar tag = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        tag.setTime(datum);

        tag.set(Calendar.HOUR_OF_DAY, 0);
        tag.set(Calendar.MINUTE, 0);
        tag.set(Calendar.SECOND, 0);
        tag.set(Calendar.MILLISECOND, 0);
        
        CTimeBlock tb = new CTimeBlock();
        tb.setBeginn(tag.getTime());

        tag.add(Calendar.DAY_OF_MONTH, 1);
        tag.add(Calendar.MINUTE, -1);

        tb.setEnde(tag.getTime());

        return tb;
    }

    /**
     * Copies each Date so that the clone can be changed without affecting this block, and keeps a
     * null end as null.
     */
    public Object clone()
    {
        CTimeBlock newClone = new CTimeBlock();

        newClone.beginn = beginn == null ? null : (Date)beginn.clone();
        newClone.ende = ende == null ? null : (Date)ende.clone();

        return newClone;
    }

    /**
     * The bounds are inclusive, so blocks that only touch at one instant, where one block's end
     * equals the other's start, count as overlapping.
     */
    public boolean ueberschneidetSich(CTimeBlock tb)
    {
        return (ende.getTime() >= tb.beginn.getTime() && beginn.getTime() <= tb.ende.getTime())
            || (beginn.getTime() <= tb.ende.getTime() && ende.getTime() >= tb.beginn.getTime());
    }

    public boolean contains(Date datum)
    {
        return (beginn.getTime() <= datum.getTime() && ende.getTime() >= datum.getTime());
    }
    
    public Date getBeginn()
    {
        return beginn;
    }
    
    public Date getEnde()
    {
        return ende;
    }
    
    
    public void setBeginn(Date beginn)
    {
        this.beginn = beginn;
    }
    
    public void setEnde(Date ende)
    {
        this.ende = ende;
    }

    
    /**
     * zeiteinheit is a Calendar field constant. For example, Calendar.HOUR with 2 moves both ends
     * two hours later in GMT. Both fields get new Date objects, so Dates obtained earlier from the
     * getters are left unchanged.
     */
    public void verschieben(int zeiteinheit, int menge)
    {
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

        cal.setTime(beginn);
        cal.add(zeiteinheit, menge);
        beginn = cal.getTime();
        
        cal.setTime(ende);
        cal.add(zeiteinheit, menge);
        ende = cal.getTime();
    }
    
    public String toString()
    {
        return DateFormats.dateTimeFormat.format(beginn) + " - " + DateFormats.dateTimeFormat.format(ende);
    }
    
    
    public boolean equals(Object andererBlock)
    {
        if(!(andererBlock instanceof CTimeBlock))
            return false;
        
        return beginn.equals(((CTimeBlock)andererBlock).beginn) &&
                    ende.equals(((CTimeBlock)andererBlock).ende);
    }

    /**
     * Orders blocks by start only, so blocks with the same start compare as 0 even when equals is
     * false. Any non-CTimeBlock sorts after this one.
     */
    public int compareTo(Object o)
    {
        if(!(o instanceof CTimeBlock))
            return 1;

        return Long.compare(beginn.getTime(), ((CTimeBlock)o).getBeginn().getTime());
    }
}
