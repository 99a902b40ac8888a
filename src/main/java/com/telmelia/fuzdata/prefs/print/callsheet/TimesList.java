/*
 * Holds an ordered, editable list of time entries that can be deep-copied and searched by display
 * name. The copy builds new entries from each entry's name, i18nName and time. The lookups compare
 * against getDisplayName(), not the raw name field.
 */
package com.telmelia.fuzdata.prefs.print.callsheet;

import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;
import java.util.List;

public class TimesList extends AutoSeriFuzData {
	
	public List<TimesEntry> entries = new ArrayList<>();

	public TimesList() {
	}
	
	public TimesList copy() {
		TimesList tl = new TimesList();
		// A fresh TimesEntry per element, so editing an entry in the copy leaves the original list
		// untouched. Only name, i18nName and time are carried over.
		for (TimesEntry e : entries)
			tl.entries.add(new TimesEntry(e.name, e.i18nName, e.time));
		return tl;
	}
	
	public boolean hasEntry(final String name) {
		return indexOfEntry(name) != -1;
	}
	
	/**
	 * Linear scan that returns the first matching index, so with duplicate display names later
	 * entries are never found. It returns -1 when nothing matches or the list is empty.
	 */
	public int indexOfEntry(final String name) {
		for (int i = 0; i < entries.size(); ++i)
			if (entries.get(i).getDisplayName().equals(name))
				return i;
		return -1;
	}

}
