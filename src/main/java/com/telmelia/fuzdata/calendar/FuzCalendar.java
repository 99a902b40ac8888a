/*
 * Extends MfCalendar with per-item access data: a set of read users, a set of write users and an
 * Access level that starts as PUBLIC.
 */
package com.telmelia.fuzdata.calendar;

import com.telmelia.controller.CalendarOperations;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.rights.Access;
import com.telmelia.rights.AccessControlledItem;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;

import java.util.HashSet;
import java.util.Set;

/**
 * Concretes {@link com.selrenix.rest.mfdata.calendar.MfCalendar} with
 * access controls.
 */
public class FuzCalendar extends MfCalendar implements AccessControlledItem {

	/**
	 * Users who can read this item.
	 */
	public Set<User> readUsers = new HashSet<>();

	/**
	 * User who can edit this item.
	 */
	public Set<User> writeUsers = new HashSet<>();

	/**
	 * Who has access to this object.
	 */
	public Access access = Access.PUBLIC;
	  
	@Override
	public final Set<User> getReadUsers() {
		// Returns the field itself, so callers add and remove users on this calendar directly;
		// getWriteUsers does the same.
		return readUsers;
	}

	@Override
	public final Set<User> getWriteUsers() {
		return writeUsers;
	}

	@Override
	public void setAccess(Access access) {
		this.access = access;
	}

	@Override
	public Access getAccess() {
		return access;
	}

    @Override
	public String getTitle() {
        // Fills the calendar's name into the translated title pattern.
        return Translator.format("_DerKalenderX", getName());
    }

    @Override
	public void saveOnline(ObjectCopier dm, ManagedOnlineDoc<FuzDocument> mdoc) {
    	// Online saving is handed entirely to CalendarOperations.removeCalendarWithEvents,
    	// together with this calendar, the managed document and the copier.
    	CalendarOperations.removeCalendarWithEvents(mdoc, dm, this);
    }
}
