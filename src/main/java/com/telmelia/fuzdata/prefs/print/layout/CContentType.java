/*
 * Sorts layout contents into four categories. Each has a display color from the palette's shade
 * 400 and a translation key. FORMAT_CONTENT alone takes the format color, and the other three
 * share the content color.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Color;

public enum CContentType {
    COL_CONTENT(ColorPalette.forShade(400).getContentColor(), "Spalten"),
    BREAK_CONTENT(ColorPalette.forShade(400).getContentColor(), "Tagteiler"),
    OTHER_CONTENT(ColorPalette.forShade(400).getContentColor(), "Sonstiges"),
    FORMAT_CONTENT(ColorPalette.forShade(400).getFormatColor(), "Formatierung");
    
    CContentType(Color color, String i18nName){
        this.color = color;
        this.i18nName = i18nName;
    }
    
    public Color getColor() {
        return color;
    }
    
    public String getLocalizedName() {
        // Looks the key up through Translator on each call instead of storing the translated text.
        String name = Translator.translate(i18nName);
        return name;
    }
    
    private Color color;
    private String i18nName;
}
