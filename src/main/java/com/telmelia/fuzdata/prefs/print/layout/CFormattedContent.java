/*
 * Adds font settings to layout contents: size, serif, bold, italic, underline, upper case and
 * color, set through chainable setters. copy() is routed through copyFormatted, so a copy keeps
 * these settings. createMagicFont turns the settings into the font used for rendering.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.magic.MagicFont;

import java.awt.Color;

public abstract class CFormattedContent extends Content {
    
    public CFormattedContent copyFormatted() {
        // super.copy() creates a fresh instance of the runtime class, so this cast holds for every
        // subclass. Fields added by subclasses are not copied here.
        CFormattedContent cf = (CFormattedContent)super.copy();
        cf.fontSize = this.fontSize;
        cf.serifFont = this.serifFont;
        cf.bold = this.bold;
        cf.italic = this.italic;
        cf.underlined = this.underlined;
        cf.upperCase = this.upperCase;
        cf.color = this.color;
        return cf;
    }
    
    protected MagicFont createMagicFont(PrintPrefs prefs, Color fgColor) {
        // The size is scaled by the print preferences: with a fontScaleFactor of 2, the default
        // size 9 becomes 18. The color comes from the fgColor argument.
        MagicFont magicFont = new MagicFont(serifFont, prefs.fontScaleFactor * fontSize, bold, italic, underlined, fgColor);
        return magicFont;
    }
    
    public int fontSize = 9;
    public boolean serifFont = false;
    public boolean bold = false;
    public boolean italic = false;
    public boolean underlined = false;
    public boolean upperCase = false;
    public Color color = Color.black;
    
    /**
     * Each setter returns this so calls can be chained, for example setBold(true).setFontSize(12).
     */
    public CFormattedContent setFontSize(int fontSize){
        this.fontSize = fontSize;
        return this;
    }
    public CFormattedContent setBold(boolean bold){
        this.bold = bold;
        return this;
    }
    public CFormattedContent setItalic(boolean italic){
        this.italic = italic;
        return this;
    }
    public CFormattedContent setUnderlined(boolean underlined){
        this.underlined = underlined;
        return this;
    }
    public CFormattedContent setUpperCase(boolean upperCase){
        this.upperCase = upperCase;
        return this;
    }
    public CFormattedContent setSerifFont(boolean serifFont){
        this.serifFont = serifFont;
        return this;
    }

    @Override
    public Content copy() {
        return copyFormatted();
    }
}
