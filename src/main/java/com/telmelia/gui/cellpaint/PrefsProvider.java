/*
 * Single-method interface for any object that supplies MoodPrefs on request.
 */
package com.telmelia.gui.cellpaint;

import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;

public interface PrefsProvider {
	MoodPrefs getPrefs();
}
