/*
 * Two options, each holding a translation key; toString returns the translator's text for that
 * key, looked up anew on every call.
 */
package com.telmelia.gui.transfer.scenes;

import com.selrenix.rest.settings.Translator;

public enum ReplaceFOs {
	REPLACE_WHEN_ID_AND_NAME("FilmobjekteVerknuepfenWennKuerzelUndNameGleich"), 
	REPLACE_WHEN_ID("FilmobjekteVerknuepfenWennKuerzelGleich");
	String i18nString;
	ReplaceFOs(String i18nString) {
		this.i18nString = i18nString;
	}
	@Override
	public String toString() {
		return Translator.translate(i18nString);
	}
}
