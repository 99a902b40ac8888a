/*
 * Groups lower-level elements such as phrases, tables and images into one paragraph with an
 * alignment and a keep-together flag, and renders it to HTML, PDF, an Excel string and a DOCX
 * paragraph. Each renderer walks the element list in insertion order, passes each element to its
 * own conversion and wraps the results in the target format's paragraph. A paragraph holding
 * nothing but one table is passed through as that table in HTML and PDF, which drops the paragraph
 * wrapper and its settings. Helper queries return the first phrase font, the plain text of all
 * phrases, or the images, for callers that need a single cell or string.
 */
package com.telmelia.print.magic;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;

/**
 * This class is used when adding Elements to PDF.
 * 
 */
public class MagicParagraph implements UpperMagicElement {

    public static enum Alignment {
        LEFT, CENTER, RIGHT
    }
    /**
     * Defaults to LEFT and stays as set by the constructor or by either setAlignment overload.
     */
    private Alignment alignment = Alignment.LEFT;
    private List<LowerMagicElement> elements = new ArrayList<>();
    /**
     * Becomes page-break-inside avoid in HTML, Paragraph keep-together in PDF and keepNext in
     * DOCX.
     */
    private boolean keepTogether = false;

    public MagicParagraph() {
    }

    public MagicParagraph(MagicPhrase phrase) {
        add(phrase);
    }

    public MagicParagraph(MagicTable table) {
        add(table);
    }

    public MagicParagraph(String text, MagicFont font) {
        add(new MagicPhrase(text, font));
    }

    public MagicParagraph(String text, MagicFont font, Alignment align) {
        add(new MagicPhrase(text, font));
        alignment = align;
    }

    /**
     * Returns this so calls can be chained; duplicates are allowed and order is kept as added.
     */
    public MagicParagraph add(LowerMagicElement elem) {
        elements.add(elem);
        return this;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setKeepTogether(boolean b) {
        keepTogether = b;
    }

    public boolean isKeepTogether() {
        return keepTogether;
    }

    /**
     * Translates iText's ALIGN_* constants; any other value, such as ALIGN_JUSTIFIED, leaves the
     * current alignment unchanged.
     */
    public void setAlignment(int bitFlag) {
        switch (bitFlag) {
            case Element.ALIGN_LEFT:
                setAlignment(Alignment.LEFT);
                break;
            case Element.ALIGN_RIGHT:
                setAlignment(Alignment.RIGHT);
                break;
            case Element.ALIGN_CENTER:
                setAlignment(Alignment.CENTER);
                break;
            default:
                break;
        }

    }

    /**
     * True only when the sole element is a table; a table mixed with other elements does not
     * count.
     */
    public boolean containsOnlyOneTable() {
        return elements.size() == 1 && elements.get(0) instanceof MagicTable;
    }

    public MagicTable getOnlyOneTable() {
        if (!containsOnlyOneTable()) {
            return null;
        }
        return (MagicTable) elements.get(0);
    }

    public List<MagicImage> getOnlyContainedImages() {
        return new FilteredArrayList(elements, MagicImage.class);
    }

    /**
     * This is used when we only want the style of the font, and only first text
     * style is relevant (for example for an excel cell)
     */
    public Optional<MagicFont> getFontForExcelCell() {
        // Only the first phrase is examined, and its font is the font of its first chunk, so a
        // first phrase with no chunks yields empty even if later phrases have fonts.
        Iterator<MagicPhrase> it = Iterables.filter(elements, MagicPhrase.class).iterator();
        if (it.hasNext()) {
            return Optional.ofNullable(it.next().getFont());
        }
        return Optional.empty();
    }

    
    /**
     * True when there are no elements at all, since the loop then never finds a non-empty one.
     */
    public boolean isEmptyOrEmptyString() {
        for (LowerMagicElement element : elements) {
            if (!element.isEmptyOrEmptyString()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toHTML() {

        if (isEmptyOrEmptyString()) {
            // A line break keeps the vertical space of a blank paragraph that would otherwise
            // collapse in HTML.
            return "<br/>";
        }
        if (containsOnlyOneTable()) {
            // The table's HTML is returned bare, so alignment and keepTogether are not applied.
            return getOnlyOneTable().toHTML();
        }

        StringBuilder builder = new StringBuilder();

        // Alignment is written both as the align attribute and as text-align in the style, and the
        // margins are zeroed so paragraphs sit flush.
        builder.append("<p ");
        if (getAlignment() == MagicParagraph.Alignment.RIGHT) {
            builder.append(" align=right");
        } else if (getAlignment() == MagicParagraph.Alignment.CENTER) {
            builder.append(" align=center");
        } else if (getAlignment() == MagicParagraph.Alignment.LEFT) {
            builder.append(" align=left");
        }

        builder.append(" style=\"");
        builder.append(" margin-top:0px;margin-right:0px;margin-bottom:0px;margin-top:0px;");

        switch (getAlignment()) {
            case RIGHT:
                builder.append("text-align:right;");
                break;
            case CENTER:
                builder.append("text-align:center;");
                break;
            default:
                builder.append("text-align:left;");
                break;
        }

        if (keepTogether) {
            builder.append("page-break-inside: avoid;");
        }
        builder.append("\">");

        // Only phrases with a font get a span carrying it; other elements are appended as their own
        // HTML.
        for (LowerMagicElement element : elements) {
            if (element instanceof MagicPhrase && ((MagicPhrase) element).getFont() != null) {
                MagicPhrase p = (MagicPhrase) element;
                builder.append("<span style=\"");
                builder.append(getFontStyleString(p.getFont()));
                builder.append("\">");
            }

            builder.append(element.toHTML());

            if (element instanceof MagicPhrase && ((MagicPhrase) element).getFont() != null) {
                MagicPhrase p = (MagicPhrase) element;
                builder.append("</span>");
            }
        }
        builder.append("</p>");

        return builder.toString();

    }

    @Override
    public Element toPDF(PDFDocument doc) {

        // The table element is returned itself rather than nested in a Paragraph, so the
        // keep-together and leading settings do not apply to it.
        if (containsOnlyOneTable()) {
            return getOnlyOneTable().toPDF(doc);
        }

        Paragraph p = new Paragraph();
        p.setKeepTogether(keepTogether);
        // Sets no fixed leading and a multiplier of 1.4 times the font size; a 10pt font gets 14pt
        // line spacing.
        p.setLeading(0, 1.4f);
        switch (getAlignment()) {
            case RIGHT:
                p.setAlignment(Element.ALIGN_RIGHT);
                break;
            case CENTER:
                p.setAlignment(Element.ALIGN_CENTER);
                break;
            case LEFT:
                p.setAlignment(Element.ALIGN_LEFT);
                break;
        }

        for (LowerMagicElement element : elements) {
            p.add(element.toPDF(doc));
        }
        return p;
    }

    @Override
    public Object toExcel(XSSFWorkbook wb) {

        StringBuilder build = new StringBuilder();

        for (LowerMagicElement element : elements) {
            // For phrases, toString yields their plain text; other elements contribute whatever
            // their toString returns.
            build.append(element.toString());
        }

        return build.toString();

    }

    /**
     * Concatenates the plain text of all contained phrases.
     */
    public String toOnlyString() {
        StringBuilder builder = new StringBuilder();

        // Tables, images and other non-phrase elements contribute nothing.
        for (MagicPhrase p : Iterables.filter(elements, MagicPhrase.class)) {
            builder.append(p.getOnlyText());
        }
        return builder.toString();
    }

    /**
     * Empties the text of every chunk in the contained phrases.
     */
    public void clearFromChunks() {
        // Chunks and their fonts stay in place; only their text becomes empty.
        for (MagicPhrase p : Iterables.filter(elements, MagicPhrase.class)) {
            p.clearChunks();
        }
    }

    /**
     * Builds inline CSS from a font, with the size truncated to whole points. Example: a bold
     * Serif font of size 11.5 gives "font-family:serif; font-size:11pt;font-weight: bold;". Font
     * types other than Mono and Serif fall back to sans-serif.
     */
    public static String getFontStyleString(final MagicFont font) {
        StringBuilder b = new StringBuilder();
        switch (font.getFontType()) {
            case Mono:
                b.append("font-family:monospace; ");
                break;
            case Serif:
                b.append("font-family:serif; ");
                break;
            default:
                b.append("font-family:sans-serif; ");
                break;
        }
        b.append("font-size:").append((int) font.getSize()).append("pt;");

        if (font.isItalic()) {
            b.append("font-style: italic;");
        }
        if (font.isBold()) {
            b.append("font-weight: bold;");
        }
        if (font.isUnderlined()) {
            b.append("text-decoration:underline;");
        }

        return b.toString();
    }

    @Override
    public List<? extends P> toDocX(DocXDocument doc) {
        P p = doc.getFactory().createP();
        PPr ppr = doc.getFactory().createPPr();
        Jc jc = doc.getFactory().createJc();
        // Justification is set only for CENTER and RIGHT; LEFT leaves jc unset, so Word's default
        // left alignment applies.
        if (alignment == Alignment.CENTER) {
            jc.setVal(JcEnumeration.CENTER);
            ppr.setJc(jc);
        } else if (alignment == Alignment.RIGHT) {
            jc.setVal(JcEnumeration.RIGHT);
            ppr.setJc(jc);
        }
        if (keepTogether) {
            // keepTogether is expressed as keepNext, which keeps this paragraph on the same page
            // as the following one.
            ppr.setKeepNext(doc.getFactory().createBooleanDefaultTrue());
        }
        p.setPPr(ppr);

        for (LowerMagicElement e : elements) {
            // Each element's DOCX nodes are appended, in element order, as content of this single
            // paragraph.
            List i = e.toDocX(doc);
            p.getContent().addAll(i);
        }

        // Always a one-item list, matching the List return type of the other elements.
        return Lists.newArrayList(p);
    }

}
