/*
 * Names the two files that film-object contacts can be imported from, each shown through a
 * translated label.
 */
package com.telmelia.gui.importing;

import com.selrenix.rest.lang.Translator;

public enum ImportSide {

	FROM_LEFT("KontakteDerFilmobjekteAusLinkerDatei"),
	FROM_RIGHT("KontakteDerFilmobjekteAusRechterDatei");
	
	String label;
	ImportSide(String label) {
		this.label = label;
	}
	
	/**
	 * Gets a label depending on selected language
	 */
	@Override
	public String toString() {
		// The key is translated on each call, so the text follows the current language.
		return Translator.translate(label);
	}
	
}
