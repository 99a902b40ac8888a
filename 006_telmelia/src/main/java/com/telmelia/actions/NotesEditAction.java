/*
 * Builds and runs an undoable edit that sets or clears one notes column on a group of objects.
 * editNotes passes the result of buildNotesAction to the document's execute. buildNotesAction
 * first checks edition and numbering rules, showing warnings later on the Swing thread unless
 * quiet. It then writes the new text into objects resolved through a SerializationContext and
 * returns a BlockAction over that context only if at least one value changed and the column passes
 * the edit checks. A null return means there is nothing to do.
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
import com.telmelia.license.EditionState;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.gui.util.dialogs.Dialogs;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NotesEditAction {
	public static void editNotes(ManagedDoc<FuzDocument> doc, Collection<? extends ObjectWithNotes> objects, NotesColumn column, String notesString,
			ObjectWithNotes objectToFollow, Component ui) {
		doc.execute(buildNotesAction(doc, objects, column, notesString, objectToFollow, ui, false));
	}
	public static BlockAction buildNotesAction(ManagedDoc<FuzDocument> doc, Collection<? extends ObjectWithNotes> objects, NotesColumn column, String notesString,
			ObjectWithNotes objectToFollow, Component ui, boolean quiet) {
		// Null becomes empty and surrounding whitespace is removed, so a value of only spaces
		// clears the note just as an empty string does.
		notesString = Strings.nullToEmpty(notesString).trim();
		// With several objects, this shortcut compares only against objectToFollow, which must
		// then be non-null. A single object goes straight to the per-object comparison below.
		if (objects.size() > 1) {
			Map<NotesColumn, String> existingNotes = objectToFollow.getNotes();
			String existingDataString = existingNotes.getOrDefault(column, "");
			if (existingDataString.equals(notesString)) {
				return null; // <= Nothing to do
			}
		}
		
		// Constraints
		if (column instanceof MainTableTextColumn) {
			MainTableTextColumn mttc = (MainTableTextColumn) column;
			// Episode columns can be edited only in the unit edition. When the edit is refused and
			// not quiet, beginEdit is called and the warning is queued with invokeLater, so it
			// shows after the current event has finished.
			if (mttc.isEpisode && !EditionState.forDocument((DocumentData) doc).isUnitEdition()) {
				if (quiet) {
					return null;
				}
				doc.beginEdit();
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(ui, Messages.get("_DieSpalteXKannNurInderUnitEditionVonTelmeliaVeraendertWerden", mttc.getName()), "", JOptionPane.WARNING_MESSAGE));
				return null;
			} else if ((mttc.isEpisode || mttc.isSceneNr)) {
				// An empty scene number is refused, while an empty episode is allowed through to
				// the duplicate check.
				if (mttc.isSceneNr && notesString.isEmpty()) {
					if (quiet) {
						return null;
					}
					doc.beginEdit();
					SwingUtilities.invokeLater(() -> Dialogs.showMessage(ui, Messages.get("BitteGueltigeBildnummerEingeben"), //$NON-NLS-1$
							"", JOptionPane.WARNING_MESSAGE)); //$NON-NLS-1$
					return null;
				}
				// For each selected scene, the key from getEpisodeAndSceneObject takes the new
				// value and is compared with scenes outside the selection. For example, setting
				// scene "12" clashes with an unselected scene that already has the same episode
				// and scene "12". The loop stops at the first clash.
				Scene existingScene = null;
				for (ObjectWithNotes o : objects) {
					if (!(o instanceof Scene)) {
						continue;
					}
					Scene s = (Scene) o;
					SceneNumbers.EpisodeSceneKey episodeAndSceneObject = s.getEpisodeAndSceneObject();
					if (mttc.isEpisode) {
						episodeAndSceneObject.episode = notesString;
					} else {
						episodeAndSceneObject.scene = notesString;
					}
					existingScene = doc.getDoc()
							.content.scenesList.scenes.stream()
							.filter(s2 -> !objects.contains(s2))
							.filter(s2 -> s2.getEpisodeAndSceneObject().equals(episodeAndSceneObject))
							.findAny()
							.orElse(null);
					if (existingScene != null) {
						break;
					}
				}
				if (existingScene != null) {
					if (quiet) {
						return null;
					}
					final Scene es = existingScene;
					doc.beginEdit();
					SwingUtilities.invokeLater(() -> {
						String[] options = new String[] {
								Messages.get("Zeigen") + "…",
								Messages.get("OK")
						};
						// Option 0 is "Show…" and option 1, "OK", is the default. Choosing Show
						// queues a renumbering of the clashing scene.
						int result = Dialogs.showOptionDialog(ui, Messages.get("_BildMitBildnummerXBereitsVorhanden", es.getEpisodeAndScene(doc, true)), "", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
						if (result == 0) {
							SwingUtilities.invokeLater(() -> SceneNumberActions.renumber(doc, Lists.newArrayList(es.getId())));
						}
					});
					return null;
				}
			}
		}
		
		boolean edited = false;
		SerializationContext ctx = new SerializationContext();
		// The old value is read from the original object o, but the write goes to o2 as resolved
		// by ctx. edited turns true only when a value really differs, so clearing a column that is
		// already empty everywhere returns null.
		for (ObjectWithNotes o : objects) {
			ObjectWithNotes o2 = (ObjectWithNotes) ctx.resolve((FuzData) o);
			String oldDataStr = o.getNotes().get(column);
			if (notesString == null || notesString.isEmpty()) {
				if (oldDataStr != null && !oldDataStr.isEmpty()) {
					edited = true;
					ListUtils.remove(o2.getNotes(), ((Data) column).getId());
				}
			} else {
				if (!notesString.equals(oldDataStr)) {
					edited = true;
					ListUtils.setValue(o2.getNotes(), (Data) column, notesString);
				}
			}
		}
		
		if (!edited) {
			return null;
		}
		
		// Constraints
		if (column == doc.getDoc().content.prefs.columnPrefs.episodeColumn && !EditionState.forDocument((DocumentData) doc).isUnitEdition()) {
			return null;
		}
		if (!ColumnUtils.canEdit(doc, column, ui)) {
			return null;
		}
		// A category text column also needs its matching category column to be editable, when one
		// is found.
		if (column instanceof CategoryTextColumn) {
			CategoryTextColumn ctc = (CategoryTextColumn) column;
			CategoryColumn cc = CategoryColumns.find(doc, ctc);
			if (cc != null && !ColumnUtils.canEdit(doc, cc, ui)) {
				return null;
			}
		}
		
		// nameArg stays empty when the objects are neither all strips nor all film objects. Film
		// object names are truncated with a limit of 100.
		String nameArg = "";
		if (CollectionUtils2.allInstanceOf(objects, Strip.class)) {
			@SuppressWarnings("unchecked")
			Collection<? extends Strip> strips = (Collection<? extends Strip>) objects;
			nameArg = StripUtils.describe(doc, strips);
		} else if (CollectionUtils2.allInstanceOf(objects, FilmObject.class)) {
			@SuppressWarnings("unchecked")
			Collection<? extends FilmObject> filmObjects = (Collection<? extends FilmObject>) objects;
			nameArg = Messages.get("_InXFilmobjektenXAkkusativ", objects.size(), ListFormatter.truncate(filmObjects, 100));
		}
		BlockAction a = new BlockAction(new ActionDescr("_NotizspalteXInXGeaendertInX", //$NON-NLS-1$
				column.getName(),
				nameArg,
				notesString),
				ctx);
		ColumnUtils.recordChange(a.description, doc, column);
		// Only FilmObjectStrip or FilmObject instances are attached. Main table columns also
		// record the column itself.
		if (column instanceof MainTableTextColumn) {
			a.setObjects(Lists.newArrayList(Iterables.filter(objects, FilmObjectStrip.class)));
			a.setColumns(new Data[] { (MainTableTextColumn) column });
		} else if (column instanceof CategoryTextColumn) {
			a.setObjects(Lists.newArrayList(Iterables.filter(objects, FilmObject.class)));
		}
		return a;
	}
}
