package com.telmelia.data_old;

import com.telmelia.XmlDocumentReader;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.ShootingRuleActions;
import com.telmelia.data_old.editor.EditorSettings;
import com.telmelia.data_old.print.BasePrintPrefs;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.highlights.HighlightPrefs;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.util.MessageBox;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.doccontroller.DocumentLoadException;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.DateUtils;

import java.awt.Window;
import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serializable holder of the legacy project's data. Only boards and currentBoard are transient, so
 * Java serialization writes every other field and skips the boards.
 */
public class LegacyProject implements Serializable {

	static final long serialVersionUID = 5948103196282672745L;
	public ProductionInfo projectInfos = new ProductionInfo();
	public ArrayList<FilmObject2>[] filmObjectsByCategory = new ArrayList[14];
	public ArrayList<CategorySetting> sets = new ArrayList<>();
	public ArrayList<ConditionalRule> links = new ArrayList<>();
	public SecuritySettings security = new SecuritySettings();
	public EditorSettings editorSettings = new EditorSettings();
	public PrintSettings printSettings = new PrintSettings();
	/**
	 * Also transient, like currentBoard. The constructor puts currentBoard into this list, so a
	 * new project has exactly one board and it is the current one.
	 */
	public transient ArrayList<CBoard> boards = new ArrayList<>();
	public transient CBoard currentBoard = new CBoard();

	{
		// Fills every category slot with an empty list so that parsing and conversion can add to
		// any index without a null check.
		for (int i = 0; i < 14; i++) {
			filmObjectsByCategory[i] = new ArrayList<>();
		}
	}

	public LegacyProject() {
		boards.add(currentBoard);
	}

	/**
	 * Reads the XML root with version argument 5 and parses it with argFileVersion 5. An exception
	 * from either step is logged at SEVERE and replaced by a DocumentLoadException that carries no
	 * cause. Because fromXml returns null for a Version attribute below 4, this method can also
	 * return null.
	 */
	public static LegacyProject load(File argDatei) throws DocumentLoadException {
		LegacyProject impDrehplan = null;
		org.jdom.Element rootElement = null;
		try {
			rootElement = XmlDocumentReader.readXmlRoot(RightsWindowLinker.getFrame(), argDatei, 5);
		} catch (Exception ex) {
			Logger.getLogger(LegacyProject.class.getName()).log(Level.SEVERE, "", ex);
			throw new DocumentLoadException();
		}
		try {
			impDrehplan = fromXml(rootElement, 5);
		} catch (Exception ex) {
			Logger.getLogger(LegacyProject.class.getName()).log(Level.SEVERE, "", ex);
			throw new DocumentLoadException();
		}
		return impDrehplan;
	}

	/**
	 * The root's Version attribute decides which branches run: below 4 the result is null, and
	 * exactly 4 enables the project-wide shooting start. argFileVersion is passed on to contact
	 * and editor settings parsing, while the Version attribute goes to print settings. Contacts,
	 * FilmObjects/Sets, Scenes and Scenarios are read without a presence check; each CategoryN
	 * element and LinkManager may be absent.
	 */
	public static LegacyProject fromXml(org.jdom.Element element, int argFileVersion)
			throws org.jdom.DataConversionException {
		int file_version = element.getAttribute("Version").getIntValue();
		if (file_version < 4)
			return null;
		LegacyProject drehplan = new LegacyProject();
		// contacts
		List<org.jdom.Element> kontakte_e = element.getChild("Contacts").getChildren("Contact");
		// Built first because the parsing of sets and film objects resolves their contacts against
		// this list.
		ArrayList<Contact2> kontakte_al = new ArrayList<>();
		for (org.jdom.Element k : kontakte_e)
			kontakte_al.add(Contact2.fromElement(k, argFileVersion));

		org.jdom.Element filmobjects = element.getChild("FilmObjects");
		// Sets
		List<org.jdom.Element> motive = filmobjects.getChild("Sets").getChildren("Set");
		org.jdom.Element fxobject;
		for (org.jdom.Element motiv : motive)
			drehplan.sets.add(CategorySetting.fromElement(motiv, kontakte_al));

		// all other FilmObject categories:
		for (int fx = 0; fx < 14; fx++) {
			// Category elements are named by index, Category0 through Category13, and fill the
			// list with the same index.
			fxobject = filmobjects.getChild("Category" + fx);
			if (fxobject != null) {
				List<org.jdom.Element> cat_filmobjects = fxobject.getChildren("FilmObject");
				for (org.jdom.Element filmobject : cat_filmobjects) {
					drehplan.filmObjectsByCategory[fx].add(FilmObject2.fromElement(filmobject, kontakte_al, fx));
				}
			}
		}

		// scenes
		ArrayList<CScene> bilderListe = new ArrayList<>();
		List<org.jdom.Element> bilder = element.getChild("Scenes").getChildren("Scene");
		for (org.jdom.Element bild : bilder)
			bilderListe.add(CScene.fromXml(bild, drehplan.sets, drehplan.filmObjectsByCategory));

		// ShootingStartDate (only this version)
		Date drehbeginn = null;
		// Only files with Version exactly 4 store one project-wide start date, which is copied
		// onto every scenario below. If parsing fails, a message box is shown and drehbeginn stays
		// null, so each scenario keeps its own start.
		if (file_version == 4) {
			String drehbeginnString = element.getChild("ProjectInfos").getChildText("ShootingStartDate");
			try {
				drehbeginn = Fuz3Constants.speicherformat.parse(drehbeginnString);
			} catch (ParseException ex) {
				new MessageBox("Error: Could not parse the ShootingStartDate. Error 95272");
			}
		}
		// Scenarios (and find selected one)
		String aktArrName = element.getChildText("SelectedScenario");
		// Drops the default board added by the constructor. The selected scenario is found by
		// name: if several share the name the last one wins, and if none matches, currentBoard
		// keeps the constructor's board, which is no longer in this list.
		drehplan.boards.clear();
		List<org.jdom.Element> arrangements = element.getChild("Scenarios").getChildren("Scenario");
		for (org.jdom.Element arrangement : arrangements) {
			CBoard newArr = CBoard.restoreFromXML(arrangement, bilderListe, drehplan.sets,
					drehplan.filmObjectsByCategory);
			if (file_version == 4 && drehbeginn != null)
				newArr.setShootingStart(drehbeginn);
			drehplan.boards.add(newArr);
			if (newArr.getName().equals(aktArrName))
				drehplan.currentBoard = newArr;
		}

		// LinkManager
		org.jdom.Element linkmanagerE = element.getChild("LinkManager");
		if (linkmanagerE != null) {
			List<org.jdom.Element> links = linkmanagerE.getChildren("Link");
			for (org.jdom.Element link : links) {
				drehplan.links.add(ConditionalRule.fromXml(link, drehplan.sets, drehplan.filmObjectsByCategory));
			}
		}

		// other project stuff
		drehplan.projectInfos = ProductionInfo.fromElement(element.getChild("ProjectInfos"), drehplan.sets,
				drehplan.filmObjectsByCategory);
		drehplan.editorSettings = EditorSettings.fromXml(element.getChild("EditorSettings"), argFileVersion);
		drehplan.printSettings = PrintSettings.fromElement(element.getChild("PrintSettings"), file_version);
		drehplan.security = SecuritySettings.fromElement(element.getChild("Security"));
		return drehplan;
	}

	/**
	 * Old dates are read in GMT, both for a board's shooting start and for day break start times.
	 */
	private static TimeZone gmtZone = TimeZone.getTimeZone("GMT");

	/**
	 * Builds a new document with file version 402 and the default time zone; ownerWindow is used
	 * only as the parent of the conflict dialog. Order matters: the columns come first because the
	 * category loop and scene conversion use cp's fields. Film objects are converted before
	 * boards, since strips look them up in oldAndNewFilmObjects. Column names are fixed only after
	 * every column exists, and a reference copy is taken after the user prefs and again at the
	 * end.
	 */
	public FuzDocument toDocument(Window ownerWindow) {
		FuzDocument doc = new FuzDocument();
		doc.dontOpenProjectPrefsWindowAfterOpeningDoc = true;
		doc.fileVersion = 402;
		doc.content = new DocContent();
		doc.content.prefs.timeZone = TimeZone.getDefault();
		doc.content.prefs.shootingRulesPrefs = ShootingRuleActions.newShootingRulesPrefs();

		doc.content.prefs.highlightPrefs = new HighlightPrefs();

		// Maps keyed by the old objects; each old object is converted once, and every later step
		// reuses its single new counterpart through these maps.
		Map<CScene, Scene> oldAndNewScenes = new HashMap<>();
		Map<Contact2, FuzContact> oldAndNewContacts = new HashMap<>();
		Map<CrewMember, FilmObject> oldAndNewFilmObjects = new HashMap<>();
		Map<TableColumn, MainTableColumn> oldAndNewColumns = new HashMap<>();
		// Gathers film objects whose first contact already had blocking times from an earlier film
		// object; they are reported together in one dialog near the end.
		List<FilmObject> filmObjectsWithConflictingC1AndBlockingTimes = new ArrayList<>();
		ColumnPrefs cp = new ColumnPrefs();
		doc.content.prefs.columnPrefs = cp;

		// convert fixed columns
		MainTableTextColumn nc0 = ColumnActions.createEpisodeColumn();
		cp.columns.add(nc0);
		cp.episodeColumn = nc0;

		MainTableTextColumn nc1 = ColumnActions.createSceneNrColumn();
		cp.columns.add(nc1);
		cp.idColumn = nc1;
		oldAndNewColumns.put(editorSettings.getColumn(0), cp.idColumn);

		nc1 = ColumnActions.createScriptDayColumn();
		cp.columns.add(nc1);
		cp.scriptDayColumn = nc1;
		oldAndNewColumns.put(editorSettings.getColumn(2), cp.scriptDayColumn);

		nc1 = ColumnActions.createSynopsisColumn();
		cp.columns.add(nc1);
		cp.synopsisColumn = nc1;
		oldAndNewColumns.put(editorSettings.getColumn(7), cp.synopsisColumn);

		EnumColumn ec = ColumnActions.createMoodColumn();
		cp.columns.add(ec);
		cp.moodColumn = ec;
		oldAndNewColumns.put(editorSettings.getColumn(1), cp.moodColumn);

		cp.shotColumn = ColumnActions.createShotColumn();
		cp.columns.add(cp.shotColumn);

		cp.cancelledColumn = ColumnActions.createCancelledColumn();
		cp.columns.add(cp.cancelledColumn);

		cp.columns.add(ColumnActions.createMarkedColumn());

		cp.prestopCtbl = ColumnActions.createPrestopColumn();
		cp.columns.add(cp.prestopCtbl);
		oldAndNewColumns.put(editorSettings.getColumn(3), cp.prestopCtbl);

		cp.pagesCtbl = ColumnActions.createPagesColumn();
		cp.columns.add(cp.pagesCtbl);
		oldAndNewColumns.put(editorSettings.getColumn(4), cp.pagesCtbl);

		cp.durationCtbl = ColumnActions.createDurationColumn();
		cp.columns.add(cp.durationCtbl);
		oldAndNewColumns.put(editorSettings.getColumn(5), cp.durationCtbl);

		cp.columns.add(ColumnActions.createShotsColumn());

		// convert FilmObject categories
		for (int fx = -1; fx < 14; fx++) {
			ArrayList<? extends CrewMember> oldcat;
			if (fx == -1)
				oldcat = sets;
			else
				oldcat = filmObjectsByCategory[fx];
			CategoryColumn newcatcol;
			switch (fx) {
			case -1:
				newcatcol = ColumnActions.createSetColumn();
				cp.setCol = newcatcol;
				break;
			case 0:
				newcatcol = ColumnActions.createRolesColumn();
				cp.rolesCol = newcatcol;
				break;
			case 1:
				newcatcol = ColumnActions.createExtrasColumn("gentleman");
				cp.extrasCol = newcatcol;
				break;
			case 2:
				newcatcol = ColumnActions.createSfxColumn();
				break;
			case 3:
				newcatcol = ColumnActions.createVfxColumn();
				break;
			case 4:
				newcatcol = ColumnActions.createVehiclesColumn();
				break;
			case 5:
				newcatcol = ColumnActions.createAnimalsColumn();
				break;
			case 6:
				newcatcol = ColumnActions.createStuntColumn();
				break;
			case 7:
				newcatcol = ColumnActions.createSpecialColumn();
				break;
			case 8:
				newcatcol = ColumnActions.createMakeupColumn();
				break;
			case 9:
				newcatcol = ColumnActions.createCostumeColumn();
				break;
			case 10:
				newcatcol = ColumnActions.createRequisitesColumn();
				break;
			case 11:
				newcatcol = ColumnActions.createPropsColumn();
				break;
			case 12:
				newcatcol = ColumnActions.createTeamColumn();
				cp.teamCol = newcatcol;
				break;
			case 13:
				newcatcol = ColumnActions.createCustomCategoryColumn();
				newcatcol.name = null;
				newcatcol.i18nName = "Units";
				break;
			default:
				newcatcol = ColumnActions.createCustomCategoryColumn();
				newcatcol.name = "Column " + fx;
				newcatcol.i18nName = null;
				break;
			}
			// Every category column starts with a fresh Category, exactly one notes column and no
			// time entries before the old data is copied in. The notes column receives each film
			// object's trimmed, non-empty notes.
			newcatcol.cat = new Category();
			newcatcol.notesColumns.clear();
			doc.content.prefs.columnPrefs.columns.add(newcatcol);
			CategoryTextColumn notesColumn = new CategoryTextColumn();
			notesColumn.name = null;
			notesColumn.i18nName = "Notizen";
			newcatcol.notesColumns.add(notesColumn);
			newcatcol.timeEntries.entries.clear();

			// restore the old callsheet times into the category columns.
			if (fx >= 0) {
				for (CallsheetRule tt : printSettings.getCallsheet().getCategoryRules(fx)) {
					newcatcol.timeEntries.entries.add(new TimesEntry(tt.getName(), null, -1 * tt.getOffset()));
				}
			}

			// find old and new column
			TableColumn oldCol = null;
			// Sets use editor column 6. Category fx uses the column among the 27 whose identifier
			// is 8 + fx, so fx 2 looks for identifier 10; if several match the last wins. Finding
			// none throws and aborts the whole conversion.
			if (fx == -1)
				oldCol = editorSettings.getColumn(6);
			else
				for (int i1 = 0; i1 < 27; i1++)
					if (editorSettings.getColumn(i1).getIdentifier() == (8 + fx))
						oldCol = editorSettings.getColumn(i1);
			if (oldCol == null)
				throw new IllegalStateException("Old Column not found!");
			oldAndNewColumns.put(oldCol, newcatcol);

			// convert FilmObjects
			for (CrewMember oldFilmObject : oldcat) {
				FilmObject newFilmObject = new FilmObject();
				oldAndNewFilmObjects.put(oldFilmObject, newFilmObject);
				newFilmObject.name = trimString(oldFilmObject.getName());
				if (oldFilmObject instanceof FilmObject2)
					newFilmObject.prefix = trimString(((FilmObject2) oldFilmObject).getAbbreviation());
				if (oldFilmObject.getNotes() != null) {
					String oldNotes = trimString(oldFilmObject.getNotes());
					if (!oldNotes.isEmpty()) {
						newFilmObject.notes.put(notesColumn, oldNotes);
					}
				}
				// Contacts are shared through oldAndNewContacts. An old contact used by several
				// film objects, or as both first and second contact, becomes one FuzContact that
				// is added to the address book once and gains each category column it appears in.
				// It is marked sensitive whenever it serves as a first contact.
				if (oldFilmObject.getContact1() != null) {
					FuzContact newContact;
					if (oldAndNewContacts.containsKey(oldFilmObject.getContact1()))
						newContact = oldAndNewContacts.get(oldFilmObject.getContact1());
					else {
						newContact = oldFilmObject.getContact1().toFuzContact();
						oldAndNewContacts.put(oldFilmObject.getContact1(), newContact);
						doc.content.addressBook.items.add(newContact);
					}
					newFilmObject.contact1 = newContact;
					newFilmObject.contact1.sensitive = true;
					newContact.categoriesOrAdminItem.add(newcatcol);
				}

				if (oldFilmObject.getContact2() != null) {
					FuzContact newContact;
					if (oldAndNewContacts.containsKey(oldFilmObject.getContact2()))
						newContact = oldAndNewContacts.get(oldFilmObject.getContact2());
					else {
						newContact = oldFilmObject.getContact2().toFuzContact();
						oldAndNewContacts.put(oldFilmObject.getContact2(), newContact);
						doc.content.addressBook.items.add(newContact);
					}
					newFilmObject.contact2 = newContact;
					newContact.categoriesOrAdminItem.add(newcatcol);
				}

				// add blocking availabilities
				List<MfEvent> oldBlockingTimes = oldFilmObject.toMfEvents(doc.content.prefs.timeZone);
				if (!oldBlockingTimes.isEmpty() && newFilmObject.contact1 != null) {
					if (!newFilmObject.contact1.blockingTimes.events.isEmpty()) {
						filmObjectsWithConflictingC1AndBlockingTimes.add(newFilmObject);
					} else {
						for (MfEvent ev : oldBlockingTimes)
							ev.calendar = newFilmObject.contact1.blockingTimes;
						newFilmObject.contact1.blockingTimes.events.addAll(oldBlockingTimes);
					}
				}
				newcatcol.cat.items.add(newFilmObject);
			}
		}

		// convert extra columns (free text columns)
		for (int zs = 0; zs < 5; zs++) {
			TableColumn extracol = editorSettings.getColumn(22 + zs);
			MainTableTextColumn new_extracol = new MainTableTextColumn();
			oldAndNewColumns.put(extracol, new_extracol);
			cp.columns.add(new_extracol);
		}

		// convert scenarios to normal boards
		for (CBoard oldBoard : boards) {
			NormalBoard nb = new NormalBoard();
			nb.boneyard = new Boneyard(nb);
			UnitBoard ub = new UnitBoard();
			doc.content.boards.add(nb);
			ub.unit = 0;
			ub.normalBoard = nb;
			nb.unitBoards.add(ub);
			nb.name = trimString(oldBoard.getName());
			nb.i18nName = null;
			// the shooting-start date of the old board becomes the begin date of the new
			// board, shifted by the day breaks before the shooting-start marker
			Calendar startCal = DateUtils.toCalendar(oldBoard.getShootingStart().getTime(), gmtZone);
			DateUtils.clearTime(startCal);
			nb.beginDateMidnightUTC = DateUtils.toZone(startCal.getTimeInMillis(), gmtZone, DateUtils.UTC);
			int daysBeforeShootingStartMarker = 0;
			boolean markNextDayBreakAsShootingStart = false;
			boolean markNextDayBreakAsShootingEnd = false;
			DayBreak lastDayBreak = null;
			for (int stripIndex = 0; stripIndex < oldBoard.size(); stripIndex++) {
				CScene oldStrip = oldBoard.get(stripIndex);
				if (oldStrip.isShootingStart()) {
					nb.beginDateMidnightUTC = DateUtils.addDays(nb.beginDateMidnightUTC,
							daysBeforeShootingStartMarker);
					markNextDayBreakAsShootingStart = true;
				} else if (oldStrip.isDayBreak()) {
					DayBreak db = new DayBreak();
					if (markNextDayBreakAsShootingStart) {
						db.isShootingStart = true;
						markNextDayBreakAsShootingStart = false;
					}
					if (markNextDayBreakAsShootingEnd) {
						db.isShootingEnd = true;
						markNextDayBreakAsShootingEnd = false;
					}
					lastDayBreak = db;
					// Auto-text day breaks keep no custom label. The start time is read in GMT, so
					// a stored 08:30 GMT gives hours 8 and minutes 30.
					if (!oldStrip.isAutoText())
						db.prefs.customLabel = trimString(oldStrip.getText());
					daysBeforeShootingStartMarker++;
					if (oldStrip.getStartTime() != null) {
						Calendar cal = DateUtils.toCalendar(oldStrip.getStartTime().getTime(), gmtZone);
						db.startTimeHours = cal.get(Calendar.HOUR_OF_DAY);
						db.startTimeMinutes = cal.get(Calendar.MINUTE);
						db.startTimeSet = true;
					}
					ub.strips.add(db);
				} else if (oldStrip.isEmptyRow()) {
					// Empty rows become Comments. The duration is copied only when it is positive,
					// and the row's film objects are attached just as they are for scenes.
					Comment comment = new Comment();
					comment.title = trimString(oldStrip.getText());
					comment.printable = oldStrip.isVisible();
					if (oldStrip.getDuration() > 0)
						comment.countables.put(cp.durationCtbl, oldStrip.getDuration());
					attachFilmObjects(oldStrip, comment, oldAndNewFilmObjects);
					ub.strips.add(comment);
				} else if (oldStrip.isShootingEnd()) {
					// A shooting-end marker also becomes no strip. It flags the most recent day
					// break created before it or, if there is none, the next day break after it.
					if (lastDayBreak != null)
						lastDayBreak.isShootingEnd = true;
					else
						markNextDayBreakAsShootingEnd = true;
				} else if (oldStrip.isScene()) {
					// The same old scene can appear in several scenarios. It is converted once
					// through oldAndNewScenes and the same Scene object is added to each board, so
					// the fields below are filled only on the first encounter.
					Scene scene = null;
					if (oldAndNewScenes.containsKey(oldStrip))
						scene = oldAndNewScenes.get(oldStrip);
					else {
						scene = new Scene();
						oldAndNewScenes.put(oldStrip, scene);
						scene.textCols.put(cp.idColumn, trimString(oldStrip.sceneId));
						if (!oldStrip.getScriptDay().isEmpty())
							scene.textCols.put(cp.scriptDayColumn, trimString(oldStrip.getScriptDay()));
						if (!oldStrip.getSynopsis().isEmpty())
							scene.textCols.put(cp.synopsisColumn, trimString(oldStrip.getSynopsis()));
						if (oldStrip.getPreStop() > 0)
							scene.countables.put(cp.prestopCtbl, oldStrip.getPreStop());
						if (oldStrip.getPages() > 0.0f)
							scene.countables.put(cp.pagesCtbl, (int) Math.round(oldStrip.getPages() / 0.125));
						if (oldStrip.getDuration() > 0)
							scene.countables.put(cp.durationCtbl, oldStrip.getDuration());
						scene.enumColumns.put(cp.moodColumn, oldStrip.getMood());
						CategorySetting set = oldStrip.getSet();
						if (set != null) {
							// The set comes from the fx -1 pass, so every set a scene refers to
							// must appear in the sets list.
							FilmObject newSet = oldAndNewFilmObjects.get(set);
							scene.filmobjects.add(newSet);
						}
						attachFilmObjects(oldStrip, scene, oldAndNewFilmObjects);
						for (int zs = 0; zs < 5; zs++) {
							String txt = trimString(oldStrip.getExtraColumn(zs));
							if (!txt.isEmpty()) {
								MainTableTextColumn mttc = (MainTableTextColumn) oldAndNewColumns
										.get(editorSettings.getColumn(22 + zs));
								scene.textCols.put(mttc, txt);
							}
						}

					}
					ub.strips.add(scene);
				}

			}

		}
		// Each converted scene is listed once, because the map's values hold one Scene per old
		// scene; the order follows the HashMap.
		doc.content.scenesList.scenes.addAll(oldAndNewScenes.values());
		// add a new ChronologicalBoard
		AutoBoard chronBoard = BoardCtrl.createChronologicalBoard(cp);
		chronBoard.name = null;
		chronBoard.i18nName = "ChronologischesArrangement";
		doc.content.boards.add(chronBoard);

		// move names and colors of moods into moodprefs
		doc.content.prefs.moodPrefs = new MoodPrefs();
		PrefsCtrl.applyDefaultMoodColors(doc.content.prefs.moodPrefs);
		List<String> oldMoodNames = new ArrayList<>();
		oldMoodNames.add("InnenTag");
		oldMoodNames.add("InnenNacht");
		oldMoodNames.add("InnenMorgen");
		oldMoodNames.add("InnenDaemmerung");
		oldMoodNames.add("InnenAbend");
		oldMoodNames.add("AussenTag");
		oldMoodNames.add("AussenNacht");
		oldMoodNames.add("AussenMorgen");
		oldMoodNames.add("AussenDaemmerung");
		oldMoodNames.add("AussenAbend");
		oldMoodNames.add("InnenAussenTag");
		oldMoodNames.add("InnenAussenNacht");
		oldMoodNames.add("InnenAussenMorgen");
		oldMoodNames.add("InnenAussenDaemmerung");
		oldMoodNames.add("InnenAussenAbend");
		oldMoodNames.add("UnbelegteStimmung");
		for (int m = 0; m < 16; m++) {
			ColorStyle moodStyle = projectInfos.getMoodStyle(m);
			doc.content.prefs.moodPrefs.bg[m] = moodStyle.getBackground();
			doc.content.prefs.moodPrefs.fg[m] = moodStyle.getForeground();
			String i18nName = oldMoodNames.get(m);
			if (projectInfos.getCustomizedStrings().containsKey("Mood" + m)) {
				String overwrittenName = projectInfos.getCustomizedStrings().get("Mood" + m);
				cp.moodColumn.values.set(m, overwrittenName);
				cp.moodColumn.i18nValues.set(m, i18nName);
			} else {
				cp.moodColumn.values.set(m, null);
				cp.moodColumn.i18nValues.set(m, i18nName);
			}
		}
		doc.content.prefs.moodPrefs.bgComment = projectInfos.getCommentStyle().getBackground();
		doc.content.prefs.moodPrefs.fgComment = projectInfos.getCommentStyle().getForeground();
		doc.content.prefs.moodPrefs.bgDayBreak = projectInfos.getDayBreakStyle().getBackground();
		doc.content.prefs.moodPrefs.fgDayBreak = projectInfos.getDayBreakStyle().getForeground();

		// move project data into projectPrefs, production and productionOffice
		doc.content.prefs.projectPrefs.version = trimString(projectInfos.getVersion());
		doc.content.prefs.projectPrefs.title = trimString(projectInfos.getProductionTitle());
		doc.content.prefs.projectPrefs.prodNr = trimString(projectInfos.getProductionNr());
		doc.content.prefs.projectPrefs.longitude = projectInfos.getCoordinates().getLongitude();
		doc.content.prefs.projectPrefs.latitude = projectInfos.getCoordinates().getLatitude();
		// The production and office texts are parsed into contacts. When fromParagraph returns
		// null nothing is added; otherwise the contact is tagged with the admin protectable item
		// and added to the address book.
		String prod = trimString(projectInfos.getProduction());
		if (!prod.isEmpty()) {
			FuzContact prodContact = FuzContact.fromParagraph(prod, true);
			if (prodContact != null) {
				prodContact.categoriesOrAdminItem.add(doc.content.prefs.rightPrefs.adminProtectableItem);
				doc.content.prefs.projectPrefs.production = prodContact;
				doc.content.addressBook.items.add(prodContact);
			}
		}
		String office = trimString(projectInfos.getProductionOfficeAddress());
		if (!office.isEmpty()) {
			FuzContact officeContact = FuzContact.fromParagraph(office, true);
			if (officeContact != null) {
				doc.content.prefs.projectPrefs.productionOffice = officeContact;
				officeContact.categoriesOrAdminItem.add(doc.content.prefs.rightPrefs.adminProtectableItem);
				doc.content.addressBook.items.add(officeContact);
			}
		}

		// move column titles
		for (int i1 = 0; i1 < 27; i1++) {
			TableColumn oldCol = editorSettings.getColumn(i1);
			MainTableColumn newCol = oldAndNewColumns.getOrDefault(oldCol, null);
			if (newCol == null)
				continue;
			if (i1 >= 22) {
				newCol.name = Translator.translate("Notizen") + (i1 - 22 + 1);
				newCol.i18nName = null;
			}
			if (projectInfos.getCustomizedStrings().containsKey("ColumnName" + i1)) {
				newCol.name = trimString(projectInfos.getCustomizedStrings().get("ColumnName" + i1));
				newCol.i18nName = null;
			}
		}

		// rename all columns with the same name
		Set<String> usedNames = new HashSet<>();
		for (MainTableColumn mtc : cp.columns) {
			if (mtc.getName2().trim().isEmpty())
				mtc.name = Translator.translate("NeuesElement");
			int counter = 2;
			String newName = mtc.getName2();
			while (usedNames.contains(newName)) {
				newName = mtc.getName2() + counter;
				counter++;
			}
			mtc.name = newName;
			mtc.i18nName = null;
			usedNames.add(newName);
		}

		// create CalendarPrefs
		doc.content.prefs.calPrefs = CalendarOperations.createCalendarPrefs(doc);

		// start the LinkManager with an empty link
		doc.content.linkManager.links.add(new Link());

		// create UserPrefs
		UserPrefs up = MainTablePrefs.createDefaultUserPrefs(doc);
		doc.content.prefs.offlineFileUserPrefs = up;
		doc.content.prefs.unitPrefs.seriesMode = false;
		doc.content.prefs.unitPrefs.shootingDayCountMode = UnitPrefs.ShootingDayCountMode.TOGETHER;

		// move UserPrefs values over
		up.volatileUserPrefs.mainColumnPrefs.columns.clear();
		up.volatileUserPrefs.mainColumnPrefs.columnWidths.clear();
		for (int i1 = 0; i1 < editorSettings.getDisplayedColumnCount(); i1++) {
			TableColumn oldCol = editorSettings.getDisplayedColumn(i1);
			MainTableColumn newCol = oldAndNewColumns.get(oldCol);
			if (newCol == null)
				throw new IllegalStateException("Column not be found in new columns!");
			up.volatileUserPrefs.mainColumnPrefs.columns.add(newCol.getKey());
			up.volatileUserPrefs.mainColumnPrefs.columnWidths.put(newCol.getKey(), oldCol.getWidth());
		}

		// convert links to the new LinkManager:
		if (!links.isEmpty()) {
			doc.content.linkManager.links.clear();
			// The anchor comes from the old if-object; an anchor without a converted counterpart
			// leaves the anchor null. Then-objects that are null or have no counterpart are
			// skipped.
			for (ConditionalRule oldlink : links) {
				Link newlink = new Link();
				CrewMember oldAnchor = oldlink.getIfObject();
				if (oldAnchor != null) {
					FilmObject newAnchor = oldAndNewFilmObjects.get(oldAnchor);
					newlink.anchor = newAnchor;
				}

				for (CrewMember oldElement : oldlink.getThenObjects()) {
					if (oldElement == null)
						continue;
					FilmObject newElement = oldAndNewFilmObjects.get(oldElement);
					if (newElement == null)
						continue;
					newlink.elements.add(newElement);
				}
				doc.content.linkManager.links.add(newlink);
			}
		}

		// give all sets a number prefix starting from 1000
		int prefix = 1000;
		for (FilmObject set : doc.content.prefs.columnPrefs.setCol.cat.getAllFilmObjects()) {
			set.prefix = "" + prefix;
			prefix++;
		}

		// For all extras, we re-interpret the number and text as a quantity.
		// i.e.: '3 Storm Troopers' becomes 'Storm Troopers' with quantity 3
		for (FilmObject fo : doc.content.prefs.columnPrefs.extrasCol.cat.getAllFilmObjects()) {
			try {
				if (Strings.isNullOrEmpty(fo.name))
					continue;
				// Requires one to three digits, one space and at least one more character. A count
				// of 0 or a blank remainder leaves the name unchanged. The count is put on every
				// strip of every NormalBoard that holds the object, replacing any earlier entry
				// for it; the name is shortened only afterwards.
				Pattern p = Pattern.compile("(\\d{1,3}) (.{1,})");
				Matcher m = p.matcher(fo.name);
				if (m.matches()) {
					int count = Integer.parseInt(m.group(1));
					String name = m.group(2).trim();
					if (count > 0 && name.length() > 0) {
						// Set the new quantity to all Strips
						for (NormalBoard b1 : Iterables.filter(doc.content.boards, NormalBoard.class)) {
							for (UnitBoard ub : b1.unitBoards) {
								for (FilmObjectStrip fos : Iterables.filter(ub.strips, FilmObjectStrip.class)) {
									if (fos.filmobjects.contains(fo)) {
										fos.filmObjectCount.put(fo, count);
									}
								}
							}
						}

						// remove the count from the name
						fo.name = name;
					}

				}
			} catch (Exception e) {
			}
		}

		// inform about conflicting blocking Times
		if (!filmObjectsWithConflictingC1AndBlockingTimes.isEmpty()) {
			// The dialog lists the conflicting film objects joined with HTML line breaks.
			String filmObjectString = FilmObjectActions.joinLines(filmObjectsWithConflictingC1AndBlockingTimes, 10, "<br/>");
			Dialogs.showMessage(ownerWindow, Translator.format(
					"_FilmobjekteXHabenGleichenKontaktAberUnterschiedlicheSperrzeiten", filmObjectString), "",
					1);
		}

		// This snapshot is taken before the caches are refreshed and before the print prefs are
		// rebuilt. The final snapshot below repeats it, so the reference copy matches the returned
		// content.
		doc.setReferenceCopy(Cloner.deepCopy((Data) doc));
		doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.fuzWindowPrefs.refreshCache(doc);
		doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.fuzWindowPrefs.showBlockedElementsInDayBreaks = editorSettings
				.isShowBlockedDaysInDayBreak();
		doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.fuzWindowPrefs.showConflicts = editorSettings
				.isShowBlockingTimeConflicts();
		doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.mainColumnPrefs.refreshCache(doc);
		doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.boneyardColumnPrefs.refreshCache(doc);
		doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.calendarPrefs.refreshCache(doc);

		// Convert PrintSettings:
		doc.content.prefs.printPrefs.clear();
		doc.content.prefs.printPrefs.addAll(
				PrintPrefsActions.createDefaultPrintPrefs(doc, true, false));
		for (BasePrintPrefs oldPrint : printSettings.getAllPrintItems()) {
			List<PrintPrefs> newPrints = oldPrint.createPrefs(doc, oldAndNewColumns, oldAndNewFilmObjects);
			doc.content.prefs.printPrefs.addAll(newPrints);
		}

		doc.setReferenceCopy(Cloner.deepCopy((Data) doc));
		return doc;
	}

	/**
	 * Adds the converted counterpart of every old film object in all fourteen categories. This
	 * assumes each one was mapped in the category pass. For extras (fx 1), a name such as "12
	 * Guards" puts quantity 12 on this strip; matches() makes the lazy group still span the whole
	 * name, and a remainder that is blank after trimming, as in "5 ", records no count.
	 */
	private static void attachFilmObjects(
			CScene oldStrip, FilmObjectStrip scene,
			Map<CrewMember, FilmObject> oldAndNewFilmObjects) {
		// For extras, a leading number in the name is taken as the quantity on the strip.
		// i.e.: '3 Storm Troopers' gets quantity 3
		Pattern numberSpaceName = Pattern.compile("(\\d{1,3}) (.*?)");

		for (int fx = 0; fx < 14; fx++) {
			for (FilmObject2 oldFO : oldStrip.fxObjects[fx]) {
				FilmObject newFO = oldAndNewFilmObjects.get(oldFO);
				scene.filmobjects.add(newFO);
				
				if (fx == 1) {
					Matcher m = numberSpaceName.matcher(newFO.name);
					if (m.matches()) {
						String numberGroup = m.group(1).trim();
						String nameGroup = m.group(2).trim();
						try {
							int numberGroupInt = Integer.parseInt(numberGroup);
							if(!nameGroup.isEmpty())
								scene.filmObjectCount.put(newFO, numberGroupInt);
						} catch (NumberFormatException e1) {							
						}
					}
				}
			}
		}
	}

	/**
	 * There is no null check, so callers must pass non-null text; a null argument throws
	 * NullPointerException.
	 */
	public static String trimString(String oldString) {
		return oldString.trim();
	}

	/**
	 * Scans the map linearly and returns the new column of the first entry, in HashMap iteration
	 * order, whose old identifier equals oldId. Returns null if none matches.
	 */
	public static MainTableColumn findNewColumn(int oldId,
			Map<TableColumn, MainTableColumn> oldAndNewColumns) {
		for (Map.Entry<TableColumn, MainTableColumn> colEntry : oldAndNewColumns.entrySet()) {
			if (colEntry.getKey().getIdentifier() == oldId)
				return colEntry.getValue();
		}
		return null;
	}

	/**
	 * Like findNewColumn, but returns the old column itself.
	 */
	public static TableColumn findOldColumn(int oldId,
			Map<TableColumn, MainTableColumn> oldAndNewColumns) {
		for (TableColumn colEntry : oldAndNewColumns.keySet()) {
			if (colEntry.getIdentifier() == oldId)
				return colEntry;
		}
		return null;
	}

	/**
	 * Sets map to identifier 6 and category fx to 8 + fx, so fx 3 gives 11. Only entries whose new
	 * column is a CategoryColumn qualify; returns null when none does.
	 */
	public static CategoryColumn findCategoryColumn(int fx,
			Map<TableColumn, MainTableColumn> oldAndNewColumns) {
		int colindex;
		if (fx == -1)
			colindex = 6;
		else
			colindex = 8 + fx;
		for (Map.Entry<TableColumn, MainTableColumn> colEntry : oldAndNewColumns.entrySet()) {
			if (colEntry.getValue() instanceof CategoryColumn
					&& colEntry.getKey().getIdentifier() == colindex)
				return (CategoryColumn) colEntry.getValue();
		}
		return null;
	}

	/**
	 * Uses the same identifier rule as findCategoryColumn but does not check the new column's
	 * type. Returns the first matching old column, or null.
	 */
	public static TableColumn findOldCategoryColumn(int fx,
			Map<TableColumn, MainTableColumn> oldAndNewColumns) {
		int colindex;
		if (fx == -1)
			colindex = 6;
		else
			colindex = 8 + fx;
		for (TableColumn colEntry : oldAndNewColumns.keySet()) {
			if (colEntry.getIdentifier() == colindex)
				return colEntry;
		}
		return null;
	}
}
