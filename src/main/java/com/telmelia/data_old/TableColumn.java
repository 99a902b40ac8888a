package com.telmelia.data_old;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Verwaltet eine Spalte die angezeigt wird und deren Eigenschaften.
 * 
 */
public class TableColumn implements Serializable{

	/** Der Typ der Spalte. */
	private int identifier;

	/** Die aktuelle Spaltenbreite. */
	private int width = 100;

	/**
	 * Erzeugt ein XML-Element mit der Breite der Spalte.
	 */
	public Element toXml() {
		// Only the width is written. The column type is not in the element and has to come from
		// the constructor when reading back.
		Element e1 = new Element("Column");
		e1.addContent(new Element("Width").addContent(width + ""));
		return e1;
	}

	/**
	 * Legt die Spalte fest und stellt diese ein.
	 */
	public TableColumn(int identifier, int width) {
		this.identifier = identifier;
		this.width = width;
	}

	/**
	 * Liest eine Spalte ein und setzt die Breite für diese.
	 */
	public void readXml(Element e1) {
		// This sets only the width; a missing or non-numeric Width throws NumberFormatException.
		width = Integer.parseInt(e1.getChildText("Width"));
	}
	

	public int getIdentifier() {
		return identifier;
	}

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

}
