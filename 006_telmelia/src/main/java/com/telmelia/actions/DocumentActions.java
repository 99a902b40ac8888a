/*
 * Static entry points that change document-wide settings: project title, number and version, the
 * production and production office contacts, mood and break colours, unit breaks and the default
 * start time. Most setters return early when nothing changes and then check rights through
 * DocumentRights.canModify. They then either edit a Cloner copy of the prefs object or record
 * their edits in an ObjectCopier, and hand the result to doc.addAction as a BlockAction instead of
 * assigning to the live prefs. Besides these setters, the class builds a new document with its
 * default prefs and boards, checks and repairs the columns of a loaded document, and opens the
 * settings and online project dialogs.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.AdminProtectableItem;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.TemperatureUnit;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.project.dialog.OnlineProjectDialog;
import com.telmelia.gui.settings.ProgramSettingsDialog;
import com.telmelia.gui.columns2.ColumnPrefsPanel;
import com.telmelia.gui.columns2.ProjectSettingsDialog;
import com.telmelia.gui.appearance.DocStylePanel;
import com.telmelia.licensing.Features;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.rights.Access;
import com.telmelia.rights.ProtectableItem;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.GeoLocation;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ContactUtils;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JOptionPane;
import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.userprefs.VolatileUserPrefs;
import com.google.common.base.Joiner;
import com.selrenix.rest.i18n.M;
import com.selrenix.serialization.DataActions;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.DateUtils;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only static methods; the private constructor further down keeps it from being
 * instantiated.
 */
public class DocumentActions {
	
	
	/**
	 * The ProjectSettingsDialog is created once per window and cached in
	 * ownerFrame.columnPrefsPanel; later calls reuse it and only call init() again. The context
	 * can override panelClass. The tab checks run in order: columns, then style, then units, and
	 * each one that matches selects its tab. So a context holding both MoodPrefs and UnitPrefs
	 * ends on the unit tab.
	 */
	public static void showPanel(DocumentWindow ownerFrame, Class panelClass, Collection<? extends FuzData> context) {
		if (ownerFrame.columnPrefsPanel == null) {
			ownerFrame.columnPrefsPanel = new ProjectSettingsDialog(ownerFrame);
			ownerFrame.columnPrefsPanel.init();
			
			// Only the first, newly built dialog goes through RightsWindowLinker.show; a reused
			// dialog is just re-initialised here and made visible at the end.
			RightsWindowLinker.show(ownerFrame, ownerFrame.columnPrefsPanel);
		} else
			ownerFrame.columnPrefsPanel.init();
		// Any MainTableColumn in the context forces the column tab, whatever panelClass the caller
		// passed.
		if(CollectionUtils2.contains(context, MainTableColumn.class)) {
			panelClass = ColumnPrefsPanel.class;
		}
		if (ColumnPrefsPanel.class.equals(panelClass)) {
			// indexOfComponent returns -1 when the column tab is not among the tabs, so the
			// selection is skipped in that case.
			int index = ownerFrame.columnPrefsPanel.tabs.indexOfComponent(ownerFrame.columnPrefsPanel.columnTab);
			if (index >= 0) {
				ownerFrame.columnPrefsPanel.tabs.setSelectedIndex(index);
			}
			// Keeps only the MainTableColumn elements of the context; for a context of [column,
			// moodPrefs] the list is [column]. addColumns is called only when at least one is
			// found.
			List<MainTableColumn> columns = Lists.newArrayList(Iterables.filter(context, MainTableColumn.class));
			if (!columns.isEmpty()) {
				ownerFrame.columnPrefsPanel.columnTab.columnList.addColumns(columns);
			}
		}
		if (CollectionUtils2.contains(context, MoodPrefs.class) || DocStylePanel.class.equals(panelClass)) {
			int index = ownerFrame.columnPrefsPanel.tabs.indexOfComponent(ownerFrame.columnPrefsPanel.styleTab);
			ownerFrame.columnPrefsPanel.tabs.setSelectedIndex(index);
		}
		if (CollectionUtils2.contains(context, UnitPrefs.class)) {
			int index = ownerFrame.columnPrefsPanel.tabs.indexOfComponent(ownerFrame.columnPrefsPanel.unitTab);
			ownerFrame.columnPrefsPanel.tabs.setSelectedIndex(index);
		}
		// Runs for both a new and a reused dialog, so a dialog left open behind other windows is
		// shown and raised again.
		ownerFrame.columnPrefsPanel.setVisible(true);
		ownerFrame.columnPrefsPanel.toFront();
	}
	
	/**
	 * Unlike showPanel, builds a new ProgramSettingsDialog on every call and caches nothing.
	 */
	public static void showProgramSettings(Window ownerFrame) {
		final ProgramSettingsDialog dialog = new ProgramSettingsDialog(ownerFrame);
		dialog.init();
		RightsWindowLinker.show(ownerFrame, dialog);
		dialog.toFront();
	}

	/**
	 * Needs modify rights on the admin item and a confirmation. It then resets a Cloner copy of
	 * the mood prefs and submits that copy as one BlockAction.
	 */
	public static void resetColors(ManagedDoc<FuzDocument> doc, Component parent) {
		if (!DocumentRights.canModify(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent))
			return;
		
		// Cancel is at index 0 and Reset at index 1, and Reset is the preselected option.
		final String[] options = {Translator.get("Abbrechen"), Translator.get("Zuruecksetzen")};
		final int reply = Dialogs.showOption(parent, Translator.get("FarbenZuruecksetzenFrage"), Translator.get("FarbenZuruecksetzen"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
		// 1 is the index of the reset option
		if (reply != 1)
			return;
	
		// The reset works on a copy, so the document's own MoodPrefs only change through the
		// submitted action.
		MoodPrefs moodPrefs = Cloner.copyOf(doc.getDoc().content.prefs.moodPrefs);
		
		resetMoodPrefs(moodPrefs);
		
		doc.addAction(BlockAction.create(moodPrefs, new ActionDescr("FarbenZuruecksetzen")));
	}

	/**
	 * Same flow as resetColors, but it resets the mood column's names instead of colours. The
	 * rights check is still on the admin item, not on the mood column.
	 */
	public static void resetNames(ManagedDoc<FuzDocument> doc, Component parent) {
		if (!DocumentRights.canModify(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem, parent)) {
			return;
		}
		final String[] options = {Translator.get("Abbrechen"), Translator.get("Zuruecksetzen")};
		final int reply = Dialogs.showOption(parent, Translator.get("NamenResetFrage"), Translator.get("NamenZuruecksetzen"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
		// 1 is the index of the reset option
		if (reply != 1)
			return;
	
		// MoodColumnDefaults.resetColumn changes only this copy; the change reaches the document
		// through the BlockAction below.
		EnumColumn moodColumn = Cloner.copyOf(doc.getDoc().content.prefs.columnPrefs.moodColumn);
		
		MoodColumnDefaults.resetColumn(moodColumn);
		
		doc.addAction(BlockAction.create(moodColumn, new ActionDescr("NamenZuruecksetzen")));
	}
	
	/**
	 * Mutates the given object in place, with no rights check and no action. resetColors passes it
	 * a copy, and callers working on live prefs bypass the action mechanism.
	 */
	public static void resetMoodPrefs(MoodPrefs moodPrefs) {
		moodPrefs.bgDayBreak = ColorPalette.rgb(800)
				.dayBreakTone();
		moodPrefs.fgDayBreak = Color.white;

		// Comment colours are reset only when the comment types feature is not licensed; with the
		// feature allowed they are left unchanged.
		if(!OnlineLicenseManager.isAllowed(Features.COMMENT_TYPES_FEATURE)) {
			resetCommentColors(moodPrefs);
		}

		moodPrefs.bgUnitBreak = ColorPalette.rgb(500)
				.breakTone();
		moodPrefs.fgUnitBreak = Color.white;
		
		moodPrefs.bgShootingPeriodMarker = ColorPalette.rgb(600)
				.breakTone();
		moodPrefs.fgShootingPeriodMarker = ColorPalette.rgb(100)
				.breakTone();		


		// Assumes fg and bg hold at least 16 entries. Every mood first gets black on white, and
		// moods 1, 5, 6 and 11 are then overwritten. So mood 0 ends black on white, while mood 6
		// ends white on its palette tone.
		for (int i = 0; i < 16; i++) {
			moodPrefs.fg[i] = Color.black;
			moodPrefs.bg[i] = Color.white;
		}

		moodPrefs.fg[1] = Color.black;
		moodPrefs.bg[1] = ColorPalette.rgb(200)
				.firstMoodTone();

		moodPrefs.fg[5] = Color.black;
		moodPrefs.bg[5] = ColorPalette.rgb(400)
				.fifthMoodTone();

		moodPrefs.fg[6] = Color.white;
		moodPrefs.bg[6] = ColorPalette.rgb(600)
				.sixthMoodTone();

		moodPrefs.fg[11] = Color.white;
		moodPrefs.bg[11] = ColorPalette.rgb(600)
				.eleventhMoodTone();
	}

	/**
	 * Sets the comment background and foreground in place from two palette tones; the caller
	 * decides whether that change is recorded as an action.
	 */
	public static void resetCommentColors(MoodPrefs moodPrefs) {
		moodPrefs.bgComment = ColorPalette.rgb(100)
				.commentTone();
		moodPrefs.fgComment = ColorPalette.rgb(900)
				.commentTone();
	}
			
	/**
	 * Builds a new Prefs object; the parameter is only passed on to CalendarPrefs.create. The
	 * coordinates set first can be replaced twice: by the PrefsInitializer calls and then by a
	 * registry match.
	 */
	public static Prefs defaultPrefs(FuzDocument FuzDocument) {
		Prefs prefs = new Prefs();
		
		prefs.projectPrefs.prodNr = "";
		prefs.projectPrefs.title = "";
		prefs.projectPrefs.version = "";
		prefs.projectPrefs.temperatureUnit = TemperatureUnit.CELSIUS;
		prefs.projectPrefs.latitude = 52.531776f;
		prefs.projectPrefs.longitude = 13.39593f;
		PrefsInitializer.initMood(prefs.moodPrefs);
		PrefsInitializer.initProject(prefs.projectPrefs);
		PrefsInitializer.initProjectLocation(prefs.projectPrefs);
		
		// Both values come from Translator, so which registry entry matches depends on the current
		// translation.
		String locationWithProjectName = Translator.get("StandardOrtSonne");
		String countryWithProjectName = Translator.get("StandardLandSonne");

		// Country and city are compared case-insensitively and the first match wins. With no
		// match, the coordinates keep whatever value they had after the initializer calls.
		for (GeoLocation projectLocation : LocationRegistry.locations) {
			if (projectLocation.getCountry().equalsIgnoreCase(countryWithProjectName)
					&& projectLocation.getCity().equalsIgnoreCase(locationWithProjectName)) {
				prefs.projectPrefs.latitude = projectLocation.getLatitude();
				prefs.projectPrefs.longitude = projectLocation.getLongitude();
				break;
			}
		}
		
		// Takes the JVM's default time zone at the moment the prefs are created.
		prefs.timeZone = TimeZone.getDefault();
		
		prefs.unitPrefs.seriesMode = false;
		
		prefs.shootingRulesPrefs = ShootingRules.create();
		
		prefs.calPrefs = CalendarPrefs.create(FuzDocument);
		prefs.highlightPrefs = HighlightPrefs.create();
		return prefs;
	}

	/**
	 * Flips seriesMode on a copy of the unit prefs. This overload of canModify takes no parent
	 * component.
	 */
	public static void toggleUnitBreaks(ManagedDoc<FuzDocument> doc) {
		
		if (!DocumentRights.canModify(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem))
			return;

		UnitPrefs unitPrefs = Cloner.copyOf(doc.getDoc().content.prefs.unitPrefs);
		
		unitPrefs.seriesMode = !unitPrefs.seriesMode;
		
		BlockAction action = BlockAction.create(unitPrefs, new ActionDescr("UnitBreaks anzeigen/ausblenden"));
		action.addData(unitPrefs);
		
		doc.addAction(action);
	}
  
	/**
	 * Returns early when the same contact object is already set (reference comparison). All edits
	 * are recorded in one ObjectCopier and submitted as a single BlockAction. With
	 * deletion false, production is dereferenced and must not be null; it gets the admin item and
	 * is added to the address book.
	 */
	public static void setProduction(ManagedDoc<FuzDocument> doc, FuzContact production, boolean deletion) {
		// Reads projectPrefs from the live document; all changes below go through context.resolve,
		// not this reference.
		final ProjectPrefs projectPrefs = doc.getDoc().content.prefs.projectPrefs;
		
		if (projectPrefs.production == production)
			return;
		
		final AdminProtectableItem adminItem = doc.getDoc().content.prefs.rightPrefs.adminProtectableItem;
		
		doc.getDoc().getElementById(adminItem.getId());
		
		if (!DocumentRights.canModify(doc, adminItem))
			return;

		final ObjectCopier context = new ObjectCopier();
		
		// The old production loses the admin item only when it is not also the production office.
		// Example: if contact C is both and production changes to D, C keeps the admin item
		// because it still serves as the office.
		if (projectPrefs.production != null) {
			if (projectPrefs.productionOffice != projectPrefs.production) {
				ContactUtils.removeAdminItem(context.resolve(projectPrefs.production).categoriesOrAdminItem, adminItem);
			}
		}
		
		// A new contact is registered with the copier through addClass, together with its
		// blockingTimes. It gets the admin item and is appended to the resolved copy of the
		// address book.
		if (!deletion) {
			context.addClass(production);
			context.addClass(production.blockingTimes);
			
			production.categoriesOrAdminItem.add(adminItem);
			context.resolve(doc.getDoc().content.addressBook).items.add(production);
		} else {
			if (production != null) {
				ContactUtils.addAdminItem(context.resolve(production).categoriesOrAdminItem, adminItem);
			}
		}
	
		// When deletion is true and production is null, this clears the production reference in
		// the recorded copy.
		context.resolve(projectPrefs).production = production;
		
		ActionDescr descr;
		// A non-null contact gives a description that names it, and DocumentRights.addRight
		// receives that description. Removal uses a fixed description with no name.
		if (production != null) {
			descr = new ActionDescr("_ProdContactInXAendern", ContactEditor.getName(production));
			DocumentRights.addRight(descr, doc, production);	
		} else
			descr = new ActionDescr("_ProdContactLoeschen");
		// Every edit recorded in the copier goes into a single BlockAction, so the change is
		// applied as one action.
		doc.addAction(new BlockAction(descr, context));
	}
	
	/**
	 * Follows the same steps as setProduction, with the roles swapped. The copier is created here
	 * before the early returns, but nothing is recorded in it unless the checks pass.
	 */
	public static void setProductionOffice(ManagedDoc<FuzDocument> doc, FuzContact productionOffice, boolean deletion) {
		final ObjectCopier context = new ObjectCopier();

		final ProjectPrefs projectPrefs = doc.getDoc().content.prefs.projectPrefs;
		if (projectPrefs.productionOffice == productionOffice)
			return;
		
		final AdminProtectableItem adminItem = doc.getDoc().content.prefs.rightPrefs.adminProtectableItem;
		
		if (!DocumentRights.canModify(doc, adminItem))
			return;
		
		// The old office keeps the admin item while it is still the production contact, for the
		// same shared-contact reason as in setProduction.
		if (projectPrefs.productionOffice != null) {
			if (projectPrefs.productionOffice != projectPrefs.production) {
				ContactUtils.removeAdminItem(context.resolve(projectPrefs.productionOffice).categoriesOrAdminItem, adminItem);
			}
		}
		
		if (!deletion) {
			context.addClass(productionOffice);
			context.addClass(productionOffice.blockingTimes);
			
			productionOffice.categoriesOrAdminItem.add(adminItem);

			context.resolve(doc.getDoc().content.addressBook).items.add(productionOffice);
		} else {
			// With deletion true and a contact given, the contact is not added to the address
			// book; only its resolved category list receives the admin item.
			if (productionOffice != null) {				
				context.resolve(productionOffice).categoriesOrAdminItem.add(adminItem);
			}
		}
		
		context.resolve(projectPrefs).productionOffice = productionOffice;
		
		ActionDescr descr;
		if (productionOffice != null) {
			descr = new ActionDescr("_ProdOfficeContactInXAendern",ContactEditor.getName(productionOffice));
			DocumentRights.addRight(descr, doc, productionOffice);
		} else
			descr = new ActionDescr("_ProdOfficeContactLoeschen");
		doc.addAction(new BlockAction(descr, context));
	}


	/**
	 * A null title becomes "" and whitespace is trimmed, so "  Pilot  " becomes "Pilot". An
	 * unchanged title returns before any rights check.
	 */
	public static void setProjectTitle(ManagedDoc<FuzDocument> doc, String title) {
		title = Strings.nullToEmpty(title).trim();
		final ProjectPrefs projectPrefs = doc.getDoc().content.prefs.projectPrefs;
		
		if (title.equals(projectPrefs.title))
			return;
		
		if (!DocumentRights.canModify(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem))
			return;
		
		ProjectPrefs newTitle = Cloner.copyOf(projectPrefs);
		newTitle.title = title;
		
		ActionDescr descr = new ActionDescr("_ProjekttitelAendernInX", title);
		// This is the only project prefs setter here that marks its action with setUndoable(true).
		doc.addAction(BlockAction.create(newTitle, descr).setUndoable(true));
	}
	
	/**
	 * Same normalising and no-change check as setProjectTitle, applied to the version.
	 */
	public static void setProjectVersion(ManagedDoc<FuzDocument> doc, String version) {
		version = Strings.nullToEmpty(version).trim();
		
		final ProjectPrefs projectPrefs = doc.getDoc().content.prefs.projectPrefs;
		
		if (version.equals(projectPrefs.version))
			return;
		
		if (!DocumentRights.canModify(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem))
			return;
		
		ProjectPrefs newVersion = Cloner.copyOf(projectPrefs);
		newVersion.version = version;
		
		ActionDescr descr = new ActionDescr("_ProjektversionAendernInX", version);
		doc.addAction(BlockAction.create(newVersion, descr));
	}
	
	/**
	 * Same pattern for the production number stored in prodNr; "" is a valid value that clears it.
	 */
	public static void setProjectNumber(ManagedDoc<FuzDocument> doc, String number) {
		number = Strings.nullToEmpty(number).trim();
		
		final ProjectPrefs projectPrefs = doc.getDoc().content.prefs.projectPrefs;
		
		if (number.equals(projectPrefs.prodNr))
			return;
		
		if (!DocumentRights.canModify(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem))
			return;
		
		ProjectPrefs newNumber = Cloner.copyOf(projectPrefs);
		newNumber.prodNr = number;
		
		ActionDescr descr = new ActionDescr("_ProjektnummerAendernInX", number);
		doc.addAction(BlockAction.create(newNumber, descr));
	}
	
	/**
	 * mode indexes the fg and bg arrays and must lie within them. Colours are compared by
	 * reference, so a new Color with the same RGB values still creates an action. Rights are
	 * checked on the mood column, not the admin item.
	 */
	public static void setMoodColor(ManagedDoc<FuzDocument> doc, int mode, Color foreground, Color background) {
		final MoodPrefs moodPrefs = doc.getDoc().content.prefs.moodPrefs;
		
		if (moodPrefs.fg[mode] == foreground && moodPrefs.bg[mode] == background)
			return;
		
		if (!DocumentRights.canModify(doc, doc.getDoc().content.prefs.columnPrefs.moodColumn))
			return;
		
		MoodPrefs newMood= Cloner.copyOf(moodPrefs);
		newMood.fg[mode] = foreground;
		newMood.bg[mode] = background;
		
		// The description names the mood through the mood column's value for the same index.
		ActionDescr descr = new ActionDescr("_FarbeFuerStimmungXAendern", doc.getDoc().content.prefs.columnPrefs.moodColumn.getValue(mode));
		doc.addAction(BlockAction.create(newMood, descr, newMood));
	}
	
	/**
	 * Returns only when all eight colours are the same references as the current ones. Otherwise
	 * all eight are written into the copy, including those that did not change.
	 */
	public static void setDayBreakColors(ManagedDoc<FuzDocument> doc,
			Color fgDayBreak, Color bgDayBreak,
			Color fgComment, Color bgComment,
			Color fgUnitBreak, Color bgUnitBreak,
			Color fgShootingPeriodMarker, Color bgShootingPeriodMarker) {
		
		final MoodPrefs moodPrefs = doc.getDoc().content.prefs.moodPrefs;
		
		if (moodPrefs.fgDayBreak == fgDayBreak && moodPrefs.bgDayBreak == bgDayBreak
				&& moodPrefs.fgComment == fgComment && moodPrefs.bgComment == bgComment
				&& moodPrefs.fgUnitBreak == fgUnitBreak && moodPrefs.bgUnitBreak == bgUnitBreak
				&& moodPrefs.fgShootingPeriodMarker == fgShootingPeriodMarker && moodPrefs.bgShootingPeriodMarker == bgShootingPeriodMarker)
			return;
		
		if (!DocumentRights.canModify(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem))
			return;
		
		MoodPrefs newMood= Cloner.copyOf(moodPrefs);
		newMood.fgDayBreak = fgDayBreak;
		newMood.bgDayBreak = bgDayBreak;
		
		newMood.fgComment = fgComment;
		newMood.bgComment = bgComment;
		
		newMood.fgUnitBreak = fgUnitBreak;
		newMood.bgUnitBreak = bgUnitBreak;

		newMood.fgShootingPeriodMarker = fgShootingPeriodMarker;
		newMood.bgShootingPeriodMarker = bgShootingPeriodMarker;
		
		ActionDescr descr = new ActionDescr("FarbenTagteilerUswVeraendern");
		doc.addAction(BlockAction.create(newMood, descr));
	}
	
	/**
	 * The rights check runs before the no-change comparison here, so a user without rights is
	 * refused even when the values are unchanged. Hours and minutes are stored exactly as passed,
	 * with no range check.
	 */
	public static void setDefaultStartTime(ManagedDoc<FuzDocument> doc,
			boolean setDefaultStartTime,
			int defaultStartTimeHours, int defaultStartTimeMinutes) {
		
		if (!DocumentRights.canModify(doc, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem))
			return;
		
		final ProjectPrefs projectPrefs = doc.getDoc().content.prefs.projectPrefs;
		if (projectPrefs.setDefaultStartTime == setDefaultStartTime &&
				projectPrefs.defaultStartTimeHours == defaultStartTimeHours &&
				projectPrefs.defaultStartTimeMinutes == defaultStartTimeMinutes)
			return;
		
		ProjectPrefs newPrefs = Cloner.copyOf(projectPrefs);
		newPrefs.setDefaultStartTime = setDefaultStartTime;
		newPrefs.defaultStartTimeHours = defaultStartTimeHours;
		newPrefs.defaultStartTimeMinutes = defaultStartTimeMinutes;
		
		doc.addAction(BlockAction.create(newPrefs, new ActionDescr("StandardZeitFuerNeueTagteilerAendern")));
		
	}
	
	/**
	 * Opens the online project dialog for the given managed doc.
	 */
	public static OnlineProjectDialog showOnlineProject(FuzManagedOnlineDoc doc, Component parent) {
		// The parent only becomes the dialog's owner: setLocationRelativeTo(null) centres it on
		// the screen. Whether setVisible returns before the dialog closes depends on its modality.
		final OnlineProjectDialog d = new OnlineProjectDialog(parent);
		d.init(doc);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
		return d;
	}
	
	/**
	 * Opens the online project dialog.
	 */
	public static OnlineProjectDialog showOnlineProject(String projectName, String user, String password, Long projectId, Component parent) {
		// The credentials and the possibly null project id are passed unchanged to init.
		final OnlineProjectDialog d = new OnlineProjectDialog(parent);
		d.init(projectName, user, password, projectId);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
		return d;
	}

	/**
	 * For debugging in the console
	 */
	public static void printObjectCounts(ManagedDoc doc) {
		// Every key is seeded with 0, so each listed class is printed even when no object matches
		// it.
		final Map<Class, Integer> count = new HashMap<>();
		count.put(Scene.class, 0);
		count.put(Comment.class, 0);
		count.put(DayBreak.class, 0);
		count.put(FuzContact.class, 0);
		count.put(FilmObject.class, 0);
		count.put(NormalBoard.class, 0);
		count.put(AutoBoard.class, 0);
		count.put(UnitBoard.class, 0);
		count.put(PrintPrefs.class, 0);
		count.put(Category.class, 0);
		count.put(MfEvent.class, 0);
		count.put(MainTableTextColumn.class, 0);
		
		final Map<User, Map<Class, Integer>> usercount = new HashMap<>();
		
		
		Collection<Data> objects = doc.getDoc().getAllObjects().values();
		for (Data o : objects) {
			// isAssignableFrom counts subclasses under their listed supertype, so one object can
			// add to more than one key.
			for (Class<?> key : count.keySet())
				if (key.isAssignableFrom(o.getClass()))
					count.put(key, count.get(key) + 1);
			
			if (o instanceof ProtectableItem) {
				ProtectableItem pi = (ProtectableItem) o;
				
				// Private items are grouped by the first write user the stream returns. Per-user
				// counts are keyed by the exact runtime class, not by the listed types.
				if (pi.getAccess() == Access.PRIVATE) {
					User user = pi.getWriteUsers().stream().findFirst().orElse(null);
					if (user != null) {
						if (!usercount.containsKey(user))
							usercount.put(user, new HashMap<>());
						Map<Class, Integer> map = usercount.get(user);
						
						if (!map.containsKey(o.getClass()))
							map.put(o.getClass(), 0);
						map.put(o.getClass(), map.get(o.getClass()) + 1);
					}
				}
			}
		}
		
		// HashMap iteration order is unspecified, so lines may print in a different order from one
		// run to the next.
		count.forEach((k, v) -> System.out.println(k.getName() + ": " + v));
		
		for (User user : usercount.keySet()) {
			System.out.println("\n" + user.displayedName + ":\n");
			usercount.get(user).forEach((k, v) -> System.out.println(k.getName() + ": " + v));
		}
	}

    static{
        // Runs once when the class loads and sets the logger named after this class to the ALL
        // level.
        Logger.getLogger(DocumentActions.class.getName())
                .setLevel(Level.ALL);
    }
    private DocumentActions(){}

    /**
     * Creates all new elements for a plain .fuz document.
     * Sets up:
     * <ul>
     *     <li>fileVersion</li>
     *     <li>A default link</li>
     *     <li>Prefs, default columns and column prefs</li>
     *     <li>Calendar prefs</li>
     *     <li>Normal board with the column prefs, beginning today</li>
     *     <li>Auto board</li>
     *     <li>Offline file user prefs</li>
     *     <li>Mood prefs</li>
     *     <li>Default print configurations</li>
     *     <li>Caches, see refreshCaches</li>
     * </ul>
     *
     * @return a new FuzDocument
     */
    public static FuzDocument createDocument() {
        FuzDocument doc = new FuzDocument();
        // fileVersion is fixed at 402 for every new document.
        doc.fileVersion = 402;
        doc.content = new DocContent();
        doc.content.linkManager.links.add(new Link());
        // The prefs are created before the columns because createColumnPrefs and initCalendarPrefs
        // receive the document that now holds them.
        doc.content.prefs = PrefsActions.createPrefs(doc);

        CategoryColumn sceneColumn = ColumnActions.createSceneColumn();
        CategoryColumn episodeColumn = ColumnActions.createEpisodeColumn();
        CategoryColumn extrasColumn = ColumnActions.createExtrasColumn();
        // Compares only the country code of the JVM default locale with that of Locale.FRANCE; the
        // language plays no part.
        boolean isFrance = Locale.FRANCE.getCountry().equals(Locale.getDefault().getCountry());
        doc.content.prefs.columnPrefs = ColumnActions.createColumnPrefs(doc, sceneColumn, episodeColumn, extrasColumn, isFrance);
        doc.content.prefs.calPrefs = CalendarActions.initCalendarPrefs(doc);

        // The normal board begins at today's midnight in UTC, normalised by DateUtils.
        Calendar midnightCal = DateUtils.midnightUtc(System.currentTimeMillis());
        DateUtils.normalize(midnightCal);

        NormalBoard normBrd = BoardActions.createNormalBoard(doc, doc.content.prefs.columnPrefs);
        normBrd.beginDateMidnightUTC = midnightCal.getTimeInMillis();

        doc.content.boards.add(normBrd);

        DateUtils.normalize(DateUtils.midnightUtc(System.currentTimeMillis()));
        AutoBoard autoBrd = new AutoBoard();
        // The board is named through the i18n key, and the plain name is left null.
        autoBrd.name = null;
        autoBrd.i18nName = "ChronologischesArrangement";

        doc.content.boards.add(autoBrd);

        UserPrefs prefs = UserPrefsActions.createOfflinePrefs(doc);
        doc.content.prefs.offlineFileUserPrefs = prefs;

        // Rebuilds the document's object list from everything reachable from doc before the user
        // prefs caches are refreshed against it.
        doc.clearAndAddAll(DataActions.toDataList((Data) doc));
        doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.fuzWindowPrefs.refreshCaches(doc);
        doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.mainColumnPrefs.refreshCache(doc);
        doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.boneyardColumnPrefs.refreshCache(doc);
        doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.calendarPrefs.refreshCache(doc);

        // Replaces the mood prefs set up by createPrefs with a new object that setupMoodPrefs and
        // then initMoodPrefs initialise.
        doc.content.prefs.moodPrefs = new MoodPrefs();
        PrefsActions.setupMoodPrefs(doc.content.prefs.moodPrefs);
        MoodActions.initMoodPrefs(doc.content.prefs.moodPrefs);

        doc.content.prefs.printPrefs.clear();
        doc.content.prefs.printPrefs.addAll(PrintActions.createPrintPrefs(doc, false, false));
        // The mood prefs and print prefs were replaced after the first clearAndAddAll, so the
        // object list is rebuilt again before the final cache refresh.
        doc.clearAndAddAll(DataActions.toDataList((Data) doc));
        doc.refreshCaches();
        return doc;
    }

    /**
     * Binds the parts of the FuzDocument to the managed document and repairs duplicated scene or episode columns
     * in the main and boneyard column prefs. If there are countable columns other than the extras column, pops up a
     * dialog that offers to convert them or to cancel.
     *
     * @param oldContent FuzDocument
     * @param doc Document wrapper
     */
    public static void checkAndConvert(FuzDocument oldContent, ManagedDoc<FuzDocument> doc) {
        // The link manager, the prefs and the whole content are bound to the managed document in
        // this order, before any repair runs.
        doc.bindPart(oldContent.content.linkManager);
        doc.bindPart(oldContent.content.prefs);
        doc.bindPart(oldContent.content);

        // normalize main and boneyard columns
        MainTableTextColumn mainNumberColumn = ColumnActions.createMainTextColumn(oldContent);
        MainTableTextColumn boneyardNumberColumn = ColumnActions.createBoneyardTextColumn(oldContent);

        VolatileUserPrefs volatilePrefs = UserPrefsActions.volatilePrefs(oldContent);
        volatilePrefs.mainColumnPrefs.checkAndRepairDuplicateSceneOrEpisodeColumns(mainNumberColumn, boneyardNumberColumn);
        volatilePrefs.boneyardColumnPrefs.checkAndRepairDuplicateSceneOrEpisodeColumns(mainNumberColumn, boneyardNumberColumn);
        oldContent.refreshCaches();

        // A column counts here only when its count flag is set and it is not the same object as
        // the extras column.
        boolean hasCountableNonExtrasColumn = ColumnActions.findCountableColumns(oldContent).stream()
                .anyMatch(col -> col.count && oldContent.content.prefs.columnPrefs.extrasCol != col);

        if( hasCountableNonExtrasColumn ){
            NotesColumnActions.UnusedItems unused = NotesColumnActions.findUnused(doc.getDoc());
            String[] options = new String[]{M.get("Konvertieren"), M.get("Abbrechen")};
            String message = M.get("_StripsEnthaltenZaehlbareElementeDieNichtKomparsenKategorieSindFehler",
                    new Object[]{MessageActions.formatCount(doc.getDoc(), unused.count), Joiner.on("<br>")
                            .join(unused.names)});
            // Convert is at index 0 and Cancel at index 1, and Cancel is the preselected option.
            int result = Dialogs.showOption(DialogParents.parentFor((SerializableData) doc), message, "", 0,
                    3, null, options, options[1]);

            // Only result 0 (Convert) converts. Any other result, including Cancel, leaves the
            // columns as they are.
            if( result == 0 ){
                NotesColumnActions.convert(doc);
            }
        }
    }
}
