/*
 * Holds a table column's identifier and width, and saves or restores only the width as XML, so the
 * identifier always comes from the constructor.
 */
package com.telmelia.data_old;

import java.io.Serializable;

import org.jdom.Element;

public class CMainTableColumn implements Serializable {
	private int identifier;
	private int width = 100;
	
	public Element speichernAlsXml() {
		Element col = new Element("Column");
		col.addContent(new Element("Width").addContent(""+width));
		return col;
	}
	
	public CMainTableColumn(int identifier, int width) {
		super();
		this.identifier = identifier;
		this.width = width;
	}
	
	/**
	 * A missing or non-numeric Width throws NumberFormatException and leaves the old width in
	 * place.
	 */
	public void setzeEigenschaftenAusXml(Element colElement) {
		this.width = Integer.parseInt(colElement.getChildText("Width"));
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
