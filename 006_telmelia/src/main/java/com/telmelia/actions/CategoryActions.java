/*
 * Edits the categories of a film document from the category manage dialog and from strip views.
 * The edits cover adding items, grouping film objects into a new folder, moving items between
 * categories, numbering prefixes, sorting, setting contacts and attaching film objects to strips.
 * Most edits open working copies of the touched objects through an ObjectCopier (getCategory,
 * resolve, addNew), change only those copies, and pass them to the document manager as one
 * BlockAction through execute or submit. sortItems is the shared sorting step. The sort actions
 * use it, and so do edits to categories flagged sortByName or sortByPrefix, where comparatorFor
 * picks the comparator. Table rows are shifted down by one when isRowBeforeStart holds, before
 * they are looked up in the category's cached list.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.CategorySortStyle;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.filmobjects.SelectionWish;
import com.telmelia.gui.filmobjects.managedlg.ManageDialog;
import com.telmelia.sorting.FirstAppearanceComparator;
import com.telmelia.sorting.FrequencyComparator;
import com.telmelia.sorting.ItemComparator;
import com.telmelia.sorting.NameComparator;
import com.telmelia.sorting.PrefixComparator;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrenix.xtable.xtable.selection.SelectionModel;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.Assert;
import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.base.Strings;
import com.selrenix.rest.refs.Refs;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.SerializableData;
import java.util.Arrays;
import java.util.Collection;

/**
 * Actions of the category manage dialog. Each one collects its edits in a ObjectCopier and runs
 * them as a single BlockAction, or returns before execute so that nothing changes.
 */
public class CategoryActions {
    /**
     * Inserts a new item next to the focused row. A focused folder gets the item appended at its
     * end. A focused top-level film object gets it right after itself. A film object inside a
     * folder gets it right after itself within that folder. Without a focused cell the item is
     * appended to the category's top-level list.
     */
    public static void addNewItem(final ManageDialog panel) {
        SelectionFocus cellInfo = panel.table.getCellInfo();
        Category category = panel.getCategory();
        if (cellInfo != null) {
            int row = cellInfo.row;
            // The cached list is indexed one lower than the table row when the table shows a row
            // before the start. For example, table row 3 maps to cached entry 2.
            if (panel.table.isRowBeforeStart()) {
                row -= 1;
            }
            final CategoryItem item = category.getFromCachedList(row);
            if (item instanceof Folder) {
                CategoryHelper.addItemInFolder(panel.getDocManager(), category, (Folder) item, ((Folder) item).fos.size(), item, panel);
            } else {
                FilmObject fo = (FilmObject) item;
                Folder folder = category.getFolder(fo);
                if (folder == null) {
                    int index = category.items.indexOf(fo);
                    CategoryHelper.addItemAfter(panel.getDocManager(), category, index + 1, item, panel);
                } else {
                    int index = folder.fos.indexOf(fo);
                    CategoryHelper.addItemInFolder(panel.getDocManager(), category, folder, index + 1, item, panel);
                }
            }
        } else {
            CategoryHelper.addItemAfter(panel.getDocManager(), category, category.items.size(), null, panel);
        }

        // Deferred until the pending Swing events have run, so the editor opened by the add is
        // visible before it takes focus. The text is selected so that typing replaces it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (panel.editor.isVisible()) {
                    panel.editor.textField.requestFocusInWindow();
                    panel.editor.textField.selectAll();
                }
            }
        });
    }

    /**
     * Adds a new film object at the top level of the category, just after the focused entry.
     * Without a focused cell it is appended at the end and the editor is not focused.
     */
    public static void addNewFilmObject(final ManageDialog panel) {
        SelectionFocus cellInfo = panel.table.getCellInfo();
        Category category = panel.getCategory();
        if (cellInfo != null) {
            int row = cellInfo.row;
            if (panel.table.isRowBeforeStart()) {
                row -= 1;
            }
            final CategoryItem item = category.getFromCachedList(row);
            // For a top-level item the index is its position plus one. For example, an item at
            // position 4 gives insertion index 5.
            int index = category.items.indexOf(item) + 1;
            // The focused film object sits inside a folder, so the new object goes right after
            // that folder instead.
            if (!category.items.contains(item)) {
                final Folder folder = category.getFolder((FilmObject) item);
                index = category.items.indexOf(folder) + 1;
            }
            CategoryHelper.addItemAt(panel.getDocManager(), category, index, panel);

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (panel.editor.isVisible()) {
                        panel.editor.textField.requestFocusInWindow();
                        panel.editor.textField.selectAll();
                    }
                }
            });
            return;
        }
        CategoryHelper.addItemAt(panel.getDocManager(), category, category.items.size(), panel);
    }

    /**
     * Creates a folder holding the selected film objects and puts it where the first selected
     * top-level item stood. It returns without change when the column is not editable or nothing
     * is selected. It shows an error when a folder is among the selection, because folders cannot
     * be nested this way.
     */
    public static void moveToNewFolder(final ManageDialog panel) {
        ObjectCopier cmb = new ObjectCopier();

        Category category = panel.getCategory();
        ManagedDoc docManager = panel.getDocManager();
        CategoryColumn column = CategoryColumns.getColumn(panel.getDocManager(), panel.getCategory());
        if (!CategoryAccess.canEdit(docManager, column, panel)) {
            return;
        }

        List<CategoryItem> items = CategoryHelper.getSelectedItems(panel);

        if (items.size() < 1) {
            return;
        }

        if (CollectionUtils2.containsClass(items, new Class[]{Folder.class})) {
            Dialogs.showMessage(panel, Translator.getString("AktionNichtMoeglich"), Translator.getString("Fehler"), 1);
            return;
        }

        List<FilmObject> fo_items = new ArrayList<FilmObject>();

        for (CategoryItem ci : items) {
            fo_items.add((FilmObject) ci);
        }

        Folder folder = CategoryHelper.newFolder();
        cmb.addNew(folder);

        // Position of the first selected item in the top-level list. When every selected object
        // lives inside folders, no match is found and the new folder goes to position 0.
        int index = 0;
        for (int i = 0; i < panel.getCategory().items.size(); i++) {
            if (items.contains(panel.getCategory().items.get(i))) {
                index = i;
                break;
            }
        }

        Category newCat = (Category) cmb.getCategory(panel.getCategory());
        newCat.items.add(index, folder);

        // The selected objects are taken out of the copied top-level list and out of the copy of
        // every folder that held any of them, so each object ends up only in the new folder.
        if (CollectionUtils2.containsAny(category.items, fo_items)) {
            CollectionUtils2.removeAll(newCat.items, fo_items);
        }

        for (Folder fd : category.getFoldersOnly()) {
            if (CollectionUtils2.containsAny(fd.fos, fo_items)) {
                Folder cmbFolder = (Folder) cmb.getCategory(fd);
                CollectionUtils2.removeAll(cmbFolder.fos, fo_items);
            }
        }

        folder.fos.addAll(fo_items);
        // In an auto-sorted category, the new folder's contents and then the whole category are
        // re-sorted on the copies, using comparators that read through the copier.
        if (isSortedAutomatically(column.cat)) {
            ItemComparator comp = comparatorFor(category, (FuzDocument) docManager.getWorkingDoc(), cmb);
            Collections.sort(folder.fos, comp);
            sortItems(cmb, category, true, false, Lists.<Integer>newArrayList(), comparatorFor(category, (FuzDocument) docManager.getWorkingDoc(), cmb), (FuzDocument) docManager.getDoc());
        }

        // Action anlegen
        String catName = column.getName();
        String question = "_XFilmobjekteXInOrdnerLegenInKatX";
        ActionDescr actionDescr = new ActionDescr(question, new Object[]{fo_items.size(), CategoryHelper.join(fo_items, 100), catName});

        BlockAction action = new BlockAction(actionDescr, cmb);
        CategoryAccess.addSelection(action.description, docManager, column);

        // After execute, the table is asked to select the new folder.
        SelectionWish selectionWish = new SelectionWish(category);
        selectionWish.ids.add(folder.getId());
        action.selectionWish = selectionWish;
        action.setItems(fo_items);
        panel.getDocManager().execute(action);
    }

    public static void storeColumnWidths(ManagedDoc<FuzDocument> docManager, Category category, int[] widths) {
        // Widths are written straight into the view prefs, keyed by category id, without a
        // BlockAction.
        ViewPrefs.of(docManager).columnWidths.put(category.getId(), widths);
    }

    /**
     * Gives consecutive prefixes to the selected film objects. The user supplies a start value
     * such as "A12", whose trailing digits are the first number and whose leading text is kept on
     * every prefix.
     */
    public static void autoAssignPrefixes(ManageDialog panel) {
        Assert.assertNotNull(panel);

        Category category = panel.getCategory();

        List<FilmObject> selectedItems = Lists.newArrayList(Iterables.filter(CategoryHelper.getSelectedItems(panel), FilmObject.class));

        // A single selected object, or none, counts as no choice, so the whole category is
        // renumbered.
        if (selectedItems.size() <= 1) {
            selectedItems.clear();
            selectedItems.addAll(category.getFilmObjectsOnly());
        }
        if (selectedItems.isEmpty()) {
            return;
        }
        String nonumber = "";
        String message = Translator.getString("StartWertEingebenMeldung");
        int startnr = -1;
        // Asks again until a number can be parsed. Input without trailing digits, such as "A",
        // makes parseInt throw, startnr stays -1 and the message switches to the hint. Cancel
        // (null) ends the method without changes.
        do {
            String input = Dialogs.showInput(panel, message, Translator.getString("AutoKuerzelVergabe"), -1);
            if (input == null) {
                return;
            }
            try {
                // The lazy first group takes everything before the trailing digits. For example,
                // "Sc07" gives the text "Sc" and the number 7.
                Matcher matcher = Pattern.compile("(.*?)([0-9]*)").matcher(input);
                if (matcher.matches()) {
                    nonumber = matcher.group(1);
                    startnr = Integer.parseInt(matcher.group(2));
                } else {
                    startnr = Integer.parseInt(input.trim());
                }
            } catch (NumberFormatException e) {
                message = Translator.getString("PositiveZahlMeldung");
            }
        } while (startnr < 0);

        boolean collision = false;
        // Prefixes held by unselected film objects of the category must not be reused.
        Set<String> forbiddenPrefixes = category.getFilmObjectsOnly().stream().filter(fo -> !selectedItems.contains(fo)).map(fo -> fo.prefix).collect(Collectors.toSet());

        ObjectCopier cmb = new ObjectCopier();
        // Skips numbers whose prefix is taken. For example, with the text "A", start 2 and "A3"
        // taken by an unselected object, two objects get A2 and A4, and collision is set.
        for (FilmObject fo : selectedItems) {
            while (forbiddenPrefixes.contains(nonumber + startnr)) {
                startnr++;
                collision = true;
            }
            FilmObject filmobj = (FilmObject) cmb.getCategory(fo);
            filmobj.prefix = nonumber + startnr;

            startnr++;
        }

        // When the category sorts by prefix or name, the new prefixes can change the order, so it
        // is re-sorted within the same block.
        if (isSortedAutomatically(category)) {
            sortItems(cmb, category, true, false, Lists.<Integer>newArrayList(), comparatorFor(category, (FuzDocument) panel.getDocManager().getDoc(), cmb), (FuzDocument) panel.getDocManager().getDoc());
        }

        BlockAction action = new BlockAction(new ActionDescr("AutoKuerzelVergabe"), cmb);
        action.selectionWish = new SelectionWish(panel.getCategory());
        selectedItems.stream().map(Data::getId).forEach(action.selectionWish.ids::add);
        panel.getDocManager().execute(action);

        // The conflict notice is shown only after the action has been executed, and it is deferred
        // to the event thread.
        if (collision) {
            SwingUtilities.invokeLater(() -> Dialogs.showMessage(panel, Translator.getString("KonfliktBeiAutoKuerzelVergabe")));
        }
    }

    /**
     * Moves film objects and folders into another category column. The move carries along their
     * notes columns, contacts, strip assignments and prefixes. The passed items list is changed in
     * place: film objects whose folder is also in the list are removed from it.
     */
    public static void moveItemsToCategory(ManageDialog panel, List<CategoryItem> items, CategoryColumn targetCategoryColumn) {
        Assert.assertNotNull(panel);
        Assert.assertNotNull(targetCategoryColumn);
        Assert.assertNotNull(items);

        List<FilmObject> elementsInFolders = new ArrayList<>();
        // Folder contents are dropped from the list because moving the folder already takes them
        // along.
        for (Folder f : Iterables.filter(items, Folder.class)) {
            elementsInFolders.addAll(f.fos);
        }
        items.removeAll(elementsInFolders);

        if (items.isEmpty()) {
            return;
        }

        // Check whether items are in Cat
        if (CollectionUtils2.containsAny(targetCategoryColumn.cat.getCachedFOList(), items) || CollectionUtils2.containsAny(targetCategoryColumn.cat.getFoldersOnly(), items)) {
            throw new IllegalStateException("Items to move already in category!");
        }

        // Find the column holding the items
        CategoryColumn sourceCategoryColumn = CategoryHelper.findColumn(items.get(0), panel);
        if (sourceCategoryColumn == null) {
            throw new IllegalStateException("Items not found in any category column!");
        }

        // Verschieben?
        ManagedDoc docManager = panel.getDocManager();
        if (!CategoryAccess.confirmMove(docManager, Lists.newArrayList(sourceCategoryColumn, targetCategoryColumn), panel)) {
            return;
        }

        // Erst einmal alles flach, wenn es ein Ordner ist
        List<FilmObject> itemsToMove = new ArrayList<>();// eigentlich FO
        for (CategoryItem entry : items) {
            if (entry instanceof Folder) {
                itemsToMove.addAll(((Folder) entry).fos);
            } else {
                itemsToMove.add((FilmObject) entry);
            }
        }

        // Evtl. neue Spalten
        Map<CategoryTextColumn, CategoryTextColumn> columns = new HashMap<>();
        // Maps each notes column used by a moved object to the target's notes column with the same
        // name, compared after trim and lowercase. For example, "Props " matches "props". A null
        // value means no counterpart exists yet.
        for (FilmObject fo : itemsToMove) {
            for (CategoryTextColumn ctc : fo.notes.keySet()) {
                if (!columns.containsKey(ctc)) {
                    // Katspalte finden
                    CategoryTextColumn targetColumn = null;
                    for (CategoryTextColumn xx : targetCategoryColumn.notesColumns) {
                        if (xx.getName().trim().toLowerCase().equals(ctc.getName().trim().toLowerCase())) {
                            targetColumn = xx;
                            break;
                        }
                    }
                    columns.put(ctc, targetColumn);
                }
            }
        }

        // Keine Spalte?
        Set<CategoryTextColumn> columnsToCreate = columns.keySet().stream().filter(c -> columns.get(c) == null).collect(Collectors.toSet());
        String columnNames = columnsToCreate.stream().map(c -> c.getName()).collect(Collectors.joining(", "));
        if (!columnsToCreate.isEmpty()) {
            String[] options = {Translator.getString("Abbrechen"), Translator.getString("Fortfahren")};
            // Option 1 is "Fortfahren". Any other answer, including closing the dialog, cancels
            // the move before anything is executed.
            int result = Dialogs.showOption(panel, Translator.getFormatted("NotizspaltenNeuAnlegenInKategorie", new Object[]{columnsToCreate.size(), columnNames, targetCategoryColumn.getName()}), Translator.getString("VerschiebenInKategorie"), 2, -1, null, options, options[1]);
            if (result != 1) {
                return;
            }
        }

        // Block
        ObjectCopier cmb = new ObjectCopier();

        Category oldCategory = sourceCategoryColumn.cat;
        Category newOldCategory = (Category) cmb.getCategory(oldCategory);

        // remainingElements are the items that sit at the top level of the old category.
        // elementsToRemoveFromFolder are the film objects that sit inside one of its folders.
        List<CategoryItem> remainingElements = new ArrayList<>(items);
        remainingElements.retainAll(oldCategory.items);
        List<FilmObject> elementsToRemoveFromFolder = Lists.newArrayList(Iterables.filter(items, FilmObject.class));
        elementsToRemoveFromFolder.removeAll(oldCategory.items);

        // altes Kat fixen
        CollectionUtils2.removeAll(newOldCategory.items, remainingElements);

        // von Foldern lospfriemeln
        for (FilmObject fo : elementsToRemoveFromFolder) {
            Folder containingFolder = CategoryHelper.findFolder(oldCategory, fo);
            Folder newContainingFolder = (Folder) cmb.getCategory(containingFolder);
            newContainingFolder.fos.remove(fo);
        }

        // alles rein in neues kat
        Category newCategory = targetCategoryColumn.cat;
        Category newTargetCategory = (Category) cmb.getCategory(newCategory);

        // A film object whose folder is moved too is skipped, so it arrives only inside that
        // folder and not twice.
        for (CategoryItem entry : items) {
            if (entry instanceof FilmObject && remainingElements.contains(CategoryHelper.findFolder(oldCategory, (FilmObject) entry))) {
                // skip
            } else {
                newTargetCategory.items.add(entry);
            }
        }

        // Contacts in Kat kopieren
        Set<FilmObject> allItems = Sets.newHashSet(Iterables.filter(items, FilmObject.class));
        for (Folder f : Iterables.filter(items, Folder.class)) {
            allItems.addAll(f.fos);
        }

        // Show warning in case a section and no more CategoryColumn exists to display the comment.
        if (!targetCategoryColumn.useInComments) {
            for (Comment c : Iterables.filter(((FuzDocument) docManager.getDoc()).getAllObjects().values(), Comment.class)) {
                if (CollectionUtils2.containsAny(c.filmobjects, allItems)) {
                    Dialogs.showMessage(panel, Translator.getString("ElementeWerdenInKommentarzeilenVerwendetAberKategorieNichtVerwendbarDafuer"));
                    return;
                }
            }
        }

        // Each first and second contact of a moved object gets the target column in its
        // categoriesOrAdminItem, unless it is already listed there.
        for (FilmObject fo : allItems) {
            if (fo.c1 != null && !fo.c1.categoriesOrAdminItem.contains(targetCategoryColumn)) {
                FuzContact t = (FuzContact) cmb.getCategory(fo.c1);
                t.categoriesOrAdminItem.add(targetCategoryColumn);
            }
            if (fo.c2 != null && !fo.c2.categoriesOrAdminItem.contains(targetCategoryColumn)) {
                FuzContact t = (FuzContact) cmb.getCategory(fo.c2);
                t.categoriesOrAdminItem.add(targetCategoryColumn);
            }
        }

        // Spalte anlegen
        if (!columnsToCreate.isEmpty()) {
            for (CategoryTextColumn ctc : columns.keySet()) {
                if (columns.get(ctc) == null) {
                    CategoryTextColumn newC = new CategoryTextColumn();
                    newC.i18nName = ctc.i18nName;
                    newC.name = ctc.name;
                    newC.builtIn = ctc.builtIn;
                    newC.readUsers.addAll(ctc.readUsers);
                    newC.writeUsers.addAll(ctc.writeUsers);
                    newC.access = ctc.access;
                    cmb.addNew(newC);
                    columns.put(ctc, newC);
                    ((CategoryColumn) cmb.getCategory(targetCategoryColumn)).notesColumns.add(newC);
                }
            }
        }

        // Notizen transferieren
        for (FilmObject fo : itemsToMove) {
            for (CategoryTextColumn ctc : new HashSet<>(fo.notes.keySet())) {
                FilmObject newFilmobj = (FilmObject) cmb.getCategory(fo);
                CategoryTextColumn targetColumn = columns.get(ctc);
                Assert.assertNotNull(targetColumn);
                newFilmobj.notes.put(targetColumn, fo.notes.get(ctc));
                CollectionUtils2.removeKey(newFilmobj.notes, ctc);
            }
        }

        // fix multi select
        if (targetCategoryColumn.singleSelect) {
            for (FilmObjectStrip fos_o : Iterables.filter(((FuzDocument) docManager.getDoc()).getAllObjects().values(), FilmObjectStrip.class)) {
                if (CollectionUtils2.containsAny(fos_o.filmobjects, allItems) && !CategoryHelper.filmObjectsOf(fos_o, newCategory).isEmpty()) {
                    FilmObjectStrip newFilmObjectStrip = (FilmObjectStrip) cmb.getCategory(fos_o);
                    CollectionUtils2.removeAll(newFilmObjectStrip.filmobjects, allItems);
                    CollectionUtils2.removeAll(newFilmObjectStrip.filmObjectCount, allItems);
                }
            }
        }


        // prefixe
        Set<String> allowedPrefixes = new HashSet<>();
        for (FilmObject fo : allItems) {
            if (CategoryHelper.hasPrefix(targetCategoryColumn.cat, fo.prefix, Lists.newArrayList(), allowedPrefixes)) {
                String prefix = CategoryHelper.uniquePrefix(newCategory, fo.prefix, Lists.newArrayList(), allowedPrefixes);
                FilmObject newFo = (FilmObject) cmb.getCategory(fo);
                newFo.prefix = prefix;
                allowedPrefixes.add(prefix);
            } else {
                allowedPrefixes.add(fo.prefix);
            }
        }

        // autocorrect field counter
        if (sourceCategoryColumn.count && !targetCategoryColumn.count) {
            Iterable<FilmObjectStrip> fos = Iterables.filter(((FuzDocument) docManager.getDoc()).getAllObjects().values(), FilmObjectStrip.class);
            for (FilmObjectStrip fos_o : fos) {
                for (FilmObject fo : allItems) {
                    Integer count = (Integer) CollectionUtils2.getCount(((FilmObjectStrip) cmb.getCurrent(fos_o)).filmObjectCount, fo);
                    if (count != null && count > 1) {
                        FilmObjectStrip openedStrip = (FilmObjectStrip) cmb.getCategory(fos_o);
                        CollectionUtils2.putCount(openedStrip.filmObjectCount, fo.getId());
                        CollectionUtils2.addItemToStrip(openedStrip.filmobjects, fo);
                    }
                }
            }
        }
        if (isSortedAutomatically(newCategory)) {
            ItemComparator comp = comparatorFor(newCategory, (FuzDocument) docManager.getWorkingDoc(), cmb);
            sortItems(cmb, newCategory, true, false, Lists.<Integer>newArrayList(), comp, (FuzDocument) panel.getDocManager().getDoc());
        }

        String moved = items.stream().map(item -> "\"" + item.getName() + "\"").collect(Collectors.joining(", "));
        BlockAction action = new BlockAction(new ActionDescr("_XElementeXInKategorieXVerschieben", new Object[]{items.size(), moved, targetCategoryColumn.getName()}), cmb);

        // After execute, the moved items are selected and highlighted in the target category.
        SelectionWish selectionWish = new SelectionWish(newCategory);
        action.selectionWish = selectionWish;
        items.stream().map(Data::getId).forEach(id -> {
            action.elementsToHighlight.add(id);
            selectionWish.ids.add(id);
        });
        docManager.execute(action);
    }

    public static void sortByPrefix(ManageDialog panel) {
        sortCategory(panel, new PrefixComparator((FuzDocument) panel.getDocManager().getDoc()));
    }

    public static void sortByName(ManageDialog panel) {
        sortCategory(panel, new NameComparator((FuzDocument) panel.getDocManager().getDoc()));
    }

    /**
     * Frequency needs a normal board to count in. Without one the user is told to select a board
     * first and nothing is sorted.
     */
    public static void sortByFrequency(ManageDialog panel) {
        NormalBoard board = BoardHelper.getBoard(panel.getDocManager());
        if (board == null) {
            Dialogs.showMessage(panel, Translator.getString("BitteZuerstNormalBoardAuswaehlen"), "", 1);
            return;
        }
        sortCategory(panel, new FrequencyComparator((FuzDocument) panel.getDocManager().getDoc(), board));
    }

    /**
     * Like sortByFrequency, this needs a normal board to find first appearances on.
     */
    public static void sortByFirstAppearance(ManageDialog panel) {
        NormalBoard board = BoardHelper.getBoard(panel.getDocManager());
        if (board == null) {
            Dialogs.showMessage(panel, Translator.getString("BitteZuerstNormalBoardAuswaehlen"), "", 1);
            return;
        }
        sortCategory(panel, new FirstAppearanceComparator((FuzDocument) panel.getDocManager().getDoc(), board));
    }

    /**
     * Sorts once with the given comparator, based on the table selection. With no selection, the
     * whole category is sorted. With one selected folder, only its contents are sorted. With
     * several items in one folder, or at the top level, only the selected range is sorted. Any
     * other case asks before sorting everything.
     */
    private static void sortCategory(ManageDialog panel, ItemComparator sorter) {
        Category category = panel.getCategory();

        // A category that sorts itself by name or prefix is left untouched, and only a warning is
        // logged.
        if (isSortedAutomatically(category)) {
            Logger.getLogger(CategoryActions.class.getName()).log(Level.WARNING, "Category sorting is locked.");
            return;
        }

        SelectionModel selectionModel = panel.table.selectionModel;
        List<Integer> selection = new ArrayList<>(selectionModel.getSelection());
        // Selection rows are shifted like the focused row in addNewItem, so they index the cached
        // list.
        if (panel.table.isRowBeforeStart()) {
            CollectionUtils2.sortRange(selection, -1);
        }


        ManagedDoc docManager = panel.getDocManager();
        CategoryColumn column = CategoryColumns.getColumn(docManager, category);
        if (!CategoryAccess.canEdit(docManager, column, panel)) {
            return;
        }

        boolean folderOnly;
        boolean allItems;
        if (selectionModel.getSelectionCount() == 0) {
            folderOnly = false;
            allItems = true;
        } else if (selectionModel.getSelectionCount() == 1) {
            // One selection sorts only a folder's contents when it is a folder and
            // CategoryHelper.isFolderSelected confirms it. Otherwise the single selection sorts
            // the whole category.
            if (category.getFromCachedList(selection.get(0)) instanceof Folder && CategoryHelper.isFolderSelected(panel.getDocManager(), (Folder) category.getFromCachedList(selection.get(0)))) {
                folderOnly = true;
                allItems = false;
            } else {
                folderOnly = false;
                allItems = true;
            }
        } else {
            folderOnly = false;
            Folder folder;
            folder = CategoryHelper.getFolder(category, category.getFromCachedList(selection.get(0)));
            boolean sameFolder = true;
            for (Integer i : selection) {
                if (CategoryHelper.getFolder(category, category.getFromCachedList(i)) != folder) {
                    sameFolder = false;
                }
            }
            // sameFolder stays true only if all selected items share the same folder (or none).
            boolean selectedItemsContainAllItems = true;
            // Every row from the selection start to its end must pass isFolderItem for a partial
            // sort. Otherwise the range sort is not used.
            for (int i = selectionModel.getStart(); i <= selectionModel.getEnd(); i++) {
                if (!selectionModel.isFolderItem(i)) {
                    selectedItemsContainAllItems = false;
                    break;
                }
            }
            if (sameFolder && selectedItemsContainAllItems) {
                allItems = false;
            } else {
                String option1 = Translator.getString("AllesSortieren");
                String option2 = Translator.getString("Abbrechen");
                // Answer 0 is "AllesSortieren". Cancel or closing the dialog returns without
                // change.
                int answer = Dialogs.showOption(panel, Translator.getString("AllesSortierenFrage"), Translator.getString("Sortieren"), 2, 3, null, new String[]{option1, option2}, option1);
                if (answer != 0) {
                    return;
                }
                allItems = true;
            }
        }

        ObjectCopier cmb = new ObjectCopier();
        sortItems(cmb, category, allItems, folderOnly, selection, sorter, (FuzDocument) panel.getDocManager().getDoc());

        BlockAction action = new BlockAction(new ActionDescr(sorter.getDescription()), cmb);
        panel.getDocManager().execute(action);
    }

    /**
     * Sorts on copies in cmb. When sortAll is set, every non-empty folder is sorted and then the
     * top-level list. When folderOnly is set, only the folder at selection.get(0) is sorted.
     * Otherwise the contiguous span from the first to the last selected entry is sorted. When
     * sortAll is false the selection must not be empty.
     */
    public static void sortItems(ObjectCopier cmb, Category category, boolean sortAll, boolean folderOnly, List<Integer> selection, Comparator<CategoryItem> comp, FuzDocument doc) {
        Assert.assertNotNull(cmb);

        if (sortAll) {
            // Folders are read from the copier's current state of the category, so a folder added
            // in the same block, as in moveToNewFolder, is sorted too. A folder not added by the
            // copier is fetched again from the document by id.
            for (Folder folder : ((Category) cmb.getCurrent(category)).getFoldersOnly()) {
                if (!cmb.isAdded(folder)) {
                    folder = (Folder) doc.getElementById(folder.getId());
                }
                Folder cmbfolder = (Folder) cmb.getCurrent(folder);

                if (!cmbfolder.fos.isEmpty()) {
                    Folder cmbFolder;
                    // Folders created in this block are changed through getAdded. Existing folders
                    // are opened as copies with getCategory.
                    if (cmb.isAdded(cmbfolder)) {
                        cmbFolder = (Folder) cmb.getAdded(cmbfolder.getId());
                    } else {
                        cmbFolder = (Folder) cmb.getCategory(cmbfolder);
                    }
                    Collections.sort(cmbFolder.fos, comp);
                }
            }
            // Top-level entries, folders included, are sorted as well. Folder contents were sorted
            // first, above.
            Collections.sort(((Category) cmb.getCategory(category)).items, comp);
        } else {
            if (folderOnly) {
                Folder item0 = (Folder) ((Category) cmb.getCurrent(category)).getFromCachedList(selection.get(0));
                Folder cmbFolder;
                if (cmb.isAdded(item0)) {
                    cmbFolder = (Folder) cmb.getAdded(item0.getId());
                } else {
                    cmbFolder = (Folder) cmb.getCategory(item0);
                }
                Collections.sort(cmbFolder.fos, comp);
            } else {
                CategoryItem item0 = ((Category) cmb.getCurrent(category)).getFromCachedList(selection.get(0));
                CategoryItem itemn = ((Category) cmb.getCurrent(category)).getFromCachedList(selection.get(selection.size() - 1));
                // The span is located in the list that holds the first selected entry, either the
                // top-level list or the first entry's folder. For example, first and last entries
                // at positions 2 and 5 sort subList(2, 6), which is four entries.
                Folder fos_obj = CategoryHelper.getFolder(category, item0);
                if (fos_obj == null) {
                    int index0 = category.items.indexOf(item0);
                    int indexn = category.items.indexOf(itemn);
                    Collections.sort(((Category) cmb.getCategory(category)).items.subList(index0, indexn + 1), comp);
                } else {
                    int index0 = fos_obj.fos.indexOf(item0);
                    int indexn = fos_obj.fos.indexOf(itemn);
                    Collections.sort(((Folder) cmb.getCategory(fos_obj)).fos.subList(index0, indexn + 1), comp);
                }
            }
        }
    }

    /**
     * When both flags are set, prefix wins, which matches the order in comparatorFor.
     */
    public static CategorySortStyle sortStyleOf(Category category) {
        if (category.sortByPrefix) {
            return CategorySortStyle.BY_PREFIX;
        } else if (category.sortByName) {
            return CategorySortStyle.BY_NAME;
        }
        return CategorySortStyle.NONE;
    }

    public static boolean isSortedAutomatically(Category category) {
        return category.sortByName || category.sortByPrefix;
    }

    /**
     * Returns null when neither flag is set, so callers check isSortedAutomatically first. The
     * comparators get cmb so that they can read values changed in the open block.
     */
    public static ItemComparator comparatorFor(Category category, FuzDocument doc, ObjectCopier cmb) {
        if (category.sortByPrefix) {
            return new PrefixComparator(doc, cmb);
        } else if (category.sortByName) {
            return new NameComparator(doc, cmb);
        }
        return null;
    }

    /**
     * Switches the permanent sort mode. For BY_PREFIX or BY_NAME it sorts everything once and sets
     * the matching flag on the copied category. Any other style clears both flags and leaves the
     * order as it is. It returns without change when the style is unchanged or the column is not
     * editable.
     */
    public static void setSortStyle(ManagedDoc<FuzDocument> docManager, Category category, CategorySortStyle style, Component component) {
        Assert.assertNotNull(category);
        Assert.assertNotNull(style);

        if (style == sortStyleOf(category)) {
            return;
        }

        CategoryColumn column = CategoryColumns.getColumn(docManager, category);
        if (!CategoryAccess.canEdit(docManager, column, component)) {
            return;
        }

        ObjectCopier cmb = new ObjectCopier();

        if (style == CategorySortStyle.BY_PREFIX) {
            sortItems(cmb, category, true, false, Lists.<Integer>newArrayList(), new PrefixComparator((FuzDocument) docManager.getDoc()), (FuzDocument) docManager.getDoc());
        } else if (style == CategorySortStyle.BY_NAME) {
            sortItems(cmb, category, true, false, Lists.<Integer>newArrayList(), new NameComparator((FuzDocument) docManager.getDoc()), (FuzDocument) docManager.getDoc());
        }

        Category cmb_cat = (Category) cmb.getCategory(category);
        cmb_cat.sortByPrefix = style == CategorySortStyle.BY_PREFIX;
        cmb_cat.sortByName = style == CategorySortStyle.BY_NAME;


        String question;

        switch (style) {
            case BY_PREFIX:
                question = "_KategorieXImmerSortierenNachKuerzel"; //$NON-NLS-1$
                break;
            case BY_NAME:
                question = "_KategorieXImmerSortierenNachName"; //$NON-NLS-1$
                break;
            default:
                question = "_KategorieXOhneSortierung"; //$NON-NLS-1$
                break;
        }

        ActionDescr descr = new ActionDescr(question, new Object[]{column.getName()});
        CategoryAccess.addSelection(descr, docManager, column);
        docManager.execute(new BlockAction(descr, cmb));
    }

    // Sets contacts of film objects and adds film objects to categories.

    static Pattern LEADING_NUMBER = Pattern.compile("^([0-9]+).*?$");;

    /**
     * Sets or clears contact 1 or 2 of a film object, where a null contact clears it. With
     * newContact set, the contact is added to the address book in the same block. Otherwise it
     * must already be in the document.
     */
    public static void setContact(ManagedDoc<FuzDocument> fuzDoc, FilmObject object, int contactNr, FuzContact contact,
            boolean newContact, Component window) {

        Assert.assertTrue("ContactNr must be 1 or 2.", contactNr == 1 || contactNr == 2);
        Assert.assertNotNull(object);
        CategoryColumn column = columnFor((CategoryItem) object, (SerializableData) fuzDoc.getDoc());
        if (!ActionHelper.checkColumn(fuzDoc, column, window)) {
            return;
        }
        if (contact != null && !newContact && !ActionHelper.checkContact(fuzDoc, contact)) {
            return;
        }

        if (contact != null && newContact && Strings.nullToEmpty(contact.getPrimaryName()).trim().isEmpty()
                && Strings.nullToEmpty(contact.getSecondaryName()).trim().isEmpty()) {
            // A new contact without any name is not created.
            return;
        }

        FuzContact target = contact;
        // A new contact whose primary name equals, ignoring case, that of a contact editable by
        // the current user leads to a choice. Option 1, "BestehendenVerwenden", reuses that
        // contact and turns off newContact.
        if (newContact && contact != null && !Strings.isNullOrEmpty(contact.getPrimaryName())) {
            // Check if contact already exists.
            FuzContact existing = (FuzContact) fuzDoc.getDoc().content.addressBook.items.stream()
                    .filter(l -> l.itemEditableForCurrentUser(fuzDoc)).filter(e -> Strings.nullToEmpty(e.getPrimaryName())
                            .equalsIgnoreCase(Strings.nullToEmpty(contact.getPrimaryName())))
                    .findAny().orElse(null);
            if (existing != null) {
                String create = Translator.get("NeuErstellen");
                String existingContact = Translator.get("BestehendenVerwenden");
                String[] options = new String[]{create, existingContact};
                if (Dialogs.showOption(window,
                        Translator.format("_EsGibtBereitsGleichnamigenKontaktMitNamenXWieVorgehen",
                                new Object[]{existing.getPrimaryName()}),
                        "", 0, 3, null, options, options[1]) == 1) {
                    // use existing
                    target = existing;
                    newContact = false;
                }
            }
        }
        ActionDescr descr;
        if (target == null) {
            descr = new ActionDescr("_XKontaktFuerElementXEntfernt",
                    new Object[]{Translator.get(contactNr == 1 ? column.i18nStringContact1 : column.i18nStringContact2),
                    describe(object)});
        } else {
            descr = new ActionDescr("_XKontaktFuerElementXGeaendertInX",
                    new Object[]{Translator.get(contactNr == 1 ? column.i18nStringContact1 : column.i18nStringContact2),
                    describe(object), Refs.ref(target)});
        }
        ActionHelper.execute(descr, fuzDoc, column);

        // Check for redundant changes:
        if (contactNr == 1 && object.c1 == target) {
            return;
        }
        if (contactNr == 2 && object.c2 == target) {
            return;
        }

        ObjectCopier context = new ObjectCopier();
        if (target != null) {
            // These checks enforce that newContact matches whether the contact is already in the
            // document. A mismatch throws IllegalArgumentException.
            if (!newContact && fuzDoc.getDoc().getElementById(target.getId()) == null) {
                throw new IllegalArgumentException(
                        "Contact not in Document! Please call function with parameter "
                        + "'newContact=true' or make sure contact is added to doc first. "
                        + "Contact:" + target);
            }
            if (newContact && fuzDoc.getDoc().getElementById(target.getId()) != null) {
                throw new IllegalArgumentException(
                        "Contact already in Document! Please call function with parameter "
                        + "'newContact=false' or make sure contact is not added to doc first. "
                        + "Contact:" + target);
            }
            // The new contact is changed directly, before it is registered, and appended to the
            // copied address book. An existing contact is opened as a copy that gets the column
            // added.
            if (newContact) {
                // Add column to contact.
                target.categoriesOrAdminItem.add(column);
                context.register(target);
                context.register(target.blockingTimes);
                AddressBook addressBook = (AddressBook) context.resolve(fuzDoc.getDoc().content.addressBook);
                addressBook.items.add(target);
            } else {
                FuzContact resolvedContact = (FuzContact) context.resolve(target);
                CollectionUtils2.addItem(resolvedContact.categoriesOrAdminItem, column);
            }
        }

        // The film object's copy receives the new contact, and object is passed as the action's
        // data.
        FilmObject resolvedObject = (FilmObject) context.resolve(object);
        if (contactNr == 1) {
            resolvedObject.c1 = target;
        } else if (contactNr == 2) {
            resolvedObject.c2 = target;
        }
        BlockAction action = new BlockAction(descr, context);
        action.setData(new Data[]{object});
        fuzDoc.submit(action);
    }

	/**
	 * Adds the selected film objects to the given strips (scenes and comments). In a single-select
	 * column, exactly one object must be selected, and it replaces the strip's current object of
	 * that category. The irows collection is changed in place when comments are removed.
	 */
	public static void addFilmObjects(Component window,
			ManagedDoc<FuzDocument> fuzDoc, Collection<FilmObjectStrip> irows,
			Collection<FilmObject> selectedFiObs, CategoryColumn column) {

		if (column != null && column.singleSelect && selectedFiObs.size() != 1) {
			throw new IllegalArgumentException("Cannot add more than one filmobject to category with 'SingleSelect' mode");
		}

		if (!ActionHelper.checkColumn(fuzDoc, column, window)) {
			return;
		}
		// Comment strips are dropped when the column is not usable in comment rows, so the later
		// loops and the description see scenes only.
		if (!column.useInComments) {
			// filter comments:
			irows.removeIf(r -> r instanceof Comment);
		}
		ObjectCopier context = new ObjectCopier();

		for (FilmObjectStrip view : irows) {
			// In single-select mode, each strip's current objects from this category are checked
			// first. A failed check ends the method without submitting.
			if (column != null && column.singleSelect) {
				Set<FilmObject> colValues = new HashSet<>(column.cat.getFilmObjectsOnly());
				colValues.retainAll(view.filmobjects);
				if (!SelectionChecks.check(window, context, fuzDoc.getDoc(), Arrays.asList(new FilmObjectStrip[]{view}),
						colValues, false, new HashSet<>())) {
					return;
				}
			}
		}

		// notMoreThanOnce starts with all selected objects and is handed to the shared check. Its
		// size is the count shown in the description.
		Set<FilmObject> notMoreThanOnce = new HashSet<>(selectedFiObs);
		if (!SelectionChecks.check(window, context, fuzDoc.getDoc(), irows, selectedFiObs, true, notMoreThanOnce)) {
			return;
		}

		for (FilmObjectStrip view : irows) {
			FilmObjectStrip vv = (FilmObjectStrip) context.resolve(view);
			// The strip copy loses its existing objects of this category before the new one is
			// added. Objects are added only when their id is not already present, so duplicates
			// are skipped.
			if (column.singleSelect) {
				CollectionUtils2.removeAll(vv.filmobjects, column.cat.getFilmObjectsOnly());

			}
			for (FilmObject co : selectedFiObs) {
				if (!CollectionUtils2.containsId(vv.filmobjects, co.getId())) {
					vv.filmobjects.add(co);
				}
			}
		}

		ActionDescr descr = null;
		Collection<Scene> scenes = Lists.newArrayList(Iterables.filter(irows, Scene.class));
		Collection<Comment> comments = Lists.newArrayList(Iterables.filter(irows, Comment.class));
		// The description text depends on the mix of strips. Scenes only, or no strips, use the
		// scene summary. Comments only use the first strip's title. A mix names both counts.
		if (comments.isEmpty()) {
			// no comments, only scenes (or none)
			descr = new ActionDescr("_XFilmobjekteXZuXBilderXHinzufuegen", 
					new Object[]{notMoreThanOnce.size(), limitedList(notMoreThanOnce, 100), irows.size(),
					Labels.summary(fuzDoc, irows, 100, true)});
		} else if (scenes.isEmpty()) {
			// no scenes, only comments
			descr = new ActionDescr("_XFilmobjekteXZuXKommentarzeilenXHinzufuegen", 
					new Object[]{notMoreThanOnce.size(), limitedList(notMoreThanOnce, 100), irows.size(),
					((Comment) irows.iterator().next()).title});
		} else {
			// comments and scenes
			descr = new ActionDescr("_XFilmobjekteXZuXBildernXUndXKommentarzeilenHinzufuegen", 
					new Object[]{notMoreThanOnce.size(), limitedList(notMoreThanOnce, 100), scenes.size(),
					Labels.summary(fuzDoc, scenes, 100, true), comments.size()});
		}
        ActionHelper.execute(descr, fuzDoc, column);


        // The block is built from every item the context opened, with the strips and the column
        // attached before submit.
        BlockAction action = BlockAction.create(context.getItems(), descr);
        action.setStrips(irows);
        action.setData(new Data[]{column});
		fuzDoc.submit(action);
	}
}
