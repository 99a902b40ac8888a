/*
 * Value object describing a font by family type, size, bold, italic, underline and colour. The
 * constructors set different subsets and leave the rest at Sans, 11 pt, plain and black; the
 * constructors that take a colour, and setColor, turn null into black. equals and hashCode compare
 * all six fields, so equal fonts can share one map key. equalsITextFont checks an iText Font
 * against these fields, guessing its family type from the family name.
 */
package com.telmelia.print.magic;

import com.lowagie.text.Font;

import java.awt.Color;

///////////////////////////////////////////////////////////
public class MagicFont {
    ////////////////////////////////////////////////////////
    public FontType fontType = FontType.Sans;
    public float size = 11.0F;
    public boolean bold = false;
    public boolean italic = false;
    public boolean underlined = false;
    public Color color = Color.black;
    
    ///////////////////////////
    public MagicFont() {}
    /**
     * Copies every field, including a null colour if the field was set to null directly.
     */
    public MagicFont(final MagicFont font ) {
        this.fontType = font.fontType;
        this.size = font.size;
        this.bold = font.bold;
        this.italic = font.italic;
        this.underlined = font.underlined;
        this.color = font.color;
    }
    public MagicFont(FontType type, float size) {
        this.fontType = type;
        this.size = size;
    }
    public MagicFont(FontType type, float size, boolean bold, boolean italic) {
        this.fontType = type;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
    }
    public MagicFont(float size) {
        this.size = size;
    }
    public MagicFont(FontType type, float size, boolean bold) {
        this.fontType = type;
        this.size = size;
        this.bold = bold;
    }
    /**
     * The boolean picks only Serif or Sans; Mono needs a constructor that takes a FontType.
     */
    public MagicFont(boolean serifFont, float size, boolean bold, boolean italic) {
        this.fontType = serifFont ? FontType.Serif : FontType.Sans;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
    }    
    public MagicFont(boolean serifFont, float size, boolean bold, boolean italic, boolean underlined ) {
        this.fontType = serifFont ? FontType.Serif : FontType.Sans;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
    }  
    public MagicFont(boolean serifFont, float size, boolean bold, boolean italic, boolean underlined,    Color color ) {
        this.fontType = serifFont ? FontType.Serif : FontType.Sans;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.color = color != null ? color : Color.black;
    }    
    public MagicFont(    FontType fontType,  float size, boolean bold, boolean italic, boolean underlined,   Color color ) {
        this.fontType = fontType;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.color = color != null ? color : Color.black;
    }    
    
    ////////////////////////////////////////////////////////
    public boolean equalsITextFont( final Font iTextFont ) {
        // Sizes match within 1e-5, and an iText font with no colour matches only when this colour
        // is null too.
        if( 
                iTextFont.isBold() != bold
                || iTextFont.isItalic() != italic
                || iTextFont.isUnderlined() != underlined
                || !(Math.abs( iTextFont.getSize() - size ) < 1E-5f)
                || !(iTextFont.getColor() != null ? iTextFont.getColor().equals(color) : color == null)
                ) {
            return false;
        }
        
        FontType iTextFontType = FontType.Sans;
        // Serif is tested first and anything matching neither word counts as Sans: "DejaVu Sans
        // Mono" gives Mono, "Liberation Serif" gives Serif.
        if( iTextFont.getFamilyname().toLowerCase().contains("serif")) {
            iTextFontType = FontType.Serif;
        } else if( iTextFont.getFamilyname().toLowerCase().contains("mono")) {
            iTextFontType = FontType.Mono;
        }
        
        return iTextFontType == fontType;
    }
    
    ////////////////////////////////////////////////////////
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MagicFont that = (MagicFont) o;

        // Unlike equalsITextFont, sizes must match exactly here, so 11.0 and 11.000001 differ.
        if (Float.compare(that.size, size) != 0) return false;
        if (bold != that.bold) return false;
        if (italic != that.italic) return false;
        if (underlined != that.underlined) return false;
        if (fontType != that.fontType) return false;
        return color != null ? color.equals(that.color) : that.color == null;

    }

    @Override
    public int hashCode() {
        int result = fontType.hashCode();
        // +0.0 hashes to 0, like the usual floatToIntBits pattern.
        result = 31 * result + (size != +0.0f ? Float.floatToIntBits(size) : 0);
        result = 31 * result + (bold ? 1 : 0);
        result = 31 * result + (italic ? 1 : 0);
        result = 31 * result + (underlined ? 1 : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        return result;
    }
    
    ////////////////////////////////////////////////////////
    public Color getColor() {
        // The public field may have been set to null directly, so this falls back to black.
        return color != null ? color : Color.black;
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

    public boolean isUnderlined() {
        return underlined;
    }

    public void setColor(Color color) {
        this.color = color != null ? color : Color.black;
    }
}
