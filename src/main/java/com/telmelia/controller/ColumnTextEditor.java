/*
 * Sets the text of one column on a selection of objects as one block action over copies of the
 * changed objects. setColumnText builds the action with columnTextAction in non-quiet mode and
 * executes it unless it is null. columnTextAction checks in order: the focused value is already
 * equal, edition and scene-number rules for main table columns, which objects actually change,
 * then write rights. When a main table rule blocks the edit in non-quiet mode, it cancels editing
 * and queues a warning on the Swing event thread. An empty or blank value removes the column's
 * entry instead of storing an empty string.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Localizable;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.ProtectableItemType;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.licensing.LicenseState;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ColumnTextEditor {

	/**
	 * objectWithFocus supplies the current value that the new value is compared against
	 * when several objects are selected
	 */
	public static void setColumnText(
			ManagedDoc<FuzDocument> mdoc,
			Collection<? extends Localizable> objects,
			ProtectableItemType textColumn,
			String argNewValue,
			Localizable objectWithFocus,
			Component owner
	) {
		// Non-quiet, so a blocked main table edit cancels editing and shows its warning.
		BlockAction ba = columnTextAction(mdoc, objects, textColumn, argNewValue, objectWithFocus, owner, false);
		if (ba != null) mdoc.execute(ba);
	}

	/** The action of setColumnText, unperformed; null when nothing changes or a rule blocks it (quiet: without a dialog). */
	public static BlockAction columnTextAction(
			ManagedDoc<FuzDocument> mdoc,
			Collection<? extends Localizable> objects,
			ProtectableItemType textColumn,
			String argNewValue,
			Localizable objectWithFocus,
			Component owner,
			boolean quiet
	) {
		// Null becomes "" and surrounding spaces are dropped, e.g. "  12 " becomes "12".
		String newValue = Strings.nullToEmpty(argNewValue).trim();

		// With several objects only the focused one is compared, and it must not be null here. If
		// it already holds the value, the others are left alone even if they differ. A missing
		// entry counts as "", so clearing a column that is empty in the focused cell does nothing.
		if (objects.size() > 1 && objectWithFocus.getLabelMap().getOrDefault(textColumn, "").equals(newValue)) {
			return null; //old value is already equal new value, don't touch any other cell!
		}

		if (textColumn instanceof MainTableTextColumn) {
			//specific rules for main table text columns
			MainTableTextColumn mttc = (MainTableTextColumn) textColumn;
			// Editing the episode column needs the units edition.
			if (mttc.isEpisode && !LicenseState.getEditionOf((SerializableData) mdoc).isUnits()) {
				if (quiet) return null;
				mdoc.cancelEditing();
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(owner, Translator.format("_DieSpalteXKannNurInderUnitEditionVonTelmeliaVeraendertWerden", mttc.getName2()), "", JOptionPane.WARNING_MESSAGE));
				return null;
			}
			if (mttc.isEpisode || mttc.isSceneNr) {
				// This checks the trimmed value, so a value of only spaces is rejected here.
				if (mttc.isSceneNr && newValue.isEmpty()) {
					if (quiet) return null;
					mdoc.cancelEditing();
					SwingUtilities.invokeLater(() -> Dialogs.showMessage(owner, Translator.translate("BitteGueltigeBildnummerEingeben"), "", JOptionPane.WARNING_MESSAGE));
					return null;
				}
				Scene conflictScene = null;
				for (Localizable obj : objects) {
					if (obj instanceof Scene) {
						Scene sceneToTest = (Scene) obj;
						SceneListUtils.SceneNumber eas = sceneToTest.getEpisodeAndSceneNr();
						// The selected scene's number, with the edited part replaced, is checked
						// against the scenes outside the selection. For example, scene number "5"
						// on a scene of episode "2" conflicts with an unselected scene numbered
						// episode "2", scene "5".
						if (mttc.isEpisode) eas.episode = newValue;
						else eas.sceneId = newValue;
						conflictScene = mdoc.getDocument().content.scenesList.scenes.stream()
								.filter(scene -> !objects.contains(scene))
								.filter(scene -> scene.getEpisodeAndSceneNr().equals(eas))
								.findAny().orElse(null);
						// The first conflict found ends the search.
						if (conflictScene != null) break;
					}
				}
				if (conflictScene != null) {
					//conflictScene is not null!
					if (quiet) return null;
					mdoc.cancelEditing();
					final Scene finalConflictScene = conflictScene;
					SwingUtilities.invokeLater(() -> {
						// Index 0 is the "Show" button; OK is the default.
						String[] answers = new String[]{Translator.translate("Zeigen") + "\u2026", Translator.translate("OK")};
						int answer = Dialogs.showOption(owner,
								Translator.format("_BildMitBildnummerXBereitsVorhanden", finalConflictScene.getTitleFor(mdoc, true)),
								"", JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE, null, answers, answers[1]);
						if (answer == 0) {
							// Highlighting the conflicting scene is queued to run after the option
							// dialog has returned.
							SwingUtilities.invokeLater(() -> FuzActions.highlightIds(mdoc, Lists.newArrayList(finalConflictScene.getId())));
						}
					});
					return null;
				}
			}
		}

		boolean anyChanges = false;
		// Each object is copied even if unchanged. The copier is handed to the BlockAction
		// together with the edited copies, while the originals are only read for comparison.
		ObjectCopier copier = new ObjectCopier();
		for (Localizable object : objects) {
			Localizable copiedObject = (Localizable) copier.copy((FuzData) object);

			String oldValue = object.getLabelMap().get(textColumn);
			if (newValue == null || newValue.isEmpty()) {
				if (oldValue != null && !oldValue.isEmpty()) {
					anyChanges = true;
					CollectionUtils2.removeValue(copiedObject.getLabelMap(), ((Data) textColumn).getKey());
				}
			} else {
				// An absent old value counts as different, so a non-empty value is always stored
				// there.
				if (!newValue.equals(oldValue)) {
					anyChanges = true;
					CollectionUtils2.putValue(copiedObject.getLabelMap(), (Data) textColumn, newValue);
				}
			}
		}
		// For example, every object already holds the new value.
		if (!anyChanges) {
			return null;
		}
		// This returns null silently, whatever quiet is, when the column is the document's
		// configured episode column.
		if (textColumn == mdoc.getDocument().content.prefs.columnPrefs.episodeColumn && !LicenseState.getEditionOf((SerializableData) mdoc).isUnits()) {
			return null;
		}
		// Rights are checked only after changes were found, so an edit that changes nothing never
		// reaches this check.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, textColumn, owner)) {
			return null;
		}
		if (textColumn instanceof CategoryTextColumn) {
			CategoryTextColumn cattextcol = (CategoryTextColumn) textColumn;
			// A notes column that belongs to a category also needs that category to be writable.
			CategoryColumn catcol = NotesColumnActions.findCategoryOfNotesColumn(mdoc, cattextcol);
			if (catcol != null) {
				if (!RightsCtrl.checkItemWritableWithOwner(mdoc, catcol, owner)) {
					return null;
				}
			}
		}

		String itemsString = "";
		// Strips take precedence over film objects in the description; any other selection leaves
		// it empty.
		if (com.selrenix.tools.CollectionUtils2.containsType(objects, Strip.class)) {
			itemsString = TableActions.describeStripSelection(mdoc, (Collection) objects);
		} else if (com.selrenix.tools.CollectionUtils2.containsType(objects, FilmObject.class)) {
			itemsString = Translator.format("_InXFilmobjektenXAkkusativ", objects.size(), FilmObjectActions.joinNames((Collection) objects, 100));
		}
		BlockAction ba = new BlockAction(
				new ActionDescr("_NotizspalteXInXGeaendertInX", textColumn.getName2(), itemsString, newValue),
				copier);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, textColumn);

		if (textColumn instanceof MainTableTextColumn) {
			// Main table columns register only the film object strips and the column itself;
			// category text columns register only the film objects.
			ArrayList<FilmObjectStrip> filmObjectStripsOnly = Lists.newArrayList(Iterables.filter(objects, FilmObjectStrip.class));
			ba.setItems(filmObjectStripsOnly);
			ba.setColumns((Data) textColumn);
		} else if (textColumn instanceof CategoryTextColumn) {
			ba.setItems(Lists.newArrayList(Iterables.filter(objects, FilmObject.class)));
		}
		return ba;
	}
}
