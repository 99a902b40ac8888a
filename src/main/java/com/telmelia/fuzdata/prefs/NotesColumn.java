package com.telmelia.fuzdata.prefs;

import com.telmelia.rights.AccessControlledItem;

public interface NotesColumn extends AccessControlledItem, ProtectableItemType {
	/**
	 * Every notes column must supply a name.
	 */
	public String getName();

	@Override
	default String getName2() {
		return getName();
	}
}
