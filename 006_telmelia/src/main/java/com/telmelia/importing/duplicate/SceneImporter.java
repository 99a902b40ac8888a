/*
 * Imports scenes from a source document into a target document and returns the serialization
 * context that holds the changes. Visible source columns are paired one-to-one with editable
 * target columns, first by equal name and then by asking the user. Each scene is then classified
 * by conflict with an existing scene of the same episode and number. Film objects with no
 * name-and-prefix match in the target category are copied over first, which creates or supplies
 * the context. New scenes get non-clashing ID values and are merged in, and existing target scenes
 * are overwritten column by column.
 */
package com.telmelia.importing.duplicate;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ScenesList;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.contactsync.ImportChoice;
import com.telmelia.actions.importing.ScheduleView;
import com.telmelia.contactsync.ActionException;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.SceneUtils;
import com.telmelia.actions.SceneUtils.EpisodeSceneKey;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.importing.copy.PrintDialog;
import com.telmelia.actions.importing.copy.CategoryCopyOptions;
import com.telmelia.gui.documents.ConflictDialog;
import com.telmelia.gui.documents.ActionTarget;
import com.telmelia.settings.EpisodeSettings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.selrenix.gui.swing.dialogs.DialogUtils;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SceneMerger;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class SceneImporter {

    public static void prepare(SerializationContext doc2doc, LabelFactory labels) {
    }

    /**
     * Changes the caller's column list in place: it drops columns the current user cannot see in
     * the source document, adds or removes the episode column according to the target's episode
     * setting, and always adds the ID column. New scenes go into labels.newScenes and overwritten
     * target scenes into labels.changedScenes. Throws ActionException when a needed target column
     * is unavailable or the user cancels a dialog.
     */
    public static SerializationContext importScenes(Window parent, ManagedDoc<FuzDocument> sourceDoc, ManagedDoc<FuzDocument> targetDoc, Collection<Scene> scenes, List<MainTableColumn> columns, LabelFactory labels) throws ActionException {
        columns.removeIf(col -> !col.itemVisibleForCurrentUser(sourceDoc));
        if (EpisodeSettings.forDocument((DocumentData) targetDoc).isEnabled()) {
            columns.add(sourceDoc.getDoc().content.prefs.columnPrefs.episodeColumn);
        } else {
            columns.remove(sourceDoc.getDoc().content.prefs.columnPrefs.episodeColumn);
        }
        columns.add(sourceDoc.getDoc().content.prefs.columnPrefs.idColumn);

        ColumnPrefs sourcePrefs = sourceDoc.getDoc().content.prefs.columnPrefs;
        ColumnPrefs targetPrefs = targetDoc.getDoc().content.prefs.columnPrefs;

        // The ID column was appended just above, so the target's ID column must be available or
        // the import stops here.
        if (columns.contains(sourcePrefs.idColumn)) {
            if (!DocumentRights.isColumnAvailable(targetDoc, targetPrefs.idColumn)) {
                throw new ActionException();
            }
        }
        if (columns.contains(sourcePrefs.episodeColumn)) {
            if (!DocumentRights.isColumnAvailable(targetDoc, targetPrefs.episodeColumn)) {
                throw new ActionException();
            }
        }

        Map<MainTableColumn, MainTableColumn> mapping = mapColumns(parent, targetDoc, columns);
        SceneClassification classification = classifyScenes(parent, sourceDoc, targetDoc, scenes, columns);

        // Only film objects of scenes being added or replaced are collected, and only those whose
        // category column has a target column, so skipped scenes and unmapped columns contribute
        // nothing.
        Set<FilmObject> fos = classification.addAsNew.stream().map(s -> s.filmobjects).flatMap(Collection::stream).filter(fo -> mapping.containsKey(fo.cachedCategoryColumn)).collect(Collectors.toSet());
        fos.addAll(classification.replace.stream().map(s -> s.filmobjects).flatMap(Collection::stream).filter(fo -> mapping.containsKey(fo.cachedCategoryColumn)).collect(Collectors.toSet()));

        ScheduleView schedule = mapFilmObjects(fos, mapping);
        
        // Stays empty when every collected film object has a match, and then no category copy is
        // done at all.
        Map<CategoryColumn, CategoryColumn> catmapping = mapCategories(sourceDoc, mapping, schedule);

        SerializationContext doc2doc = null;
        if (!catmapping.isEmpty()) {
            List<CategoryTextColumn> targetColumns = getNoteColumns(catmapping.keySet(), sourceDoc);
            try {
                // Copies the unmatched film objects of the affected category columns, together
                // with their visible note columns, into the target, and yields the context used
                // for the rest of the import.
                doc2doc = PrintDialog.copyCategories(parent, sourceDoc, targetDoc, catmapping, schedule.unmatched, schedule.idMapping, true, true, true, true, true, targetColumns, new CategoryCopyOptions(), new ActionTarget(), true);
            } catch (ActionException e) {
                throw new ActionException();
            }
        }
        if (doc2doc == null) {
            doc2doc = new SerializationContext();
        }

        // Ids are read from the context's mapped categories, so they include items just copied by
        // the category step as well as items the target already had.
        HashMultimap<CategoryColumn, String> itemIdCache = collectItemIds(targetDoc, doc2doc, new FilteredArrayList(mapping.values(), CategoryColumn.class));

        // Iterates a HashSet, so new scenes are built in hash order, not in the order they were
        // passed in.
        for (Scene scene : classification.addAsNew) {
            Scene newScene = new Scene();
            copyScene(doc2doc, targetDoc, scene, newScene, itemIdCache, schedule.idMapping, mapping);
            labels.newScenes.add(newScene);
        }

        // Runs before the new scenes are registered and merged, so the ID values they carry are
        // already free of clashes with the target's existing scenes.
        assignEpisodeSceneIds(targetDoc, labels);

        doc2doc.addNewScenes(labels.newScenes);
        SceneMerger.merge(((ScenesList) doc2doc.getMapped(targetDoc.getDoc().content.scenesList)).scenes, labels.newScenes);

        // A scene lands in the replace set only when a target scene with its episode and number
        // was found during classification, so the lookup is expected to succeed. The copy is
        // written into the context's mapped counterpart, while the original target scene is what
        // gets recorded.
        for (Scene scene : classification.replace) {
            Scene targetScene = SceneUtils.findScene(targetDoc, scene.getEpisode(), scene.getSceneNr());
            copyScene(doc2doc, targetDoc, scene, (Scene) doc2doc.getMapped(targetScene), itemIdCache, schedule.idMapping, mapping);
            labels.changedScenes.add(targetScene);
        }
        return doc2doc;
    }

    /**
     * Builds one SceneCopier per scene and copies every mapped source column into its paired
     * target column.
     */
    private static void copyScene(SerializationContext doc2doc, ManagedDoc<FuzDocument> targetDoc, Scene sourceScene, Scene targetScene, Multimap<CategoryColumn, String> itemIdCache, Map<String, String> sourceIdMapping, Map<MainTableColumn, MainTableColumn> mapping) {
        SceneCopier copier = new SceneCopier(doc2doc, sourceScene, targetScene, targetDoc, itemIdCache, sourceIdMapping);
        for (MainTableColumn source : mapping.keySet()) {
            copier.copyColumn(source, mapping.get(source));
        }
    }

    /**
     * Works in two passes. For example, with source columns "Cast" and "Props" and a transferable
     * target column named "Cast", the first pass pairs Cast with Cast. The second pass then offers
     * Props every remaining transferable column, with the first one preselected. Because
     * already-used targets are excluded, earlier columns in the list claim targets first.
     */
    public static Map<MainTableColumn, MainTableColumn> mapColumns(Window parent, ManagedDoc<FuzDocument> targetDoc, List<MainTableColumn> cols) throws ActionException {
        Map<MainTableColumn, MainTableColumn> mapping = new HashMap<>();
        for (MainTableColumn col : cols) {
            List<MainTableColumn> potentialMappings = getTransferableColumns(col, targetDoc, mapping.values());
            Optional<MainTableColumn> opt = potentialMappings.stream().filter(targetCol -> targetCol.getName().equals(col.getName())).findAny();
            opt.ifPresent(targetCol -> {
                mapping.put(col, targetCol);
            });
        }
        // Collected once; each entry must either be mapped by the user or end the import with an
        // ActionException.
        List<MainTableColumn> unmapped = cols.stream().filter(col -> !mapping.containsKey(col)).collect(Collectors.toList());
        for (MainTableColumn col : unmapped) {
            List<MainTableColumn> potentialMappings = getTransferableColumns(col, targetDoc, mapping.values());
            if (potentialMappings.isEmpty()) {
                DialogUtils.showMessage(parent, Messages.getString("ZuFolgenderSpalteXKannKeineEntsprechungGefundenWerdenBitteErstAnlegenImportWirdAbgebrochen", new Object[]{col.getName()}), "", 2);
                throw new ActionException();
            }
            Object newColumnObject;
            // Closing the chooser returns null. The user then picks between aborting (index 0,
            // which throws) and continuing, and any other answer reopens the chooser.
            do { // EXIT CONDITION: a column is selected.
                newColumnObject = DialogUtils.showInputDialog(parent, Messages.getString("AufWelcheSpalteSollSpalteXGemapptWerdenBeimImport", new Object[]{col.getName()}), "", JOptionPane.QUESTION_MESSAGE, null, potentialMappings.toArray(), potentialMappings.get(0));
                if (newColumnObject == null) {
                    String[] options = {Messages.getString("ImportAbbrechen"), Messages.getString("Weiter")};
                    int result = DialogUtils.showOptionDialog(parent, Messages.getText("ImportAbbrechenFrage", new Object[0]), "", 0, 1, null, options, options[1]);
                    if (result == 0) {
                        throw new ActionException();
                    }
                }
            } while (newColumnObject == null);

            if (newColumnObject instanceof MainTableColumn) {
                mapping.put(col, (MainTableColumn) newColumnObject);
            }
        }
        // A guard that throws if any column gathered for the second pass still has no target.
        unmapped.removeAll(mapping.keySet());
        if (!unmapped.isEmpty()) {
            throw new IllegalStateException("There are still unmapped columns during scene import. Something must be wrong.");
        }
        return mapping;
    }

    /**
     * A target column qualifies only if the current user can edit it, it accepts the source
     * column's content, and it is not already the target of another mapping, which keeps the
     * mapping one-to-one.
     */
    private static List<MainTableColumn> getTransferableColumns(MainTableColumn sourceColumn, ManagedDoc<FuzDocument> targetDoc, Collection<MainTableColumn> alreadyMapped) {
        return ColumnOperations.getAllColumns((DocumentData) targetDoc).stream().filter(col -> col.itemEditableForCurrentUser(targetDoc) && col.contentCanBeTransferredToColumnInTransfer(sourceColumn) && !alreadyMapped.contains(col)).collect(Collectors.toList());
    }

    /**
     * A scene with no same-numbered scene in the target is added without asking. For a conflict,
     * the choice remembered from "for all" is reused, or else the conflict dialog is shown. Throws
     * ActionException when the user confirms cancelling.
     */
    private static SceneClassification classifyScenes(Window parent, ManagedDoc<FuzDocument> sourceDoc, ManagedDoc<FuzDocument> targetDoc, Collection<Scene> scenes, Collection<MainTableColumn> columns) throws ActionException {
        SceneClassification classification = new SceneClassification();

        // Stays false until the user ticks the apply-to-all box on some conflict, after which that
        // conflict's choice is reused for every later conflict.
        boolean forAll = false;
        ImportChoice forAllChoice = ImportChoice.ASK;
        for (Scene sceneToCopy : scenes) {
            ImportChoice choice = ImportChoice.ASK;
            Scene targetScene = SceneUtils.findScene(targetDoc, sceneToCopy.getEpisode(), sceneToCopy.getSceneNr());
            if (targetScene == null) {
                // auto add, if scene does not yet exist.
                choice = ImportChoice.ADD_AS_NEW;
            } else {
                if (forAll) {
                    // autofill after first conflict, if user wanted this action.
                    choice = forAllChoice;
                } else {
                    if (targetScene != null) {
                        String columnsText = columns.stream().map(Column::getName).collect(Collectors.joining(", "));
                        String[] options = {Messages.getString("Ueberschreiben"), Messages.getString("Ueberspringen"), Messages.getString("BeideBehalten"), Messages.getString("Abbrechen")};
                        ConflictDialog dialog = new ConflictDialog(sourceDoc, targetDoc,
                                Messages.getString("_SzeneXBereitsEnthaltenWasTunFrageMitSpaltenX", new Object[]{sceneToCopy.getEpisodeAndScene(sourceDoc, true), columnsText}),
                                SceneUtils.describeScene((Scene) sceneToCopy, (boolean) true, (boolean) true, (boolean) false, (boolean) true, (boolean) true, sourceDoc.getDoc()),
                                SceneUtils.describeScene((Scene) targetScene, (boolean) true, (boolean) true, (boolean) false, (boolean) true, (boolean) true, targetDoc.getDoc()),
                                true, Messages.getString("FuerAlle")
                        );
                        do { // EXIT CONDITION: Exit chooser with one of index 0, 1 or 2.
                            // Option 2, which adds the scene as new, is the default. Index 0 maps
                            // to REPLACE, 1 to SKIP and 2 to ADD_AS_NEW. Index 3, or closing the
                            // dialog, falls to the default branch.
                            int result = DialogUtils.showOptionDialog(parent, dialog, "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
                            switch (result) {
                                case 0:
                                    choice = ImportChoice.REPLACE;
                                    break;
                                case 1:
                                    choice = ImportChoice.SKIP;
                                    break;
                                case 2:
                                    choice = ImportChoice.ADD_AS_NEW;
                                    break;
                                default:
                                    String[] options2 = {Messages.getString("ImportAbbrechen"), Messages.getString("Weiter")};
                                    // Answer 0 aborts the whole import; any other answer leaves
                                    // choice at ASK, so the loop shows the conflict dialog again.
                                    int result2 = DialogUtils.showOptionDialog(parent, Messages.getText("ImportAbbrechenFrage", new Object[0]), "", JOptionPane.YES_NO_OPTION, 1, null, options2, options2[1]);
                                    if (result2 == 0) {
                                        throw new ActionException();
                                    }
                            }
                        } while (choice == ImportChoice.ASK);
                        // Read only after a valid choice, so a ticked box always stores a REPLACE,
                        // SKIP or ADD_AS_NEW choice.
                        if (dialog.applyToAllCheckBox.isSelected()) {
                            forAll = true;
                            forAllChoice = choice;
                        }
                    }
                }
            }
            // Every path above sets choice to something other than ASK, so each scene lands in
            // exactly one of the three sets.
            switch (choice) {
                case ADD_AS_NEW ->
                    classification.addAsNew.add(sceneToCopy);
                case REPLACE ->
                    classification.replace.add(sceneToCopy);
                case SKIP ->
                    classification.skip.add(sceneToCopy);
            }
        }
        return classification;
    }

    /**
     * Holds the outcome of classifyScenes. The sets are HashSets, so a scene passed twice is
     * stored once. Skipped scenes are kept but not used further by importScenes.
     */
    static class SceneClassification {

        Collection<Scene> addAsNew = new HashSet<>();
        Collection<Scene> replace = new HashSet<>();
        Collection<Scene> skip = new HashSet<>();
    }

    /**
     * Returns an empty map when every film object matched. Otherwise it keeps only category column
     * pairs whose source category holds at least one unmatched film object, so only those
     * categories are copied.
     */
    public static Map<CategoryColumn, CategoryColumn> mapCategories(ManagedDoc<FuzDocument> sourceDoc, Map<MainTableColumn, MainTableColumn> mapping, ScheduleView schedule) {
        Map<CategoryColumn, CategoryColumn> catmapping = new HashMap<>();
        if (!schedule.unmatched.isEmpty()) {
            for (Map.Entry<MainTableColumn, MainTableColumn> entry : mapping.entrySet()) {
                if (entry.getKey() instanceof CategoryColumn) {
                    CategoryColumn sourceCol = (CategoryColumn) entry.getKey();
                    if (CollectionUtils2.containsAny(sourceCol.cat.getFilmObjectsOnly(), schedule.unmatched)) {
                        catmapping.put(sourceCol, (CategoryColumn) entry.getValue());
                    }
                }
            }
        }
        return catmapping;
    }

    /**
     * Casts each film object's mapped target column to CategoryColumn and looks for an item with
     * the same name and prefix there. A hit records source id to target id in idMapping, and a
     * miss goes to unmatched. Callers pass only film objects whose column is a mapping key.
     */
    public static ScheduleView mapFilmObjects(Set<FilmObject> prepareScenes, Map<MainTableColumn, MainTableColumn> mapping) {
        ScheduleView schedule = new ScheduleView();
        for (FilmObject fo : prepareScenes) {
            CategoryColumn targetCategoryColumn = (CategoryColumn) mapping.get(fo.cachedCategoryColumn);
            FilmObject match = CategoryActions2.findMatch(targetCategoryColumn.cat, fo.name, fo.prefix);
            if (match != null) {
                schedule.idMapping.put(fo.getId(), match.getId());
            } else {
                schedule.unmatched.add(fo);
            }
        }
        return schedule;
    }

    /**
     * Gathers the note columns of all given category columns, keeping those the current user can
     * see in the source document.
     */
    public static List<CategoryTextColumn> getNoteColumns(Collection<CategoryColumn> catCols, ManagedDoc<FuzDocument> sourceDoc) {
        return (List<CategoryTextColumn>) catCols.stream().map(cat -> cat.notesColumns).flatMap(Collection::stream).filter(note -> note.itemVisibleForCurrentUser(sourceDoc)).collect(Collectors.toList());
    }

    /**
     * For each column, lists the ids of film objects in the context's version of its category,
     * both direct items and those inside folders. HashMultimap stores each id once per column.
     */
    public static HashMultimap<CategoryColumn, String> collectItemIds(ManagedDoc<FuzDocument> sourceDoc, SerializationContext doc2doc, Collection<CategoryColumn> cols) {
        HashMultimap<CategoryColumn, String> itemIdCache = HashMultimap.create();
        cols.forEach(col -> {
            Category cat = (Category) doc2doc.getMappedCategory(col.cat);
            for (CategoryItem catItem : cat.items) {
                if (catItem instanceof FilmObject) {
                    FilmObject catItem2 = (FilmObject) catItem;
                    itemIdCache.put(col, catItem2.getId());
                } else if (catItem instanceof Folder) {
                    Folder folder = (Folder) catItem;
                    Folder prefixed = null;
                    // A linked folder is resolved first through the context's object mapping, then
                    // through its id mapping, then by id in the given document. If none of these
                    // finds it, an IllegalStateException is thrown.
                    if (folder.isLink()) {
                        if (doc2doc.isMapped(folder)) {
                            prefixed = (Folder) doc2doc.getMapped(folder);
                        } else if (doc2doc.isMappedId(folder.getId())) {
                            prefixed = (Folder) doc2doc.getMappedId(folder.getId());
                        } else {
                            if (sourceDoc.getDoc().containsElementWithId(folder.getId())) {
                                prefixed = (Folder) sourceDoc.getDoc().getElementById(folder.getId());
                            } else {
                                throw new IllegalStateException("Should not reach this point. Data object for Folder could not be found.");
                            }
                        }
                    } else {
                        prefixed = folder;
                    }
                    // Only the folder's fos are added; items are taken one folder level deep.
                    prefixed.fos.forEach(fo -> itemIdCache.put(col, ((FilmObject) fo).getId()));
                }
            }
        });
        return itemIdCache;
    }

    /**
     * Starts from the keys of all scenes already in the target's scene list and gives each new
     * scene an ID value not yet taken. For example, if keys equal to episode 1 scene "5" and scene
     * "5_i" exist, a new scene 1/"5" gets "5_i_i".
     */
    private static void assignEpisodeSceneIds(ManagedDoc<FuzDocument> targetDoc, LabelFactory labels) {
        Set<EpisodeSceneKey> keys = targetDoc.getDoc().content.scenesList.scenes.stream().map(s -> s.getEpisodeAndSceneObject()).collect(Collectors.toSet());
        MainTableTextColumn idColumn = targetDoc.getDoc().content.prefs.columnPrefs.idColumn;
        for (Scene scene : labels.newScenes) {
            EpisodeSceneKey id = scene.getEpisodeAndSceneObject();
            while (keys.contains(id)) {
                id.sceneNr = id.sceneNr + "_i";
            }
            // The resolved scene number is written into the target's ID column, and its key is
            // added to the set so later new scenes in this batch cannot reuse it.
            scene.textCols.put(idColumn, id.sceneNr);
            keys.add(id);
        }
    }
}
