package com.telmelia.print.magic;

import com.google.common.collect.Lists;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.HyphenationAuto;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

public class TextElement implements MagicElement {

    public String text = null;

    public FontType fontType = FontType.Sans;
    public float fontSize = 11;
    public boolean bold = false;
    public boolean italic = false;
    public boolean caps = false;
    public boolean underline = false;
    public boolean strikethrough = false;
    public Color background = null;
    public Color foreground = Color.black;

    @Override
    public boolean isEmpty() {
        // Both null and "" count as empty; text made only of spaces does not.
        return text == null || text.isEmpty();
    }

    public TextElement() {
        // All defaults
    }

    public TextElement(String text) {
        this.text = text;
    }

    public TextElement(String text, MagicFont font) {
        this.text = text;
        this.bold = font.isBold();
        this.italic = font.isItalic();
        this.underline = font.isUnderline();
        this.fontType = font.getFontType();
        this.fontSize = font.getSize();
        this.foreground = font.getColor();
    }

    @Override
    public void prepare() {
        // Nothing to prepare
    }

    /**
     * Only the six font fields carry over; caps, strikethrough and background are dropped.
     */
    public MagicFont toMagicFont() {
        return new MagicFont(fontType, fontSize, bold, italic, underline, foreground);
    }

    @Override
    public Element toPdf(MagicDocument pdfDocument) {
        Font font = pdfDocument.findFont(new MagicFont(fontType, fontSize, bold, italic, underline, foreground));
        Chunk chunk = new Chunk(text, font);
        // Hyphenation follows the JVM default locale's language and country; the two 3s are the
        // minimum characters kept before and after a hyphen.
        HyphenationAuto hyphenationAuto = new HyphenationAuto(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), 3, 3);
        chunk.setHyphenation(hyphenationAuto);

        // strikethrough is drawn as a line through the middle of the text
        if (strikethrough) {
            // Line thickness is fontSize / 12 at fontSize / 3 above the baseline: at 12 pt, a 1 pt
            // line drawn 4 pt up.
            chunk.setUnderline(fontSize / 12, fontSize / 3);
        }
        if (background != null) {
            // Pads the background by half the font's descent on all four sides. The descent point
            // is negative, so the -0.5 factor yields a positive padding.
            float descent = -0.5f * font.getBaseFont().getDescentPoint("UiygWlks", font.getSize());
            chunk.setBackground(background, descent, descent, descent, descent);
        }
        return chunk;
    }

    @Override
    public List toDocx(DocxWriter docXDocument) {
        if (isEmpty()) {
            return Lists.newArrayList();
        } else {
            List<String> subStrings = new ArrayList();
            // Splits on \n or \r\n. String.split drops trailing empty strings, so a final line
            // break leaves no empty entry, while a leading one leaves an empty first entry.
            String[] lines = text.split("\\r?\\n");
            // A text that is just one line break becomes a single break run.
            if (text.equals("\n") || text.equals("\r\n")) {
                subStrings.add("\n");
            } else {
                if (text.startsWith("\n") || text.startsWith("\r\n")) {
                    subStrings.add("\n");
                }
                // Example: "a\n\nb\n" splits to [a, "", b]. The loop adds a and a break, skips the
                // empty line, and adds b with no break because it is last. The endsWith test then
                // adds a break, giving [a, \n, b, \n].
                for (int l = 0; l < lines.length; l++) {
                    if (!lines[l].isEmpty()) {
                        subStrings.add(lines[l]);
                        if (l < lines.length - 1) {
                            subStrings.add("\n");
                        }
                    }
                }
                if (text.endsWith("\n")) {
                    subStrings.add("\n");
                }
            }
            List runs = new ArrayList();
            for (String s : subStrings) {
                runs.add(createRun(docXDocument, s, this.background));
            }
            return runs;
        }
    }

    /**
     * A "\n" entry becomes a run holding only a break; any other string becomes a text run
     * carrying all style fields.
     */
    private Object createRun(DocxWriter docXDocument, String txt, Color optBgColor) {
        if (txt.equals("\n")) {
            R run = docXDocument.getObjectFactory().createR();
            Br br = docXDocument.getObjectFactory().createBr();
            run.getContent().add(br);
            return run;
        } else {
            R run = docXDocument.getObjectFactory().createR();
            RPr rPr = docXDocument.getObjectFactory().createRPr();
            RFonts rFonts = docXDocument.getObjectFactory().createRFonts();
            // Maps Serif to Times, Mono to Courier and anything else to Arial, for both the ASCII
            // and complex-script font slots.
            switch (fontType) {
                case Serif:
                    rFonts.setAscii("Times");
                    rFonts.setCs("Times");
                    break;
                case Mono:
                    rFonts.setAscii("Courier");
                    rFonts.setCs("Courier");
                    break;
                default:
                    rFonts.setAscii("Arial");
                    rFonts.setCs("Arial");
            }
            rPr.setRFonts(rFonts);

            org.docx4j.wml.Color col = docXDocument.getObjectFactory().createColor();
            // Foreground is written as upper-case hex from GridBagHelper.toHex; the shading fill
            // below uses the same helper without upper-casing.
            col.setVal(GridBagHelper.toHex(foreground).toUpperCase());
            rPr.setColor(col);

            if (bold) {
                rPr.setB(docXDocument.getObjectFactory().createBooleanDefaultTrue());
            }
            if (italic) {
                rPr.setI(docXDocument.getObjectFactory().createBooleanDefaultTrue());
            }
            if (underline) {
                U u = docXDocument.getObjectFactory().createU();
                u.setVal(UnderlineEnumeration.SINGLE);
                u.setColor("auto");
                rPr.setU(u);
            }
            if (caps) {
                rPr.setCaps(docXDocument.getObjectFactory().createBooleanDefaultTrue());
            }
            if (strikethrough) {
                rPr.setStrike(docXDocument.getObjectFactory().createBooleanDefaultTrue());
            }
            // A null or white background adds no shading.
            if (optBgColor != null && !optBgColor.equals(Color.white)) {
                CTShd shd = docXDocument.getObjectFactory().createCTShd();
                shd.setVal(STShd.CLEAR);
                shd.setColor("auto");
                shd.setFill(GridBagHelper.toHex(optBgColor));
                rPr.setShd(shd);
            }

            HpsMeasure hpsMeasure = docXDocument.getObjectFactory().createHpsMeasure();
            // docx sizes are in half-points: 11 pt becomes 22, and 10.25 pt gives 20.5, which
            // rounds to 21.
            hpsMeasure.setVal(BigInteger.valueOf(Math.round(fontSize * 2)));
            rPr.setSz(hpsMeasure);

            run.setRPr(rPr);
            Text text = docXDocument.getObjectFactory().createText();
            text.setValue(txt);
            // "preserve" keeps leading and trailing spaces in the run text.
            text.setSpace("preserve");
            run.getContent().add(text);
            return run;
        }
    }

    @Override
    public Object toExcel(XSSFWorkbook workbook) {
        // Returns the text unchanged, null included.
        return text;
    }

    @Override
    public String toHtml() {
        // Returns the text unchanged, null included; HtmlWriter.write later turns its newlines
        // into <br/>.
        return text;
    }

}
