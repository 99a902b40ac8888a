/*
 * Holds a user's calendar view settings: hidden calendars, calendar size, visibility flags and the
 * items shown in the blocking calendar. Ids are the saved state, while the transient cached
 * collections hold the objects that refreshCache resolves from them. copy duplicates only the
 * saved fields, so a copy's caches stay empty until refreshCache runs on it.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserCalendarPrefs extends AutoSeriFuzData{

    public Set<String> hiddenCalendars = new HashSet();
    public transient Set<CalendarBase> cachedHiddenCalendars = new HashSet();
    
    public int calendarSize = 140;
    public boolean activeBoardVisible = true;
    
    public boolean blockingCalendarVisible = true;
    public List<String> itemsInBlockingCal = new ArrayList();
    public transient List<AccessibleItem> cachedItemsInBlockingCal = new ArrayList();
    
    
    
    /**
     * The copy gets its own collections, so changing its lists leaves this object's lists
     * unchanged.
     */
    public UserCalendarPrefs copy(){
        UserCalendarPrefs mcp = new UserCalendarPrefs();
        mcp.hiddenCalendars.addAll(hiddenCalendars);
        mcp.itemsInBlockingCal.addAll(itemsInBlockingCal);
        mcp.calendarSize = calendarSize;
        mcp.activeBoardVisible = activeBoardVisible;
        mcp.blockingCalendarVisible = blockingCalendarVisible;
        
        return mcp;
    }
    
    /**
     * Drops ids that are no longer available, then resolves the rest. Entries must resolve to
     * calendars and accessible items respectively, or the casts fail.
     */
    public void refreshCache(FuzDocument doc){
        
        // Cleared first, so objects from an earlier refresh do not stay cached after their ids are
        // dropped below.
        cachedHiddenCalendars.clear();
        
        // Pruning edits the saved set itself, so unavailable ids are lost for good, not just
        // skipped in the cache.
        hiddenCalendars.removeIf((id)->!MainTablePrefs.isItemAvailable(doc, id));
        hiddenCalendars.stream()
                .map((id)->(CalendarBase)doc.getItem(id))
                .forEachOrdered(cachedHiddenCalendars::add);
        
        cachedItemsInBlockingCal.clear();
        
        itemsInBlockingCal.removeIf((id)->!MainTablePrefs.isItemAvailable(doc, id));
        // cachedItemsInBlockingCal follows the order of the saved list.
        itemsInBlockingCal.stream()
                .map((id)->(AccessibleItem)doc.getItem(id))
                .forEachOrdered(cachedItemsInBlockingCal::add);
        
    }
    
}
