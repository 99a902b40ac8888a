/*
 * Sorts print content into four kinds, each with a display color and a name localization key.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.selrenix.rest.i18n.Localizer;
import com.selrenix.tools.graphics.colors.ColorPalette;

import java.awt.Color;

public enum CContentType {

	/**
	 * All four constants take their color from the same ColorPalette.forSize(400) call.
	 */
	COL_CONTENT(ColorPalette.forSize(400).color(), "Spalten"), BREAK_CONTENT(ColorPalette.forSize(400).color(),
			"Tagteiler"), OTHER_CONTENT(ColorPalette.forSize(400).color(),
					"Sonstiges"), FORMAT_CONTENT(ColorPalette.forSize(400).color(), "Formatierung");

	private Color color;
	private String i18nName;

	private CContentType(Color color, String i18nName) {
		this.color = color;
		this.i18nName = i18nName;
	}

	public Color getColor() {
		return color;
	}

	public String getName() {

		// The key is localized on each call, not stored translated.
		return Localizer.localize(i18nName);
	}

}
