/*
 * Holds one run of text with public font, colour, case, underline, strike-through and background
 * fields, and converts it to each output format. For PDF it builds an iText Chunk with a font from
 * the document, drawing strike-through as an underline raised into the text and padding any
 * background. For DocX it splits the text at line breaks into formatted text runs and break runs.
 * HTML escapes the text, and Excel gets the raw text.
 */
package com.telmelia.print.magic;

import com.google.common.collect.Lists;
import com.google.common.html.HtmlEscapers;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.selrenix.tools.ColorHex;

import java.awt.Color;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.docx4j.wml.Br;
import org.docx4j.wml.CTShd;
import org.docx4j.wml.HpsMeasure;
import org.docx4j.wml.R;
import org.docx4j.wml.RFonts;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STShd;
import org.docx4j.wml.Text;
import org.docx4j.wml.U;
import org.docx4j.wml.UnderlineEnumeration;

///////////////////////////////////////////////////////////
public class MagicChunk implements LowerMagicElement {

    ////////////////////////////////////////////////////////
    public String text = null;
    public FontType fontType = FontType.Sans;
    public float fontSize = 11.0F;
    public boolean bold = false;
    public boolean italic = false;
    public boolean uppercase = false;
    public boolean underlined = false;
    public boolean strikeThrough = false;
    public Color bgColor = null; // for background of text!
    public Color color = Color.black;

    @Override
    public boolean isEmptyOrEmptyString() {
        // Only null or "" count as empty; " " or "\n" do not.
        return text == null || text.isEmpty();
    }

    ////////////////////////////////////////////////////////
    public MagicChunk() {
    }

    ///////////////////////////    
    public MagicChunk(String text) {
        this.text = text;
    }

    /**
     * Copies the font fields; uppercase, strikeThrough and bgColor keep their defaults, and a null
     * font throws NullPointerException.
     */
    public MagicChunk(String text, MagicFont font) {
        this.text = text;
        this.bold = font.isBold();
        this.italic = font.isItalic();
        this.underlined = font.isUnderlined();
        this.fontType = font.getFontType();
        this.fontSize = font.getSize();
        this.color = font.getColor();
    }

    @Override
    public void mark() {
    }

    /**
     * Builds a new MagicFont each call; that constructor turns a null colour into black.
     */
    public MagicFont getFont() {
        return new MagicFont(fontType, fontSize, bold, italic, underlined, color);
    }

    @Override
    public Element toPDF(PDFDocument document) {
        Font font = document.getOrCreateFont(new MagicFont(fontType, fontSize, bold, italic, underlined, color));
        Chunk chunk = new Chunk(text, font);
        if (strikeThrough) {
            // iText takes thickness then height above the baseline: a 12 pt chunk gets a 1 pt line
            // at 4 pt, which crosses the letters.
            chunk.setUnderline(fontSize / 12f, fontSize / 3f);
        }
        if (bgColor != null) {
            // The descent of the sample string with descenders is negative, so times -0.5 gives a
            // positive padding of half the descent on all four sides.
            float hpad = -.5f * font.getBaseFont().getDescentPoint("UiygWlks", font.getSize());
            chunk.setBackground(bgColor, hpad, hpad, hpad, hpad);

        }
        return chunk;
    }

    @Override
    public List toDocX(DocXDocument document) {
        if( isEmptyOrEmptyString() ) {
            return Lists.newArrayList();
        } else {
            List<String> splittedTexts = new ArrayList<>();
            // Splitting removes the breaks and drops trailing empty parts, so the loop re-adds
            // break markers; "a\n\nb\n" splits to a, empty and b and yields a, break, b, break, so
            // a blank line collapses.
            String[] split = text.split( "\\r?\\n"); // this one removes all \n characters!
            // "\n" alone splits to an empty array and would get both a leading and a trailing
            // break; this case keeps it to one.
            if (text.equals("\n")) {
                splittedTexts.add("\n");
            } else {
                if (text.startsWith("\n")) {
                    splittedTexts.add("\n");
                } 
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    if (!s.isEmpty()) {
                        splittedTexts.add(s);

                        if( i < split.length - 1 ) { // not last one!
                            splittedTexts.add("\n");
                        } 
                    }
                }
                if (text.endsWith("\n")) {
                    splittedTexts.add("\n");
                } 
            }
            List<Object> res = new ArrayList<>();
            for( String t : splittedTexts ) {
                res.add( getRunOrBrWithText(document, t, bgColor) );
            }
            return res;
        }
    }
    
    /**
     * A "\n" becomes a run holding only a Word break; any other text gets a run with full run
     * properties.
     */
    private Object getRunOrBrWithText( DocXDocument document, String t, Color bgColor ) {
        if( t.equals("\n") ) {
            R run = document.getFactory().createR();
            Br br = document.getFactory().createBr();
            run.getContent().add(br);
            return run;
        } else {
            R run = document.getFactory().createR();

            RPr rPr = document.getFactory().createRPr();

            RFonts rfonts = document.getFactory().createRFonts();
            // The default branch gives Arial to any FontType not listed.
            switch (fontType) {
                case Sans:
                    rfonts.setAscii("Arial");
                    rfonts.setCs("Arial");
                    break;
                case Serif:
                    rfonts.setAscii("Times");
                    rfonts.setCs("Times");
                    break;
                case Mono:
                rfonts.setAscii("Courier");
                rfonts.setCs("Courier");
                    break;
                default:
                    rfonts.setAscii("Arial");
                    rfonts.setCs("Arial");
                    break;
            }
            rPr.setRFonts(rfonts);

            org.docx4j.wml.Color wordColor = document.getFactory().createColor();
            wordColor.setVal(ColorHex.toHex(color).toUpperCase());
            rPr.setColor(wordColor);

            if (bold) {
                rPr.setB(document.getFactory().createBooleanDefaultTrue());
            }
            if (italic) {
                rPr.setI(document.getFactory().createBooleanDefaultTrue());
            }
            if (underlined) {
                U u = document.getFactory().createU();
                u.setVal(UnderlineEnumeration.SINGLE);
                u.setColor("auto");

                rPr.setU(u);
            }
            if (uppercase) {
                rPr.setCaps(document.getFactory().createBooleanDefaultTrue());
            }
             if (strikeThrough) {
                rPr.setStrike(document.getFactory().createBooleanDefaultTrue());
           
             }
            // A white background gets no shading, the same as no background.
            if (bgColor != null 
                    && !bgColor.equals(Color.white))  {
                CTShd sh = document.getFactory().createCTShd();
                sh.setVal(STShd.CLEAR);
                sh.setColor("auto");
                sh.setFill(ColorHex.toHex(bgColor));
                rPr.setShd(sh);
            }

            HpsMeasure sz = document.getFactory().createHpsMeasure();
            // Word sizes are in half points, so 11 pt becomes 22 and 10.5 pt becomes 21.
            sz.setVal(BigInteger.valueOf(Math.round( 2 *fontSize)));
            rPr.setSz(sz);

            run.setRPr(rPr);

            Text txt = document.getFactory().createText();
            txt.setValue(t);
            // Preserve keeps leading and trailing spaces, which Word would otherwise drop.
            txt.setSpace("preserve");

            run.getContent().add(txt);

            return run;
        }
    }

    @Override
    public Object toExcel(XSSFWorkbook book) {
        // Formatting is dropped and a null text is returned as null.
        return text;
    }

    @Override
    public String toHTML() {
        // Null text stays null; other text is escaped so characters such as < and & are not read
        // as markup, and newlines are left in place.
        if (text == null) {
            return text;
        }
        return HtmlEscapers.htmlEscaper().escape(text);
    }

}
