/*
 * Manages the notes columns under category columns: it finds them, creates them from a dialog,
 * renames them, and deletes them together with the notes stored for them on the category's film
 * objects. It also plans and runs a conversion that strips film objects outside the extras
 * category from scenes and board comments and turns off counting for the other category columns.
 * Each edit checks rights first and then modifies copies from an ObjectCopier, which is wrapped in
 * a BlockAction and executed on the managed document. The column actions also tie their
 * description's visibility to the affected column through RightsCtrl.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.CreatePrivateItemDialog;
import com.telmelia.gui.notecolumns.NotesSelectionWish;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.SerializableData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NotesColumnActions {

	/**
	 * Returns the first category column whose notes list contains textcolumn, or null.
	 */
	public static CategoryColumn findCategoryOfNotesColumn(SerializableData<FuzDocument> docker,
			CategoryTextColumn textcolumn) {
		for (CategoryColumn catcol : Iterables.filter(((FuzDocument) docker.getDoc()).content.prefs.columnPrefs.columns,
				CategoryColumn.class)) {
			if (catcol.notesColumns.contains(textcolumn)) {
				return catcol;
			}
		}
		return null;
	}

	/**
	 * Opens the create dialog, and on confirmation the new column is appended at the end of the
	 * category's notes columns.
	 */
	public static void showCreateNotesColumnDialog(Component owner, final CategoryColumn catcol,
			final ManagedDoc<FuzDocument> mdoc, final boolean multiLine) {
		if (!catcol.canReadDoc(mdoc)) {
			return;
		}
		// Reject names of notes columns that already exist in this category
		final CreatePrivateItemDialog dlg = new CreatePrivateItemDialog(SwingUtilities.getWindowAncestor(owner),
				new CreatePrivateItemDialog.NameChecker() {

			@Override
					public boolean isValidName(String name) {
				return !NameUtils.hasNotesColumnNamed(mdoc.getDocument(), catcol, name);
			}
		}, CreatePrivateItemDialog.Mode.NOTES_COL);
		// The secret option is shown only for shared online documents, and pack runs after that so
		// the dialog is sized for the visible fields.
		dlg.secretCheckBox.setVisible(UserManager.isSharedOnlineDoc(mdoc));
		dlg.pack();
		dlg.confirmButton.addActionListener(new ActionListener() {

			@Override
					public void actionPerformed(ActionEvent e) {
				// The insert position is read at click time, so the column goes after whatever
				// columns exist then; the name is trimmed here.
				createNotesColumn(mdoc, catcol, multiLine, catcol.notesColumns.size(), dlg.nameField.getText().trim(),
						dlg.secretCheckBox.isSelected(), owner);
			}
		});
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
	}

	public static void createNotesColumn(ManagedDoc<FuzDocument> mdoc, CategoryColumn catcol, boolean multiLine,
			int insertPos, String newName, boolean asPrivateCol, Component owner) {
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, catcol, owner)) {
			return;
		}
		// Blank names are ignored; newName itself is stored as given.
		if (newName.trim().isEmpty()) {
			return;
		}
		// User-defined column without a translation key
		CategoryTextColumn newCol = new CategoryTextColumn();
		newCol.name = newName;
		newCol.i18nName = null;
		ObjectCopier dm = new ObjectCopier();
		// The new column is registered with the copier before the category copy references it, so
		// both become part of one action.
		dm.registerNew(newCol);
		CategoryColumn catcol_dup = (CategoryColumn) dm.copy(catcol);
		// Out-of-range positions append, e.g. -1 or 7 on a list of 3 become 3.
		if (insertPos < 0 || insertPos > catcol_dup.notesColumns.size()) {
			insertPos = catcol_dup.notesColumns.size();
		}
		catcol_dup.notesColumns.add(insertPos, newCol);
		// Make the created column private to the current user
		if (asPrivateCol && UserManager.isSharedOnlineDoc(mdoc) && mdoc instanceof ManagedOnlineDoc) {
			newCol.makePrivate(UserManager.getCurrentUserFor(mdoc));
		}
		BlockAction ba = new BlockAction(new ActionDescr("_KategorieNotizSpalteXErstellen", new Object[] { newName }),
				dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, newCol);
		// After execution the selection should move to the new column, found by its id.
		ba.selectionWish = new NotesSelectionWish(newCol.getId());
		mdoc.execute(ba);
	}

	/**
	 * Deletes the given CategoryTextColumn from the given CategoryColumn.<br>
	 * This also removes the respective text values from all filmobjects
	 * referenced by the category.
	 */
	public static void deleteNotesColumn(Component owner, ManagedDoc<FuzDocument> mdoc, CategoryColumn catcol,
			CategoryTextColumn colToDel) {
		// Both the category and the column itself must be writable.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, catcol, owner) || !RightsCtrl.checkItemWritable(mdoc, colToDel)) {
			return;
		}
		String[] answers = { Translator.translate("Loeschen"), Translator.translate("Abbrechen") };
		// The default is Cancel; only the first button, whose index equals JOptionPane.YES_OPTION
		// (0), goes on to delete.
		int answer = Dialogs.showOption(owner, Translator.format("_MoechtenSieDieKategorieNotizSpalteXAusKategorieXWirklichLoeschen", colToDel.getName2(),
				catcol.getName2()), "", 2, 3, null, answers, answers[1]);
		if (answer != JOptionPane.YES_OPTION) {
			return;
		}
		ObjectCopier dm = new ObjectCopier();
		removeNotesColumnFromItems(dm, mdoc, catcol, colToDel);
		BlockAction ba = new BlockAction(new ActionDescr("_KategorieNotizspalteXLoeschen",
				new Object[] { colToDel.getName2() }), dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, colToDel);
		mdoc.execute(ba);
	}

	/**
	 * Only records the changes in dm and executes nothing, so the caller must wrap dm in an
	 * action, as deleteNotesColumn does.
	 */
	public static void removeNotesColumnFromItems(ObjectCopier dm, ManagedDoc<FuzDocument> mdoc, CategoryColumn catcol,
			CategoryTextColumn colToDel) {
		// Remove all notes belonging to this notesColumn for all items of the
		// category
		for (FilmObject fo : catcol.cat.getAllFilmObjects()) {
			if (fo.notes.containsKey(colToDel)) {
				FilmObject fo_dup = (FilmObject) dm.copy(fo);
				CollectionUtils2.removeKey(fo_dup.notes, colToDel.getId());
			}
		}
		// Delete the column itself
		CategoryColumn catcol_dup = (CategoryColumn) dm.copy(catcol);
		CollectionUtils2.removeById(catcol_dup.notesColumns, colToDel.getId());
		// The column is deleted from the copier after it has been unlinked from the category copy.
		dm.delete(colToDel);
	}

	public static void renameNotesColumn(ManagedDoc<FuzDocument> mdoc, CategoryTextColumn col, String newName,
			Component owner) {
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, col, owner)) {
			return;
		}
		if (newName.trim().isEmpty()) {
			return;
		}
		// Renaming to the current name, ignoring surrounding spaces, is a no-op.
		if (col.getName2().equals(newName.trim())) {
			return;
		}
		ObjectCopier dm = new ObjectCopier();
		CategoryTextColumn col_dup = (CategoryTextColumn) dm.copy(col);
		// If the new name corresponds to the translated name, store no own
		// name so that the translated one is used
		if (!Strings.isNullOrEmpty(col.i18nName) && Translator.translate(col.i18nName).equals(newName)) {
			col_dup.name = null;
		} else {
			col_dup.name = newName;
		}

		BlockAction ba = new BlockAction(new ActionDescr("_KategorieNotizspalteInXUmbenennen",
				new Object[] { newName }), dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, col);
		mdoc.execute(ba);
	}

	/**
	 * First exact, case-sensitive match on getName2, or null, unlike findCategoryByName, which
	 * ignores case.
	 */
	public static CategoryTextColumn findNotesColumnByName(CategoryColumn catcol, String textColumnName) {
		for (CategoryTextColumn col : catcol.notesColumns) {
			if (col.getName2().equals(textColumnName)) {
				return col;
			}
		}
		return null;
	}

	/**
	 * Find a category in a FuzDocument by a String that should represent the
	 * category. If nothing could be found, <code>null</code> is returned.
	 *
	 * @param docToSearch
	 * @param catName
	 * @return Found <code>CategoryColumn</code> or <code>null</code> if nothing
	 *         was found.
	 */
	public static CategoryColumn findCategoryByName(FuzDocument docToSearch, String catName) {
		// catName must be non-null.
		catName = catName.trim();
		// Compare names ignoring case and surrounding spaces
		for (CategoryColumn catcol : Iterables.filter(docToSearch.content.prefs.columnPrefs.columns,
				CategoryColumn.class)) {
			if (catcol.getName2().trim().equalsIgnoreCase(catName)) {
				return catcol;
			}
		}
		return null;
	}

	/**
	 * Preview of convertNonExtraItems that changes nothing and gathers the same strips the same
	 * way, so both must stay in step; the sets collect each affected strip and film object once.
	 */
	public static ConversionPlan planConversion(FuzDocument doc) {
		List<FilmObjectStrip> stripsToCheck = new ArrayList<>();
		stripsToCheck.addAll(doc.content.scenesList.scenes);
		// Only Comment strips on unit boards of NormalBoards are checked, in addition to the
		// scenes.
		for (NormalBoard nb : Iterables.filter(doc.content.boards, NormalBoard.class)) {
			for (UnitBoard ub : nb.unitBoards) {
				for (Comment fos : Iterables.filter(ub.strips, Comment.class)) {
					stripsToCheck.add(fos);
				}
			}
		}
		ConversionPlan descr = new ConversionPlan();
		Category extrasCat = doc.content.prefs.columnPrefs.extrasCol.cat;
		List<FilmObject> allExtrasFOs = extrasCat.getAllFilmObjects();
		for (FilmObjectStrip fos : stripsToCheck) {
			for (FilmObject fo : fos.filmObjectCount.keySet()) {
				if (!allExtrasFOs.contains(fo)) {
					descr.strips.add(fos);
					descr.filmObjects.add(fo);
				}
			}
		}

		return descr;
	}

	/**
	 * Both sets are filled together, so an empty plan means there is nothing to convert.
	 */
	public static class ConversionPlan {

		public Set<FilmObjectStrip> strips = new HashSet<>();
		public Set<FilmObject> filmObjects = new HashSet<>();

		public boolean isEmpty() {
			return strips.isEmpty() && filmObjects.isEmpty();
		}

	}

	/**
	 * Removes all references to filmobjects that lie outside of the "Extras"
	 * category from the scene list and from the comments inside the boards.<br>
	 * <br>
	 * In addition counting is turned off for all categories other than the
	 * extras column.
	 */
	public static void convertNonExtraItems(ManagedDoc<FuzDocument> mdoc) {
		FuzDocument doc = mdoc.getDocument();
		List<FilmObjectStrip> stripsToCheck = new ArrayList<>();
		stripsToCheck.addAll(doc.content.scenesList.scenes);
		for (NormalBoard nb : Iterables.filter(doc.content.boards, NormalBoard.class)) {
			for (UnitBoard ub : nb.unitBoards) {
				for (Comment fos : Iterables.filter(ub.strips, Comment.class)) {
					stripsToCheck.add(fos);
				}
			}
		}

		ObjectCopier dm = new ObjectCopier();
		Category extrasCat = doc.content.prefs.columnPrefs.extrasCol.cat;
		List<FilmObject> allExtrasFOs = extrasCat.getAllFilmObjects();

		for (FilmObjectStrip fos : stripsToCheck) {
			// A strip is copied only when it refers to at least one film object outside the extras
			// category.
			Set<FilmObject> fosThatHaveToBeConverted = fos.filmObjectCount.keySet().stream()
					.filter((fo) -> !allExtrasFOs.contains(fo)).collect(Collectors.toSet());
			if (!fosThatHaveToBeConverted.isEmpty()) {
				FilmObjectStrip fos_dup = (FilmObjectStrip) dm.copy(fos);
				// The film objects are removed both from the count map and from the strip's film
				// object list.
				CollectionUtils2.removeKeys(fos_dup.filmObjectCount, fosThatHaveToBeConverted);
				CollectionUtils2.removeAll(fos_dup.filmobjects, fosThatHaveToBeConverted);
			}
		}

		// Turn off counting for all categories other than the extras column
		List<CategoryColumn> catcols = ColumnActions.getCategoryColumns(doc);
		// The extras column is excluded by identity, and only columns that currently count are
		// changed.
		Set<CategoryColumn> colsToConvert = catcols.stream()
				.filter((cc) -> cc.count && doc.content.prefs.columnPrefs.extrasCol != cc)
				.collect(Collectors.toSet());
		for (CategoryColumn catcol : colsToConvert) {
			CategoryColumn catcol_dup = (CategoryColumn) dm.copy(catcol);
			catcol_dup.count = false;
		}
		// All strip and column changes run as one action.
		BlockAction ba = new BlockAction(new ActionDescr("Konvertieren"), dm);
		mdoc.execute(ba);
	}
}
