package com.telmelia.controller.transfer.boards;

import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.transfer.TransferContext;
import com.telmelia.controller.transfer.TransferException;
import com.telmelia.controller.transfer.filmobjects.FilmObjectTransfer;
import com.telmelia.controller.transfer.strip.SceneImport;
import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Sorter;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.AbstractTransferDialog.TransferDirection;
import com.telmelia.gui.transfer.TransferDialogBase;
import com.telmelia.gui.transfer.scenes.SceneTransferDialog;
import com.telmelia.licensing.LicenseState;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.collections.FilteredArrayList;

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

/**
 * Controlling code for all your board transfer needs.
 * 
 *
 */
public class BoardTransfer {


    /**
     * copies the given boards from one document to another
     * 
     * @param parentWindow
     *            parent window to pass to newly opened dialogs
     * @param reportToFill
     *            report object to fill wit results
     * @return the ObjectCopier holding the copied objects
     * @throws TransferException
     *             if the transfer cannot be completed, e.g. if not all scenes were found
     */
    public static ObjectCopier copyBoards(Window parentWindow, ManagedDoc<FuzDocument> fromDoc, ManagedDoc<FuzDocument> toDoc, Collection<ExportableBoard> boards,
            TransferReport reportToFill)  throws TransferException {
        // collect some things we already know we'll have to import before even attempting to do so. check if we can safely continue first
        Set<Scene> scenes = new HashSet<>();
        // Sets, so a strip or column reached through several boards is handled once.
        Set<Comment> comments = new HashSet<>();
        Set<MainTableColumn> referencedColumns = new HashSet<>();
        Set<FilmObject> referencedFOs = new HashSet<>();
        // Only normal boards carry strips. Auto boards add columns and film objects through their
        // filters and sorters further down.
        for (NormalBoard nb : Iterables.filter(boards, NormalBoard.class)) {
            for (UnitBoard ub : nb.unitBoards) {
                for (SerializableStrip ss : ub.strips) {
                    if (ss instanceof Scene) {
                        scenes.add((Scene) ss);
                    } else if (ss instanceof Comment) {
                        comments.add((Comment) ss);
                    }
                }
            }
        }
        // verify all scenes can be found before doing anything that may change the document
        Map<Scene, Scene> scenesmap = new HashMap<>();
        Set<Scene> scenesNotFound = new HashSet<>();
        for (Scene oldScene : scenes) {
            // Scenes are never copied. They are matched by episode and scene number to scenes
            // already in the destination, and any miss aborts the transfer.
            Scene foundScene = SceneListUtils.findSceneInDocument(toDoc, oldScene.getEpisode(), oldScene.getSceneNr());
            if (foundScene == null) {
                scenesNotFound.add(oldScene);
            } else {
                scenesmap.put(oldScene, foundScene);
            }
        }
        // some scenes could not be found in the destination. need to bring up
        // the scene transfer dialog if user wants that
        if (!scenesNotFound.isEmpty()) {
            String scenesString = SceneListUtils.describeScenes(scenesNotFound, true, true, false, false, 60, ", ", fromDoc.getDocument());
            String[] answers = {Translator.translate("BilderImportStarten"),
                    Translator.translate("Abbrechen")};
            int answer = Dialogs.showOption(parentWindow, Translator.format("_SzenenXNichtGefundenJetztUebertragenFrage", new Object[]{scenesString}),
                    "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, answers, answers[0]);
            // The scene dialog is offered only on the first answer and only when the parent is a
            // transfer dialog. Whatever the answer, the transfer is aborted below, before anything
            // in either document has changed.
            if (answer == 0 && parentWindow instanceof AbstractTransferDialog) {
                // yes, open scene transfer dialog to move the missing strips over
                Set<String> scenesNotFoundIDs = scenesNotFound.stream().map(Data::getIdentifier).collect(Collectors.toSet());
                // Deferred so the scene dialog opens after the current call has thrown and
                // unwound.
                SwingUtilities.invokeLater(() -> {
                    AbstractTransferDialog transferDialog = (AbstractTransferDialog) parentWindow;
                    // Mirrors createDialog: import passes null as the source, export null as the
                    // target. The other document is then supplied through onDocumentChosen below.
                    SceneTransferDialog dialog = new SceneTransferDialog(transferDialog.getFuzWindow(), transferDialog.getDirection(),
                            transferDialog.getDirection() == TransferDirection.IMPORT ? null : fromDoc,
                            transferDialog.getDirection() == TransferDirection.EXPORT ? null : toDoc,
                            scenesNotFoundIDs);
                    dialog.updateTexts();
                    dialog.refreshView();
                    dialog.pack();
                    dialog.setLocationRelativeTo(null);
                    if (transferDialog.getDirection() == TransferDirection.IMPORT) {
                        dialog.onDocumentChosen(fromDoc);
                    } else {
                        dialog.onDocumentChosen(toDoc);
                    }
                    dialog.layoutComponents();
                    dialog.setVisible(true);
                });
            }
            // either way we need to cancel the current operation
            throw new TransferException();
        }
        // continue collecting (possibly) not yet transferred items
        for (Comment comment : comments) {
            // collect the referenced film objects from this comment for
            // later; their category columns have to be imported.
            referencedFOs.addAll(comment.filmobjects);
            // Film objects come both from the plain list and from the count map keys. Each one's
            // category column must exist at the destination.
            referencedFOs.addAll(comment.filmObjectCount.keySet());
            for (FilmObject fo : comment.filmobjects) {
                CategoryColumn categoryColumn = FilmObjectActions.getCategoryColumn(fo, fromDoc);
                referencedColumns.add(categoryColumn);
            }
            for (FilmObject fo : comment.filmObjectCount.keySet()) {
                CategoryColumn categoryColumn = FilmObjectActions.getCategoryColumn(fo, fromDoc);
                referencedColumns.add(categoryColumn);
            }
            // collect countables
            referencedColumns.addAll(comment.countables.keySet());
        }
        // remember all filmobjects and columns referenced in filters in auto boards. we'll have to import a column for each of these, just like we do for countables
        for (AutoBoard ab : Iterables.filter(boards, AutoBoard.class)) {
            // Filters without a column are skipped. Only collection values can hold film objects.
            for (Filter filter : ab.profile.filter) {
                if (filter.column != null) {
                    referencedColumns.add(filter.column);
                }
                if (filter.value instanceof Collection) {
                    // add film objects referenced here
                    referencedFOs.addAll(new FilteredArrayList<>((Collection<?>) filter.value, FilmObject.class));
                }
            }
            for (Sorter sorter : ab.profile.sorter) {
                if (sorter.column != null) {
                    referencedColumns.add(sorter.column);
                }
            }
        }
        // check whether any columns / scenes referenced use the episodes column.
        // if that's the case, we'll have to block the transfer if we're in the
        // wrong license edition.
        boolean episodeColumnUsed = scenes.stream().anyMatch(s -> !Strings.isNullOrEmpty(s.getEpisode()));
        // Episodes count as used if any collected scene has a non-empty episode or an episode text
        // column is referenced. Either way, a destination edition without episodes blocks the
        // transfer before any change.
        boolean episodeColumnReferenced = referencedColumns.stream().anyMatch(col -> col instanceof MainTableTextColumn && ((MainTableTextColumn) col).isEpisode);
        if (episodeColumnUsed || episodeColumnReferenced) {
            if (!LicenseState.getEditionOf(toDoc).isUnits()) {
                JOptionPane.showMessageDialog(parentWindow, Translator.translate("DokumentMitEpisodenNummernKannNurInUnitEditionGeoeffnetWerden"), "",
                        JOptionPane.WARNING_MESSAGE);
                // cancel!
                throw new TransferException();
            }
        }
        // check if we need to import categories for new film objects first.
        // we only care for FilmObjects and only if there's no FilmObjects of
        // the same column at the destination.
        // we'll also need to map the columns so scenes can find the _right_ one
        Map<MainTableColumn, MainTableColumn> columnMap = SceneImport.mapColumns(parentWindow, toDoc, new ArrayList<MainTableColumn>(referencedColumns));
        TransferContext filmObjectImportInstructions = SceneImport.mapFilmObjects(referencedFOs, columnMap);
        // Lists only the category columns whose film objects must be imported first. If it is
        // empty, no film-object import runs and a fresh copier is used.
        Map<CategoryColumn, CategoryColumn> catColumnsToImportFilmObjectsFrom = SceneImport.findCategoryColumnsToImport(fromDoc, columnMap, filmObjectImportInstructions);
        ObjectCopier copier = null;
        if (!catColumnsToImportFilmObjectsFrom.isEmpty()) {
            // import FilmObjects! We need all identifying data, so all checkboxes are checked.
            List<CategoryTextColumn> textColumnsToTransfer = SceneImport.collectNotesColumns(catColumnsToImportFilmObjectsFrom.keySet(), fromDoc);
            // Film objects are imported first, into the same copier, so comments and auto-board
            // filters below can be mapped to them.
            try {
                copier = FilmObjectTransfer.transferFilmObjects(parentWindow, fromDoc, toDoc, catColumnsToImportFilmObjectsFrom, (List) filmObjectImportInstructions.filmObjects,
                        filmObjectImportInstructions.nameMapping, true, true, true, true, true, textColumnsToTransfer, new com.telmelia.controller.transfer.filmobjects.TransferReport(),
                        new TransferDialogBase(), true);
            } catch (TransferException ex) {
                throw new TransferException();
            }
        }
        if (copier == null) {
            copier = new ObjectCopier();
        }
        // copy auto boards
        for (AutoBoard ab : Iterables.filter(boards, AutoBoard.class)) {
            AutoBoard newAB = remapAutoBoard(copier, toDoc, ab, columnMap, filmObjectImportInstructions.nameMapping);
            copier.addAll(newAB.getData());
            reportToFill.boards.add(newAB);
        }
        // copy normal boards
        for (NormalBoard origNB : Iterables.filter(boards, NormalBoard.class)) {
            // Strips are rebuilt index by index, pairing each original unit board with the copy's
            // unit board at the same position.
            NormalBoard newNB = origNB.copy();
            for (int u = 0; u < origNB.unitBoards.size(); u++) {
                UnitBoard origUB = origNB.unitBoards.get(u);
                UnitBoard newUB = newNB.unitBoards.get(u);
                // Day breaks become new copies and comments are copied with remapped references.
                // Scenes are the existing destination scenes, so they are not registered as new.
                newUB.strips.clear();
                for (SerializableStrip ss : origUB.strips) {
                    if (ss instanceof DayBreak) {
                        DayBreak origDB = (DayBreak) ss;
                        DayBreak newDB = copyDayBreak(origDB);
                        newUB.strips.add(newDB);
                        copier.registerNew(newDB);
                    } else if (ss instanceof Scene) {
                        Scene origScene = (Scene) ss;
                        Scene newScene = scenesmap.get(origScene);
                        // Cannot be null: every collected scene was mapped, or the method threw
                        // earlier.
                        Assert.assertNotNull(newScene);
                        newUB.strips.add(newScene);
                    } else if (ss instanceof Comment) {
                        Comment oldComment = (Comment) ss;
                        Comment newComment = copyComment(oldComment, copier, fromDoc, toDoc, columnMap, filmObjectImportInstructions);
                        newUB.strips.add(newComment);
                        copier.registerNew(newComment);
                    } else {
                        // Unit boards are expected to hold only day breaks, scenes and comments.
                        throw new IllegalStateException("Should not reach this point!");
                    }
                }
            }
            copier.register(newNB.unitBoards);
            copier.registerNew(newNB.boneyard);
            reportToFill.boards.add(newNB);
        }
        // check if we copied any boards at all...
        if (reportToFill.boards.isEmpty()) {
            // cancel
            throw new TransferException();
        }
        // rename boards
        renameDuplicateBoards(toDoc, reportToFill.boards);
        // everything seems fine. Register all boards with copier
        copier.register(reportToFill.boards);
        // import into document
        DocContent docContentDup = copier.register(toDoc.getDocument().content);
        docContentDup.boards.addAll(reportToFill.boards);
        // don't forget to mention them in the window prefs
        FuzWindowPrefs fwpDup = copier.register(MainTablePrefs.getFuzWindowPrefs(toDoc));
        // Every imported board is listed among the middle boards, and the first one becomes the
        // current middle board. get(0) cannot fail because an empty list threw above.
        reportToFill.boards.forEach(board -> fwpDup.middleBoards.add(board.getLabel()));
        fwpDup.middleBoard = reportToFill.boards.get(0).getLabel();
        // remember all imported film objects in report.
        reportToFill.filmObjects.addAll(filmObjectImportInstructions.filmObjects);
        return copier;
    }

    /* rename all imported boards so they won't clash with exising boards at the destination */
    private static void renameDuplicateBoards(SerializableData<FuzDocument> toDoc, Collection<ExportableBoard> newBoards) {
        for (ExportableBoard nb : newBoards) {
            // Appends "_i" until no destination board has the name, e.g. with "Plan" and "Plan_i"
            // present, "Plan" becomes "Plan_i_i".
            while (toDoc.getDocument().content.boards.stream().anyMatch(board -> board.getName2().equals(nb.getName2()))) {
                nb.setName(nb.getName2() + "_i");
            }
        }
    }

    /**
     * Every non-null sorter and filter column must have a mapping in columnMap. Film objects in filter
     * values are replaced by their destination counterparts.
     */
    private static AutoBoard remapAutoBoard(ObjectCopier copier, SerializableData<FuzDocument> destDoc, AutoBoard autoboard, Map<MainTableColumn, MainTableColumn> columnMap,
            Map<String, String> filmObjectIDMap) {
        AutoBoard newAB = autoboard.copy();
        // remap sorters
        for (Sorter sorter : newAB.profile.sorter) {
            if (sorter.column != null) {
                sorter.column = columnMap.get(sorter.column);
                Assert.assertNotNull(sorter.column);
            }
        }
        // remap filters
        for (Filter filter : newAB.profile.filter) {
            if (filter.column != null) {
                filter.column = columnMap.get(filter.column);
                Assert.assertNotNull(filter.column);
            }
            if (filter.value instanceof Collection) {
                // remap filmobjects referenced here
                @SuppressWarnings("unchecked")
                Set<FilmObject> oldFilmObjects = new HashSet<FilmObject>((Collection<FilmObject>) filter.value);
                // The old film objects were snapshotted above because the value collection is
                // cleared and refilled in place.
                @SuppressWarnings("unchecked")
                Collection<FilmObject> newFilmObjects = (Collection<FilmObject>) filter.value;
                newFilmObjects.clear();
                for (FilmObject oldFilmObject : oldFilmObjects) {
                    // Looked up by identifier through the name mapping, the copier and the
                    // destination document. A missing match fails the assertion.
                    FilmObject newFO = FilmObjectTransfer.findMappedFilmObject(oldFilmObject.getIdentifier(), filmObjectIDMap, copier, destDoc);
                    Assert.assertNotNull(newFO);
                    newFilmObjects.add(newFO);
                }
            }
        }
        return newAB;
    }

    /* create an unregistered copy of the given day break */
    private static DayBreak copyDayBreak(DayBreak originalDB) {
        // Not registered here; the caller registers it with registerNew.
        DayBreak newDB = originalDB.copyDayBreak();
        return newDB;
    }

    /* create a copy of the given comment strip */
    private static Comment copyComment(Comment origComment, ObjectCopier copier, SerializableData<FuzDocument> srcDoc, SerializableData<FuzDocument> destDoc,
            Map<MainTableColumn, MainTableColumn> columnMap, TransferContext foInstructions) {
        // Countables whose column is not valid in the source are dropped. The rest are keyed by
        // their mapped destination column with the same count.
        Comment newComment = origComment.copy();
        newComment.countables.clear();
        for (CountableColumn col : origComment.countables.keySet()) {
            if (col.canReadDoc(srcDoc)) {
                CountableColumn mappedCol = (CountableColumn) columnMap.get(col);
                newComment.countables.put(mappedCol, origComment.countables.get(col));
            }
        }
        // Both film-object collections are rebuilt with destination film objects, and the counts
        // are kept.
        newComment.filmobjects.clear();
        newComment.filmObjectCount.clear();
        for (FilmObject oldFO : origComment.filmobjects) {
            FilmObject newFO = FilmObjectTransfer.findMappedFilmObject(oldFO.getIdentifier(), foInstructions.nameMapping, copier, destDoc);
            Assert.assertNotNull(newFO);
            newComment.filmobjects.add(newFO);
        }
        for (FilmObject oldFO : origComment.filmObjectCount.keySet()) {
            FilmObject newFO = FilmObjectTransfer.findMappedFilmObject(oldFO.getIdentifier(), foInstructions.nameMapping, copier, destDoc);
            Assert.assertNotNull(newFO);
            newComment.filmObjectCount.put(newFO, origComment.filmObjectCount.get(oldFO));
        }
        return newComment;
    }

}
