/*
 * Declares no members of its own; it only extends ProtectableItem as a marker type.
 */
package com.telmelia.fuzdata.prefs.print.callsheet;

import com.telmelia.rights.ProtectableItem;

public interface TimesListParent extends ProtectableItem {
	
}
