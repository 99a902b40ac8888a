/*
 * Two options, each holding a translation key that toString hands to the translator whenever the
 * option is displayed as text.
 */
package com.telmelia.gui.transfer.scenes;

import com.selrenix.rest.settings.Translator;

public enum ReplaceScenes {
	REPLACE_WHEN_ID("SzenenErsetzenMitGleicherId"), REPLACE_ASK("SzenenErsetzenMitGleicherIdAufNachfrage");
	String i18nString;
	ReplaceScenes(String i18nString) { this.i18nString = i18nString; }
	@Override
	public String toString() { return Translator.translate(i18nString); }
}
