/*
 * Pairs one film object, wennFilmObjekt, with a list of film objects, dannFilmObjekte, and counts
 * the scene entries of a board where the first is present but members of the list are missing.
 * erstelleAusXml builds a link from an XML element, resolving each object against the given motive
 * and FX lists, and getAnzahlUnaktuellerElemente then checks it against every scene.
 */
package com.telmelia.data_old;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class CLink implements Serializable {
	private CFilmObject wennFilmObjekt = null;
	private List<CFilmObject> dannFilmObjekte = new ArrayList<>();
	
	
	
	/**
	 * Adds one per missing entry of dannFilmObjekte per matching scene: two matching scenes that
	 * each lack one of three entries give 2. Returns 0 when wennFilmObjekt is null or the list is
	 * empty.
	 */
	public int getAnzahlUnaktuellerElemente(CBoard board) {
		if (wennFilmObjekt != null && dannFilmObjekte.size() != 0) {
			int anzahlUnaktuell = 0;
			for (CScene s : board) {
				// wenn dann objekt
				if (wennFilmObjekt.getKategorie() < 0) {
					if (s.getMotiv() == wennFilmObjekt) {
						for (CFilmObject dannObjekt : dannFilmObjekte) {
							if (!s.itsFXList[dannObjekt.getKategorie()].contains(dannObjekt)) anzahlUnaktuell++;
							
						}
					}
				}
				
				
				if (wennFilmObjekt.getKategorie() >= 0) {
					if (s.itsFXList[wennFilmObjekt.getKategorie()].contains(wennFilmObjekt)) {
						for (CFilmObject dannObjekt : dannFilmObjekte) {
							if (!s.itsFXList[dannObjekt.getKategorie()].contains(dannObjekt)) anzahlUnaktuell++;
							
						}
					}
				}
			}
			return anzahlUnaktuell;
					
		}
		return 0;
		
	}
	
	public static CLink erstelleAusXml(Element linkElement, List<CSet> motive, List<CFX>[] fxListen) {
		CLink link = new CLink();
		
		// IfObject is optional; without it wennFilmObjekt stays null and the count is 0. If
		// IfObject is present, its first child is read, so an empty IfObject throws. ThenObjects
		// must be present.
		if (linkElement.getChild("IfObject") != null) {
			Element ifElement =(Element) linkElement.getChild("IfObject").getChildren().get(0);
			int kategorie = -1;
			if (!ifElement.getName().equals("Set")) kategorie = Integer.parseInt(ifElement.getName().replace("FilmObject", "")); 
			link.wennFilmObjekt = CFilmObject.restoreFromXMLLink(ifElement, motive, fxListen);
		}
		
		
		Element thenElement = linkElement.getChild("ThenObjects");
		for(Element filmObjectElement : (List<Element>) thenElement.getChildren()) {
			int kategorie = -1;
			if (!filmObjectElement.getName().equals("Set")) kategorie = Integer.parseInt(filmObjectElement.getName().replace("FilmObject", "")); 
			link.dannFilmObjekte.add(CFilmObject.restoreFromXMLLink(filmObjectElement, motive, fxListen));
		}
		
		return link;
		
	}

	public List<CFilmObject> getDannFilmObjekte() {
		return dannFilmObjekte;
	}

	public void setDannFilmObjekte(List<CFilmObject> dannFilmObjekte) {
		this.dannFilmObjekte = dannFilmObjekte;
	}

	public CFilmObject getWennFilmObjekt() {
		return wennFilmObjekt;
	}

	public void setWennFilmObjekt(CFilmObject wennFilmObjekt) {
		this.wennFilmObjekt = wennFilmObjekt;
	}
	
	
}
