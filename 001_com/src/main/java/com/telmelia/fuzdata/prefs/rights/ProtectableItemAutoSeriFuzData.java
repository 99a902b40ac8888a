/*
 * Base class for persisted items guarded by rights. It holds an access level plus the read and
 * write user sets, and makes copies of the item's own runtime type.
 */
package com.telmelia.fuzdata.prefs.rights;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.rights.Access;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ProtectableItemAutoSeriFuzData extends AutoSeriFuzData implements ProtectableItem {

	public Access access = Access.PUBLIC;

	/**
	 * The getters hand out these live sets, so callers add and remove users on them directly.
	 */
	public Set<User> readUsers = new HashSet<>();

	public Set<User> writeUsers = new HashSet<>();

	/**
	 * Builds the copy reflectively through the runtime class's no-arg constructor, so each
	 * subclass needs an accessible one; copyDataTo then fills the new instance.
	 */
	public ProtectableItemAutoSeriFuzData copy(FuzDocument document) {
		ProtectableItemAutoSeriFuzData toReturn = null;
		try {
			toReturn = this.getClass().newInstance();
		} catch (InstantiationException | IllegalAccessException ex) {
			Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, null, ex);
		}
		copyDataTo(toReturn);
		return toReturn;
	}

	@Override
	public final Set<User> getReadUsers() {
		return readUsers;
	}

	@Override
	public final Set<User> getWriteUsers() {
		return writeUsers;
	}

	@Override
	public Access getAccess() {
		return access;
	}

	@Override
	public void setAccess(Access access) {
		this.access = access;
	}

}
