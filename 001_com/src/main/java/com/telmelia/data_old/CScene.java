/*
 * Models either a Scene element or one of four marker kinds (DayBreak, Comment, StartShooting,
 * EndShooting), told apart by the private bildArt value. Rows are built from JDOM XML through
 * erstelleAusXml, or moved through a custom stream format with writeToObjectOutputStream and
 * restoreFromOIS. Every field is transient, so default Java serialization carries none of them.
 * Film-object links are kept as ids on the way in. The stream path parks them in
 * temp_fx_list_for_serialization, and relinkFXAfterSerialization must run afterwards to turn them
 * back into CFX references in itsFXList.
 */
package com.telmelia.data_old;

import com.telmelia.util.ErrorDialog;
import com.selrenix.rest.localization.Localizer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;

public class CScene implements Serializable {
	
	private static final long serialVersionUID = -4277494595990971153L;
	
	/**
	 * Row kind. Only BILD rows count as scenes in isBild, and only they can be written in the
	 * short number-only stream form.
	 */
	private transient EBildArt bildArt = EBildArt.BILD;
	
	protected transient int tag;
	
	protected transient Date zeitpunkt = null;
	
	public transient String spieltag = "";

	/**
	 * Five free-text extra columns. The constructor fills each one with an empty string, and
	 * getZSpalte and setZSpalte index the array directly, so an index outside 0 to 4 throws.
	 */
	protected transient String [] zSpalten = new String[5];
	
	private transient boolean autoText = true;
	
	protected transient String tagteilerText = "";
	
	protected transient String nr = "";
	
	protected transient int stimmung = 15;
	
	public transient int dauer = 0;
	
	public transient float seiten = 0;

	public transient int vorstopp = 0;

	public transient boolean isInDrehzeitraum = true;

	public transient boolean isDrehfrei = true;
	
	public transient int itsDrehtagIndex = 0;
	
	private transient boolean sichtbar = true;
	
	protected transient CSet motiv;
	
	/**
	 * One set of linked film objects per category, 14 in all. Index i matches the "FilmObject" + i
	 * XML child and the i-th list passed to the relink and XML methods.
	 */
	public transient Set<CFX>[] itsFXList = new CHashSet2[]{new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2(), new CHashSet2() };
	
	protected transient String synopsis = "";
	
	public transient CTimeBlock itsZeitblock = null;
	
	/**
	 * Holds the film-object ids read by restoreFromOIS, one set per category, until
	 * relinkFXAfterSerialization resolves them. The TreeSet keeps each id once, in sorted order.
	 */
	private transient TreeSet<String>[] temp_fx_list_for_serialization =  new TreeSet[]{new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet(), new TreeSet() };
	
	private enum EBildArt {
		BILD,
		TAGTEILER,
		LEERZEILE,
		DREHBEGINN,
		DREHENDE;
	}
	
	// Konstruktor
	public CScene() {
		this.tag = 0;
		for (int i = 0; i < 5; i++) {
			zSpalten[i] = "";
		}
	}
	
	/**
	 * Writes a leading flag. For a scene row with allInfo false, it writes false and then only nr;
	 * otherwise it writes true and then every field. The order here must match restoreFromOIS
	 * exactly, because the reader consumes values by position.
	 */
	public void writeToObjectOutputStream(ObjectOutputStream os, boolean allInfo) throws IOException {
		if (!allInfo && this.isBild()) {
			os.writeBoolean(false); // content not available
			os.writeObject(this.nr); // Only this field is written; the scene is relinked by its number.
		} else {
			os.writeBoolean(true); // all content available
			
			os.writeObject(bildArt);
			os.writeObject(nr);
			os.writeObject(this.spieltag);
			os.writeInt(stimmung);
			os.writeInt(tag);
			os.writeObject(zeitpunkt);
			os.writeBoolean(isInDrehzeitraum);
			os.writeInt(dauer);
			os.writeFloat(seiten);
			os.writeInt(vorstopp);
			os.writeObject(tagteilerText);
			os.writeBoolean(autoText);
			os.writeObject(motiv);
			os.writeObject(synopsis);
			os.writeBoolean(sichtbar);
			// WRITE FX
			for (int i = 0; i < 14; i++) {
				// Each category is written as a count followed by that many id strings, not as CFX
				// objects.
				os.writeInt(this.itsFXList[i].size());
				for (CFX fx : itsFXList[i]) {
					os.writeObject(fx.getId());
				}
			}
			for (int i = 0; i < 5; i++) {
				os.writeObject(zSpalten[i]);
			}
		}
	}
	
	/**
	 * Reads one row written by writeToObjectOutputStream. In the full form a new scene is built,
	 * but its itsFXList stays empty until relinkFXAfterSerialization is called. In the short form
	 * the existing instance from szenen with an equal nr is returned, so the caller shares that
	 * object instead of getting a copy.
	 */
	public static CScene restoreFromOIS(ObjectInputStream ois, CScene [] szenen) throws IOException, ClassNotFoundException {
		CScene scene = null;
		boolean content_available = ois.readBoolean();
		
		// if content is not available, the scene is looked up by its number
		if (content_available) {
			
			scene = new CScene();
			scene.bildArt = (EBildArt)ois.readObject();
			scene.nr = (String)ois.readObject();
			scene.spieltag = (String)ois.readObject();
			scene.stimmung = ois.readInt();
			scene.tag = ois.readInt();
			scene.zeitpunkt = (Date)ois.readObject();
			scene.isInDrehzeitraum = ois.readBoolean();
			scene.dauer = ois.readInt();
			scene.seiten = ois.readFloat();
			scene.vorstopp = ois.readInt();
			scene.tagteilerText = (String)ois.readObject();
			scene.autoText = ois.readBoolean();
			scene.motiv = (CSet)ois.readObject();
			scene.synopsis = (String)ois.readObject();
			scene.sichtbar = ois.readBoolean();
			
			// READ FX
			for (int i = 0; i < 14; i++) {
				scene.temp_fx_list_for_serialization[i].clear();
				int size = ois.readInt();
				for (int j = 0; j < size; j++) {
					scene.temp_fx_list_for_serialization[i].add((String)ois.readObject());
				}
			}
			scene.zSpalten = new String[5];
			for (int i = 0; i < 5; i++) {
				scene.zSpalten[i] = (String)ois.readObject();
			}
			
		} else {
			
			// if no fields were present, we relink to the scene with the same number
			String nr = (String)ois.readObject();
			// search for that scene and relink to it
			for (CScene s : szenen) {
				// The first match wins. If szenen holds two scenes with the same number, the
				// earlier one is used.
				if (s.getNr().equals(nr)) {
					scene = s;
					break;
				}
			}
			// A number with no matching scene fails the whole read instead of returning null.
			if (scene == null) {
				throw new IOException("Scene could not be relinked! Code: 746288");
			}
		}
		return scene;
	}
	
	/**
	 * Rebuilds each of the 14 category sets from the stored ids by scanning the matching list in
	 * myFXListsInsgesamt. Ids with no match are dropped, and the previous contents of itsFXList
	 * are discarded. The result depends on restoreFromOIS having filled the id sets; on a scene
	 * where they are empty, every category ends up empty.
	 */
	public void relinkFXAfterSerialization(ArrayList<CFX> [] myFXListsInsgesamt) {
		// setup FX
		for (int i = 0; i < 14; i++) {
			this.itsFXList[i] = new CHashSet2();
			
			for (String id : this.temp_fx_list_for_serialization[i]) {
				// relinking 
				for (CFX fab : myFXListsInsgesamt[i]) {
					if (id.equals(fab.getId())) {
						this.itsFXList[i].add(fab);
					}
				}
			}
		}
	}
	
	/**
	 * Copies every field into a new scene. The film-object sets and the zSpalten array are new,
	 * but the CFX objects, motiv and the zeitpunkt Date are shared with the original, while
	 * itsZeitblock is cloned.
	 */
	@Override
	public Object clone() {
		CScene copy = new CScene();
		copy.isInDrehzeitraum = this.isInDrehzeitraum;
		copy.isDrehfrei = this.isDrehfrei;
		copy.itsDrehtagIndex = this.itsDrehtagIndex;
		copy.itsZeitblock = (this.itsZeitblock == null ? null : (CTimeBlock)this.itsZeitblock.clone());
		copy.tag = tag;
		copy.bildArt = bildArt;
		copy.setZeitpunkt(getZeitpunkt());
		copy.setAutoText(isAutoText());
		copy.tagteilerText = this.tagteilerText;
		copy.setNr(getNr());
		copy.setStimmung(getStimmung());
		copy.spieltag = this.spieltag;
		copy.vorstopp = this.vorstopp;
		copy.setSeiten(getSeiten());
		copy.setDauer(getDauer());
		copy.setMotiv(getMotiv());
		copy.setSynopsis(getSynopsis());
		copy.setSichtbar(isSichtbar());
		// copy itsFX

		for (int j = 0; j < 14; j++) {
			for (CFX fx : this.itsFXList[j]) {
				copy.itsFXList[j].add(fx);
			}
		}
		for (int i = 0; i < 5; i++) {
			copy.setZSpalte(i, getZSpalte(i));
		}
		return copy;
	}
	
	public int getDrehtagIndex() { return itsDrehtagIndex; }

	public boolean isTagteiler() {
		return bildArt == EBildArt.TAGTEILER;
	}
	
	public boolean isLeerzeile() {
		return bildArt == EBildArt.LEERZEILE;
	}
	
	public void setNr(String nr) {
		this.nr = nr;
	}
	
	public String getNr() {
		return this.nr;
	}
	
	public void setStimmung(int stimmung) {
		this.stimmung = stimmung;
	}
	
	public int getStimmung() {
		return this.stimmung;
	}
	
	public float getSeiten() {
		return this.seiten;
	}
	
	public void setSeiten(float sz) {
		this.seiten = sz;
	}
	
	/**
	 * Formats the page count as whole pages plus eighths and truncates any leftover. Examples: 2.5
	 * gives "2 4/8"; 0.375 skips the whole part and gives "3/8"; 0 gives "0"; 3.0 gives "3".
	 */
	public String getSeitentext() {
		String text = "";
		if (this.seiten != 0 && this.seiten < 1) {
			
		}
		else {
			text = ((int)this.seiten)+"";
		}
		// Takes the fractional part, divides it by one eighth and cuts toward zero. For 1.3 the
		// fraction is about 0.3, and 0.3 / 0.125 = 2.4, so the result is 2.
		int sechzehntel = (int)(((float)this.seiten - Math.floor(this.seiten)) / (1.0/8.0));
		
		if (sechzehntel == 0)
			return text;
		else {
			if (this.seiten > 1)
				text += " ";
			return text + sechzehntel + "/8";
		}
	}

	public void setMotiv(CSet motiv) {
		this.motiv = motiv;
	}
	
	public CSet getMotiv() {
		return this.motiv;
	}
	
	public void setSynopsis(String sdz) {
		this.synopsis = sdz;
	}
	
	public String getSynopsis() {
		return this.synopsis;
	}
	
	public String getSpieltag() {
		return spieltag;
	}

	public void setSpieltag(String spieltag) {
		this.spieltag = spieltag;
	}
	
	/**
	 * Cuts the synopsis to a characters and appends "..." only when it is longer. For example, a =
	 * 5 turns "Harbour fight" into "Harbo...". A negative a makes substring throw.
	 */
	public String getSynopsis(int a) {
		if (getSynopsis().length() > a) {
			return getSynopsis().substring(0, a) + "...";
		} else {
			return getSynopsis();
		}
	}
	
	public void setTag(int tag) {
		this.tag = tag;
	}
	
	public int getTag() {
		return this.tag;
	}
	
	public boolean isSichtbar() {
		return this.sichtbar;
	}
	
	public void setSichtbar(boolean sichtbar) {
		this.sichtbar = sichtbar;
	}
	
	public int getVorstopp() {
		return this.vorstopp;
	}
	
	public void setVorstopp(int vorstopp) {
		this.vorstopp = vorstopp;
	}
	
	public static CScene createLeerzeile() {
		CScene leerzeile = new CScene();
		leerzeile.bildArt = EBildArt.LEERZEILE;
		return leerzeile;
	}
	
	public static CScene createTagteiler() {
		CScene tagteiler = new CScene();
		tagteiler.bildArt = EBildArt.TAGTEILER;
		return tagteiler;
	}
	
	public static CScene createDrehbeginn() {
		CScene tagteiler = new CScene();
		tagteiler.bildArt = EBildArt.DREHBEGINN;
		return tagteiler;
	}
	
	public static CScene createDrehende() {
		CScene tagteiler = new CScene();
		tagteiler.bildArt = EBildArt.DREHENDE;
		return tagteiler;
	}
	
	public boolean isDrehbeginn() {
		return bildArt == EBildArt.DREHBEGINN;
	}
	
	public boolean isDrehende() {
		return bildArt == EBildArt.DREHENDE;
	}
	
	public Date getZeitpunkt() {
		return zeitpunkt;
	}
	
	public void setZeitpunkt(Date zeitpunkt) {
		this.zeitpunkt = zeitpunkt;
	}
	
	public int getDauer() {
		return dauer;
	}
	
	public void setDauer(int d) {
		this.dauer = d;
	}
	
	public boolean isAutoText() {
		return autoText;
	}
	
	public void setAutoText(boolean a) {
		autoText = a;
	}
	
	public String getZSpalte(int i) {
		return zSpalten[i];
	}
	
	public void setZSpalte(int i, String s) {
		zSpalten[i] = s;
	}
	
	public void setTagteilerText(String t) {
		tagteilerText = t;
	}
	
	public String getTagteilerText() {
		return tagteilerText;
	}
	
	/**
	 * The text comes from the shooting flags, not from tagteilerText. It is empty outside
	 * isInDrehzeitraum; otherwise it is the localized "Drehfrei" entry or the "_XDrehtag" entry
	 * given the day index.
	 */
	public String getAutoText() {
		if (this.isInDrehzeitraum) {
			return this.isDrehfrei() ? Localizer.L("Drehfrei") : Localizer.L("_XDrehtag", getDrehtagIndex());
		}
		return "";
	}
	
	public boolean isDrehfrei() {
		return this.isDrehfrei;
	}
	
	/**
	 * A scene row is anything that is none of the four marker kinds, so a new EBildArt value
	 * counts as a scene unless it is excluded here.
	 */
	public boolean isBild() {
		return !this.isTagteiler() && !this.isLeerzeile() && !this.isDrehbeginn() && !this.isDrehende();
	}
	
	/**
	 * For each category i and each FilmObject<i> child, adds the first CFX whose id equals the
	 * child's text. Unknown ids are skipped. Existing entries are kept, so calling this twice
	 * merges the results.
	 */
	public void addFilmObjectsFromXML(Element ele, List<CFX>[] myFXListsInsgesamt) {
		for (int i = 0; i < 14; i++) {
			for (Element ele2 : (List<Element>)ele.getChildren("FilmObject" + i)) {
				String fab_id = ele2.getText();
				for (CFX fab : myFXListsInsgesamt[i]) {
					if (fab.getId().equals(fab_id)) {
						this.itsFXList[i].add(fab);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Builds a row from its XML element and picks the kind by element name. Any other name yields
	 * a default BILD scene holding only constructor values. getChildText returns null for absent
	 * children, so Id, ScriptDay and the DayBreak or Comment Text can end up null.
	 */
	public static CScene erstelleAusXml(Element ele, List<CSet> myGerätetypListe, List<CFX>[] myFXListsInsgesamt) {
		CScene scene = new CScene();
		
		if (ele.getName().equals("Scene")) {
			scene.bildArt = EBildArt.BILD;
			
			scene.nr = ele.getChildText("Id");
			
			if (ele.getChildText("Synopsis") != null) {
				scene.synopsis = ele.getChildText("Synopsis");
			} else {
				scene.synopsis = "";
			}
			scene.spieltag = ele.getChildText("ScriptDay");
			
			// PreStop, Pages and Duration are optional; when they are absent, the constructor
			// value 0 stays.
			Element ele2 = ele.getChild("PreStop");
			if (ele2 != null) {
				scene.vorstopp = Integer.parseInt(ele2.getText());
			}
			
			ele2 = ele.getChild("Pages");
			if (ele2 != null) {
				scene.seiten = Float.parseFloat(ele2.getText());
			}
			
			if (ele.getChildText("Duration") != null) {
				scene.dauer = Integer.parseInt(ele.getChildText("Duration"));
			}
			// Mood has no null check, so a Scene element without it makes parseInt throw
			// NumberFormatException.
			scene.stimmung = Integer.parseInt(ele.getChildText("Mood"));
			
			for (int i = 0; i < 5; i++) {
				ele2 = ele.getChild("ExtraColumn" + i);
				if (ele2 != null) {
					scene.zSpalten[i] = ele2.getText();
				}	
			}

			ele2 = ele.getChild("Set");
			if (ele2 != null) {
				String id = ele2.getText();
				for (CSet ger : myGerätetypListe) {
					// Set is resolved by name against myGerätetypListe. The first equal name wins,
					// and no match leaves motiv null.
					if (ger.getName().equals(id)) {
						scene.setMotiv(ger);
						break;
					} 
				}
			}
			scene.addFilmObjectsFromXML(ele, myFXListsInsgesamt);
			
		} else if (ele.getName().equals("DayBreak")) {
			scene.bildArt = EBildArt.TAGTEILER;
			// parseBoolean gives false for a missing or non-"true" AutoText, unlike the field
			// default of true.
			scene.autoText = Boolean.parseBoolean(ele.getChildText("AutoText"));
			scene.tagteilerText = ele.getChildText("Text");
			try {
				if (ele.getChild("StartTime") != null) {
					scene.zeitpunkt = Fuz3Constants.speicherformat.parse(ele.getChildText("StartTime"));
				}
			} catch (ParseException e) {
				// A bad StartTime only creates an ErrorDialog. The row is still returned, with
				// zeitpunkt left null.
				new ErrorDialog("Error: Could not parse DayBreak StartTime. Error 78811");
			}
			
		} else if (ele.getName().equals("Comment")) {
			scene.bildArt = EBildArt.LEERZEILE;
			scene.tagteilerText = ele.getChildText("Text");
			if (ele.getChildText("Duration") != null) {
				scene.dauer = Integer.parseInt(ele.getChildText("Duration"));
			}
			
			if (ele.getChildText("Visible") != null) {
				scene.setSichtbar(Boolean.parseBoolean(ele.getChildText("Visible")));
			}
			scene.addFilmObjectsFromXML(ele, myFXListsInsgesamt);
		} else if (ele.getName().equals("StartShooting")) {
			scene.bildArt = EBildArt.DREHBEGINN;
		} else if (ele.getName().equals("EndShooting")) {
			scene.bildArt = EBildArt.DREHENDE;
		}
		
		return scene;
	}
	
}
