/*
 * Copies a chosen set of boards from a source document into a target document by gathering the
 * scenes, comments, columns and film objects those boards refer to and mapping each onto its
 * counterpart in the target. merge first requires every scene on the normal boards to already
 * exist in the target. If any is missing, it offers the column import dialog and aborts. It then
 * checks episode numbering, maps columns and objects through ColumnMapper, and copies objects with
 * CategoryCopier into a UnitNode. Auto and normal boards are then copied with their references
 * rewritten, renamed against existing target boards and registered in the target content and
 * window prefs. The labelFactory receives the new boards and the unscheduled leftovers.
 */
package com.telmelia.board.merge;

import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Sorter;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.actions.transfer.ScheduleView;
import com.telmelia.contactsync.ActionException;
import com.telmelia.actions.transfer.columns.ColumnMapper;
import com.telmelia.actions.transfer.objects.CategoryCopier;
import com.telmelia.actions.transfer.objects.CategoryCopyOptions;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.SceneUtils;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.gui.scene.ColumnImportDialog;
import com.telmelia.gui.documents.ImportExportDialog;
import com.telmelia.gui.documents.ActionTarget;
import com.telmelia.settings.DocumentSettings;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.UnitNode;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.ui.swing.dialogs.OptionDialogs;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assert;

public class BoardMerger {

    /**
     * Builds and returns the UnitNode holding every copied object and edit. It aborts with
     * ActionException when scenes are missing, when the target forbids episodes, when object
     * copying fails, or when labelFactory.newBoards is still empty after the copy loops.
     */
    public static UnitNode merge(Window window, ManagedDoc<FuzDocument> srcDoc, ManagedDoc<FuzDocument> dstDoc, Collection<NamedBoard> boards, LabelFactory labelFactory) throws ActionException {

        Set<Scene> allScenes = new HashSet<>();
        Set<Comment> allComments = new HashSet<>();
        Set<MainTableColumn> allColumns = new HashSet<>();
        Set<FilmObject> allObjects = new HashSet<>();

        // Only normal boards contribute scenes and comments here. Auto boards contribute columns
        // and objects later, through their filters and sorters.
        for(NormalBoard nBoard : Iterables.filter(boards, NormalBoard.class)) {
            for(UnitBoard uBoard : nBoard.unitBoards) {
                for(SerializableStrip strip : uBoard.strips) {
                    // Other strip types, such as day breaks, are not collected because they are
                    // copied later without any mapping.
                    if(strip instanceof Scene) {
                        allScenes.add((Scene) strip);
                    }
                    else if(strip instanceof Comment) {
                        allComments.add((Comment) strip);
                    }
                }
            }
        }

        // find all scenes
        Map<Scene, Scene> sceneMap = new HashMap<>();
        Set<Scene> missingScenes = new HashSet<>();
        for(Scene srcScene : allScenes) {
            // Scenes are matched by episode and scene number. sceneMap lets the normal-board loop
            // reuse the target's own Scene instances instead of copying them.
            Scene dstScene = SceneUtils.findScene(dstDoc, srcScene.getEpisode(), srcScene.getSceneNr());
            if(dstScene == null) {
                missingScenes.add(srcScene);
            }
            else {
                sceneMap.put(srcScene, dstScene);
            }
        }

        // handle missing scenes
        if(!missingScenes.isEmpty()) {
            String scenes = SceneUtils.formatScenes(missingScenes, true, true, false, false, 60, ", ", srcDoc.getDoc());
            String[] options = new String[] {
                    Messages.translate("BilderImportStarten"),
                    Messages.translate("Abbrechen")
            };
            // Option 0 is the start-import button. Any other result does nothing. Either way, once
            // the dialog is offered, the method throws ActionException below, so no board is
            // merged while scenes are missing.
            if (OptionDialogs.showOptionDialog(window, Messages.format("_SzenenXNichtGefundenJetztUebertragenFrage", new Object[] {scenes}), "", 2, 3, null, options, options[0]) != 0) {
                // no action
            } else {
                    // open import window
                    if (window instanceof ImportExportDialog) {
                        // The missing scenes are handed to the import dialog by id.
                        Set<String> ids = missingScenes.stream().map(Data::getId).collect(Collectors.toSet());

                        // Opening the dialog is deferred to a later event-queue turn, so it
                        // appears after this method has already thrown and the current action has
                        // unwound.
                        SwingUtilities.invokeLater(() -> {
                            ImportExportDialog importExportDialog = (ImportExportDialog) window;

                            // In IMPORT mode the source argument is passed as null, and in EXPORT
                            // mode the target argument is. In any other mode both documents are
                            // passed.
                            ColumnImportDialog importDialog = new ColumnImportDialog(
                                    importExportDialog.getOwnerFrame(),
                                    importExportDialog.getTransferMode(),
                                    importExportDialog.getTransferMode() == ImportExportDialog.TransferMode.IMPORT ? null : srcDoc,
                                    importExportDialog.getTransferMode() == ImportExportDialog.TransferMode.EXPORT ? null : dstDoc,
                                    ids
                            );
                            importDialog.initComponents();
                            importDialog.initModel();
                            importDialog.pack();
                            importDialog.setLocationRelativeTo(null);

                            // The dialog preselects the source document when importing and the
                            // target document otherwise, and its listeners are attached only after
                            // that selection.
                            if (importExportDialog.getTransferMode() == ImportExportDialog.TransferMode.IMPORT) {
                                importDialog.selectDocument(srcDoc);
                            } else {
                                importDialog.selectDocument(dstDoc);
                            }
                            importDialog.setupListeners();

                            importDialog.setVisible(true);

                        });
                    }
            }

            // abort
            throw new ActionException();
        }

        // prepare mapping
        for(Comment comment : allComments) {
            // Objects come from both the plain list and the keys of the count map. Each object's
            // column in the source is also requested so that its category can be mapped to the
            // target.
            allObjects.addAll(comment.filmobjects);
            allObjects.addAll(comment.filmObjectCount.keySet());

            for(FilmObject filmObject : comment.filmobjects) {
                MainTableColumn column = CategoryActions2.getColumn(filmObject, srcDoc);
                allColumns.add(column);
            }
            for(FilmObject filmObject : comment.filmObjectCount.keySet()) {
                MainTableColumn column = CategoryActions2.getColumn(filmObject, srcDoc);
                allColumns.add(column);
            }

            // Countable columns are referenced directly by the comment and need mapping too.
            allColumns.addAll(comment.countables.keySet());
        }

        for(AutoBoard aBoard : Iterables.filter(boards, AutoBoard.class)) {
            for(Filter filter : aBoard.profile.filter) {
                // Filters and sorters without a column are skipped. copyAutoBoard also leaves
                // these null columns untouched.
                if(filter.column != null) {
                    allColumns.add(filter.column);
                }
                // Collection-valued filters carry film objects, which must be available in the
                // target just like comment objects.
                if(filter.value instanceof Collection<?>) {
                    allObjects.addAll(new FilteredArrayList<>((Collection<?>) filter.value, FilmObject.class));
                }
            }
            for(Sorter sorter : aBoard.profile.sorter) {
                if(sorter.column != null) {
                    allColumns.add(sorter.column);
                }
            }
        }

        // check for episodes that the target document does not allow
        {
            // Episodes are in play if any collected scene has a non-empty episode, or if any
            // requested column is an episode text column.
            boolean hasEpisodesSchedule = allScenes.stream().anyMatch(scene -> !Strings.isNullOrEmpty(scene.getEpisode()));

            boolean hasEpisodesColumns = allColumns.stream().anyMatch(i -> i instanceof MainTableTextColumn && ((MainTableTextColumn) i).isEpisode);

            if(hasEpisodesSchedule || hasEpisodesColumns) {

                // A target without episode numbering gets a warning, and the merge aborts before
                // anything is copied or mapped.
                if (!(DocumentSettings.getSettings((DocumentData<FuzDocument>) dstDoc).isEpisodeNumbering())) {
                    JOptionPane.showMessageDialog(window, Messages.translate("DokumentMitEpisodenNummernKannNurInUnitEditionGeoeffnetWerden"), "", JOptionPane.WARNING_MESSAGE);
                    throw new ActionException();
                }
            }
        }

        // bring all requested columns to target
        Map<MainTableColumn, MainTableColumn> columnMap = ColumnMapper.mapColumns(window, dstDoc, new ArrayList<>(allColumns));

        // check all requested objects
        ScheduleView schedule = ColumnMapper.buildSchedule(allObjects, columnMap);

        // build map of objects to copy
        Map<FilmObject, FilmObject> objectMap = ColumnMapper.mapObjects(srcDoc, columnMap, schedule);

        // copy objects
        UnitNode nodeToCopy = null;
        // With nothing to map, the copy step is skipped and the node starts empty.
        if(!objectMap.isEmpty()) {
            List<FilmObject> allCategories = ColumnMapper.collectCategories(objectMap.keySet(), srcDoc);

            // The copy results hold the copied objects, and idMapping is later used to resolve
            // source object ids to target objects.
            try {
                // merge objects into the target document
                nodeToCopy = CategoryCopier.copy(
                        window,
                        srcDoc,
                        dstDoc,
                        objectMap,
                        schedule.unscheduled,
                        schedule.idMapping,
                        true,
                        true,
                        true,
                        true,
                        true,
                        allCategories,
                        new CategoryCopyOptions(),
                        new ActionTarget(),
                        true
                );
            } catch(ActionException e) {
                // Any copy failure surfaces to the caller as a new ActionException.
                throw new ActionException();
            }
        }
        // Covers both the skipped copy and a copier that returned null, so later steps always have
        // a node to add to.
        if(nodeToCopy == null) {
            nodeToCopy = new UnitNode();
        }

        // import auto boards
        for(AutoBoard aBoard : Iterables.filter(boards, AutoBoard.class)) {
            // copy and merge
            AutoBoard copiedBoard = copyAutoBoard(nodeToCopy, dstDoc, aBoard, columnMap, schedule.idMapping);

            // add to list of objects to import
            nodeToCopy.addAll(copiedBoard.returnAllContainedFuzDatas());

            // add as board
            labelFactory.newBoards.add(copiedBoard);
        }

        // import normal boards
        for(NormalBoard nBoard : Iterables.filter(boards, NormalBoard.class)) {
            // The copy keeps its unit boards but has their strips cleared and rebuilt. Index i
            // pairs each original unit board with its copy, so both lists must have the same size
            // and order.
            NormalBoard copiedBoard = nBoard.copy();

            for(int i = 0; i < nBoard.unitBoards.size(); i++) {
                UnitBoard uBoard = nBoard.unitBoards.get(i);
                UnitBoard copiedUnitBoard = copiedBoard.unitBoards.get(i);

                copiedUnitBoard.strips.clear();

                for(SerializableStrip strip : uBoard.strips) {
                    // Day breaks and comments are new objects and are added to the node. Scenes
                    // already live in dstDoc and are only referenced.
                    if(strip instanceof DayBreak) {

                        DayBreak copy = copyDayBreak((DayBreak) strip);

                        copiedUnitBoard.strips.add(copy);

                        // also add to node
                        nodeToCopy.add(copy);
                    }
                    else if(strip instanceof Scene) {

                        Scene copy = sceneMap.get((Scene) strip);
                        // This holds because any scene absent from sceneMap already caused an
                        // abort above. JUnit's assertion throws AssertionError if it ever fails.
                        Assert.assertNotNull(copy);

                        copiedUnitBoard.strips.add(copy);
                    }
                    else if(strip instanceof Comment) {

                        Comment copy = copyComment((Comment) strip, nodeToCopy, srcDoc, dstDoc, columnMap, schedule);

                        copiedUnitBoard.strips.add(copy);

                        // also add to node
                        nodeToCopy.add(copy);
                    }
                    else {
                        // Only day breaks, scenes and comments are supported on normal boards. Any
                        // other strip type stops the merge with an exception.
                        throw new IllegalStateException("Should not reach this point!");
                    }
                }
            }

            // add all objects
            nodeToCopy.addAll(copiedBoard.unitBoards);
            // The boneyard is not part of unitBoards, so it is added separately.
            nodeToCopy.add(copiedBoard.boneyard);

            // add as board
            labelFactory.newBoards.add(copiedBoard);
        }

        // This triggers, for example, when the passed collection held no normal or auto boards.
        if(labelFactory.newBoards.isEmpty()) {
            throw new ActionException();
        }

        // rename boards
        renameDuplicates(dstDoc, labelFactory.newBoards);

        // add new boards to node
        nodeToCopy.addAll(labelFactory.newBoards);

        // add new boards to target document
        ((DocContent) nodeToCopy.edit(dstDoc.getDoc().content)).boards.addAll(labelFactory.newBoards);

        // update prefs
        FuzWindowPrefs prefs = (FuzWindowPrefs) nodeToCopy.edit(DocumentPrefsHelper.getPrefsKey(dstDoc));
        // Every new board is added to the middle-board list, and the first new board becomes the
        // selected middle board. get(0) cannot fail because an empty list already aborted above.
        labelFactory.newBoards.forEach(nBoard -> prefs.middleBoards.add(nBoard.getId()));
        prefs.middleBoard = labelFactory.newBoards.get(0).getId();

        // Objects the copier left unscheduled are reported back through labelFactory.
        labelFactory.leftovers.addAll(schedule.unscheduled);

        return nodeToCopy;
    }

    /**
     * Appends "_i" until no board already in the target content has the same name. For example,
     * "Day" with "Day" and "Day_i" present becomes "Day_i_i". Names are compared only with the
     * target's existing boards, not with the other boards in this batch.
     */
    private static void renameDuplicates(DocumentData<FuzDocument> dstDoc, Collection<NamedBoard> boards) {
        for(NamedBoard board : boards) {
            // check every other existing board for duplicate name
            while(dstDoc.getDoc().content.boards.stream().anyMatch(i -> i.getName().equals(board.getName()))) {
                board.setName(board.getName() + "_i");
            }
        }
    }

    /**
     * Rewrites a copied auto board so it refers only to target data. Every non-null sorter and
     * filter column must exist in columnMap, and every filter object must resolve by id through
     * idMapping, nodeToCopy or dstDoc; otherwise an assertion fails.
     */
    private static AutoBoard copyAutoBoard(UnitNode nodeToCopy, DocumentData<FuzDocument> dstDoc, AutoBoard aBoard, Map<MainTableColumn, MainTableColumn> columnMap, Map<String, String> idMapping) {
        AutoBoard copiedBoard = aBoard.copy();

        // replace columns
        for(Sorter sorter : copiedBoard.profile.sorter) {
            if(sorter.column != null) {
                sorter.column = columnMap.get(sorter.column);
                Assert.assertNotNull(sorter.column);
            }
        }
        for(Filter filter : copiedBoard.profile.filter) {
            if(filter.column != null) {
                filter.column = columnMap.get(filter.column);
                Assert.assertNotNull(filter.column);
            }

            // replace film objects
            if(filter.value instanceof Collection<?>) {
                // The values are snapshotted before the collection is cleared in place, so the
                // originals can still be resolved. The set also drops duplicate entries.
                Set<FilmObject> filmObjectsToReplace = new HashSet<>((Collection<FilmObject>) filter.value);
                Collection<FilmObject> filter_value = (Collection<FilmObject>) filter.value;
                filter_value.clear();
                for(FilmObject filterValue : filmObjectsToReplace) {
                    FilmObject newFilterValue = CategoryCopier.findObject(filterValue.getId(), idMapping, nodeToCopy, dstDoc);
                    Assert.assertNotNull(newFilterValue);
                    filter_value.add(newFilterValue);
                }
            }
        }

        return copiedBoard;
    }

    /**
     * A day break carries no references to map, so a plain copy is enough.
     */
    private static DayBreak copyDayBreak(DayBreak strip) {
        return strip.copy();
    }

    /**
     * Rewrites a copied comment so its countables and objects point to target data. Countable
     * columns not visible to the current user in the source are dropped. Objects and counts keep
     * their values but are rekeyed to target objects resolved by id, each one asserted to exist.
     */
    private static Comment copyComment(Comment strip, UnitNode nodeToCopy, DocumentData<FuzDocument> srcDoc, DocumentData<FuzDocument> dstDoc, Map<MainTableColumn, MainTableColumn> columnMap, ScheduleView schedule) {
        Comment comment = strip.copy();

        // replace columns with countables
        comment.countables.clear();
        // The original strip is iterated because the copy's map has just been cleared.
        for(CountableColumn column : strip.countables.keySet()) {
            if(column.itemVisibleForCurrentUser(srcDoc)) {
                CountableColumn newColumn = (CountableColumn) columnMap.get(column);
                comment.countables.put(newColumn, strip.countables.get(column));
            }
        }

        // replace objects
        comment.filmobjects.clear();
        // Both object collections are rebuilt below from the original strip, with each count
        // carried over to its resolved target object.
        comment.filmObjectCount.clear();

        for(FilmObject object : strip.filmobjects) {
            FilmObject newObject = CategoryCopier.findObject(object.getId(), schedule.idMapping, nodeToCopy, dstDoc);
            Assert.assertNotNull(newObject);
            comment.filmobjects.add(newObject);
        }
        for(FilmObject object : strip.filmObjectCount.keySet()) {
            FilmObject newObject = CategoryCopier.findObject(object.getId(), schedule.idMapping, nodeToCopy, dstDoc);
            Assert.assertNotNull(newObject);
            comment.filmObjectCount.put(newObject, strip.filmObjectCount.get(object));
        }

        return comment;
    }

}
