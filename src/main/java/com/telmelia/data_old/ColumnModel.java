package com.telmelia.data_old;

import java.io.Serializable;
import java.util.ArrayList;

import org.jdom.Element;

/**
 * Verwaltet ein Spaltenmodell. Dabei werden die Typen der Spalten in ihrer Reihenfolge abgespeichert.
 *  
 */
public class ColumnModel implements Serializable{

	/** Die Spalten des Modells. */
	public ArrayList<Integer> columns = new ArrayList<Integer>();

	/**
	 * Erzeugt ein XML-Element für das aktuelle Spaltenmodell.
	 */
	public Element toXml() {
		Element e = new Element("ColumnModel");
		// Columns are written in list order, which is the display order, and each element holds
		// the type number.
		for (Integer column : columns) {
			Element columnElement = new Element("Column").addContent(column + "");
			e.addContent(columnElement);
		}
		return e;
	}
}
