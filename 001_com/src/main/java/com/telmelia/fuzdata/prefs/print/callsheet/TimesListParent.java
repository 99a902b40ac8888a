package com.telmelia.fuzdata.prefs.print.callsheet;

import com.telmelia.rights.AccessControlledItem;

/**
 * Adds no members of its own; implementers only need what AccessControlledItem requires.
 */
public interface TimesListParent extends AccessControlledItem {
	
}
