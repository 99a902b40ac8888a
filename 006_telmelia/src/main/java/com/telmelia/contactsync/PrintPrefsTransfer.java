/*
 * Copies chosen print settings from one managed document into another and adds them to the target
 * as one block action. The transfer method first checks that the source holds every chosen setting
 * and that the current user may see each one. It then copies each setting, makes the copy global,
 * rebinds its references to the target document and gives it a name not yet taken there.
 * Referenced objects that the target lacks are gathered in a not-found set and shown to the user
 * in one warning. matchItems resolves category columns, items and folders into a target document
 * by name, and records misses in a not-found set of the same kind.
 */
package com.telmelia.contactsync;

import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.NotesColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.NotesColumn;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.documents.ActionTarget;
import com.telmelia.gui.documents.ImportExportDialog;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.selrenix.gui.common.dialog.MessageDialogs;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.DocumentData;

import javax.swing.JOptionPane;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PrintPrefsTransfer {

    /**
     * Returns at once on an empty selection and throws if any setting is not in the source's list.
     * At the first setting the current user cannot see, it reports missing rights and stops,
     * before anything is copied.
     */
    public static void transfer(java.awt.Window owner, ManagedDoc<FuzDocument> fromDoc, ManagedDoc<FuzDocument> toDoc, Collection<PrintPrefs> printPrefs, ActionDescr actionDescr) {
        if(printPrefs.isEmpty()) return;
        if(!fromDoc.getDoc().content.prefs.printPrefs.containsAll(printPrefs)) throw new IllegalArgumentException("FromDoc does not contain all printprefs!");
        for (PrintPrefs printPref : printPrefs) {
            if (!printPref.itemVisibleForCurrentUser(fromDoc)) {
                DocumentRights.reportNoRights(owner);
                return;
            }
        }

        ActionTarget actionTarget = new ActionTarget();
        SerializationContext serializationContext = new SerializationContext();
        // New settings go into this copy of the target prefs, not into the target's own list, so
        // the target's list does not show names chosen earlier in this loop; uniqueNames tracks
        // those.
        Prefs prefsCopy = (Prefs) serializationContext.copyPrefs(toDoc.getDoc().content.prefs);

        // notFound collects source objects that the copies refer to but the target lacks;
        // uniqueNames holds the names assigned in this run.
        Set<FuzData> notFound = new HashSet<>();
        Set<String> uniqueNames = new HashSet<>();

        for (PrintPrefs originalPrintPrefs : printPrefs) {
            PrintPrefs copy = originalPrintPrefs.copy(fromDoc.getDoc());
            copy.setAccessGlobal(); //alles global
            copy.transferToNewDocument(fromDoc.getDoc(), toDoc.getDoc(), serializationContext, notFound);
            // Example: if the target already has "A4" and "A4 2", a copy named "A4" becomes "A4
            // 3".
            copy.name = uniqueName(toDoc.getDoc().content.prefs.printPrefs, copy, uniqueNames);
            // a name equal to the translated default is dropped so the i18n name applies
            if (!Strings.isNullOrEmpty(copy.i18nName) && Messages.get(copy.i18nName).equals(copy.name)){
                copy.name = null;
            }
            // Records the final name, which may be null after the step above.
            uniqueNames.add(copy.name);
            prefsCopy.printPrefs.add(copy);

            // Registering the copy and every contained object puts them into the context that the
            // block action is built from, and the collected ids become the action's target.
            serializationContext.register(copy);
            serializationContext.addData(copy.returnAllContainedFuzDatas());
            actionTarget.ids.add(copy.getId());
        }

        if(!notFound.isEmpty()){
            // Each missing object is shown by its display name where its type offers one, and by
            // toString otherwise, as "- name" lines joined with HTML line breaks.
            String detail = notFound.stream().map(fuzData -> {
                if (fuzData instanceof MainTableColumn) {
                    return ((MainTableColumn) fuzData).getDisplayTypeAndName();
                }
                if (fuzData instanceof CategoryItem) {
                    // Category items are named through the source document, since they come from
                    // it.
                    return ((CategoryItem) fuzData).getDisplayedNameForSearch2(fromDoc.getDoc());
                }
                if (fuzData instanceof NotesColumn) {
                    return ((NotesColumn) fuzData).getDisplayTypeAndName();
                }
                if (fuzData instanceof FuzCalendar) {
                    return ((FuzCalendar) fuzData).getDisplayTypeAndName();
                }
                if (fuzData instanceof HolidayCalendar) {
                    return ((HolidayCalendar) fuzData).getName();
                }
                return fuzData.toString();
            }).map(s -> "- " + s).collect(Collectors.joining("<br/>"));
            MessageDialogs.show(owner,
                    Messages.get("BeimDruckeinstellungenImportFolgendeElementeNichtGefundenX", detail),
                    Messages.get("_XImportieren", Messages.get("_AusdruckeTransferieren")),
                    JOptionPane.WARNING_MESSAGE);
        }

        toDoc.addAction(new BlockAction(
                actionDescr,
                serializationContext,
                actionTarget
        ));
        // The count reported is the size of the selection, not the number of renamed copies.
        if(owner instanceof ImportExportDialog){
            ((ImportExportDialog) owner).setMessage(MessageFormat.format(Messages.get("_XAusdruckeWurdenHinzugefuegt"), printPrefs.size()));
        }
    }

    /**
     * Builds the taken names from those assigned so far in this run plus every existing setting in
     * the target. It tries the plain name first, then the name followed by " 2", " 3" and so on;
     * suffixes start at 2 because i is incremented before first use.
     */
    private static String uniqueName(Collection<PrintPrefs> printPrefs, PrintPrefs prefs, Collection<String> tempNames) {
        Set<String> nameSet = Sets.newHashSet(tempNames);
        printPrefs.forEach(p -> nameSet.add(p.getName()));
        String name = prefs.getName();
        int i = 1;
        while (nameSet.contains(name)) {
            i++;
            name = prefs.getName() + " " + i;
        }
        return name;
    }

    /**
     * Maps each source entry to the matching object in documentTo, keeping source order. Misses go
     * into notFound and are left out, so the result can be shorter than the input; entries of any
     * other kind are dropped without being recorded.
     */
    public static List<CatColumnOrFolderOrItemOrContact> matchItems(List<CatColumnOrFolderOrItemOrContact> sourceItems, FuzDocument documentTo, Set<FuzData> notFound) {
        List<CatColumnOrFolderOrItemOrContact> matchingItems = new ArrayList<>();

        for (CatColumnOrFolderOrItemOrContact f : sourceItems) {

            if (f instanceof CategoryColumn) {
                CategoryColumn column = (CategoryColumn) f;
                // Columns are matched by name alone.
                CategoryColumn foundCol = NotesColumnActions.findCategoryColumn(documentTo, column.getName());
                if (foundCol == null) {
                    notFound.add(column);
                } else {
                    matchingItems.add(foundCol);
                }
            } else if (f instanceof FilmObject) {
                FilmObject fo = (FilmObject) f;
                // Items are matched by the name of their category as looked up in the target, plus
                // their own name and prefix; folders below use category name and name only.
                FilmObject item = CategoryActions2.findItem(
                        documentTo,
                        CategoryActions2.lookupCategory((CategoryItem) fo, (DocumentData) documentTo).getName(),
                        fo.name,
                        fo.prefix);
                if (item == null) {
                    notFound.add(fo);
                } else {
                    matchingItems.add(item);
                }
            } else if (f instanceof Folder) {
                Folder fo = (Folder) f;
                Folder item = CategoryActions2.findFolder(
                        documentTo,
                        CategoryActions2.lookupCategory((CategoryItem) fo, (DocumentData) documentTo).getName(),
                        fo.name);
                if (item == null) {
                    notFound.add(fo);
                } else {
                    matchingItems.add(item);
                }
            }
        }

        return matchingItems;
    }

}
