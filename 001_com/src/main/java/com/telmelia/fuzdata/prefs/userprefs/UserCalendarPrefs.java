/*
 * Holds a user's calendar display settings: ids of hidden calendars, ids of items in the blocking
 * calendar, a size and two visibility flags. The id collections are the persisted form. The
 * transient cached collections hold the resolved objects; refreshCache rebuilds them from a
 * FuzDocument and drops ids the document no longer holds.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.actions.CategoryRepository;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.model.FuzCalendar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserCalendarPrefs extends AutoSeriFuzData {
	public Set<String> hiddenCalendars = new HashSet<String>();
	public transient Set<FuzCalendar> cachedHiddenCalendars = new HashSet<FuzCalendar>();
	public int calendarSize = 140;
	public boolean activeBoardVisible = true;
	public boolean blockingCalendarVisible = true;
	public List<String> itemsInBlockingCal = new ArrayList<String>();
	public transient List<CatColumnOrFolderOrItemOrContact> cachedItemsInBlockingCal = new ArrayList<CatColumnOrFolderOrItemOrContact>();

	/**
	 * Copies only ids and scalar settings, so the copy's cached object collections stay empty
	 * until refreshCache runs on it.
	 */
	public UserCalendarPrefs copy() {
		UserCalendarPrefs res = new UserCalendarPrefs();
		res.hiddenCalendars.addAll(hiddenCalendars);
		res.itemsInBlockingCal.addAll(itemsInBlockingCal);
		res.calendarSize = calendarSize;
		res.activeBoardVisible = activeBoardVisible;
		res.blockingCalendarVisible = blockingCalendarVisible;
		return res;
	}

	public void refreshCache(FuzDocument content) {
		this.cachedHiddenCalendars.clear();
		// Pruning happens first, so only ids that CategoryRepository reports as present reach
		// getElementById below.
		hiddenCalendars.removeIf(ID -> !CategoryRepository.isPresent(content, ID));
		hiddenCalendars.stream().map(ID -> (FuzCalendar) content.getElementById(ID)).forEachOrdered(this.cachedHiddenCalendars::add);
		
		this.cachedItemsInBlockingCal.clear();
		itemsInBlockingCal.removeIf(ID -> !CategoryRepository.isPresent(content, ID));
		// Both are lists, so the cache keeps the id order: position n of the cache is the element
		// for id n.
		itemsInBlockingCal.stream().map(ID -> (CatColumnOrFolderOrItemOrContact) content.getElementById(ID)).forEachOrdered(this.cachedItemsInBlockingCal::add);

	}

}
