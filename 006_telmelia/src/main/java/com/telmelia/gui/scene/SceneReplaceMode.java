/*
 * Two ways to replace scenes that share an id, always or after asking; toString localizes the
 * label key.
 */
package com.telmelia.gui.scene;

import static com.selrenix.rest.text.Localizer.localize;

public enum SceneReplaceMode {
	REPLACE_WHEN_ID("SzenenErsetzenMitGleicherId"),
	REPLACE_ASK("SzenenErsetzenMitGleicherIdAufNachfrage");

	String label;
	SceneReplaceMode(String s) {
		this.label = s;
	}

	@Override
	public String toString() {
		return localize(label);
	}
}
