/*
 * Holds a named paper size as an AWT rectangle, converts it to and from the iText rectangle type,
 * and saves the name, width and height as XML.
 */
package com.telmelia.data_old;

import java.awt.Rectangle;
import java.io.Serializable;

import org.jdom.Element;

@SuppressWarnings("serial")
public class CPaperSize implements Serializable {
	private Rectangle rechteck = new Rectangle(0,0,0,0);
	private String name = "";
	
	/**
	 * Turns origin plus size into corner coordinates: x=10, y=20, width=100, height=50 gives
	 * corners (10,20) and (110,70).
	 */
	public com.lowagie.text.Rectangle getLowagieRectangle() {
		return new com.lowagie.text.Rectangle((int)rechteck.getX(), (int)rechteck.getY(), (int)(rechteck.getX()+rechteck.getWidth()), (int)(rechteck.getY()+rechteck.getHeight()));
	}

	public CPaperSize(com.lowagie.text.Rectangle lowagieRectangle, String name) {
		// The int casts truncate fractional iText coordinates.
		rechteck = new Rectangle((int)lowagieRectangle.getLeft(), (int)lowagieRectangle.getBottom(),(int)lowagieRectangle.getWidth(), (int)lowagieRectangle.getHeight());
		this.name = name;
	}

	public CPaperSize() {
	}

	@Override
	public String toString() {
		return this.name;
	}
	
	/**
	 * The origin is not written, so a paper restored by erstelleAusXml keeps x and y at 0.
	 */
	public Element speichernAlsXml() {
		Element paperElement = new Element("Paper");
		paperElement.addContent(new Element("Name").addContent(this.name));
		paperElement.addContent(new Element("Width").addContent(""+rechteck.width));
		paperElement.addContent(new Element("Height").addContent(""+rechteck.height));
		return paperElement;
		
	}
	
	public static CPaperSize erstelleAusXml(Element paperElement) {
		CPaperSize paper = new CPaperSize();
		paper.name = paperElement.getChildText("Name");
		// A missing or non-numeric Width or Height throws NumberFormatException.
		paper.rechteck.width = Integer.parseInt(paperElement.getChildText("Width"));
		paper.rechteck.height = Integer.parseInt(paperElement.getChildText("Height"));
		return paper;
		
		
	}
	public Rectangle getRechteck() {
		return rechteck;
	}

	public String getName() {
		return name;
	}

	
}
