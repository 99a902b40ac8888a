/*
 * Holds one legacy print-layout cell: font settings, alignment, border insets, a limiter string
 * and an ordered list of contents. The annotated fields go through XmlBinder, while the border,
 * limiter and contents are written and read as separate child elements. Reading rebuilds each
 * content through CellContent.fromXml using the file version, so the version decides whether the
 * items are parsed from text tokens or from element names. LimiterContent later reads this cell's
 * limiter during conversion.
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.print.table.TableCell;
import com.selrenix.tools.xml.binding.XmlBinder;
import com.selrenix.tools.xml.binding.XmlField;

import java.awt.Insets;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class LayoutCell implements Serializable {

	@XmlField(name="FontSize")
	private int fontSize = 8;
	@XmlField(name="Bold")
	private boolean bold = false;
	@XmlField(name="UpperCase")
	private boolean upperCase = false;
	/**
	 * Holds one of the TableCell.ALIGN_* values.
	 */
	@XmlField(name="Align")
	private int align = TableCell.ALIGN_LEFT;

	/**
	 * Has no XmlField annotation; it is stored in the "&"-wrapped Limiter child element instead.
	 */
	private String limiter = "; ";
	
	/**
	 * The getter returns this live list, so changes made by a caller alter the cell itself.
	 */
	private ArrayList<CellContent> contents = new ArrayList<CellContent>();
	
	//                       OBEN                                    LINKS                                     UNTEN                                      RECHTS
	private Insets border = new Insets(0, 0, 0, 0);
	
	public LayoutCell () {}
	
	public Element toXml () {
		Element e = new Element ("Cell") ;
		XmlBinder.write(e, this);
		
		Element border = new Element ("Border") ;
		border.addContent (new Element ("Top").addContent("" + getBorder().top));
		border.addContent (new Element ("Left").addContent("" + getBorder().left));
		border.addContent (new Element ("Bottom").addContent("" + getBorder().bottom));
		border.addContent (new Element ("Right").addContent("" + getBorder().right));
		e.addContent(border);
		
		// The markers keep the default "; " intact: it is written as "&; &" and read back with its
		// trailing space.
		e.addContent (new Element ("Limiter").addContent("&"+getLimiter()+"&"));
		
		Element contents = new Element ("Contents");
		for (CellContent content : getContents()) {
			contents.addContent(content.toXml());
		}
		e.addContent(contents);
		
		return e;
	}
	
	/**
	 * XmlBinder fills the annotated fields first, and then the child elements are read. The Border
	 * and Contents children must be present: if either is missing, getChild returns null and the
	 * next call throws. A missing side inside Border passes null to parseInt, which throws
	 * NumberFormatException.
	 */
	public static LayoutCell fromXml (Element e, int argFileVersion) {
		LayoutCell neu = new LayoutCell ();
		XmlBinder.read(e, neu);
		
		if (e.getChild("Limiter")!=null) {
			String gelesenerLimiter = e.getChildText("Limiter");
			if (gelesenerLimiter.startsWith("&") && gelesenerLimiter.endsWith("&") ) {
				neu.setLimiter(gelesenerLimiter.substring(1, gelesenerLimiter.length()-1));
			} else {
				neu.setLimiter(gelesenerLimiter);
			}
		}
		
		Element border = e.getChild("Border");
		// Sets the existing Insets in place, in Insets' own argument order of top, left, bottom
		// and right.
		neu.getBorder().set(Integer.parseInt(border.getChildText("Top")),Integer.parseInt(border.getChildText("Left")) ,
				Integer.parseInt(border.getChildText("Bottom")), Integer.parseInt(border.getChildText("Right")));
		
		List<Element> contents = e.getChild("Contents").getChildren();
		// Contents are added in document order, which is also the print order.
		neu.getContents().clear();
		for (Element content : contents) {
            CellContent newContent = CellContent.fromXml(content, argFileVersion);
            if (newContent == null) {
            	// Rejects an unrecognised content element at once and names it, rather than
            	// storing a null in the list.
            	throw new NullPointerException("Cannot add NULL to Cell! Trying to convert: " + content.getName());
			}
            neu.getContents().add(newContent);
        }
		return neu;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int FontSize) {
		this.fontSize = FontSize;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean Bold) {
		this.bold = Bold;
	}

	public boolean isUpperCase() {
		return upperCase;
	}

	public void setUpperCase(boolean UpperCase) {
		this.upperCase = UpperCase;
	}

	public String getLimiter() {
		return limiter;
	}

	public void setLimiter(String Limiter) {
		this.limiter = Limiter;
	}

	public ArrayList<CellContent> getContents() {
		return contents;
	}

	public void setContents(ArrayList<CellContent> itsContents) {
		this.contents = itsContents;
	}

	/**
	 * Returns the live Insets object, which fromXml also changes in place.
	 */
	public Insets getBorder() {
		return border;
	}

	public void setBorder(Insets Border) {
		this.border = Border;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int Align) {
		this.align = Align;
	}
	
}
