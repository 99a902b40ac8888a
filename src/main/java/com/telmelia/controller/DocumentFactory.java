/*
 * Builds a new default FuzDocument and converts documents whose counted category columns need
 * converting. createDefaultDocument fills content, prefs, columns, calendar prefs, two boards,
 * user prefs, mood colors and print prefs in a set order, because later steps read what earlier
 * ones set. Column prefs, for instance, feed the standard board. It ends by storing a deep-copied
 * snapshot and applying prefs. convertCountedStrips notifies listeners, reapplies prefs and offers
 * a conversion dialog when one is needed.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.google.common.base.Joiner;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.DateUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class DocumentFactory {

	static {
		// Enables every log level for this class's logger once, when the class loads.
		Logger.getLogger(DocumentFactory.class.getName()).setLevel(Level.ALL);
	}

	/**
	 * Only static methods are offered, so instances are prevented.
	 */
	private DocumentFactory() {
	}

	public static FuzDocument createDefaultDocument() {
		FuzDocument doc = new FuzDocument();

		// Dokument-Inhalt initialisieren.
		doc.fileVersion = 402;
		doc.content = new DocContent();
		// First link is none
		doc.content.linkManager.links.add(new Link());

		// Prefs must exist before column, calendar, mood and print prefs are assigned into them.
		doc.content.prefs = PrefsCtrl.createDefaultPrefs(doc);
		
		// Wird bei Neuem Dokument sofort angelegt:
		CategoryColumn makeupCol = ColumnActions.createMakeupColumn();
		CategoryColumn wardrobeCol = ColumnActions.createCostumeColumn();
		CategoryColumn propsCol = ColumnActions.createRequisitesColumn();
		// Kleindarsteller nur in Frankreich
		boolean withSmallRolesColumn = false;
		// Only the country of the default locale is compared, so fr_FR enables the small-roles
		// column while fr_CA does not.
		if (Locale.FRANCE.getCountry().equals(Locale.getDefault().getCountry())) withSmallRolesColumn = true;

		// Jetzt die defaultburschen berblenden und fertig:
		doc.content.prefs.columnPrefs = ColumnActions.createDefaultColumnPrefs(doc, makeupCol, wardrobeCol, propsCol, withSmallRolesColumn);
		doc.content.prefs.calPrefs = CalendarOperations.createCalendarPrefs(doc);

		// Kalenderbrowser auf jetzige Zeit setzen
		Calendar cal = DateUtils.toCalendar(System.currentTimeMillis());
		DateUtils.clearTime(cal);

		// The board is built from the column prefs assigned just above.
		NormalBoard nb1 = BoardCtrl.createStandardBoard(doc, doc.content.prefs.columnPrefs);
		nb1.beginDateMidnightUTC = cal.getTimeInMillis();
		doc.content.boards.add(nb1);

		cal = DateUtils.toCalendar(System.currentTimeMillis());
		DateUtils.clearTime(cal);

		AutoBoard ab = new AutoBoard();
		// The automatic board has no literal name; its label comes from the i18n key.
		ab.name = null;
		ab.i18nName = "ChronologischesArrangement";
		doc.content.boards.add(ab);

		// User Prefs vorbereiten
		UserPrefs userPrefs = MainTablePrefs.createDefaultUserPrefs(doc);
		doc.content.prefs.offlineFileUserPrefs = userPrefs;
		// This snapshot is replaced by a second one after mood and print prefs are added, so the
		// stored snapshot includes them.
		doc.setSnapshot(Cloner.deepCopy((Data) doc));

		// The volatile user-pref caches are refreshed against the document once user prefs are
		// attached to it.
		doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.fuzWindowPrefs.refreshCache(doc);
		doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.mainColumnPrefs.refreshCache(doc);
		doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.boneyardColumnPrefs.refreshCache(doc);
		doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.calendarPrefs.refreshCache(doc);

		doc.content.prefs.moodPrefs = new MoodPrefs();
		PrefsCtrl.applyDefaultMoodColors(doc.content.prefs.moodPrefs);

		// Print Prefs erzeugen
		{
			// Cleared first so that only the default print prefs remain.
			doc.content.prefs.printPrefs.clear();
			doc.content.prefs.printPrefs.addAll(PrintPrefsActions.createDefaultPrintPrefs(doc, false, false));
		}
		
		// Die current UserPrefs noch sichern.
		doc.setSnapshot(Cloner.deepCopy((Data) doc));

		// Prefs are applied last, after the final snapshot.
		doc.applyPrefsAfterLoad();
		return doc;
	}

	/**
	 * Fires change events for link manager, prefs and content, then reapplies prefs. If a counted
	 * category column other than extrasCol exists, it asks the user and converts only on yes.
	 */
	public static void convertCountedStrips(FuzDocument doc, ManagedDoc<FuzDocument> mdoc) {
		mdoc.fireChanged(doc.content.linkManager);
		mdoc.fireChanged(doc.content.prefs);
		mdoc.fireChanged(doc.content);
		
        doc.applyPrefsAfterLoad();
        
		// Gibt es zhlbare Kategorie-Spalten auer der Komparsen-Spalte?
		if (ColumnActions.getCategoryColumns(doc).stream().anyMatch(col -> col.count && doc.content.prefs.columnPrefs.extrasCol != col)) {
			// Konversion n&ouml;tig:
			NotesColumnActions.ConversionPlan descr = NotesColumnActions.planConversion(mdoc.getDocument());
			
			// DAtenstruktur der Streifen verwenden, um die Strips zu beschreiben.
			String answers[] = new String[] {Translator.translate("Konvertieren"), Translator.translate("Abbrechen")};
			String msg = Translator.format("_StripsEnthaltenZaehlbareElementeDieNichtKomparsenKategorieSindFehler", TableActions.describeStripSelection(mdoc.getDocument(), descr.strips), Joiner.on("<br>").join(descr.filmObjects));
            // The cancel answer is the initial selection.
            int answer = Dialogs.showOption(FuzWindowController.getWindow(mdoc), msg, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, answers, answers[1]);
            if (answer == JOptionPane.YES_OPTION) {
                com.telmelia.controller.NotesColumnActions.convertNonExtraItems(mdoc);
            }			
		}
	}

}
