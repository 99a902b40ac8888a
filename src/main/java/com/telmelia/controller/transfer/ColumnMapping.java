package com.telmelia.controller.transfer;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.transfer.scenes.ReplaceFOs;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;

import java.awt.Window;
import java.util.Collection;
import java.util.List;

/**
 * Helpers that match source-document columns and film objects to their counterparts in the
 * destination document.
 */
public class ColumnMapping {

	// constant for "do not import"
	public static final Object dontImportColumn = new Object() {
		@Override
		public String toString() {
			return Translator.translate("SpalteNichtImportieren");
		};
	};


	/**
	 * find corresponding column from toDoc which is not one of doNotOfferTheseCols and can be used instead of colInFromDoc
	 * @return the chosen column or dontImportColumn. Returns null if the user requests to abort the import!
	 */
	public static Object chooseMatchingColumn(final Window parentWindow, 
			final FuzDocument fromDoc, final FuzDocument toDoc,
			final MainTableColumn colInFromDoc,
			final Collection<MainTableColumn> doNotOfferTheseCols) {

		// find matching column in destDoc, use that:
		List columnsToChoose = Lists.newArrayList(
				Iterables.filter(
						RightsCtrl.filterWritableItemsIn(toDoc.content.prefs.columnPrefs.columns, toDoc),
						colInFromDoc.getClass() // subclass must match
						));

		// remove values that should not be offered:
		columnsToChoose.removeAll(doNotOfferTheseCols);
		// remove episode and id columns from choices
		columnsToChoose.remove(toDoc.content.prefs.columnPrefs.episodeColumn);
		// These removals go by object. The loop below removes by int index.
		columnsToChoose.remove(toDoc.content.prefs.columnPrefs.idColumn);

		// remove columns that have different type, values-count or defaultindex:
		for (int i = columnsToChoose.size() - 1; i >= 0; i--) {
			// Iterating backwards keeps the indices of unchecked entries valid after remove(i).
			final Object col = columnsToChoose.get(i);
			// Countable columns must share the column type. Enum columns must have the same number
			// of values and the same default index.
			if (col instanceof CountableColumn) {
				final CountableColumn ncol = (CountableColumn) col;
				if (ncol.prefs.columnType != ((CountableColumn) colInFromDoc).prefs.columnType) {
					// remove
					columnsToChoose.remove(i);
				}
			}
			else if (col instanceof EnumColumn) {
				final EnumColumn ecol = (EnumColumn) col;
				final EnumColumn partitionCol = (EnumColumn) colInFromDoc;
				if (ecol.values.size() != partitionCol.values.size() || ecol.defaultIndex != partitionCol.defaultIndex) {
					// remove
					columnsToChoose.remove(i);
				}
			}
		}

		// allow to not import column:
		columnsToChoose.add(0, dontImportColumn);

		Object answer = null;
		// null means the dialog was cancelled. Choosing to continue reopens the choice, so the
		// loop ends only with a selection or an abort.
		while ( answer == null ) {
			// dontImportColumn sits at index 0 and is preselected.
			answer = Dialogs.showInput(parentWindow, Translator.format("BitteEntsprechungFuerSpalteXWaehlen", colInFromDoc.getName()),
					"", 2, null,
					columnsToChoose.toArray(),
					columnsToChoose.get(0));

			if ( answer == null ) {
				// user canceles dialog, ask if whole import should be canceled
				final String[] answers2 = { Translator.translate("ImportAbbrechen"), Translator.translate("Weiter") };
				final int answer2 = Dialogs.showOption(parentWindow, Translator.format("ImportAbbrechenFrage"),
						"", 0, 1, null, answers2, answers2[1]);
				if ( answer2 == 0 ) {
					// cancel all
					return null;
				}
			}
		}

		return answer;
	}

	/**
	 * Looks up fo in the destination category by prefix, and also by name when requested. Returns
	 * null for any other ReplaceFOs value.
	 */
	public static FilmObject findMatchingFilmObject(ObjectCopier copier, final FuzDocument fromDoc, final FuzDocument toDoc,
			final FilmObject fo,
			final ReplaceFOs replaceFOs, final CategoryColumn catColFromDoc, final CategoryColumn catColToDoc) {

		FilmObject foFound = null;
		switch ( replaceFOs ) {
		case REPLACE_WHEN_ID_AND_NAME:
			foFound = FilmObjectActions.findFilmObjectByNameAndPrefix(catColToDoc.cat, fo.name, fo.prefix);
			break;
		case REPLACE_WHEN_ID:
			foFound = FilmObjectActions.findFilmObjectByPrefix(catColToDoc.cat, fo.prefix);
			break;
		default:
			// do nothing
			break;
		}
		return foFound;
	}
}
