/*
 * Highlight shapes. Each shape carries a localization key for its display name and the number of
 * colours it needs.
 */
package com.telmelia.fuzdata.prefs.highlights;

import com.selrenix.rest.i18n.Localizer;

public enum Shape {
	/**
	 * RECTANGLE needs 1 colour, VERT3 and HORIZ3 need 3, and every other shape needs 2.
	 */
	RECTANGLE("RechteckForm", 1),
	VERT2("VertikalGestreift2", 2),
	VERT3("VertikalGestreift3", 3),
	HORIZ2("HorizontalGestreift2", 2),
	HORIZ3("HorizontalGestreift3", 3),
	ELLIPSE("KreiseForm", 2), 
	DIAGONAL("SchraegGestreift", 2), 
	STRIPES("GeradeGestreift", 2),
	BOX("BoxForm", 2); 
	
	public final int numOfColors;
	
	private final String i18nName;
	
	private Shape(String i18nName, int numOfColors) {
		this.i18nName = i18nName;
		this.numOfColors = numOfColors;
	}
	
	/**
	 * Localizes the key again on every call, so the text follows the current locale.
	 */
	public String getDisplayName() {
		return Localizer.localize(i18nName); 
	}
}
