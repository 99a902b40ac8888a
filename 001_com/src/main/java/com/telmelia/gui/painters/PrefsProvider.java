/*
 * Lets callers obtain MoodPrefs without knowing their source.
 */
package com.telmelia.gui.painters;

import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;

public interface PrefsProvider
{
	public MoodPrefs getPrefs();
}
