/*
 * Edits the project preferences held in a managed document and opens the dialogs for project,
 * program and online-project settings. Most setters follow one sequence: return early if the value
 * is unchanged, check write rights through RightsCtrl, deep-copy the affected preferences object,
 * change the copy and pass it to mdoc.execute inside a BlockAction, so the live document is only
 * changed by the executed action. The two production-contact setters instead gather several copied
 * objects in one ObjectCopier and execute them as a single action. createDefaultPrefs and
 * applyDefaultMoodColors build default values directly, without going through the document.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.AdminProtectableItem;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.TemperatureUnit;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.gui.colors.ColorChooserPanel;
import com.telmelia.gui.columnprefs.ColumnsPanel;
import com.telmelia.gui.columnprefs.ProjectSettingsWindow;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.onlineGui.license.OnlineProjectDialog;
import com.telmelia.gui.settings.SettingsDialog;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.GeoLocation;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JOptionPane;

/** Controller for project and program preferences. */
public class PrefsCtrl {

	/**
	 * Creates the project settings window once and keeps it in fuzWindow.projectSettingsWindow, so
	 * later calls reuse it; both branches refresh it before a tab is chosen. The tab checks run in
	 * sequence and each one selects its tab, so the last match wins: data holding both a
	 * MainTableColumn and UnitPrefs ends on the unit tab.
	 */
	public static void showHighlightedOptions(FuzWindow fuzWindow,
											  Class optPanel, Collection<? extends FuzData> datasToHighlight) {
		if (fuzWindow.projectSettingsWindow == null) {
			fuzWindow.projectSettingsWindow = new ProjectSettingsWindow(fuzWindow);
			fuzWindow.projectSettingsWindow.refresh();
			RightsWindowLinker.link(fuzWindow, fuzWindow.projectSettingsWindow);
		} else {
			fuzWindow.projectSettingsWindow.refresh();
		}
		// Any MainTableColumn in the data overrides the requested panel class with the columns
		// panel.
		if (CollectionUtils2.containsAnyInstanceOf(datasToHighlight, MainTableColumn.class)) {
			optPanel = ColumnsPanel.class;
		}
		if (ColumnsPanel.class.equals(optPanel)) {
			int index = fuzWindow.projectSettingsWindow.tabs
					.indexOfComponent(fuzWindow.projectSettingsWindow.columnsTab);
			// indexOfComponent returns -1 when the columns tab is not among the tabs; that case
			// leaves the current selection alone.
			if (index >= 0) {
				fuzWindow.projectSettingsWindow.tabs.setSelectedIndex(index);
			}
			// The filter keeps only MainTableColumn instances; other highlighted data is ignored
			// for the column selection.
			List<MainTableColumn> colsToSelect = Lists.newArrayList(Iterables.<MainTableColumn>filter(datasToHighlight, MainTableColumn.class));
			if (!colsToSelect.isEmpty()) {
				fuzWindow.projectSettingsWindow.columnsTab.columnTable.selectColumns(colsToSelect);
			}
		}
		if (CollectionUtils2.containsAnyInstanceOf(datasToHighlight, MoodPrefs.class)
				|| ColorChooserPanel.class.equals(optPanel)) {
			int index = fuzWindow.projectSettingsWindow.tabs.indexOfComponent(fuzWindow.projectSettingsWindow.moodTab);
			fuzWindow.projectSettingsWindow.tabs.setSelectedIndex(index);
		}
		if (CollectionUtils2.containsAnyInstanceOf(datasToHighlight, UnitPrefs.class)) {
			int index = fuzWindow.projectSettingsWindow.tabs.indexOfComponent(fuzWindow.projectSettingsWindow.unitTab);
			fuzWindow.projectSettingsWindow.tabs.setSelectedIndex(index);
		}
		fuzWindow.projectSettingsWindow.setVisible(true);
		fuzWindow.projectSettingsWindow.toFront();
	}

	/**
	 * Builds a new dialog on every call and loads its settings before it is shown.
	 */
	public static void showProgramPrefsDialog(Window fuzWindow) {
		SettingsDialog programPrefsDlg = new SettingsDialog(fuzWindow);
		programPrefsDlg.loadSettings();
		RightsWindowLinker.show(fuzWindow, programPrefsDlg);
		programPrefsDlg.toFront();
	}

	/**
	 * Asks for confirmation, then replaces every mood colour with the defaults in one undoable
	 * change described as "FarbenZuruecksetzen".
	 */
	public static void resetMoodColors(ManagedDoc<FuzDocument> mdoc, Component owner) {
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc,
				mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, owner)) {
			return;
		}
		String[] answers = new String[] { Translator
				.translate("Abbrechen"), Translator.translate("Zuruecksetzen") };
		int answer = Dialogs.showOption(owner, Translator
				.translate("FarbenZuruecksetzenFrage"), Translator
				.translate("FarbenZuruecksetzen"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, answers, answers[1]);
		// The answer is the index of the chosen button, so only 1, the second label in answers,
		// continues; 0 (cancel) or any other result returns without change.
		if (answer != 1) {
			return;
		}
		MoodPrefs mp = mdoc.getDocument().content.prefs.moodPrefs;
		// The defaults are written into a deep copy, so the live MoodPrefs stay untouched until
		// the action applies the copy.
		MoodPrefs mp_dup = (MoodPrefs) Cloner.deepCopy(mp);
		PrefsCtrl.applyDefaultMoodColors(mp_dup);
		mdoc.execute(BlockAction.forChange(mp_dup, new ActionDescr(
				"FarbenZuruecksetzen")));
	}

	/**
	 * Same confirm-then-change sequence as resetMoodColors, but restores the mood names held in
	 * the mood column.
	 */
	public static void resetMoodNames(ManagedDoc<FuzDocument> mdoc, Component owner) {
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc,
				mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem,
				owner)) {
			return;
		}
		String[] answers = new String[] {
				Translator.translate("Abbrechen"),
				Translator.translate("Zuruecksetzen") };
		int answer = Dialogs.showOption(owner, Translator
				.translate("StimmungsnamenResetFrage"), Translator
				.translate("NamenZuruecksetzen"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, answers, answers[1]);
		if (answer != 1) {
			return;
		}
		EnumColumn mc = mdoc.getDocument().content.prefs.columnPrefs.moodColumn;
		EnumColumn mc_dup = (EnumColumn) Cloner.deepCopy(mc);
		// fillMoodValues refills the copied column's values; the copy is then applied as one
		// change.
		ColumnActions.fillMoodValues(mc_dup);
		mdoc.execute(BlockAction.forChange(mc_dup, new ActionDescr(
				"NamenZuruecksetzen")));
	}

	/**
	 * Overwrites the given MoodPrefs in place, not through an action. The fg and bg arrays need at
	 * least 16 entries, since the loop writes indices 0 to 15.
	 */
	public static void applyDefaultMoodColors(MoodPrefs ms) {
		ms.bgDayBreak = ColorPalette.forShade(800).grey();
		ms.fgDayBreak = Color.white;
        ms.bgComment = ColorPalette.forShade(100).lightGreen();
        ms.fgComment = ColorPalette.forShade(900).lightGreen();

        ms.bgUnitBreak = ColorPalette.forShade(500).blueGrey();
		ms.fgUnitBreak = Color.white;
        ms.bgShootingPeriodMarker = ColorPalette.forShade(600).blueGrey();
        ms.fgShootingPeriodMarker = ColorPalette.forShade(100).blueGrey();

        // Sets every mood to black on white first, so only indices 1, 5, 6 and 11 end up with
        // other colours.
        for (int i = 0; i < 16; i++) {
			ms.fg[i] = Color.black;
			ms.bg[i] = Color.white;
		}

        // individual colours for some of the moods
        ms.fg[1] = Color.black;
        ms.bg[1] = ColorPalette.forShade(200).lightBlue();
        ms.fg[5] = Color.black;
        ms.bg[5] = ColorPalette.forShade(400).yellow();
        ms.fg[6] = Color.white;
        ms.bg[6] = ColorPalette.forShade(600).blue();
        ms.fg[11] = Color.white;
        ms.bg[11] = ColorPalette.forShade(600).indigo();
	}

	/**
	 * Builds preferences for a new document with empty title, number and version, Celsius, and the
	 * JVM's default time zone.
	 */
	public static Prefs createDefaultPrefs(FuzDocument doc) {
		Prefs prefs = new Prefs();
		prefs.projectPrefs.prodNr = "";
		prefs.projectPrefs.title = "";
		prefs.projectPrefs.version = "";
		prefs.projectPrefs.temperatureUnit = TemperatureUnit.CELSIUS;
        // These coordinates stay in place when no registry entry matches the translated default
        // city and country.
        prefs.projectPrefs.latitude = 52.531776f;
        prefs.projectPrefs.longitude = 13.395930f;
        String standardOrt = Translator.translate("StandardOrtSonne");
        String standardLand = Translator.translate("StandardLandSonne");
        // Compares both country and city without regard to case; the first matching location is
        // used and the loop stops.
        for (GeoLocation ort : LocationRegistry.locations) {
            if (ort.getCountry().toLowerCase().equals(standardLand.toLowerCase()) && ort.getCity().toLowerCase().equals(standardOrt.toLowerCase())) {
                prefs.projectPrefs.latitude = ort.getLatitude();
                prefs.projectPrefs.longitude = ort.getLongitude();
                break;
            }
        }
		prefs.timeZone = TimeZone.getDefault();
		prefs.unitPrefs.seriesMode = false;
		prefs.shootingRulesPrefs = ShootingRuleActions.newShootingRulesPrefs();
		prefs.calPrefs = CalendarOperations.createCalendarPrefs(doc);
		prefs.highlightPrefs = HighlightActions.createDefaultHighlightPrefs();
		return prefs;
	}

	/**
	 * Flips seriesMode on a copy of the unit preferences and also passes that copy to
	 * setHighlights on the action.
	 */
	public static void toggleUnitBreaks(ManagedDoc<FuzDocument> mdoc) {
		if (!RightsCtrl.checkItemWritable(mdoc,
				mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem)) {
			return;
		}
		UnitPrefs up_dup = (UnitPrefs) Cloner.deepCopy(mdoc.getDocument().content.prefs.unitPrefs);
		up_dup.seriesMode = !up_dup.seriesMode;
		BlockAction ba = BlockAction.forChange(up_dup, new ActionDescr(
				"UnitBreaks anzeigen/ausblenden"));
		ba.setHighlights(up_dup);
		mdoc.execute(ba);
	}

	/**
	 * Makes newContact the production contact. The admin item is added to the new contact's
	 * categories and removed from the old one's, and every affected object is collected in one
	 * ObjectCopier, so the whole change runs as one action. A null newContact clears the contact.
	 */
	public static void setProductionContact(ManagedDoc<FuzDocument> mdoc, FuzContact newContact, boolean alreadyInDocument) {
		ProjectPrefs pp = mdoc.getDocument().content.prefs.projectPrefs;
		// Identity comparison: a distinct object equal to the current contact still goes on to
		// create an action.
		if (pp.production == newContact) {
			return;
		}
		AdminProtectableItem adminRight = mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem;
		if (!RightsCtrl.checkItemWritable(mdoc, adminRight)) {
			return;
		}
		ObjectCopier dm = new ObjectCopier();
		ProjectPrefs pp_dup;
		// The old contact keeps the admin item when it is also the production office, since it
		// still holds that role.
		if (pp.production != null && pp.productionOffice != pp.production) {
			FuzContact oldContact_dup = (FuzContact) dm
					.copy(pp.production);
			com.selrenix.tools.CollectionUtils2.removeElement(oldContact_dup.categoriesOrAdminItem,
					adminRight);
		}
		// A contact not yet in the document is registered as new, together with its blockingTimes.
		// It receives the admin item directly rather than through a copy and is appended to a copy
		// of the address book.
		if (!alreadyInDocument) {
			dm.registerNew(newContact);
			dm.registerNew(newContact.blockingTimes);
			newContact.categoriesOrAdminItem.add(adminRight);
			AddressBook ab_dup = (AddressBook) dm.copy(mdoc.getDocument().content.addressBook);
			ab_dup.items.add(newContact);
		} else if (newContact != null) {
			FuzContact newContact_dup = (FuzContact) dm
					.copy(newContact);
			com.selrenix.tools.CollectionUtils2.addIfAbsent(newContact_dup.categoriesOrAdminItem,
					adminRight);
		}
		pp_dup = (ProjectPrefs) dm.copy(pp);
		pp_dup.production = newContact;
		ActionDescr ad;
		if (newContact != null) {
			// The description names the contact by its display name, and restrictActionVisibility
			// ties the action's visibility to that contact.
			ad = new ActionDescr("_ProdContactInXAendern", ContactEditor.getDisplayName(newContact));
			RightsCtrl.restrictActionVisibility(ad, mdoc, newContact);
		} else {
			ad = new ActionDescr("_ProdContactLoeschen");
		}
		mdoc.execute(new BlockAction(ad, dm));
	}

	/**
	 * Mirrors setProductionContact for the production office field, with the same rights check,
	 * admin-item handling and single combined action.
	 */
	public static void setProductionOfficeContact(ManagedDoc<FuzDocument> mdoc, FuzContact newContact, boolean alreadyInDocument) {
		ObjectCopier dm = new ObjectCopier();
		ProjectPrefs pp = mdoc.getDocument().content.prefs.projectPrefs;
		if (pp.productionOffice == newContact) {
			return;
		}
		AdminProtectableItem adminRight = mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem;
		if (!RightsCtrl.checkItemWritable(mdoc, adminRight)) {
			return;
		}
		ProjectPrefs pp_dup;
		// The old office contact keeps the admin item when it is also the production contact.
		if (pp.productionOffice != null
				&& pp.productionOffice != pp.production) {
			FuzContact oldContact_dup = (FuzContact) dm
					.copy(pp.productionOffice);
			com.selrenix.tools.CollectionUtils2.removeElement(oldContact_dup.categoriesOrAdminItem,
					adminRight);
		}
		if (!alreadyInDocument) {
			dm.registerNew(newContact);
			dm.registerNew(newContact.blockingTimes);
			newContact.categoriesOrAdminItem.add(adminRight);
			AddressBook ab_dup = (AddressBook) dm.copy(mdoc.getDocument().content.addressBook);
			ab_dup.items.add(newContact);
		} else if (newContact != null) {
			FuzContact newContact_dup = (FuzContact) dm
					.copy(newContact);
			com.selrenix.tools.CollectionUtils2.addIfAbsent(newContact_dup.categoriesOrAdminItem,
					adminRight);
		}
		pp_dup = (ProjectPrefs) dm.copy(pp);
		pp_dup.productionOffice = newContact;
		ActionDescr ad;
		if (newContact != null) {
			ad = new ActionDescr("_ProdOfficeContactInXAendern", ContactEditor.getDisplayName(newContact));
			RightsCtrl.restrictActionVisibility(ad, mdoc, newContact);
		} else {
			ad = new ActionDescr("_ProdOfficeContactLoeschen");
		}
		mdoc.execute(new BlockAction(ad, dm));
	}

	/**
	 * Null becomes an empty string and whitespace is trimmed before the comparison, so " Film "
	 * against a stored "Film" changes nothing.
	 */
	public static void setProjectTitle(final ManagedDoc<FuzDocument> mdoc, String newTitle) {
		newTitle = Strings.nullToEmpty(newTitle).trim();
		ProjectPrefs pp = mdoc.getDocument().content.prefs.projectPrefs;
		if (newTitle.equals(pp.title)) {
			return;
		}
		if (!RightsCtrl.checkItemWritable(mdoc,
				mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem)) {
			return;
		}
		ProjectPrefs pp_dup = (ProjectPrefs) Cloner.deepCopy(pp);
		pp_dup.title = newTitle;
        // setUpdateTitle(true) flags the action so that the title change is also reflected in the
        // shown title.
        mdoc.execute(BlockAction.forChange(pp_dup, new ActionDescr("_ProjekttitelAendernInX", newTitle))
                .setUpdateTitle(true));
	}

	/**
	 * Same normalise, compare, check and copy sequence as setProjectTitle, applied to the version
	 * field.
	 */
	public static void setProjectVersion(final ManagedDoc<FuzDocument> mdoc, String newVersion) {
		newVersion = Strings.nullToEmpty(newVersion).trim();
		ProjectPrefs pp = mdoc.getDocument().content.prefs.projectPrefs;
		if (newVersion.equals(pp.version)) {
			return;
		}
		if (!RightsCtrl.checkItemWritable(mdoc,
				mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem)) {
			return;
		}
		ProjectPrefs pp_dup = (ProjectPrefs) Cloner.deepCopy(pp);
		pp_dup.version = newVersion;
		mdoc.execute(BlockAction.forChange(pp_dup, new ActionDescr("_ProjektversionAendernInX", newVersion)));
	}

	/**
	 * Same sequence as setProjectVersion, applied to the production number.
	 */
	public static void setProjectNumber(final ManagedDoc<FuzDocument> mdoc, String newNumber) {
		newNumber = Strings.nullToEmpty(newNumber).trim();
		ProjectPrefs pp = mdoc.getDocument().content.prefs.projectPrefs;
		if (newNumber.equals(pp.prodNr)) {
			return;
		}
		if (!RightsCtrl.checkItemWritable(mdoc,
				mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem)) {
			return;
		}
		ProjectPrefs pp_dup = (ProjectPrefs) Cloner.deepCopy(pp);
		pp_dup.prodNr = newNumber;
		mdoc.execute(BlockAction.forChange(pp_dup, new ActionDescr("_ProjektnummerAendernInX", newNumber)));
	}

	/**
	 * Colours are compared by reference, so a new Color with the same RGB as the stored one still
	 * produces an action. Rights are checked against the mood column rather than the admin item.
	 */
	public static void setMoodColor(ManagedDoc<FuzDocument> mdoc,
									int moodIndex, Color fg, Color bg) {
		MoodPrefs mp = mdoc.getDocument().content.prefs.moodPrefs;
		if (mp.fg[moodIndex] == fg && mp.bg[moodIndex] == bg) {
			return;
		}
		if (!RightsCtrl.checkItemWritable(mdoc, mdoc.getDocument().content.prefs.columnPrefs.moodColumn)) {
			return;
		}
		MoodPrefs mp_dup = (MoodPrefs) Cloner.deepCopy(mp);
		mp_dup.fg[moodIndex] = fg;
		mp_dup.bg[moodIndex] = bg;

		// The action description includes the mood's name, read from the mood column at the same
		// index as the colours.
		mdoc.execute(BlockAction.forChange(
				mp_dup,
				new ActionDescr("_FarbeFuerStimmungXAendern",
						mdoc.getDocument().content.prefs.columnPrefs.moodColumn
								.getValue(moodIndex)),
				mp_dup));
	}

	/**
	 * Skips only when all eight arguments are the same objects already stored; any single
	 * difference copies the prefs and replaces all eight colours in one action.
	 */
	public static void setBreakColors(ManagedDoc<FuzDocument> mdoc, Color fgDayBreak,
									  Color bgDayBreak, Color fgComment, Color bgComment,
									  Color fgUnitBreak, Color bgUnitBreak,
									  Color fgShootingPeriodMarker, Color bgShootingPeriodMarker) {
		MoodPrefs mp = mdoc.getDocument().content.prefs.moodPrefs;
		if (mp.fgDayBreak == fgDayBreak && mp.bgDayBreak == bgDayBreak
				&& mp.fgComment == fgComment && mp.bgComment == bgComment
				&& mp.fgUnitBreak == fgUnitBreak && mp.bgUnitBreak == bgUnitBreak
				&& mp.fgShootingPeriodMarker == fgShootingPeriodMarker && mp.bgShootingPeriodMarker == bgShootingPeriodMarker
				) {
			return;
		}
		if (!RightsCtrl.checkItemWritable(mdoc,
				mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem)) {
			return;
		}
		MoodPrefs mp_dup = (MoodPrefs) Cloner.deepCopy(mp);
		mp_dup.fgDayBreak = fgDayBreak;
		mp_dup.bgDayBreak = bgDayBreak;
		mp_dup.fgComment = fgComment;
		mp_dup.bgComment = bgComment;
		mp_dup.fgUnitBreak = fgUnitBreak;
		mp_dup.bgUnitBreak = bgUnitBreak;
		mp_dup.fgShootingPeriodMarker = fgShootingPeriodMarker;
		mp_dup.bgShootingPeriodMarker = bgShootingPeriodMarker;
		mdoc.execute(BlockAction.forChange(mp_dup, new ActionDescr("FarbenTagteilerUswVeraendern")));
	}

	/**
	 * Unlike the other setters, the rights check comes before the unchanged-value comparison.
	 * Hours and minutes are stored as given, without a range check here.
	 */
	public static void setDefaultStartTime(ManagedDoc<FuzDocument> mdoc, boolean timeSet, int hours, int minutes) {
		if (!RightsCtrl.checkItemWritable(mdoc,
				mdoc.getDocument().content.prefs.rightPrefs.adminProtectableItem)) {
			return;
		}
		ProjectPrefs prefs = mdoc.getDocument().content.prefs.projectPrefs;
		if (prefs.setDefaultStartTime == timeSet && prefs.defaultStartTimeHours == hours && prefs.defaultStartTimeMinutes == minutes) {
			return;
		}
		ProjectPrefs prefs_dup = (ProjectPrefs) Cloner.deepCopy(prefs);
		prefs_dup.setDefaultStartTime = timeSet;
		prefs_dup.defaultStartTimeHours = hours;
		prefs_dup.defaultStartTimeMinutes = minutes;
		mdoc.execute(BlockAction.forChange(prefs_dup, new ActionDescr("StandardZeitFuerNeueTagteilerAendern")));
	}

    /**
     * Fills the dialog from the online document and centres it on the screen, since the location
     * is set relative to null, before showing it. The dialog is returned to the caller.
     */
    public static OnlineProjectDialog showOnlineDocDialog(FuzManagedOnlineDoc onlineDoc, Component owner) {
        OnlineProjectDialog dlg = new OnlineProjectDialog(owner);
        dlg.setProjectFromDoc(onlineDoc);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
        return dlg;
    }

    /**
     * Passes the project identifiers and expiry straight to the dialog, then centres and shows it
     * as showOnlineDocDialog does.
     */
    public static OnlineProjectDialog showOnlineProjectDialog(String argFullSuid, String argProjectName, String argTicket, Long argProjectExpired, Component owner) {
        OnlineProjectDialog dlg =  new OnlineProjectDialog(owner);
        dlg.setProject(argFullSuid, argProjectName, argTicket, argProjectExpired);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
        return dlg;
    }

}
