/*
 * Holds an ordered list of column numbers and writes it as a ColumnModel element with one Column
 * child per entry, in list order.
 */
package com.telmelia.data_old;

import java.io.Serializable;
import java.util.ArrayList;

import org.jdom.Element;

public class CMainTableColumnModel implements Serializable {

	public ArrayList<Integer> columns = new ArrayList<>();
	
	public Element speichernAlsXml() {
		Element colElement = new Element("ColumnModel");
		for (Integer i : columns) {
			colElement.addContent(new Element("Column").addContent(""+i));
		}
		return colElement;
	}
	
}
