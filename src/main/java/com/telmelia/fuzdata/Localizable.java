/*
 * Contract for types that map protectable item types to label strings.
 */
package com.telmelia.fuzdata;

import java.util.HashMap;

public interface Localizable {
	public HashMap<? extends com.telmelia.fuzdata.prefs.ProtectableItemType, String> getLabelMap();
}
