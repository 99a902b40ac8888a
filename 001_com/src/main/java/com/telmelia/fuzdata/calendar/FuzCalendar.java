/*
 * Calendar with access rights: it keeps an access level, PUBLIC by default, and read and write
 * user sets for the ProtectableItem contract. It shows a localized name, and when a private user
 * is deleted it removes itself from the document through DocCleanup within the change set.
 */
package com.telmelia.fuzdata.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.DocCleanup;
import com.telmelia.rights.Access;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.serialization.ChangeSet;

import java.util.HashSet;
import java.util.Set;

public class FuzCalendar extends MfCalendar implements ProtectableItem {
	@Override
	public final Set<User> getReadUsers() {
		return readUsers;
	}
	
	@Override
	public final Set<User> getWriteUsers() {
		return writeUsers;
	}
	
	/**
	 * The getters return these sets themselves, so callers who change them change the calendar's
	 * rights directly.
	 */
	public Set<User> readUsers = new HashSet<User>();
	public Set<User> writeUsers = new HashSet<User>();
	
	public Access access = Access.PUBLIC;
	
	@Override
	public void setAccess(Access access) {
		this.access = access;
	}

	@Override
	public Access getAccess() {
		return access;
	}

	@Override
	public String getDisplayTypeAndName() {
		return Localizer.localize("_DerKalenderX", getName());
	}
	@Override
	public void removeFromDocWhenPrivateUserDeleted(ChangeSet changeSet,
			ManagedOnlineDoc<FuzDocument> doc) {
		DocCleanup.removeFromDoc(doc, changeSet, this);		
	}

}
