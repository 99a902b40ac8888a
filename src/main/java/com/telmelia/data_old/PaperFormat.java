package com.telmelia.data_old;

import java.awt.Rectangle;
import java.io.Serializable;

import org.jdom.Element;

/**
 * Einstellbare Papiergröße, kann in einer ComboBox ausgewählt werden.
 *  
 */
public class PaperFormat implements Serializable {

	/** Die Breite und Höhe des Papierformats. */
	private Rectangle bounds = new Rectangle(0, 0, 0, 0);

	/** Der Bezeichner des Papierformats. */
	private String name = "";

	/**
	 * Erzeugt ein iText-Rectangle aus den Seiteneigenschaften
	 * 
	 */
	public com.lowagie.text.Rectangle toPdfRectangle() {
		// bounds holds left, bottom, width and height, while iText expects two corners, so width
		// and height are added back. For example, left 10 with width 100 gives 110 as the right
		// edge.
		return new com.lowagie.text.Rectangle((int) bounds.getX(), (int) bounds.getY(), (int) (bounds.getX() + bounds.getWidth()),
				(int) (bounds.getY() + bounds.getHeight()));
	}

	/**
	 * Erzeugt ein neues Papierformat.
	 */
	public PaperFormat(com.lowagie.text.Rectangle argRect, String argName) {
		// The int casts drop fractional points.
		bounds = new Rectangle((int) argRect.getLeft(), (int) argRect.getBottom(), (int) argRect.getWidth(), (int) argRect.getHeight());
		name = argName;
	}

	/**
	 * Erzeugt eine leere Papierformatangabe.
	 */
	public PaperFormat() {
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Kodiert die Daten des Papiers als XML-Element.
	 */
	public Element toXml() {
		Element e = new Element("Paper");
		e.addContent(new Element("Name").addContent(name));
		// Only the name and size are written, so fromXml leaves the origin at 0, 0.
		e.addContent(new Element("Width").addContent(bounds.width + ""));
		e.addContent(new Element("Height").addContent(bounds.height + ""));
		return e;
	}

	/**
	 * Dekodiert das Papier aus einem XML-Element.
	 */
	public static PaperFormat fromXml(Element e) {
		PaperFormat pap = new PaperFormat();
		pap.name = e.getChildText("Name");
		pap.bounds.width = Integer.parseInt(e.getChildText("Width"));
		pap.bounds.height = Integer.parseInt(e.getChildText("Height"));
		return pap;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public String getName() {
		return name;
	}

}
