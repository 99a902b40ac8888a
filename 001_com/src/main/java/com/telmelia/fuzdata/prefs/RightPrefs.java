/*
 * Holds the three built-in protectable rights. Only adminProtectableItem, which is itself a data
 * object, is left without Java's transient marker.
 */
package com.telmelia.fuzdata.prefs;

import com.selrenix.rest.data.AutoSeriFuzData;

public class RightPrefs extends AutoSeriFuzData {



	public AdminProtectableItem adminProtectableItem = new AdminProtectableItem();

	/**
	 * This and the next field are transient and hold no state, so every new RightPrefs creates
	 * them fresh.
	 */
	public transient SensitiveContactsProtectableItem sensitiveContactsProtectableItem = new SensitiveContactsProtectableItem();

	public transient GeneralEditProtectableItem generalEditProtectableItem = new  GeneralEditProtectableItem();
	

}
