/*
 * A film object identified by its name. It is built from XML with the Id child as the name plus
 * the properties applied by setCommonProperties, and its text form is that name.
 */
package com.telmelia.data_old;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.jdom.Element;

public class CSet extends CFilmObject implements Serializable {

	static final long serialVersionUID = 5188754949648214210L;

	// Konstruktor
	public CSet() {
		super(-1);
	}
	
	/**
	 * The Sperrzeiten TreeSet and the Zeitplan ArrayList are new containers holding the same
	 * elements. An empty K1 or K2 becomes null, while null and non-empty values carry over
	 * unchanged.
	 */
	@Override
	public Object clone() {
		CSet copy = new CSet();
		copy.setName(getName());
		copy.setSperrzeiten((TreeSet)getSperrzeiten().clone());
		copy.setK1(getK1() == null || !getK1().isEmpty() ? getK1() : null);
		copy.setK2(getK2() == null || !getK2().isEmpty() ? getK2() : null);
		copy.setNotizen(getNotizen());
		copy.setZeitplan((ArrayList) getZeitplan().clone());
		copy.setHauptstab(isHauptstab());
		return copy;
	}

	public static CSet erstelleAusXml(Element ele, List<CContact> myDarstellerListe) {
		CSet set = new CSet();
		
		set.setName(ele.getChildText("Id"));

		set.setCommonProperties(ele, myDarstellerListe);
		
		return set;
	}
	
	@Override
	public String toString() {
		return getName();
	}	
}
