/*
 * Holds the print settings for a callsheet and moves them into two other forms: an XML element for
 * saving, and a CallSheetPrintPrefs object for the newer preference model. The constructor fills
 * in defaults: a timetable for each of 14 categories, and a list of working-time lead times.
 * Fields marked with SettingKey go through the inherited save and restore calls. The 14
 * per-category rule lists, the 14 timetable flags and the working times are written in
 * getXmlElement and read back in getDruckEinstellungenFromXML, so those two methods must keep the
 * same element names and category count.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.data_old.CProject;
import com.telmelia.data_old.CTimetableObject;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.google.common.collect.Lists;
import com.selrenix.rest.labels.TimetableLabels;
import com.selrenix.tools.prefs.annotations.SettingKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Einstellungen für den Druck eines Callsheets
 */
public class CCallsheetSetting extends CPrintSettingsWithCategories implements Serializable {
	/**
	 * Kein Verteiler
	 */
	public static final int VERTEILER_KEIN = 0;
	/**
	 * Automatischer Verteiler ohne Standardverteiler
	 */
	public static final int VERTEILER_AUTO = 1;
	/**
	 * Automatischer Verteiler mit Standardverteiler
	 */
	public static final int VERTEILER_AUTO_STANDARD = 2;
	/**
	 * Nur Standardverteiler
	 */
	public static final int VERTEILER_STANDARD = 3;

	/**
	 * Holds one of the VERTEILER_* values; when copied to the newer prefs, any value other than
	 * VERTEILER_KEIN becomes a plain true.
	 */
	@SettingKey(value = "VerteilerArt")
	private int VerteilerArt = VERTEILER_AUTO;
	@SettingKey(value = "StandardVerteiler")
	private String StandardVerteiler = "";
	@SettingKey(value = "ProductionOffice")
	private boolean ProductionOffice = true;
	@SettingKey(value = "ProductionTitle")
	private boolean ProductionTitle = true;
	@SettingKey(value = "HeadTeam")
	private boolean HeadTeam = true;
	@SettingKey(value = "SetAddresses")
	private boolean SetAddresses = true;
	@SettingKey(value = "Sun")
	private boolean Sun = true;
	@SettingKey(value = "PrintWorkingTimes")
	private boolean PrintWorkingTimes = true;
	/**
	 * Working-time rows, each a label with a lead time in minutes; it has no SettingKey, so it is
	 * saved only through the WorkingTimes element.
	 */
	private List<CTimetableObject> Arbeitsbeginne = new ArrayList<CTimetableObject>();
	@SettingKey(value = "PrintBlockingTimeConflicts")
	private boolean PrintBlockingTimeConflicts = true;
	@SettingKey(value = "PrintMoodColors")
	private boolean PrintMoodColors = true;
	@SettingKey(value = "PrintComments")
	private boolean PrintComments = true;
	@SettingKey(value = "PrintScenes")
	private boolean PrintScenes = true;
	@SettingKey(value = "PrintShootingTimeForScenes")
	private boolean PrintShootingTimeForScenes = false;
	@SettingKey(value = "PrintSetContacts")
	private boolean PrintSetContacts = true;
	/**
	 * One timetable rule list per category index 0 to 13; the constructor replaces every entry,
	 * and the XML methods loop over exactly 14 indices.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<CTimetableObject>[] ZeitplanALFuerFX = new ArrayList[]{
			new ArrayList<CTimetableObject>(), new ArrayList<CTimetableObject>(0), new ArrayList<CTimetableObject>(0),
			new ArrayList<CTimetableObject>(0), new ArrayList<CTimetableObject>(0), new ArrayList<CTimetableObject>(0),
			new ArrayList<CTimetableObject>(0), new ArrayList<CTimetableObject>(0), new ArrayList<CTimetableObject>(0),
			new ArrayList<CTimetableObject>(0), new ArrayList<CTimetableObject>(0), new ArrayList<CTimetableObject>(0),
			new ArrayList<CTimetableObject>(0), new ArrayList<CTimetableObject>(0)};

	/**
	 * Per-category flag that decides whether that category's timetable is printed; its 14 slots
	 * line up with ZeitplanALFuerFX.
	 */
	private boolean[] ZeitplanFuerFX = new boolean[14];
	@SettingKey(value = "CallsheetForNextDay")
	private boolean CallsheetForNextDay = true;
	@SettingKey(value = "TimeTables")
	private boolean TimeTables = true;


	/**
	 * Builds the default setup: category display options, one timetable per category, the
	 * working-time list, and column 20 switched off.
	 */
	public CCallsheetSetting() {
		super();

		// Standardwerte für Kategorien und ihre Zeitpläne
		for (int index = 0; index < 14; index++) {
			getKategorieEinstellungen(index).setPrintSeparately(false);
			// Of the 14 categories, only index 1 prints a summary and shows no details; because
			// the index stays below 14, the check against 21 never excludes anything, so every
			// index except 0 is printed as a category.
			getKategorieEinstellungen(index).setPrintSummary(index == 1);
			getKategorieEinstellungen(index).setPrintCategory(index > 0 && index != 21);
			getKategorieEinstellungen(index).setPrintDetails(index != 1);
			ZeitplanALFuerFX[index] = new ArrayList<CTimetableObject>();

			// Indices 0 and 1 get the full sequence of lead times (120, 60, 60, 30, 0 minutes for
			// index 0, the same without the first entry for index 1); every other index gets a
			// single 30-minute entry.
			if ((index == 0) || (index == 1)) {
				if (index == 0) {
					ZeitplanALFuerFX[index].add(new CTimetableObject(TimetableLabels.label("Abholung"), 120));
				}
				ZeitplanALFuerFX[index].add(new CTimetableObject(TimetableLabels.label("Ankunft"), 60));
				ZeitplanALFuerFX[index].add(new CTimetableObject(TimetableLabels.label("Kostuem"), 60));
				ZeitplanALFuerFX[index].add(new CTimetableObject(TimetableLabels.label("Maske"), 30));
				ZeitplanALFuerFX[index].add(new CTimetableObject(TimetableLabels.label("Drehfertig"), 0));
			} else {
				ZeitplanALFuerFX[index].add(new CTimetableObject(TimetableLabels.label("Ankunft"), 30));
			}

			// Timetables are printed for indices 0 to 11 and off for 12 and 13.
			ZeitplanFuerFX[index] = (index != 12) && (index != 13);
		}

		Arbeitsbeginne.add(new CTimetableObject(TimetableLabels.label("Regie"), 45));
		Arbeitsbeginne.add(new CTimetableObject(TimetableLabels.label("Kamera"), 45));
		Arbeitsbeginne.add(new CTimetableObject(TimetableLabels.label("AL"), 90));
		Arbeitsbeginne.add(new CTimetableObject(TimetableLabels.label("Licht"), 90));
		Arbeitsbeginne.add(new CTimetableObject(TimetableLabels.label("Maske"), 90));
		Arbeitsbeginne.add(new CTimetableObject(TimetableLabels.label("Kostuem"), 90));
		Arbeitsbeginne.add(new CTimetableObject(TimetableLabels.label("Ton"), 30));
		Arbeitsbeginne.add(new CTimetableObject(TimetableLabels.label("Catering"), 90));
		Arbeitsbeginne.add(new CTimetableObject(TimetableLabels.label("DrehbeginnFuerArbeitszeiten"), 0));
		// The lunch break entry has a negative lead time of -300; the export below flips it to
		// +300.
		Arbeitsbeginne.add(new CTimetableObject(TimetableLabels.label("Mittagspause"), -300));

		setDruckeSpalte(20, false);
	}

	@Override
	public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
		return Lists.newArrayList(CallSheetPrintPrefs.class);
	}

	/**
	 * Runs the inherited copy first, then overwrites the callsheet-specific fields; printPrefs
	 * must be a CallSheetPrintPrefs, or the cast throws ClassCastException.
	 */
	@Override
	public void copyDataToFuz4PrintPrefs(FuzDocument document, PrintPrefs printPrefs,
										 Map<CMainTableColumn, MainTableColumn> columnMap,
										 Map<CFilmObject, FilmObject> filmobjectsMap) {
		super.copyDataToFuz4PrintPrefs(document, printPrefs, columnMap, filmobjectsMap);
		CallSheetPrintPrefs callSheetPrintPrefs = (CallSheetPrintPrefs) printPrefs;
		callSheetPrintPrefs.productionAndOffice = this.ProductionOffice;
		callSheetPrintPrefs.mailingList = this.VerteilerArt != 0;
		callSheetPrintPrefs.printHeadsOfDeps = this.HeadTeam;
		callSheetPrintPrefs.locationsContact1 = this.SetAddresses;
		callSheetPrintPrefs.locationsContact2 = this.PrintSetContacts;
		callSheetPrintPrefs.sunTimes = this.Sun;
		callSheetPrintPrefs.workingTimes = this.PrintWorkingTimes;
		// Clearing before refilling keeps repeated calls from adding the same entries twice.
		callSheetPrintPrefs.workingTimesList.entries.clear();
		// Flips the sign of each lead time: Regie with 45 becomes -45, and Mittagspause with -300
		// becomes 300.
		this.Arbeitsbeginne.forEach(
				c -> callSheetPrintPrefs.workingTimesList.entries
						.add(new TimesEntry(c.getName(), null, -1 * c.getVorlaufInMinuten())));
		callSheetPrintPrefs.moodColorsForFilmobjectStrips = this.PrintMoodColors;
		callSheetPrintPrefs.comments = this.PrintComments;
		callSheetPrintPrefs.scheduledScenes = this.PrintScenes;
		callSheetPrintPrefs.nextDayCallSheet = this.CallsheetForNextDay;
		callSheetPrintPrefs.timesForCategories = this.TimeTables;
		// Cleared for the same reason as the working times list, then rebuilt from the flags.
		callSheetPrintPrefs.timesTables.clear();
		for (int i = 0; i < this.ZeitplanFuerFX.length; i++) {
			// Maps the old category index to a column through columnMap; enabled categories with
			// no match are skipped.
			CategoryColumn categoryColumn = CProject.findCategoryWithOldFX(i, columnMap);
			if (this.ZeitplanFuerFX[i]) {
				if (categoryColumn != null) {
					callSheetPrintPrefs.timesTables.add(categoryColumn);
				}
			}
		}
	}

	/**
	 * Takes the inherited element, renames it Callsheet, and adds three child blocks:
	 * CallsheetRules, PrintTimetables and WorkingTimes.
	 */
	@Override
	public Element getXmlElement() {
		Element mutterElement = super.getXmlElement();
		mutterElement.setName("Callsheet");

		Element aAlarmzeitenElement = new Element("CallsheetRules");
		for (int i = 0; i < 14; i++) {
			Element aKategorieElement = new Element("Category" + i);
			for (CTimetableObject aObjekt : ZeitplanALFuerFX[i]) {
				aKategorieElement.addContent(aObjekt.getXMLElement());
			}
			aAlarmzeitenElement.addContent(aKategorieElement);
		}
		mutterElement.addContent(aAlarmzeitenElement);

		Element aZeitplaeneElement = new Element("PrintTimetables");
		for (int i = 0; i < 14; i++) {
			// Stores each flag as the text true or false under its own Category element, for
			// example <Category12>false</Category12>.
			aZeitplaeneElement.addContent(new Element("Category" + i).addContent("" + ZeitplanFuerFX[i]));
		}
		mutterElement.addContent(aZeitplaeneElement);

		Element aAlarmzeitElement = new Element("WorkingTimes");
		for (CTimetableObject aObjekt : Arbeitsbeginne) {
			aAlarmzeitElement.addContent(aObjekt.getXMLElement());
		}
		mutterElement.addContent(aAlarmzeitElement);
		return mutterElement;
	}

	/**
	 * Starts from a fully defaulted instance, lets the inherited restore set the SettingKey
	 * fields, then replaces the per-category lists and working times with what the XML holds.
	 */
	public static CPrintSettings getDruckEinstellungenFromXML(Element pMutterElement, int pProjektVersion) {
		CCallsheetSetting aEinstellungen = new CCallsheetSetting();
		aEinstellungen.restoreSettingsFromXmlElement(pMutterElement, pProjektVersion);

		// The constructor's default rules are cleared here so the restored rules do not end up
		// mixed with them.
		for (int i = 0; i < 14; i++) {
			aEinstellungen.ZeitplanALFuerFX[i] = new ArrayList<CTimetableObject>();
		}

		Element aImportElement;
		java.util.List<Element> aElements;

		Element aAlarmzeitenElement = pMutterElement.getChild("CallsheetRules");
		// Expects all 14 Category elements under CallsheetRules; JDOM's getChild returns null for
		// a missing element, so the next call would throw a NullPointerException.
		for (int i = 0; i < 14; i++) {
			aImportElement = aAlarmzeitenElement.getChild("Category" + i);
			aElements = aImportElement.getChildren("CallsheetRule");
			for (Element aElement : aElements) {
				aEinstellungen.ZeitplanALFuerFX[i].add(CTimetableObject.restoreFromXML(aElement));
			}
		}

		Element aZeitplaeneElement = pMutterElement.getChild("PrintTimetables");
		for (int i = 0; i < 14; i++) {
			// Boolean.parseBoolean gives false for a missing or unreadable text, so a missing flag
			// switches that timetable off.
			aEinstellungen.setZeitplanFuerFX(i, Boolean.parseBoolean(aZeitplaeneElement.getChildText("Category" + i)));
		}

		// The working times are replaced, not added to, so only the rows that were saved remain.
		aEinstellungen.Arbeitsbeginne = new ArrayList<CTimetableObject>();
		Element aAlarmzeitElement = pMutterElement.getChild("WorkingTimes");
		// Only children named CallsheetRule are read; other children of WorkingTimes are ignored.
		aElements = aAlarmzeitElement.getChildren("CallsheetRule");
		for (Element aElement : aElements) {
			aEinstellungen.Arbeitsbeginne.add(CTimetableObject.restoreFromXML(aElement));
		}

		return aEinstellungen;
	}

	public int getVerteilerArt() {
		return VerteilerArt;
	}

	public void setVerteilerArt(int verteilerArt) {
		this.VerteilerArt = verteilerArt;
	}

	public String getStandardVerteiler() {
		return StandardVerteiler;
	}

	public void setStandardVerteiler(String standardVerteiler) {
		this.StandardVerteiler = standardVerteiler;
	}

	public boolean isProductionOffice() {
		return ProductionOffice;
	}

	public void setProductionOffice(boolean productionOffice) {
		this.ProductionOffice = productionOffice;
	}

	public boolean isProductionTitle() {
		return ProductionTitle;
	}

	public void setProductionTitle(boolean productionTitle) {
		this.ProductionTitle = productionTitle;
	}

	public boolean isHeadTeam() {
		return HeadTeam;
	}

	public void setHeadTeam(boolean headTeam) {
		this.HeadTeam = headTeam;
	}

	public boolean isSetAddresses() {
		return SetAddresses;
	}

	public void setSetAddresses(boolean setAddresses) {
		this.SetAddresses = setAddresses;
	}

	public boolean isSun() {
		return Sun;
	}

	public void setSun(boolean sun) {
		this.Sun = sun;
	}

	public boolean isPrintWorkingTimes() {
		return PrintWorkingTimes;
	}

	public void setPrintWorkingTimes(boolean printWorkingTimes) {
		this.PrintWorkingTimes = printWorkingTimes;
	}

	public boolean isPrintBlockingTimeConflicts() {
		return PrintBlockingTimeConflicts;
	}

	public void setPrintBlockingTimeConflicts(boolean printBlockingTimeConflicts) {
		this.PrintBlockingTimeConflicts = printBlockingTimeConflicts;
	}

	public boolean isPrintMoodColors() {
		return PrintMoodColors;
	}

	public void setPrintMoodColors(boolean printMoodColors) {
		this.PrintMoodColors = printMoodColors;
	}

	public boolean isPrintComments() {
		return PrintComments;
	}

	public void setPrintComments(boolean printComments) {
		this.PrintComments = printComments;
	}

	public boolean isPrintScenes() {
		return PrintScenes;
	}

	public void setPrintScenes(boolean printScenes) {
		this.PrintScenes = printScenes;
	}

	public boolean isPrintShootingTimeForScenes() {
		return PrintShootingTimeForScenes;
	}

	public void setPrintShootingTimeForScenes(boolean printShootingTimeForScenes) {
		this.PrintShootingTimeForScenes = printShootingTimeForScenes;
	}

	public boolean isPrintSetContacts() {
		return PrintSetContacts;
	}

	public void setPrintSetContacts(boolean printSetContacts) {
		this.PrintSetContacts = printSetContacts;
	}

	public boolean isCallsheetForNextDay() {
		return CallsheetForNextDay;
	}

	public void setCallsheetForNextDay(boolean callsheetForNextDay) {
		this.CallsheetForNextDay = callsheetForNextDay;
	}

	public boolean isTimeTables() {
		return TimeTables;
	}

	public void setTimeTables(boolean timeTables) {
		this.TimeTables = timeTables;
	}

	/**
	 * The index must lie between 0 and 13, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public boolean isZeitplanFuerFX(int index) {
		return ZeitplanFuerFX[index];
	}

	public void setZeitplanFuerFX(int index, boolean pZeitplanFuerFX) {
		this.ZeitplanFuerFX[index] = pZeitplanFuerFX;
	}

	/**
	 * Returns the list itself, not a copy, so changes made by the caller change these settings
	 * directly.
	 */
	public List<CTimetableObject> getArbeitsbeginne() {
		return Arbeitsbeginne;
	}

	/**
	 * Keeps the given reference; passing null would make getXmlElement and the export fail when
	 * they iterate over it.
	 */
	public void setArbeitsbeginne(List<CTimetableObject> arbeitsbeginne) {
		this.Arbeitsbeginne = arbeitsbeginne;
	}

	/**
	 * Returns the live list for a category index between 0 and 13; changes made to it show up when
	 * the settings are saved.
	 */
	public ArrayList<CTimetableObject> getZeitplanALFuerFX(int index) {
		return ZeitplanALFuerFX[index];
	}

	/**
	 * Replaces that category's list with the given reference; a null list would make getXmlElement
	 * throw when it loops over it.
	 */
	public void setZeitplanALFuerFX(int index, ArrayList<CTimetableObject> pZeitplanALFuerFX) {
		this.ZeitplanALFuerFX[index] = pZeitplanALFuerFX;
	}

}
