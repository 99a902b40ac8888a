/*
 * Represents one board row: a scene, a day break, an empty row, or a shooting start or end marker,
 * selected by the private sceneType. Every instance field is transient, so default serialization
 * writes none of them. Instead, writeTo and readScene use their own stream layout, in which a
 * scene may be written as a bare id and relinked on reading. Film objects live in 14 category
 * sets. After a stream read, only their abbreviations sit in storedFxIds until relinkFxObjects
 * resolves them, while fromXml resolves them at once. inShootingPeriod, dayOff and
 * shootingDayIndex are filled in by CBoard.
 */
package com.telmelia.data_old;

import com.telmelia.util.MessageBox;
import com.selrenix.rest.settings.Translator;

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

	private enum EBildArt {
		BILD, TAGTEILER, LEERZEILE, DREHBEGINN, DREHENDE
	}

	private transient EBildArt sceneType = EBildArt.BILD;

	// Felder mit Bed. Logik:
	protected transient int dayNumber;

	// Daten, die alle Bildarten haben:
	protected transient Date startTime = null;
	public transient String scriptDay = "";
	
	/**
	 * Five free-text columns, set to empty strings by the constructor and indexed 0 to 4.
	 */
	protected transient String extraColumns[] = new String[5]; 
	private transient boolean autoText = true;
	protected transient String text = "";

	// Daten, die im CBild stehen:
	protected transient String sceneId = "";
	protected transient int mood = 15;
	public transient int duration = 0;
	public transient float pages = 0;
	public transient int preStop = 0;
	public transient boolean inShootingPeriod = true;
	/**
	 * dayOff starts true and is recomputed by CBoard.korrigiereDrehzeitraum.
	 */
	public transient boolean dayOff = true;
	public transient int shootingDayIndex = 0;
	private transient boolean visible = true;

	protected transient CategorySetting set; // referenzierter Motiveintrag

	/**
	 * One set per film-object category, 14 in all. Every loop over categories in this class
	 * assumes exactly this count.
	 */
	public transient Set<FilmObject2>[] fxObjects = new CHashSet2[] {new CHashSet2<FilmObject2>(), new CHashSet2<FilmObject2>(), 
			new CHashSet2<FilmObject2>(), new CHashSet2<FilmObject2>(), new CHashSet2<FilmObject2>(), 
			new CHashSet2<FilmObject2>(), new CHashSet2<FilmObject2>(), new CHashSet2<FilmObject2>(), 
			new CHashSet2<FilmObject2>(), new CHashSet2<FilmObject2>(), new CHashSet2<FilmObject2>(), 
			new CHashSet2<FilmObject2>(), new CHashSet2<FilmObject2>(), new CHashSet2<FilmObject2>()}; 

	protected transient String synopsis = "";
	
	public transient TimeBlock note = null;

	/**
	 * Abbreviations read by readScene wait here until relinkFxObjects turns them into fxObjects
	 * entries.
	 */
	private transient TreeSet<String> [] storedFxIds = new TreeSet[] {new TreeSet<String>(),
			new TreeSet<String>(), new TreeSet<String>(), new TreeSet<String>(),
			new TreeSet<String>(), new TreeSet<String>(), new TreeSet<String>(),
			new TreeSet<String>(), new TreeSet<String>(), new TreeSet<String>(),
			new TreeSet<String>(), new TreeSet<String>(), new TreeSet<String>(),
			new TreeSet<String>()};

	public CScene() {
		dayNumber = 0;
		for (int i = 0; i < 5;i++)
			extraColumns[i] = "";
	}

	/**
	 * When writeWholeDataStructure is false, a real scene is written as a false flag plus its id,
	 * so the reader must already hold that scene. Every other row, and any row when the flag is
	 * true, is written in full after a true flag. The field order must match readScene exactly.
	 * Film objects are written as a count and abbreviations per category.
	 */
	public void writeTo(ObjectOutputStream out, boolean writeWholeDataStructure)
			throws IOException {
		if ((writeWholeDataStructure == false && this.isScene())) {
			// Markiere diese Scene lediglich als Referenz:
			boolean markierung = false;
			out.writeBoolean(markierung);
			out.writeObject(sceneId); 
		} else {
			// Schreibe im Vollbild.
			boolean markierung = true;
			out.writeBoolean(markierung);
			out.writeObject(sceneType);
			out.writeObject(sceneId); 
			out.writeObject(scriptDay);
			out.writeInt(mood);
			out.writeInt(dayNumber);
			out.writeObject(startTime);
			out.writeBoolean(inShootingPeriod);
			out.writeInt(duration);
			out.writeFloat(pages);
			out.writeInt(preStop);
			out.writeObject(text);
			out.writeBoolean(autoText);
			out.writeObject(set);
			out.writeObject(synopsis);
			out.writeBoolean(visible);
			for (int i = 0; i < 14; i++) {
				out.writeInt(fxObjects[i].size());
				for (FilmObject2 fx : fxObjects[i])
					out.writeObject(fx.getAbbreviation());
			}
			for (int zs = 0; zs < 5; zs++)
				out.writeObject(extraColumns[zs]);
		}
	}

	/**
	 * Reads the layout that writeTo produces. A full entry yields a new CScene whose fxObjects
	 * stay empty until relinkFxObjects runs; dayOff and shootingDayIndex are not in the stream and
	 * keep their defaults. A reference entry returns the first matching object from projectScenes
	 * itself, or throws IOException when none matches.
	 */
	public static CScene readScene(ObjectInputStream in, CScene[] projectScenes)
			throws IOException, ClassNotFoundException {
		boolean markierung = in.readBoolean();
		if (markierung == true) {
			CScene newScene = new CScene();
			newScene.sceneType = (EBildArt) in.readObject();
			newScene.sceneId = (String) in.readObject(); 
			newScene.scriptDay = (String) in.readObject();
			newScene.mood = in.readInt();
			newScene.dayNumber = in.readInt();
			newScene.startTime = (Date) in.readObject();
			newScene.inShootingPeriod = in.readBoolean();
			newScene.duration = in.readInt();
			newScene.pages = in.readFloat();
			newScene.preStop = in.readInt();
			newScene.text = (String) in.readObject();
			newScene.autoText = in.readBoolean();
			newScene.set = (CategorySetting) in.readObject();
			newScene.synopsis = (String) in.readObject();
			newScene.visible = in.readBoolean();
			for (int i = 0; i < 14; i++) {
				newScene.storedFxIds[i].clear();
				int elements_count = in.readInt();
				for (int j = 0; j < elements_count; j++) 
					newScene.storedFxIds[i].add((String) in.readObject());
			}
			newScene.extraColumns = new String[5];
			for (int zs = 0; zs < 5; zs++)
				newScene.extraColumns[zs] = (String) in.readObject();
			return newScene;
		} else {
			// anderenfalls nur id lesen und referenzieren.
			String scene_id = (String) in.readObject();
			for (CScene s : projectScenes)
				if (s.getSceneId().equals(scene_id))
					return s;
			throw (new IOException("Scene could not be relinked! Code: 746288"));
		}
	}

	/**
	 * Replaces each category set with a new one holding every object in fxlist[cat] whose
	 * abbreviation matches a stored id. Ids with no match are dropped, and storedFxIds is left as
	 * it is.
	 */
	public void relinkFxObjects(ArrayList<FilmObject2>[] fxlist) {
		for (int cat = 0; cat < 14; cat++) {
			fxObjects[cat] = new CHashSet2<FilmObject2>();
			for (String id : storedFxIds[cat])
				for (FilmObject2 filmObject : fxlist[cat]) {
					if (id.equals(filmObject.getAbbreviation()))
						fxObjects[cat].add(filmObject);
				}
		}
	}

	/**
	 * Copies all fields, including the derived board values. The fx sets are new but hold the same
	 * FilmObject2 objects. note is cloned, while startTime and set stay shared references.
	 */
	public Object clone() {
		CScene n1 = new CScene();
		n1.inShootingPeriod = this.inShootingPeriod;
		n1.dayOff = this.dayOff;
		n1.shootingDayIndex = this.shootingDayIndex;
		n1.note = note == null ? null : (TimeBlock)this.note.clone();
		n1.dayNumber = dayNumber;
		n1.sceneType = sceneType;
		n1.setStartTime(this.getStartTime());
		n1.setAutoText(this.isAutoText());
		n1.text = this.text;
		n1.setSceneId(this.getSceneId());// for cloning, should be OK if the sceneId is the same
		n1.setMood(this.getMood());
		n1.scriptDay = this.scriptDay;
		n1.preStop = this.preStop;
		n1.setPages(this.getPages());
		n1.setDuration(this.getDuration());
		n1.setSet(this.getSet());
		n1.setSynopsis(this.getSynopsis());
		n1.setVisible(this.isVisible());
		for (int fx = 0; fx < 14; fx++)
			for (FilmObject2 fo : fxObjects[fx])
				n1.fxObjects[fx].add(fo);
		for (int j = 0; j < 5; j++)
			n1.setExtraColumn(j, this.getExtraColumn(j));
		return n1;
	}

	public int getShootingDayIndex() {
		return shootingDayIndex;
	}

	public boolean isDayBreak() {
		return sceneType == EBildArt.TAGTEILER;
	}

	public boolean isEmptyRow() {
		return sceneType == EBildArt.LEERZEILE;
	}

	public void setSceneId(String argNr) {
		sceneId = argNr;
	}

	public String getSceneId() {
		return sceneId;
	}

	public void setMood(int argStimmung) {
		mood = argStimmung;
	}

	public int getMood() {
		return mood;
	}

	public float getPages() {
		return pages;
	}

	public void setPages(float argSeiten) {
		pages = argSeiten;
	}

	/**
	 * Formats pages as a whole part plus eighths, rounding the fraction down to an eighth.
	 * Examples: 2.5 gives "2 4/8", 0.375 gives "3/8", 0 gives "0", and 1.0 gives "1".
	 */
	public String formatPages() {
		String s = "";
		if (pages == 0.0f || !(pages < 1.0f))
			s = "" + (int) pages;
		int rest = (int) (((pages - Math.floor(pages)) / 0.125));
		if (rest == 0)
			return s;
		else {
			if (pages > 1.0f)
				s = s + " ";
			return (s + rest + "/8");
		}
	}

	public void setSet(CategorySetting argmotiv) {
		set = argmotiv;
	}

	public CategorySetting getSet() {
		return set;
	}

	public void setSynopsis(String argSynopsis) {
		synopsis = argSynopsis;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public String getScriptDay() {
		return scriptDay;
	}

	public void setScriptDay(String argSpieltag) {
		scriptDay = argSpieltag;
	}

	/**
	 * Adds "..." only when the synopsis is longer than maxZeichen, so the result can be up to
	 * three characters longer than the limit.
	 */
	public String getShortSynopsis(int maxZeichen) {
		if (getSynopsis().length() > maxZeichen)
			return getSynopsis().substring(0, maxZeichen) + "...";
		else
			return getSynopsis();
	}

	public void setDayNumber(int arg_day) {
		dayNumber = arg_day;
	}

	public int getDayNumber() {
		return dayNumber;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean argVisible) {
		visible = argVisible;
	}

	public int getPreStop() {
		return preStop;
	}

	public void setPreStop(int argVorstopp) {
		preStop = argVorstopp;
	}

	/**
	 * The four factory methods differ only in the sceneType they set; every other field keeps its
	 * constructor default.
	 */
	public static CScene newEmptyRow() {
		CScene leerzeile = new CScene();
		leerzeile.sceneType = EBildArt.LEERZEILE;
		return leerzeile;
	}

	public static CScene newDayBreak() {
		CScene leerzeile = new CScene();
		leerzeile.sceneType = EBildArt.TAGTEILER;
		return leerzeile;
	}

	public static CScene newShootingStart() {
		CScene leerzeile = new CScene();
		leerzeile.sceneType = EBildArt.DREHBEGINN;
		return leerzeile;
	}

	public static CScene newShootingEnd() {
		CScene leerzeile = new CScene();
		leerzeile.sceneType = EBildArt.DREHENDE;
		return leerzeile;
	}

	public boolean isShootingStart() {
		return sceneType == EBildArt.DREHBEGINN;
	}

	public boolean isShootingEnd() {
		return sceneType == EBildArt.DREHENDE;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date zeitpunkt) {
		startTime = zeitpunkt;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int dauer) {
		duration = dauer;
	}

	public boolean isAutoText() {
		return autoText;
	}

	public void setAutoText(boolean autoText) {
		this.autoText = autoText;
	}

	public String getExtraColumn(int index) {
		return extraColumns[index];
	}

	public void setExtraColumn(int index, String argtext) {
		extraColumns[index] = argtext;
	}

	public void setText(String argtext) {
		text = argtext;
	}

	public String getText() {
		return text;
	}
	
	/**
	 * Returns empty text outside the shooting period. Inside it, a day-off row gets the translated
	 * day-off label, and any other row gets the formatted label with its shooting day index.
	 */
	public String getDayLabel() {
		if (inShootingPeriod) {
			if (isDayOff())
				return Translator.translate("Drehfrei");
			else
				return Translator.format("_XDrehtag", getShootingDayIndex());
		} else
			return "";
	}

	public boolean isDayOff() {
		return dayOff;
	}

	/**
	 * A row counts as a scene when it is none of the day-break, empty-row, start or end types.
	 */
	public boolean isScene() {
		return !(isDayBreak() || isEmptyRow() || isShootingStart() || isShootingEnd());
	}

	/**
	 * Reads children named FilmObject0 to FilmObject13. For each child it adds the first object in
	 * that category whose abbreviation equals the child's text, and skips unknown ids. The
	 * existing sets are added to, not cleared.
	 */
	public void readFxObjects(Element e,List<FilmObject2> [] referenzierteFX)
	{
		for (int fx = 0; fx < 14; fx++) {
			List<Element> filmobjekte = e.getChildren("FilmObject" + fx);
			for (Element filmobjekt_element : filmobjekte) {
				String id = filmobjekt_element.getText();
				for (FilmObject2 aktFilmobjekt : referenzierteFX[fx]) {
					if (aktFilmobjekt.getAbbreviation().equals(id)) {
						fxObjects[fx].add(aktFilmobjekt);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * The element name picks the row type: Scene, DayBreak, Comment, StartShooting or EndShooting.
	 * Any other name yields a scene-type row with default fields.
	 */
	public static CScene fromXml(Element e,
			List<CategorySetting> referenzierteMotive, List<FilmObject2>[] referenzierteFX) {
		CScene b = new CScene();
		if (e.getName().equals("Scene")) {
			b.sceneType = EBildArt.BILD;
			b.sceneId = e.getChildText("Id"); 
			if (e.getChildText("Synopsis") != null)
				b.synopsis = e.getChildText("Synopsis");
			else
				b.synopsis = "";
			b.scriptDay = e.getChildText("ScriptDay");
			Element prestop = e.getChild("PreStop");
			if (prestop != null)
				b.preStop = Integer.parseInt(prestop.getText());
			Element pages = e.getChild("Pages");
			if (pages != null)
				b.pages = Float.parseFloat(pages.getText());
			if (e.getChildText("Duration") != null)
				b.duration = Integer.parseInt(e.getChildText("Duration"));
			// Mood has no null check: a missing Mood element makes Integer.parseInt throw
			// NumberFormatException.
			b.mood = Integer.parseInt(e.getChildText("Mood"));

			for (int zs = 0; zs < 5; zs++) {
				Element zspalte = e.getChild("ExtraColumn" + zs);
				if (zspalte != null)
					b.extraColumns[zs] = zspalte.getText();
			}
			
			Element motivlink = e.getChild("Set");
			if (motivlink != null) {
				String motivid = motivlink.getText();
				for (CategorySetting aktMotiv : referenzierteMotive) {
					// The set is matched by the category setting's name. With no match, the scene
					// keeps no set.
					if (aktMotiv.getName().equals(motivid)) {
						b.setSet(aktMotiv);
						break;
					}
				}
			}

			b.readFxObjects(e, referenzierteFX);
		} else if (e.getName().equals("DayBreak")) {
			b.sceneType = EBildArt.TAGTEILER;
			b.autoText = Boolean.parseBoolean(e.getChildText("AutoText"));
			b.text = e.getChildText("Text");
			// A bad start time only shows a message box and leaves startTime null.
			try {
				if (e.getChild("StartTime") != null)
					b.startTime = Fuz3Constants.speicherformat.parse(e
							.getChildText("StartTime"));
			} catch (ParseException ex) {
				new MessageBox("Error: Could not parse DayBreak StartTime. Error 78811");
			}
		} else if (e.getName().equals("Comment")) {
			b.sceneType = EBildArt.LEERZEILE;
			b.text = e.getChildText("Text");
			if (e.getChildText("Duration") != null)
				b.duration = Integer.parseInt(e.getChildText("Duration"));
			if (e.getChildText("Visible") != null)
				b.setVisible(Boolean.parseBoolean(e.getChildText("Visible")));
			b.readFxObjects(e, referenzierteFX);
		} else if (e.getName().equals("StartShooting")) {
			b.sceneType = EBildArt.DREHBEGINN;
		} else if (e.getName().equals("EndShooting")) {
			b.sceneType = EBildArt.DREHENDE;
		}

		return b;
	}
}
