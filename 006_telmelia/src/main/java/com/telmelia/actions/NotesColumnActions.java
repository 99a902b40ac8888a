/*
 * Static helpers that create, rename, delete and look up notes columns belonging to category
 * columns, and that find or strip film objects outside the extras category from strips. Each
 * change follows the same path: a fresh SerializationContext takes editable copies through g.edit,
 * the copies are changed, and the context is wrapped in a BlockAction passed to doc.execute. The
 * document itself is changed only by that executed action. Permission checks come first and return
 * early on refusal, and ColumnPermissions.notifyChange is called before execute.
 * collectUnusedItems and convertNotesColumns gather the same strips and test their film objects
 * against the extras column's category.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.NewNameDialog;
import com.telmelia.gui.categorynotes.ColumnCellEditor;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.ui.swing.dialogs.Dialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class NotesColumnActions {

	/**
	 * Only CategoryColumn entries are scanned, and the first whose notesColumns contains c is
	 * returned; null means no category owns it.
	 */
	public static CategoryColumn findOwnerCategory(DocumentData<FuzDocument> doc, CategoryTextColumn c) {
		for (CategoryColumn cc : Iterables.filter(doc.getDoc().content.prefs.columnPrefs.columns, CategoryColumn.class)) {
			if (cc.notesColumns.contains(c)) {
				return cc;
			}
		}
		return null;
	}

	public static void showNewNotesColumnDialog(final Component parent,
			final CategoryColumn cc, final ManagedDoc<FuzDocument> doc, final boolean insertBeforeRight) {

		// A category the current user may not edit gets no dialog at all.
		if (cc.itemEditableForCurrentUser(doc) == false) {
			return;
		}

		// The validator accepts a name only when NameRules reports it as not yet taken within cc.
		final NewNameDialog dlg = new NewNameDialog(SwingUtilities.getWindowAncestor(parent),
			new NewNameDialog.NameValidator() {
			@Override
			public boolean validate(String name) {
				return !NameRules.isNameTaken(doc.getDoc(), cc, name);
			}
		}, NewNameDialog.DialogMode.NOTES_COL);
		// The private checkbox is shown only when private is the default for this document; pack
		// runs afterwards so the layout includes or drops it.
		dlg.privateBox.setVisible(PrivacyRules.isPrivateDefault(doc));
		dlg.pack();

		dlg.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Passing the current size as the index appends the new column after the existing
				// ones; the typed name is trimmed first.
				createNotesColumn(doc, cc, insertBeforeRight, cc.notesColumns.size(), dlg.nameField.getText().trim(),
						dlg.privateBox.isSelected(), parent);
			}
		});
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
	}

	public static void createNotesColumn(ManagedDoc<FuzDocument> doc, CategoryColumn cc, boolean afterSel, int suggestedIndex, String name,
			boolean isPrivate, Component parentForNotification) {

		if (!ColumnPermissions.canEditCategory(doc, cc, parentForNotification)) {
			return;
		}

		// Blank names are ignored; a non-blank name is stored exactly as passed in.
		if (name.trim().isEmpty()) {
			return;
		}

		CategoryTextColumn ntc = new CategoryTextColumn();
		ntc.name = name;
		ntc.i18nName = null;

		SerializationContext g = new SerializationContext();
		// Registering the new column with the context makes it part of the block when it executes.
		g.addNotesColumn(ntc);

		priv:
		{
			// With three existing notes columns, a suggested index of 5 or -1 becomes 3.
			CategoryColumn nc = (CategoryColumn) g.edit(cc);
			int index = suggestedIndex;
			// out-of-range positions append at the end
			if (index < 0 || index > nc.notesColumns.size()) {
				index = nc.notesColumns.size();
			}
			nc.notesColumns.add(index, ntc);

			// All three must hold: privacy requested, private by default, and an online document,
			// which supplies the owner.
			if (isPrivate && PrivacyRules.isPrivateDefault(doc) && doc instanceof ManagedOnlineDoc) {
				ntc.makePrivate(PrivacyRules.getOwner(doc));
			}
		}

		BlockAction blk = new BlockAction(new ActionDescr("_KategorieNotizSpalteXErstellen", name), g);

		ColumnPermissions.notifyChange(blk.description, doc, ntc);

		priv:
		{
			// The new column's id is used for the editor requested as selection with this block.
			blk.selectionWish = new ColumnCellEditor(ntc.getId());
		}

		// Nothing in the live document has changed before this call.
		doc.execute(blk);

	}

	public static void deleteNotesColumn(Component dlgOwnerWindow, ManagedDoc<FuzDocument> doc, CategoryColumn cc, CategoryTextColumn ntc) {
		if (!ColumnPermissions.canEditCategory(doc, cc, dlgOwnerWindow)) {
			return;
		}

		// Both the category and the notes column itself must be editable.
		if (!ColumnPermissions.canEditNotesColumn(doc, ntc)) {
			return;
		}

		String[] options = new String[]{Translator.translate("Loeschen"), Translator.translate("Abbrechen")};
		int n = Dialogs.showOptionDialog(dlgOwnerWindow, MessageFormat.format(Translator.translate("_MoechtenSieDieKategorieNotizSpalteXAusKategorieXWirklichLoeschen"), ntc.getName(), cc.getName()), "", 2, 3, null, options, options[1]);
		// Only option 0, the delete button, continues; any other result cancels.
		if (n != 0) {
			return;
		}

		SerializationContext g = new SerializationContext();

		priv:
		{
			// This only records edits in g; the block below applies them.
			unlinkNotesColumn(g, doc, cc, ntc);
		}

		BlockAction blk = new BlockAction(new ActionDescr("_KategorieNotizspalteXLoeschen", ntc.getName()), g);

		ColumnPermissions.notifyChange(blk.description, doc, ntc);
		doc.execute(blk);

	}

	public static void unlinkNotesColumn(SerializationContext g,
			ManagedDoc<FuzDocument> doc, CategoryColumn cc, CategoryTextColumn ntc) {
		// Only film objects that actually hold a note for this column are copied and edited; the
		// others stay untouched.
		for (FilmObject obj : cc.cat.getFilmObjectsOnly()) {
			if (obj.notes.containsKey(ntc)) {
				FilmObject objEdit = (FilmObject) g.edit(obj);
				ListUtils.removeEntry(objEdit.notes, ntc.getId());
			}
		}

		priv:
		{
			// The column is removed from the category's list by id and unregistered from the
			// context, mirroring addNotesColumn in createNotesColumn.
			CategoryColumn ccEdit = (CategoryColumn) g.edit(cc);
			ListUtils.removeById(ccEdit.notesColumns, ntc.getId());
			g.removeNotesColumn(ntc);
		}
	}

	public static void renameNotesColumn(ManagedDoc<FuzDocument> doc, CategoryTextColumn ntc, String name, Component dlgOwnerWindow) {
		if (!ColumnPermissions.canEditCategory(doc, ntc, dlgOwnerWindow)) {
			return;
		}

		if (name.trim().isEmpty()) {
			return;
		}

		// The comparison uses the trimmed name, but the name stored below is the untrimmed one.
		if (ntc.getName().equals(name.trim())) {
			return;
		}

		SerializationContext g = new SerializationContext();

		CategoryTextColumn editNtc = (CategoryTextColumn) g.edit(ntc);
		// a name equal to the translated default falls back to the translation
		if (!Strings.isNullOrEmpty(ntc.i18nName) && Translator.translate(ntc.i18nName).equals(name)) {
			// For example, if the translation of i18nName is the entered text, name is cleared
			// rather than storing a copy of that translation.
			editNtc.name = null;
		} else {
			editNtc.name = name;
		}

		BlockAction blk = new BlockAction(new ActionDescr("_KategorieNotizspalteInXUmbenennen", name), g);

		ColumnPermissions.notifyChange(blk.description, doc, ntc);
		doc.execute(blk);

	}

	/**
	 * The match is exact and case-sensitive, the first hit wins, and null means none.
	 */
	public static CategoryTextColumn findNotesColumnByName(CategoryColumn cc, String name) {
		for (CategoryTextColumn ntc : cc.notesColumns) {
			if (ntc.getName().equals(name)) {
				return ntc;
			}
		}
		return null;
	}

	public static CategoryColumn findCategoryByName(FuzDocument doc, String catName) {
		// Unlike findNotesColumnByName, both sides are trimmed and case is ignored; catName must
		// not be null.
		catName = catName.trim();
		for (CategoryColumn cc : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
			if (cc.getName().trim().equalsIgnoreCase(catName)) {
				return cc;
			}
		}
		return null;
	}

	/**
	 * Sets record a strip or object once, however often it is found.
	 */
	public static class UnusedItems {

		public Set<FilmObjectStrip> strips = new HashSet<FilmObjectStrip>();
		public Set<FilmObject> objects = new HashSet<FilmObject>();

		public boolean isEmpty() {
			return strips.isEmpty() && objects.isEmpty();
		}
	}

	public static UnusedItems collectUnusedItems(FuzDocument doc) {
		List<FilmObjectStrip> strips = new ArrayList<FilmObjectStrip>();

		// The strips are all scenes plus the Comment strips on the unit boards of every
		// NormalBoard.
		strips.addAll(doc.content.scenesList.scenes);
		for (NormalBoard b : Iterables.filter(doc.content.boards, NormalBoard.class)) {
			for (UnitBoard ub : b.unitBoards) {
				for (Comment c : Iterables.filter(ub.strips, Comment.class)) {
					strips.add(c);
				}
			}
		}

		UnusedItems items = new UnusedItems();

		List<FilmObject> alloweds = doc.content.prefs.columnPrefs.extrasCol.cat.getFilmObjectsOnly();

		for (FilmObjectStrip strip : strips) {
			for (FilmObject obj : strip.filmObjectCount.keySet()) {
				// For example, a strip counting A, which is in the extras category, and B, which
				// is not, adds the strip and B only.
				if (!alloweds.contains(obj)) {
					items.strips.add(strip);
					items.objects.add(obj);
				}
			}
		}
		return items;
	}

	public static void convertNotesColumns(ManagedDoc<FuzDocument> doc) {

		FuzDocument fuz = doc.getDoc();

		List<FilmObjectStrip> strips = new ArrayList<FilmObjectStrip>();

		strips.addAll(fuz.content.scenesList.scenes);
		for (NormalBoard b : Iterables.filter(fuz.content.boards, NormalBoard.class)) {
			for (UnitBoard ub : b.unitBoards) {
				for (Comment c : Iterables.filter(ub.strips, Comment.class)) {
					strips.add(c);
				}
			}
		}

		SerializationContext g = new SerializationContext();

		{
			List<FilmObject> alloweds = fuz.content.prefs.columnPrefs.extrasCol.cat.getFilmObjectsOnly();

			for (FilmObjectStrip s : strips) {
				// Strips whose objects are all in the extras category are skipped, so no copy is
				// made for them.
				Set<FilmObject> objs = s.filmObjectCount.keySet().stream().filter(obj -> !alloweds.contains(obj)).collect(Collectors.toSet());
				if (objs.isEmpty()) {
					continue;
				}
				FilmObjectStrip editS = (FilmObjectStrip) g.edit(s);
				// Each object is removed from both the count map and the object list so the two
				// stay consistent.
				ListUtils.removeKeys(editS.filmObjectCount, objs);
				ListUtils.removeAll(editS.filmobjects, objs);
			}
		}

		// Every counting category column except the extras column has count switched off, in the
		// same block as the strip edits.
		final Collection<CategoryColumn> toRemove = ColumnLists.getColumns(fuz)
			.stream()
			.filter(c -> c.count)
			.filter(c -> fuz.content.prefs.columnPrefs.extrasCol != c)
			.collect(Collectors.toSet());

		for (CategoryColumn c : toRemove) {
			CategoryColumn editC = (CategoryColumn) g.edit(c);
			editC.count = false;
		}

		BlockAction blk = new BlockAction(new ActionDescr("Konvertieren"), g);
		doc.execute(blk);
	}

}
