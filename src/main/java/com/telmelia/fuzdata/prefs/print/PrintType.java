package com.telmelia.fuzdata.prefs.print;

import com.selrenix.rest.settings.Translator;

/**
 * Defines types of printable lists.
 * The types are used to group and select the printable lists in the print dialog
 */
public enum PrintType {
	
	SCHEDULES("Drehplaene"),
	BREAKDOWNS("Auszuege"),
	LISTS("ListenUndBerichte"),
	OTHER("Sonstige"),
	CALENDAR("Kalender");
	


	/** i18n name */
	String i18nName;
	
	
	/** Constructor */
	private PrintType(String i18nName) {
		this.i18nName = i18nName;
	}
	
	
	/** Returns the translated name of the print type */
	@Override
	public String toString() {
		// Translated on every call; i18nName is only the key.
		return Translator.translate(i18nName);
	}

}
