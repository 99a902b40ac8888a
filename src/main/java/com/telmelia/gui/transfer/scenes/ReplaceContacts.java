/*
 * Two choices, left or right, each holding a translation key that toString passes to the
 * translator on every call.
 */
package com.telmelia.gui.transfer.scenes;

import com.selrenix.rest.settings.Translator;

public enum ReplaceContacts {
	FROM_LEFT("KontakteDerFilmobjekteAusLinkerDatei"), FROM_RIGHT(
			"KontakteDerFilmobjekteAusRechterDatei");
	String i18nString;

	ReplaceContacts(String i18nString) {
		this.i18nString = i18nString;
	}

	public String toString() {
		return Translator.translate(i18nString);
	}

}
