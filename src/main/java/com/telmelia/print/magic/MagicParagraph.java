/*
 * A paragraph of MagicElements with an alignment and a keep-together flag, rendered to HTML, PDF,
 * Excel text and DOCX. Each renderer walks the elements in insertion order, delegates to each
 * element's own conversion and wraps the results in the target format's paragraph. For HTML and
 * PDF, a paragraph whose only element is a table renders as that table alone. Helpers read the
 * plain text, the first font and the images from the same element list, and can clear the phrase
 * text.
 */
package com.telmelia.print.magic;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;

public class MagicParagraph implements MagicElement2 {
    public enum Alignment { LEFT, CENTER, RIGHT }
    private Alignment alignment = Alignment.LEFT;
    /**
     * Insertion order is render order in every output format.
     */
    private List<MagicElement> elements = new ArrayList<>();
    private boolean keepTogether = false;
    
    public MagicParagraph() {
    }

    public MagicParagraph(MagicPhrase phrase) {
        this.addElement(phrase);
    }

    public MagicParagraph(MagicTable table) {
        this.addElement(table);
    }
    public MagicParagraph(String string, MagicFont font) {
        this.addElement(new MagicPhrase(string, font));
    }

    public MagicParagraph(String string, MagicFont font, Alignment align) {
        this.addElement(new MagicPhrase(string, font));
        this.alignment = align;
    }

    public MagicParagraph addElement(MagicElement element) {
        elements.add(element);
        return this;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setKeepTogether(boolean keepTogether) {
		this.keepTogether = keepTogether;
	}
    public boolean isKeepTogether() {
		return keepTogether;
	}

    /**
     * Maps the PDF library's alignment codes; justified and unknown codes leave the alignment
     * unchanged.
     */
    public void setAlignmentCode(int alignment) {
        switch (alignment) {
            case Element.ALIGN_LEFT:
                setAlignment(Alignment.LEFT);
                break;
            case Element.ALIGN_CENTER:
                setAlignment(Alignment.CENTER);
                break;
            case Element.ALIGN_RIGHT:
                setAlignment(Alignment.RIGHT);
                break;
            case Element.ALIGN_JUSTIFIED:
                break;
        }
    }

    public boolean isSingleTable() {
        return elements.size() == 1 && elements.get(0) instanceof MagicTable;
    }

    public MagicTable getSingleTable() {
        if (!isSingleTable()) {
            return null;
        }
        return (MagicTable)elements.get(0);
    }

    public List<ImageElement> getImages() {
        return new FilteredArrayList<>(elements, ImageElement.class);
    }
    
    public Optional<MagicFont> getFirstFont() {
    	// Returns on the first phrase, so only that phrase's first font counts; if it is null the
    	// result is empty even when later phrases have fonts.
    	for(MagicPhrase e: Iterables.filter(elements, MagicPhrase.class)) {
    		return Optional.ofNullable(e.getFirstFont());
    	}
    	return Optional.empty();
    }

    /**
     * Also true when there are no elements at all.
     */
    public boolean isBlank() {
        for (MagicElement e : elements) {
            if (!e.isEmpty()) {
                return false;
            }
        }
        return true;
    }
    @Override
    public String toHtml() {
        if (isBlank()) {
            // A blank paragraph becomes a bare line break whatever its alignment.
            return "<br/>";
        }
        if (isSingleTable()) {
            return getSingleTable().toHtml();
        }

        StringBuilder buf = new StringBuilder();
        
        // Alignment is written twice, as an align attribute and as CSS text-align.
        buf.append("<p ");
        if (getAlignment()==Alignment.RIGHT) {
            buf.append(" align=right");
        } else if (getAlignment()==Alignment.CENTER) {
            buf.append(" align=center");
        } else if(getAlignment() == Alignment.LEFT) {
        	buf.append(" align=left");
        }
        buf.append(" style=\"");
        buf.append(" margin-top:0px;margin-right:0px;margin-bottom:0px;margin-top:0px;");
        
        switch (getAlignment()) {
        case RIGHT : buf.append("text-align:right;");
        			break;
        case CENTER: buf.append("text-align:center;");
        			break;
        			default: buf.append("text-align:left;");
        }

        if(keepTogether) {
        	buf.append("page-break-inside: avoid;");
        }
        buf.append("\">");
        for (MagicElement element : elements) {
            // Each phrase with a font gets a span styled with its first font only.
            if (element instanceof MagicPhrase && ((MagicPhrase)element).getFirstFont() != null) {
                MagicPhrase magicPhrase = (MagicPhrase)element;
                buf.append("<span style=\"");
                buf.append(fontToCss(magicPhrase.getFirstFont()));
                buf.append("\">");
            }
            buf.append(element.toHtml());
            if (element instanceof MagicPhrase && ((MagicPhrase)element).getFirstFont() != null) {
                MagicPhrase magicPhrase = (MagicPhrase)element;
                buf.append("</span>");
            }
        }
        
        buf.append("</p>");
        return buf.toString();
    }

    @Override
    public Element toPdf(MagicDocument pdfDocument) {
        // A lone table is returned directly rather than wrapped in a Paragraph.
        if (isSingleTable()) {
            return getSingleTable().toPdf(pdfDocument);
        }

        Paragraph par = new Paragraph();
        par.setKeepTogether(keepTogether);
        // Leading is 0 fixed plus 1.4 times the font size, e.g. 14pt for a 10pt font.
        par.setLeading(0, 1.4F);
        
        switch (getAlignment()) {
            case RIGHT:
                par.setAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
                break;
            case CENTER:
                par.setAlignment(com.lowagie.text.Element.ALIGN_CENTER);
                break;
            case LEFT:
            	par.setAlignment(com.lowagie.text.Element.ALIGN_LEFT);
            	break;
        }
        
        for (MagicElement element : elements) {
            par.add(element.toPdf(pdfDocument));
        }
        return par;
    }

    @Override
    public Object toExcel(XSSFWorkbook workbook) {
        StringBuilder sb = new StringBuilder();
        for (MagicElement e : elements) {
            // Excel output joins each element's toString, not getPlainText, and is returned as a
            // String.
            sb.append(e.toString());
        }
        return sb.toString();
    }
    
    public String getPlainText() {
    	StringBuilder sb = new StringBuilder();
        for (MagicPhrase phrase : Iterables.filter(elements, MagicPhrase.class)) {
            // Only phrases contribute text; tables and images add nothing.
            sb.append(phrase.getText());
        }
        return sb.toString();
    }


    public void clearPhraseContent() {
        for (MagicPhrase par : Iterables.filter(elements, MagicPhrase.class)) {
            par.clearText();
        }
    }

    
    
    public static String fontToCss(MagicFont f) {
    	StringBuilder buf = new StringBuilder();
    	
    	switch(f.getFontType()) {
    	case Mono: buf.append("font-family:monospace; ");
    		break;
    	case Serif: buf.append("font-family:serif; ");
    		break;
    	case Sans:
    	default:
    		buf.append("font-family:sans-serif; ");
    		break;
    	}
    	
    	// Size is truncated to an int, e.g. 10.5 gives "10pt".
    	buf.append("font-size:").append((int)f.getSize()).append("pt;");
    	if(f.isItalic()) buf.append("font-style: italic;");
        if(f.isBold()) buf.append("font-weight: bold;");
    	if(f.isUnderline()) buf.append("text-decoration:underline;");
    	return buf.toString();
    }


	@Override
	public List<? extends org.docx4j.wml.P> toDocx(DocxWriter docXDocument) {
		org.docx4j.wml.P par = docXDocument.getObjectFactory().createP();
	    
	    PPr  pPr = docXDocument.getObjectFactory().createPPr();
	    Jc jc = docXDocument.getObjectFactory().createJc();
	    // LEFT sets no Jc, so Word's default left alignment applies; the PPr is attached even when
	    // empty.
	    if(alignment == Alignment.CENTER) {
	    	jc.setVal(JcEnumeration.CENTER);
			pPr.setJc(jc);
		}
	    else if (alignment == Alignment.RIGHT) {
	    	jc.setVal(JcEnumeration.RIGHT);
			pPr.setJc(jc);
		}
	    // keepLines keeps all lines of this paragraph on the same page, which is the
	    // nearest DOCX match to keepTogether.
	    if(keepTogether) {
	    	pPr.setKeepLines(docXDocument.getObjectFactory().createBooleanDefaultTrue());
	    }
	    par.setPPr(pPr);
		
		for (MagicElement e : elements) {
			// Every element's DOCX objects go inside this one paragraph, so the result is always a
			// single-item list.
			List<? extends Object> objects = e.toDocx(docXDocument); 
            par.getContent().addAll(objects);	
		}
		
		return Lists.newArrayList(par);
	}
    
    
	


}
