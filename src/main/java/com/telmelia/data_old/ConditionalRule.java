package com.telmelia.data_old;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Verwaltet ein Objekt, das einem anderen zugeordnet wird wenn dieses verwendet wird.
 * 
 */
public class ConditionalRule implements Serializable{

	/** Das Filmobjekt, bei dem eine Zuordnung von anderen Filmobjekten erfolgt. */
	private CrewMember ifObject = null;

	/** Die Filmobjekte, die zu dem übergeordneten Filmobjekt gehören (es dürfen in der Szene jedoch auch andere vorkommen). */
	private List<CrewMember> thenObjects = new ArrayList<CrewMember>();

	/**
	 * Bestimmt, wieviele Filmobjekt-Zuweisungen in den Szenen angepasst werden müssten, um diese Regel konsistent zu erfüllen.
	 */
	public int countAffected(CBoard arr){
		// For each scene that uses the if-object, every then-object missing from that scene counts
		// once. For example, two then-objects absent in three matching scenes give 6.
		int anz=0;
		// Without an if-object or any then-objects, nothing has to change.
		if ((ifObject==null)||(thenObjects.size()==0)) return 0;
		// alle Szenen durchgehen
		for (CScene b:arr){
			// Locations (negative category) are matched through the scene's set, and film objects
			// through their category list in fxObjects. Every then-object needs a category of zero
			// or more, because it indexes fxObjects.
			if ((ifObject.getCategory()<0)&&(b.getSet()==ifObject)){
				//wir haben einen Drehort
				//für diese Szene Filmobjekte durch, die sich nun drin befinden?
				for (CrewMember dannobjekt:thenObjects){
					if (!b.fxObjects[dannobjekt.getCategory()].contains(dannobjekt)){
						//Filmobjekt ist nicht vorhanden
						anz++;
					}
				}
			}
			if ((ifObject.getCategory()>=0)&&(b.fxObjects[ifObject.getCategory()].contains(ifObject))){
				//wir haben ein Filmobjekt der Kategorie
				for (CrewMember dannobjekt:thenObjects){
					if (!b.fxObjects[dannobjekt.getCategory()].contains(dannobjekt)){
						//Filmobjekt ist nicht vorhanden
						anz++;
					}
				}
			}

		}
		return anz;
	}

	/**
	 * Erzeugt ein Listenelement aus der XML-Datenbasis.
	 * 
	 * @param e Das Initialelement, welches das Standardlistenelement enthält.
	 * @param referenzierteMotive Eine Liste mit den externen referenzierten Motiven, wird verwendet, da alle Daten bereits
	 *          eingelesen sein müssen.
	 * @param referenzierteFX Die Listen mit den externen referenzierten Filmobjekten, wird verwendet, da alle Daten bereits
	 *          eingelesen sein müssen.
	 */
	@SuppressWarnings("unchecked")
	public static ConditionalRule fromXml(Element e, List<CategorySetting> referenzierteMotive, List<FilmObject2>[] referenzierteFX) {
		ConditionalRule l = new ConditionalRule();

		// Wenn-Objekt ermitteln
		if (e.getChild("IfObject") != null) {
			Element inneresElement = (Element) e.getChild("IfObject").getChildren().get(0);
			int fx = 0;
			if (inneresElement.getName().equals("Set"))
				fx = -1;
			else
				fx = Integer.parseInt(inneresElement.getName().replace("FilmObject", ""));
			// IfObject is optional; if it is missing, ifObject stays null. Its first child names
			// the referenced object.
			l.ifObject = CrewMember.resolveReference(inneresElement, referenzierteMotive, referenzierteFX);
		}

		// Dann-Objekte ermitteln
		List<Element> dannelemente = e.getChild("ThenObjects").getChildren();
		for (Element dannelement : dannelemente) {
			int fx = 0;
			if (dannelement.getName().equals("Set")) {
				fx = -1;
			} else {
				fx = Integer.parseInt(dannelement.getName().replace("FilmObject", ""));
			}
			// ThenObjects must be present. Its children are resolved in document order, so all
			// referenced sets and film objects must be loaded beforehand.
			l.thenObjects.add(CrewMember.resolveReference(dannelement, referenzierteMotive, referenzierteFX));
		}
		return l;
	}

	/**
	 * Gibt die Filmobjekte an, die zu dem übergeordneten Filmobjekt gehören (es dürfen in der Szene jedoch auch andere vorkommen).
	 */
	public List<CrewMember> getThenObjects() {
		return thenObjects;
	}

	/**
	 * Legt die Filmobjekte fest, die zu dem übergeordneten Filmobjekt gehören (es dürfen in der Szene jedoch auch andere vorkommen).
	 */
	public void setThenObjects(List<CrewMember> dannFilmObjekte) {
		this.thenObjects = dannFilmObjekte;
	}

	/**
	 * Gibt das Filmobjekt an, bei dem eine Zuordnung von anderen Filmobjekten erfolgt.
	 */
	public CrewMember getIfObject() {
		return ifObject;
	}

	/**
	 * Legt das Filmobjekt fest, bei dem eine Zuordnung von anderen Filmobjekten erfolgt.
	 */
	public void setIfObject(CrewMember wennFilmObjekt) {
		this.ifObject = wennFilmObjekt;
	}

}
