/*
 * Holds a foreground and a background colour, black on white by default. It converts them to and
 * from XML as six-digit uppercase hex RRGGBB text in Foreground and Background elements. Alpha is
 * neither written nor read.
 */
package com.telmelia.data_old;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

import org.jdom.Element;

public class CStyle implements Serializable {
	
	private Color vg = Color.black;
	
	private Color hg = Color.white;
	
	public CStyle() { }
	
	public CStyle(Color vg, Color hg) {
		this.vg = vg;
		this.hg = hg;
	}
	
	/**
	 * Returns the two elements in an unordered HashSet. For example, Color(255,128,0) becomes
	 * "FF8000".
	 */
	public Collection getXMLElement() {
		HashSet list = new HashSet();
		
		String vg_string = String.format("%02X", vg.getRed());
		vg_string += String.format("%02X", vg.getGreen());
		vg_string += String.format("%02X", vg.getBlue());
		
		String hg_string = String.format("%02X", hg.getRed());
		hg_string += String.format("%02X", hg.getGreen());
		hg_string += String.format("%02X", hg.getBlue());
		
		list.add(new Element("Foreground").addContent(vg_string));
		list.add(new Element("Background").addContent(hg_string));
		
		return list;
	}
	
	/**
	 * A null element keeps the current colours. Each child must hold at least six hex digits; a
	 * missing child or a shorter string makes substring throw, and non-hex text makes parseInt
	 * throw.
	 */
	public void setPropertiesFromXML(Element ele) {
		if (ele == null) return;
		
		String vg_zwischenwert, hg_zwischenwert;
		vg_zwischenwert = ele.getChildText("Foreground");
		hg_zwischenwert = ele.getChildText("Background");
		
		vg = new Color(Integer.parseInt(vg_zwischenwert.substring(0,2), 16), Integer.parseInt(vg_zwischenwert.substring(2,4), 16), Integer.parseInt(vg_zwischenwert.substring(4,6), 16) );
		hg = new Color(Integer.parseInt(hg_zwischenwert.substring(0,2), 16), Integer.parseInt(hg_zwischenwert.substring(2,4), 16), Integer.parseInt(hg_zwischenwert.substring(4,6), 16) );

	}
	
	public Color getHg() {
		return hg;
	}
	
	public void setHg(Color col) {
		this.hg = col;
	}
	
	public Color getVg() {
		return vg;
	}
	
	public void setVg(Color col) {
		this.vg = col;
	}

}
