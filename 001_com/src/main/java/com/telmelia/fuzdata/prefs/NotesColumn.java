package com.telmelia.fuzdata.prefs;

import com.telmelia.rights.AccessControlledItem;

public interface NotesColumn extends ProtectableItem, ProtectableItemType {
	/**
	 * Redeclared unchanged; every notes column must still supply a name.
	 */
	@Override
	public String getName();

	@Override
	default String getName2() {
		return getName();
	}
}
