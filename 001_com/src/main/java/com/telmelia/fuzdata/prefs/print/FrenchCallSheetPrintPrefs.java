/*
 * A call-sheet print variant. It keeps all the inherited call-sheet defaults and then changes the
 * name key, lays out working times horizontally, prints the next day's call sheet as text,
 * replaces the working-times list and takes the header layout from CallSheetTemplates for the
 * document.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.templates.CallSheetTemplates;
import com.telmelia.fuzdata.FuzDocument;

public class FrenchCallSheetPrintPrefs extends CallSheetPrintPrefs {
	
	@Override
	public void setToDefaults(FuzDocument document, PrintPrefs prefs) {
		super.setToDefaults(document, prefs);
		
		// layout
		name = null;
		i18nName = "FranzDisposition";
		workingTimesHorizontally = true;
		nextDayCallSheetAsText = true;
		
		// times
		workingTimesList.entries.clear();
		// The list was cleared just above, so after defaults it holds exactly these eight entries,
		// in this order, whatever the superclass put there.
		workingTimesList.entries.add(TimesEntry.createWithI18NName("Regie", -120));
		workingTimesList.entries.add(TimesEntry.createWithI18NName("Kostuem", -120));
		workingTimesList.entries.add(TimesEntry.createWithI18NName("Maske", -120));
		workingTimesList.entries.add(TimesEntry.createWithI18NName("Requisite", -60));
		workingTimesList.entries.add(TimesEntry.createWithI18NName("Kamera", -90));
		workingTimesList.entries.add(TimesEntry.createWithI18NName("Ton", -60));
		workingTimesList.entries.add(TimesEntry.createWithI18NName("Grip", -60));
		workingTimesList.entries.add(TimesEntry.createWithI18NName("Licht", -60));
		
		// header fields
		callSheetHeaderLayout = CallSheetTemplates.headerLayoutFor(document);
	}
}
