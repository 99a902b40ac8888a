/*
 * Saves, along with the base window settings, the id of the prefs selected in a PrintWindow's
 * settings panel; when nothing is selected, the id stored earlier is kept.
 */
package com.telmelia.gui.print;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.rest.gui.ViewWindowSettings;

import java.awt.Window;

public class PrintViewWindowSettings extends ViewWindowSettings {
	public String lastSelectedPrefsId;

	@Override
	public void readFromWindow(Window w) {
		super.readFromWindow(w);

		if (w instanceof PrintWindow) {
			final PrintWindow printDlg = (PrintWindow) w;
			final PrintPrefs selPrefs = printDlg.settingsPanel.getSelectedPrefs();
			if (selPrefs != null) {
				lastSelectedPrefsId = selPrefs.getId();
			}
		}
	}
}
