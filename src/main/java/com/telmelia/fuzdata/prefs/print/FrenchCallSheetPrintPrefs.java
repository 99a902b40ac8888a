/*
 * Starts from the call sheet defaults of CallSheetPrintPrefs and then changes the name key, lays
 * the working times out horizontally, prints the next-day call sheet as text, replaces the
 * working-times entries and uses the extended header layout.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.layout.CallSheetPrefsCtrl;
import com.telmelia.fuzdata.FuzDocument;

public class FrenchCallSheetPrintPrefs extends CallSheetPrintPrefs {

	@Override
	public void applyDefaults(FuzDocument doc) {
		// Runs first so the overrides below win, while category prefs and times tables from the
		// parent stay as set.
		super.applyDefaults(doc);
		
		this.name = null;
		this.i18nName = "FranzDisposition";
		this.workingTimesHorizontally = true;  //french dispo layout horizontally!
		this.nextDayCallSheetAsText = true;
		
		// Drops the eight entries the parent added and puts in its own eight, in a different order
		// and with other values.
		this.workingTimesList.entries.clear();
		this.workingTimesList.entries.add(TimesEntry.of("Regie", -120));
		this.workingTimesList.entries.add(TimesEntry.of("Kostuem", -120));
		this.workingTimesList.entries.add(TimesEntry.of("Maske", -120));
		this.workingTimesList.entries.add(TimesEntry.of("Requisite", -60));
		this.workingTimesList.entries.add(TimesEntry.of("Kamera", -90));
		this.workingTimesList.entries.add(TimesEntry.of("Ton", -60));
		this.workingTimesList.entries.add(TimesEntry.of("Grip", -60));
		this.workingTimesList.entries.add(TimesEntry.of("Licht", -60));

		// Replaces the header layout that the parent created.
		this.callSheetHeaderLayout = CallSheetPrefsCtrl.createExtendedCallSheetHeaderLayout(doc);
	}
	
	
}
