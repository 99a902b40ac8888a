package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.filmobjects.CategorySelection;
import com.telmelia.gui.filmobjects.categoryrows.SelectionModel;
import com.telmelia.sorting.BaseSortComparator;
import com.google.common.collect.Lists;
import com.selrenix.gui.dialogs.messages.MessageDialogs;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.texts.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CategoryActions2 {

    static Pattern leadingNumber = Pattern.compile("^([0-9]+).*?$");


    /**
     * Verschiebt oder kopiert Elemente an eine andere Stelle innerhalb einer Kategorie.
     *
     * @param selectionTarget Zielauswahl, ggf. mit Ordner. null = Position über targetIndex
     */
    public static void moveOrCopy(final Window window, ManagedDoc<FuzDocument> doc, Category source, final List<CategoryItem> items, final Category target,
            int targetIndex, SelectionModel selectionTarget, final boolean move) {
        // The target column must be writable for both move and copy. The source column is checked
        // only for a move, because a copy leaves the source unchanged.
        if (!DocumentGuards.canModify(doc, CategoryColumns.columnOf(doc, target), window)) {
            return;
        }
        if (move && !DocumentGuards.canModify(doc, CategoryColumns.columnOf(doc, source), window)) {
            return;
        }
        // Moving or copying works only within one category; anything else shows a warning and
        // stops.
        if (source != target) {
            MessageDialogs.show(window, Messages.get("BitteVerschiebenInKategorieWaehlen"), "", JOptionPane.WARNING_MESSAGE);
            return;
        }

        final BlockAction action = new BlockAction();
        final SerializationContext context = new SerializationContext();
        Folder targetFolder = null;
        CategoryItem insertBefore = null;

        if (selectionTarget != null) {
            targetFolder = selectionTarget.targetFolder;

            if (targetFolder == null) {
                int index = selectionTarget.size - 1;
                // Step back past positions held by the items being moved, so that the anchor to
                // insert before is never one of them.
                while (index >= 0 && items.contains(target.items.get(index))) {
                    index--;
                }
                if (selectionTarget.size > 0) {
                    insertBefore = target.items.get(index);
                }
            } else {
                int index = selectionTarget.size - 1;
                while (index >= 0 && items.contains(targetFolder.fos.get(index))) {
                    index--;
                }
                if (selectionTarget.size > 0) {
                    insertBefore = targetFolder.fos.get(index);
                }
            }
        } else if (targetIndex > 0) {
            int index = targetIndex;
            while (index >= 0 && items.contains(target.getFromCachedList(index))) {
                index--;
            }
            if (index >= 0) {
                final CategoryItem nextToAim = target.getFromCachedList(targetIndex);
                // A folder that isn't a valid target, or a film object lying directly in the
                // category, is used as the top-level insertion point.
                if ( (nextToAim instanceof  Folder && !isValidTarget(doc, (Folder) nextToAim)) ||
                        (nextToAim  instanceof FilmObject && target.items.contains(nextToAim))) {
                    // Die Kategorie enthält das Element ohne Ordner.
                    insertBefore = nextToAim;
                    targetFolder = null;
                } else if (nextToAim instanceof Folder && isValidTarget(doc, (Folder) nextToAim)) {
                    targetFolder = (Folder) nextToAim;
                    insertBefore = null;
                } else if (nextToAim instanceof FilmObject && !target.items.contains(nextToAim)) {
                    // Das Element ist nicht direkt in der Kategorie, sondern in einem Ordner.
                    for (CategoryItem e : target.items) {
                        if (e instanceof Folder) {
                            Folder folder = (Folder)e;
                            if (folder.fos.contains((FilmObject) nextToAim)) {
                                if (items.contains(folder)) {
                                    // The anchor sits inside a folder that is itself being moved,
                                    // so there is no position to insert at and nothing happens.
                                    return;
                                }
                                insertBefore = nextToAim;
                                targetFolder = folder;
                                break;
                            }
                        }
                    }
                } else {
                    throw new IllegalStateException("Should not reach this point. Insert-position not found.");
                }
            }
        }

        final ArrayList<CategoryItem> moved;
        if (move) {
            // A move reuses the original instances once prepareSources has registered them. A copy
            // registers every copy's data in the context so that it is stored as new data.
            prepareSources(action, context, doc, source, items, false);
            moved = new ArrayList<>(items);
        } else {
            moved = new ArrayList<>();
            for (final CategoryItem e : items) {
                final CategoryItem c = e.copy();
                context.registerDatas(c.returnAllContainedFuzDatas());
                moved.add(c);
            }
        }

        // Folders are flattened into their film objects so that prefixes are checked per film
        // object.
        final List<FilmObject> fos =
            moved.stream()
                .flatMap((o) -> o instanceof FilmObject ? Stream.of((FilmObject) o) : ((Folder) o).fos.stream())
                    .collect(Collectors.toList());

        // Film objects in the target that share a prefix with a moved item, ignoring case, count
        // as conflicts unless they are among the moved items themselves.
        final List<FilmObject> prefixConflicts = fos.stream()
                .flatMap(o -> {
                    String op = o.prefix;
                    return target.getFilmObjectsOnly().stream().filter(c-> !fos.contains(c)  && c.prefix.equalsIgnoreCase(op));
                }).collect(Collectors.toList());

        List<String> preservePrefixes = new ArrayList<String>();

        if (!prefixConflicts.isEmpty()) {
            fos.forEach(i -> {
                    String s = i.prefix.trim();
                    // anyMatch stops at the first clash, so each item is renamed at most once.
                    // Prefixes already handed out go into preservePrefixes, so two renamed items
                    // cannot end up with the same new prefix.
                    target.getFilmObjectsOnly().stream().anyMatch(c -> {
                        if (c.prefix.equalsIgnoreCase(s)) {
                            // We had a conflict, we need to deal with this.
                            String np = makeUniquePrefix(target, s, null, preservePrefixes);
                            i.prefix = np;
                            preservePrefixes.add(np);
                            return true;
                        }
                        return false;
                    });
            });
        }

        // Effectively final copy for use in the lambdas below.
        final Folder targetFolderFinal = targetFolder;
        // Nichts zu tun, wenn alle Elemente bereits im Zielordner (bzw. ohne Ordner) liegen.
        if (move &&
            ContactSyncer.isEnabled(target) &&
            (targetFolder != null &&
             moved.stream()
                .allMatch(i -> findFolder(target, i) == targetFolderFinal) ||
             targetFolder == null &&
             moved.stream()
                .allMatch(i -> findFolder(target, i) == null))) {
            return;
        }

        final String obj = ItemNames.join(moved);
        final CategoryColumn fromCol = CategoryColumns.columnOf(doc, target);
        final String colName = fromCol.getName();
        if (move) {
            if (targetFolder != null) {
                action.description = new ActionDescr("_ElementeInOrdnerXInKategorieXVerschieben", new Object[] { obj, targetFolder.getName(), colName });
            } else {
                action.description = new ActionDescr("_ElementeInnerhalbVonKategorieXVerschieben", new Object[] { obj, colName });
            }
        } else {
            if (targetFolder != null) {
                action.description = new ActionDescr("_ElementeInOrdnerXInKategorieXKopieren", new Object[] { obj, targetFolder.getName(), colName });
            } else {
                action.description = new ActionDescr("_ElementeInnerhalbVonKategorieXKopieren", new Object[] { obj, colName });
            }
        }

        // The action is begun before performMove. If performMove fails, the block action is never
        // executed.
        DocumentGuards.beginAction(action.description, doc, fromCol);
        try {
            performMove(action, context, doc, target, targetFolder, insertBefore, moved);
        } catch (ManagedDocException ex) {
            if (ex.getMessage() != null) {
                // The message is shown later on the event dispatch thread, so the dialog does not
                // block the failing call.
                SwingUtilities.invokeLater(() ->
                        MessageDialogs.show(window, ex.getMessage(), Messages.get("Verschieben"), JOptionPane.WARNING_MESSAGE)
                );
            }
            return;
        }

        // Contact syncing writes into the same context, so it must run before the add, update and
        // delete data are read out below.
        if (ContactSyncer.isEnabled(target)) {
            BaseSortComparator comparator =
                    ContactSyncer.createComparator(target, (FuzDocument)doc.getPublicInt(), context);
            ContactSyncer.syncContacts(context, target, true, false, Lists.newArrayList(),
                comparator, (FuzDocument) doc.getDoc());
        }

        final CategorySelection sel = new CategorySelection(target);
        // For a copy these are the new items' ids, so the copies are selected afterwards.
        for (final CategoryItem i : moved) {
            sel.items.add(i.getId());
        }
        action.selectionWish = sel;
        action.addAction(AddAction.create(context.getAddData()));
        action.addAction(UpdateAction.create(context.getUpdateData()));
        action.addAction(DelAction.create(context.getDeleteData()));
        action.setItems(moved);
        doc.executeAction(action);
    }

}
