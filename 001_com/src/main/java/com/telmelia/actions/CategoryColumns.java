/*
 * Edits a category column's note columns and strips out film objects that strips count but the
 * extras category does not list. Each editing method checks permissions, gathers its edits in a
 * ChangeSet by resolving the objects it changes, and wraps that set in a BlockAction with a
 * described label. It then passes the action to doc.execute, so one user edit becomes one action.
 * The lookup helpers scan the document's column prefs and keep only CategoryColumn instances.
 * Orphan detection and conversion gather the same strips: the scenes plus the Comment strips on
 * each NormalBoard's unit boards.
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
import com.telmelia.gui.NameInputDialog;
import com.telmelia.gui.highlight.HighlightNotice;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Translations;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.data.DocumentLike;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.CollectionChanges;
import com.selrenix.ui.dialogs.common.OptionDialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

// All operations connected with category columns
public class CategoryColumns {
    /**
     * Scans in column-pref order and returns the first category column whose note columns contain
     * csc, or null when none does.
     */
    public static CategoryColumn findCategoryColumn(final DocumentLike<FuzDocument> doc, final CategoryTextColumn csc) {
        for (CategoryColumn col : Iterables.filter(doc.getDoc().content.prefs.columnPrefs.columns, CategoryColumn.class)) {
            if (col.notesColumns.contains(csc)) {
                return col;
            }
        }
        return null;
    }

    /**
     * Returns quietly if the current user may not edit the category; otherwise the dialog's OK
     * button triggers the add.
     */
    public static void addNoteColumnDialog(final Component parent, final CategoryColumn category,
            final ManagedDoc<FuzDocument> doc, final boolean addBeforeSelected) {
        if (!category.itemEditableForCurrentUser(doc))
            return; // Not editable

        // Open dialog
        final NameInputDialog dialog = new NameInputDialog(
                SwingUtilities.getWindowAncestor(parent),
                new NameInputDialog.NameValidator() {
                    @Override
                    public boolean isValidName(String name) {
                        // Rejects any name already taken in this category, checked against the
                        // live document each time it is called.
                        return !ColumnNames.isNoteColumnNameTaken(doc.getDoc(), category, name);
                    }
                }, NameInputDialog.Mode.NOTES_COL);
        // The privacy checkbox is only offered when a private column is allowed.
        dialog.checkBox.setVisible(PrivateColumns.canMakePrivate(doc));
        dialog.pack();

        dialog.okButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // The index passed is the current count of note columns, so the new column is
                // appended; the typed name is trimmed first.
                CategoryColumns.addNoteColumn(doc, category, addBeforeSelected, category.notesColumns.size(), dialog.nameField.getText().trim(),
                        dialog.checkBox.isSelected(), parent);
            }
        });
        // A null component centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    public static void addNoteColumn(ManagedDoc<FuzDocument> doc, CategoryColumn category,
            boolean addBeforeSelected, int columnIndex, String colName, final boolean privateCol, final Component parent) {
        if (!EditPermissions.checkEditable(doc, category, parent))
            return;

        // A blank name is ignored, but a non-blank name is stored untrimmed, so callers other than
        // the dialog must trim it themselves.
        if (colName.trim().isEmpty())
            return;

        // Create the new note column and add it to a modified copy of the category
        CategoryTextColumn csc = new CategoryTextColumn();
        csc.name = colName;
        // With no i18nName, renameNoteColumn never takes its translated-name branch for this
        // column.
        csc.i18nName = null;

        ChangeSet cs = new ChangeSet();
        // The new column and the modified category share one change set, so creating and inserting
        // the column happen in a single action.
        cs.record(csc);
        CategoryColumn modc = cs.resolve(category); // modified copy
        // An out-of-range index falls back to appending: with 3 note columns, an index of -1 or 7
        // becomes 3.
        if (columnIndex < 0 || columnIndex > modc.notesColumns.size()) columnIndex = modc.notesColumns.size();
        modc.notesColumns.add(columnIndex, csc);
        // A column is only made private when requested, permitted and the document is online;
        // otherwise it stays public even if the box was ticked.
        if (privateCol && PrivateColumns.canMakePrivate(doc) && doc instanceof ManagedOnlineDoc)
            csc.makePrivate(PrivateColumns.currentUser(doc));

        BlockAction a = new BlockAction(new ActionDescr("_KategorieNotizSpalteXErstellen", colName), cs);
        EditPermissions.annotateDescription(a.description, doc, csc);
        // Asks the view to highlight the new column, found by its id, once the action has run.
        a.selectionWish = new HighlightNotice(csc.getId());
        doc.execute(a);
    }

    public static void deleteNoteColumn(Component parent, final ManagedDoc<FuzDocument> doc,
            final CategoryColumn category, final CategoryTextColumn col) {

        // The category must be editable and the column deletable; either check failing ends the
        // call.
        if (!EditPermissions.checkEditable(doc, category, parent))
            return;
        if (!EditPermissions.checkDeletable(doc, col))
            return;

        String[] buttons = { Translations.translate("Loeschen"), Translations.translate("Abbrechen") };
        // Only the first button goes on; any other result, including the default second button,
        // stops the delete.
        if (OptionDialogs.showOptionDialog(parent,
                MessageFormat.format(
                        Translations.translate("_MoechtenSieDieKategorieNotizSpalteXAusKategorieXWirklichLoeschen"), col.getName(), category.getName()),
                "", 2, 3, null, buttons, buttons[1]) != 0)
            return;

        ChangeSet cs = new ChangeSet();
        // The removal works on a caller's change set, so it can also be merged into a larger edit.
        removeNoteColumnFromChanges(cs, doc, category, col);
        BlockAction a = new BlockAction(new ActionDescr("_KategorieNotizspalteXLoeschen", col.getName()), cs);
        EditPermissions.annotateDescription(a.description, doc, col);
        doc.execute(a);
    }

    /**
     * First drops the column's notes from every film object in the category, then removes the
     * column from the category and records it as deleted.
     */
    public static void removeNoteColumnFromChanges(ChangeSet cs, ManagedDoc<FuzDocument> doc, CategoryColumn category,
            CategoryTextColumn col) {
        // Remove the column's notes from the film objects
        for (FilmObject filmObject : category.cat.getFilmObjectsOnly()) {
            // Only film objects that really hold a note for this column are resolved, so untouched
            // ones stay out of the change set.
            if (filmObject.notes.containsKey(col)) {
                CollectionChanges.removeKeyById(cs.resolve(filmObject).notes, col.getId()); // remove
            }
        }

        // Modify category
        CollectionChanges.removeById(cs.resolve(category).notesColumns, col.getId()); // remove
        cs.recordDeleted(col);
    }

    public static void renameNoteColumn(ManagedDoc<FuzDocument> doc, CategoryTextColumn col, String newName, Component parent) {
        if (!EditPermissions.checkEditable(doc, col, parent))
            return;

        if (newName.trim().isEmpty())
            return;
        // Renaming to the current name, after trimming, does nothing and creates no empty action.
        if (col.getName().equals(newName.trim()))
            return;

        // Modify column
        ChangeSet cs = new ChangeSet();
        CategoryTextColumn modcol = cs.resolve(col);
        // Typing exactly the translation of the column's i18n key sets name to null, so the
        // translated name shows again; any other text is stored as typed.
        if (!Strings.isNullOrEmpty(col.i18nName) && Translations.translate(col.i18nName).equals(newName))
            modcol.name = null;
        else
            modcol.name = newName;

        BlockAction a = new BlockAction(new ActionDescr("_KategorieNotizspalteInXUmbenennen", newName), cs);
        EditPermissions.annotateDescription(a.description, doc, col);
        doc.execute(a);
    }

    // or null
    public static CategoryTextColumn findNoteColumnByName(CategoryColumn category, String columnName) {
        // The match is exact and case-sensitive, and the first match wins.
        for (CategoryTextColumn col : category.notesColumns) {
            if (col.getName().equals(columnName))
                return col;
        }
        return null;
    }

    public static CategoryColumn findCategoryByName(FuzDocument scr, String columnName) {
        // Locate column
        columnName = columnName.trim();
        for (CategoryColumn cat : Iterables.filter(scr.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
            if (cat.getName().trim().equalsIgnoreCase(columnName))
                return cat;
        }
        return null;
    }

    /**
     * Sets keep each strip and each film object only once, even when it is counted in several
     * strips.
     */
    public static class OrphanedItems {
        public Set<FilmObjectStrip> strips = new HashSet<>();
        public Set<FilmObject> categories = new HashSet<>();

        public boolean isEmpty() {
            return strips.isEmpty() && categories.isEmpty();
        }
    }

    public static OrphanedItems collectOrphanedItems(final FuzDocument scr) {
        // Collect all strips
        final List<FilmObjectStrip> strips = new ArrayList<>();
        // Scenes and unit-board comments are the strips whose filmObjectCount is checked.
        strips.addAll(scr.content.scenesList.scenes);

        // Collect all unit board comments
        for (NormalBoard board : Iterables.filter(scr.content.boards, NormalBoard.class)) {
            for (UnitBoard modf : board.unitBoards) {
                for (Comment comment : Iterables.filter(modf.strips, Comment.class))
                    strips.add(comment);
            }
        }

        // Check each strip
        final OrphanedItems items = new OrphanedItems();
        // contains on this list is a linear scan, so the work grows with strips × counted objects
        // × extras.
        final List<FilmObject> fos = scr.content.prefs.columnPrefs.extrasCol.cat.getFilmObjectsOnly();
        for (FilmObjectStrip strip : strips) {
            for (FilmObject fo : strip.filmObjectCount.keySet()) {
                // A film object is orphaned when a strip counts it but the extras category does
                // not list it; the strip and the object are both recorded.
                if (!fos.contains(fo)) {
                    items.strips.add(strip);
                    items.categories.add(fo);
                }
            }
        }
        return items;
    }

    /**
     * Gathers strips the same way as collectOrphanedItems, so the conversion covers exactly what
     * detection reports.
     */
    public static void convertOrphanedItems(final ManagedDoc<FuzDocument> doc) {
        FuzDocument scr = doc.getDoc();

        // Collect all strips
        final List<FilmObjectStrip> strips = new ArrayList<>();
        strips.addAll(scr.content.scenesList.scenes);

        // Collect all unit board comments
        for (NormalBoard board : Iterables.filter(scr.content.boards, NormalBoard.class)) {
            for (UnitBoard modf : board.unitBoards) {
                for (Comment comment : Iterables.filter(modf.strips, Comment.class))
                    strips.add(comment);
            }
        }

        // Check each strip and remove film objects missing from the extras category
        final ChangeSet cs = new ChangeSet();
        final List<FilmObject> fos = scr.content.prefs.columnPrefs.extrasCol.cat.getFilmObjectsOnly();
        for (FilmObjectStrip orgstrip : strips) {
            Set<FilmObject> toDelete
                = orgstrip.filmObjectCount.keySet().stream().filter(fo -> !fos.contains(fo))
                            .collect(Collectors.toSet());
            // Strips with no orphans are skipped, so the change set only holds strips that really
            // change.
            if (toDelete.isEmpty())
                continue;
            FilmObjectStrip strip = cs.resolve(orgstrip);
            // Removing the orphans from both the count map and the film-object list keeps the two
            // in step.
            CollectionChanges.removeKeys(strip.filmObjectCount, toDelete);
            CollectionChanges.removeElements(strip.filmobjects, toDelete);
        }

        // Turn off counting on all category columns except the extras column
        Set<CategoryColumn> countingColumns = DocumentColumns.getCategoryColumns(scr).stream()
                .filter(cat -> cat.count && scr.content.prefs.columnPrefs.extrasCol != cat)
                .collect(Collectors.toSet());
        // Every counting category column except the extras column, compared by identity, has
        // counting turned off in the same change set.
        for (CategoryColumn cat : countingColumns) {
            cs.resolve(cat).count = false;
        }

        // The action runs even when nothing changed, so an empty change set still becomes an
        // action.
        doc.execute(
                new BlockAction(new ActionDescr("Konvertieren"), cs));
    }
}
