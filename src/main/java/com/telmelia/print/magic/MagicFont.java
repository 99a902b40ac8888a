/*
 * Holds a format-independent font description: family kind, point size, bold, italic, underline
 * and colour. The defaults are sans, 11 pt, plain and black. Constructors set subsets of these
 * fields, and the constructors and setColor that take a colour turn null into black. matches
 * compares this description with an iText Font. equals and hashCode compare two descriptions field
 * by field and agree with each other, as hash-based collections require.
 */
package com.telmelia.print.magic;

import com.lowagie.text.Font;

import java.awt.Color;

public class MagicFont {

    public FontType fontType = FontType.Sans;
    public float size = 11;
    public boolean bold = false;
    public boolean italic = false;
    public boolean underline = false;
    /**
     * Public, so it can still be set to null directly; getColor and equals allow for that.
     */
    public Color color = Color.black;

    public MagicFont() {
        // Create with default properties
    }

    /**
     * Copies all six fields; the copy shares the same Color reference.
     */
    public MagicFont(MagicFont font) {
        this.fontType = font.fontType;
        this.size = font.size;
        this.bold = font.bold;
        this.italic = font.italic;
        this.underline = font.underline;
        this.color = font.color;
    }

    public MagicFont(FontType fontType, float size) {
        this.fontType = fontType;
        this.size = size;
    }

    public MagicFont(FontType fontType, float size, boolean isBold, boolean isItalic) {
        this.fontType = fontType;
        this.size = size;
        this.bold = isBold;
        this.italic = isItalic;
    }

    public MagicFont(float size) {
        this.size = size;
    }

    public MagicFont(FontType fontType, float size, boolean bold) {
        this.fontType = fontType;
        this.size = size;
        this.bold = bold;
    }

    /**
     * serif true picks Serif and false picks Sans; Mono is reachable only through the FontType
     * constructors or the field.
     */
    public MagicFont(boolean serif, float size, boolean bold, boolean italic) {
        this.fontType = serif ? FontType.Serif : FontType.Sans;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
    }

    public MagicFont(boolean serif, float size, boolean bold, boolean italic, boolean underline) {
        this.fontType = serif ? FontType.Serif : FontType.Sans;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
    }

    public MagicFont(boolean serif, float size, boolean bold, boolean italic, boolean underline, Color color) {
        this.fontType = serif ? FontType.Serif : FontType.Sans;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.color = color == null ? Color.black : color;
    }

    public MagicFont(FontType fontType, float size, boolean bold, boolean italic, boolean underline, Color color) {
        this.fontType = fontType;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.color = color == null ? Color.black : color;
    }

    /**
     * Checks bold, italic, underline, size and colour in turn, stopping at the first mismatch, and
     * only then the family. Sizes count as equal within 0.00001, so 11.000001 matches 11.
     */
    public boolean matches(Font font) {
        if (font.isBold() != bold) {
            return false;
        } else if (font.isItalic() != italic) {
            return false;
        } else if (font.isUnderlined() != underline) {
            return false;
        } else if (Math.abs(font.getSize() - size) >= 0.00001f) {
            return false;
        } else if (!font.getColor().equals(color)) {
            return false;
        } else {
            // Derives the kind from the iText family name, ignoring case. A name containing
            // "serif" gives Serif; otherwise one containing "mono" gives Mono; anything else stays
            // Sans.
            FontType itextfonttype = FontType.Sans;
            if (font.getFamilyname().toLowerCase().contains("serif")) {
                itextfonttype = FontType.Serif;
            } else if (font.getFamilyname().toLowerCase().contains("mono")) {
                itextfonttype = FontType.Mono;
            }
            return itextfonttype == this.fontType;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MagicFont magicFont = (MagicFont) o;

        // Float.compare treats NaN as equal to itself and -0.0 as different from 0.0, unlike ==.
        if (Float.compare(magicFont.size, size) != 0) {
            return false;
        }
        if (bold != magicFont.bold) {
            return false;
        }
        if (italic != magicFont.italic) {
            return false;
        }
        if (underline != magicFont.underline) {
            return false;
        }
        if (fontType != magicFont.fontType) {
            return false;
        }
        return color != null ? color.equals(magicFont.color) : magicFont.color == null;

    }

    @Override
    public int hashCode() {
        int result = fontType.hashCode();
        // Both +0.0f and -0.0f hash to 0, since != treats them alike. Sizes that Float.compare
        // calls equal have the same bits, so equal fonts still share a hash.
        result = 31 * result + (size != +0.0f ? Float.floatToIntBits(size) : 0);
        result = 31 * result + (bold ? 1 : 0);
        result = 31 * result + (italic ? 1 : 0);
        result = 31 * result + (underline ? 1 : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        return result;
    }

    /**
     * Falls back to black when the public field was set to null.
     */
    public Color getColor() {
        return color == null ? Color.black : color;
    }

    public float getSize() {
        return size;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public FontType getFontType() {
        return fontType;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setColor(Color color) {
        this.color = color == null ? Color.black : color;
    }

}
