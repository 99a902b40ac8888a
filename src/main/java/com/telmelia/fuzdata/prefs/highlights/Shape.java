/*
 * Lists the highlight shapes, each with a translation key and the number of colours it takes: 1
 * for RECTANGLE, 3 for VERT3 and HORIZ3, and 2 for the rest.
 */
package com.telmelia.fuzdata.prefs.highlights;

import com.selrenix.rest.settings.Translator;

public enum Shape {
    RECTANGLE("RechteckForm", 1),
    VERT2("VertikalGestreift2", 2),
    VERT3("VertikalGestreift3", 3),
    HORIZ2("HorizontalGestreift2", 2),
    HORIZ3("HorizontalGestreift3", 3),
    ELLIPSE("KreiseForm", 2),
    DIAGONAL("SchraegGestreift", 2),
    STRIPES("GeradeGestreift", 2),
    BOX("BoxForm", 2);

    private final String i18nName;
    public final int numOfColors;

    private Shape(String i18nName, int numOfColors) {
        this.i18nName = i18nName;
        this.numOfColors = numOfColors;
    }

    public String localizedName() {
        // Translates the stored key on each call rather than caching the result.
        return Translator.translate(i18nName);
    }
}
