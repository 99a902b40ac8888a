/*
 * Builds, and optionally runs, one undoable edit that sets or clears the notes in one column for a
 * group of objects. The executing overload hands off to the building overload. That overload first
 * vets the trimmed text: episode columns depend on the document guard's lock state, scene numbers
 * must not be empty, and the new episode and scene pair must not clash with a scene outside the
 * edited set. It then records a note change per item into a ChangeSet, checks that the column can
 * be edited, and wraps the result in a described BlockAction. A null result means nothing changed
 * or the edit was refused.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ObjectWithNotes;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.NotesColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.edition.DocumentGuard;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentLike;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.MapUpdates;
import com.selrenix.tools.TypeChecks;
import com.selrenix.ui.swing.dialogs.Dialogs;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NotesEditActions {

	/**
	 * Passes noUserGui as false, so refusals may call prepareEdit and show warning dialogs.
	 */
	public static void editNotes(ManagedDoc<FuzDocument> doc, Collection<? extends ObjectWithNotes> items, NotesColumn column, String text,
			ObjectWithNotes originalObj, Component dialogParent) {
		doc.execute(editNotes(doc, items, column, text, originalObj, dialogParent, false));
	}

	public static BlockAction editNotes(ManagedDoc<FuzDocument> doc, Collection<? extends ObjectWithNotes> items, NotesColumn column, String text,
			ObjectWithNotes originalObj, Component dialogParent, boolean noUserGui) {
		// Null and blank input both end up as an empty string, which later means removing the
		// note.
		String newText = Strings.nullToEmpty(text).trim();
		// For several items, an unchanged value in originalObj ends the edit early, with a missing
		// note read as "". For example, a note "A" and text " A " trim to equal values, so null is
		// returned.
		if (items.size() > 1 && originalObj.getNotes().getOrDefault(column, "").equals(newText)) {
			return null;
		}
		if (column instanceof MainTableTextColumn) {
			MainTableTextColumn ttc = (MainTableTextColumn) column;
			// An episode column edit is refused unless the guard reports the document as locked.
			// Without GUI it just returns null; otherwise the warning is queued on the event
			// thread.
			if (ttc.isEpisode && !DocumentGuard.guard((DocumentLike) doc).isLocked()) {
				if (noUserGui) {
					return null;
				}
				doc.prepareEdit();
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(dialogParent,
						Localizer.localize("_DieSpalteXKannNurInderUnitEditionVonTelmeliaVeraendertWerden", ttc.getName()), "",
						JOptionPane.WARNING_MESSAGE));
				return null;
			} else if (ttc.isEpisode || ttc.isSceneNr) {
				// A scene number cannot be cleared, so empty text is refused.
				if (ttc.isSceneNr && newText.isEmpty()) {
					if (noUserGui) {
						return null;
					}
					doc.prepareEdit();
					SwingUtilities.invokeLater(() -> Dialogs.showMessage(dialogParent,
							Localizer.localize("BitteGueltigeBildnummerEingeben"), "", JOptionPane.WARNING_MESSAGE));
					return null;
				}
				// look for a scene outside the edited ones that already has the new number
				Scene duplicitainted = null;
				// For each edited scene, the new part is set on its episode and scene object,
				// which is then compared with every scene not among items. The first match stops
				// the loop.
				for (ObjectWithNotes iwn : items) {
					if (!(iwn instanceof Scene)) {
						continue;
					}
					SceneNumbers.EpisodeAndSceneObject eas = ((Scene) iwn).getEpisodeAndSceneObject();
					if (ttc.isEpisode) {
						eas.episode = newText;
					} else {
						eas.scene = newText;
					}
					duplicitainted = doc.getDoc().content.scenesList.scenes.stream()
							.filter(z -> !items.contains(z))
							.filter(scene -> scene.getEpisodeAndSceneObject().equals(eas)).findAny().orElse(null);
					if (duplicitainted != null) {
						break;
					}
				}
				if (duplicitainted != null) {
					if (noUserGui) {
						return null;
					}
					Scene culprit = duplicitainted;
					doc.prepareEdit();
					SwingUtilities.invokeLater(() -> {
						String[] buttons = { Localizer.localize("Zeigen") + "…", Localizer.localize("OK") };
						// Button index 0 is "Zeigen…", so an answer of 0 queues navigation to the
						// clashing scene.
						int answer = Dialogs.showOptionDialog(dialogParent, Localizer.localize(
								"_BildMitBildnummerXBereitsVorhanden", culprit.getEpisodeAndScene(doc, true)),
								"", JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE, null,
								buttons, buttons[1]);
						if (answer == 0) {
							SwingUtilities.invokeLater(
									() -> SceneNavigation.showScenes(doc, Lists.newArrayList(culprit.getId())));
						}
					});

					return null;
				}
			}
		}
		boolean changed = false;
		// Edits go into copies from changeSet.forItem, while the old values are read from the
		// items themselves.
		ChangeSet changeSet = new ChangeSet();
		for (ObjectWithNotes item : items) {

			ObjectWithNotes copy = (ObjectWithNotes) changeSet.forItem((FuzData) item);
			String oldNote = item.getNotes().get(column);

			if (newText == null || newText.isEmpty()) {
				// A removal counts only if a non-empty note exists, and a put counts only if the
				// text differs. An edit where no item changes yields null.
				if (oldNote != null && !oldNote.isEmpty()) {
					changed = true;
					MapUpdates.remove(copy.getNotes(), ((Data) column).getId());
				}
			} else {
				if (!newText.equals(oldNote)) {
					changed = true;
					MapUpdates.put(copy.getNotes(), (Data) column, newText);
				}
			}
		}
		if (!changed) {
			return null;
		}

		// This is the same lock rule, applied to the episode column taken from the document's
		// column prefs.
		if (column == doc.getDoc().content.prefs.columnPrefs.episodeColumn && !DocumentGuard.guard((DocumentLike) doc).isLocked()) {
			return null;
		}

		if (!ColumnEditing.checkEditable(doc, column, dialogParent)) {
			return null;
		}
		// A category text column also needs its linked category column, when one is found, to be
		// editable.
		if (column instanceof CategoryTextColumn) {
			CategoryColumn categoryColumn = CategoryColumns.findCategoryColumn(doc, (CategoryTextColumn) column);
			if (categoryColumn != null && !ColumnEditing.checkEditable(doc, categoryColumn, dialogParent)) {
				return null;
			}
		}

		String description = "";
		// Strips take precedence for the description; otherwise film objects are summarized with
		// their count and a summary limited to 100.
		if (TypeChecks.anyInstanceOf(items, Strip.class)) {
			description = StripDescriptions.describeStrips(doc, (Collection) items);
		}else if (TypeChecks.anyInstanceOf(items, FilmObject.class)) {
			description = Localizer.localize("_InXFilmobjektenXAkkusativ", items.size(),
					ObjectLists.summarize((Collection) items, 100));
		}
		BlockAction act = new BlockAction(
				new ActionDescr("_NotizspalteXInXGeaendertInX", column.getName(),
						description,
						newText),
				changeSet);
		ColumnEditing.record(act.description, doc, column);
		// Main table columns list strips as affected objects and name the column, while category
		// text columns list film objects.
		if(column instanceof MainTableTextColumn){
			act.setAffectedObjects(Lists.newArrayList(Iterables.filter(items, FilmObjectStrip.class)));
			act.setColumns(new Data[]{(MainTableTextColumn ) column});
		}else if(column instanceof CategoryTextColumn){
			act.setAffectedObjects(Lists.newArrayList(Iterables.filter(items, FilmObject.class)));
		}
		return act;
	}

}
