package com.telmelia.fuzdata.prefs.print;

import com.selrenix.rest.settings.Translator;

/**
 * Defines the range of images which are printed in a schedule.
 */
public enum PrintRange {
	
	/** Prints all images */
	ALL("alleBilder"),
	/** Prints the images of the shooting period */
	SHOOTING_AREA("nurDrehzeitraum"),
	/** Prints selected images */
	SELECTION("nurMarkierteBilder");
	

	
	private String i18nString;
	
	
	/** Constructor */
	private PrintRange(String i18nString) {
		this.i18nString = i18nString;
	}
	
	
	/**
	 * Returns the name of the range.
	 * Used in combo-box for selecting print-range
	 */
	@Override
	public String toString() {
		// Translated on every call, so the combo box shows the current language.
		return Translator.translate(i18nString);
	}

}
