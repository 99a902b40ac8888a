/*
 * Has no fields of its own; copy returns a fresh instance.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.selrenix.rest.data.AutoSeriFuzData;

public class SafeUserPrefs extends AutoSeriFuzData {
	
	public SafeUserPrefs copy() {
		return new SafeUserPrefs();
	}

}
