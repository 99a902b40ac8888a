/*
 * Picks whether scene contacts come from the left or the right file; toString localizes the label
 * key.
 */
package com.telmelia.gui.scene;

import static com.selrenix.rest.text.Localizer.localize;

public enum ImportSide {
	FROM_LEFT("KontakteDerFilmobjekteAusLinkerDatei"),
	FROM_RIGHT("KontakteDerFilmobjekteAusRechterDatei");

	ImportSide(String s) {
		this.label = s;
	}

	String label;

	@Override
	public String toString() {
		return localize(label);
	}
}
