/*
 * Stores a user's calendar view settings: ids of hidden calendars, ids of items shown in the
 * blocking calendar, a size and two visibility flags. copy duplicates only the persisted fields.
 * refreshCache rebuilds the transient object collections from the ids against a document.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.calendar.CalendarBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserCalendarPrefs extends AutoSeriFuzData {

    public Set<String> hiddenCalendars = new HashSet<>();
    /**
     * Empty until refreshCache runs; copy leaves it empty.
     */
    public transient Set<CalendarBase> cachedHiddenCalendars = new HashSet<>();

    public int calendarSize = 140;

    public boolean activeBoardVisible = true;
    public boolean blockingCalendarVisible = true;
    
    public List<String> itemsInBlockingCal = new ArrayList<>();
    /**
     * refreshCache fills this list in the order of itemsInBlockingCal.
     */
    public transient List<CatColumnOrFolderOrItemOrContact> cachedItemsInBlockingCal = new ArrayList<>();

    public UserCalendarPrefs copy() {
        UserCalendarPrefs ret = new UserCalendarPrefs();
        ret.hiddenCalendars.addAll(hiddenCalendars);
        ret.itemsInBlockingCal.addAll(itemsInBlockingCal);
        ret.calendarSize = calendarSize;
        ret.activeBoardVisible = activeBoardVisible;
        ret.blockingCalendarVisible = blockingCalendarVisible;
        return ret;
    }

    public void refreshCache(FuzDocument document) {
        cachedHiddenCalendars.clear();
        // Ids are pruned before they are resolved, so the cast in the next line only sees elements
        // that exist in the document; the same order holds for the blocking-calendar items.
        hiddenCalendars.removeIf(x -> !DocumentPrefsHelper.elementExists(document, x));
        hiddenCalendars.stream().map(x -> (CalendarBase) document.getElementById(x)).forEachOrdered(cachedHiddenCalendars::add);
        cachedItemsInBlockingCal.clear();
        itemsInBlockingCal.removeIf(x -> !DocumentPrefsHelper.elementExists(document, x));
        itemsInBlockingCal.stream().map(x -> (CatColumnOrFolderOrItemOrContact) document.getElementById(x)).forEachOrdered(cachedItemsInBlockingCal::add);
    }

}
