package com.telmelia.fuzdata.prefs;

import com.telmelia.rights.ProtectableItem;

public interface NotesColumn extends ProtectableItem {
	/**
	 * Redeclared unchanged; every notes column must still supply a name.
	 */
	@Override
	public String getName();
}
