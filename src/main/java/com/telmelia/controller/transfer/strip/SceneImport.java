/*
 * Imports scenes from one managed document into another in a fixed order: it trims and extends the
 * requested column list, maps each source column to a destination column (by name, otherwise by
 * asking the user), then decides for each scene whose id already exists whether to replace it,
 * skip it or add it as new. Film objects used by the imported scenes are matched by name and
 * prefix in the destination, and unmatched ones are transferred first through FilmObjectTransfer,
 * whose ObjectCopier is then reused. Scene changes go through that copier, new scenes get unique
 * ids, and the report lists new and overwritten scenes. Cancelling in these dialogs surfaces as a
 * TransferException.
 */
package com.telmelia.controller.transfer.strip;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.transfer.TransferContext;
import com.telmelia.controller.transfer.TransferException;
import com.telmelia.controller.transfer.TransferPolicy;
import com.telmelia.controller.transfer.filmobjects.FilmObjectTransfer;
import com.telmelia.controller.transfer.filmobjects.TransferReport;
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
import com.telmelia.gui.transfer.ImportConflictPanel;
import com.telmelia.gui.transfer.TransferDialogBase;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.collections.FilteredArrayList;

import javax.swing.JOptionPane;
import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SceneImport
{
  public static void ignoreReport(ObjectCopier copier, SceneImportReport report)
  {
  }

  public static ObjectCopier importScenes(Window parentWindow, ManagedDoc<FuzDocument> fromDoc,
                                          ManagedDoc<FuzDocument> toDoc, Collection<Scene> scenes,
                                          List<MainTableColumn> columnsToCopy, SceneImportReport reportToFill) throws TransferException
  {
    // Mutates the caller's list: columns the source document cannot read are dropped before
    // anything else sees them.
    columnsToCopy.removeIf(c -> !c.canReadDoc(fromDoc));

    // The source episode column is forced in when the destination's edition reports isUnits, and
    // removed otherwise, whatever the caller asked for.
    if (LicenseState.getEditionOf((SerializableData) toDoc).isUnits()) {
      columnsToCopy.add(fromDoc.getDocument().content.prefs.columnPrefs.episodeColumn);
    } else {
      columnsToCopy.remove(fromDoc.getDocument().content.prefs.columnPrefs.episodeColumn);
    }

    // The id column is always copied, so scene identity travels with every import.
    columnsToCopy.add(fromDoc.getDocument().content.prefs.columnPrefs.idColumn);

    ColumnPrefs fromCP = fromDoc.getDocument().content.prefs.columnPrefs;
    ColumnPrefs toCP = toDoc.getDocument().content.prefs.columnPrefs;

    // Write rights on the destination id and episode columns are checked before any dialog is
    // shown, so an unwritable target aborts without asking the user anything.
    if (columnsToCopy.contains(fromCP.idColumn) && !RightsCtrl.checkItemWritable(toDoc, toCP.idColumn)) {
      throw new TransferException();
    }

    if (columnsToCopy.contains(fromCP.episodeColumn) && !RightsCtrl.checkItemWritable(toDoc, toCP.episodeColumn)) {
      throw new TransferException();
    }

    Map<MainTableColumn, MainTableColumn> columnMap = mapColumns(parentWindow, toDoc, columnsToCopy);

    SceneInstructions sceneInstructions = chooseScenePolicies(parentWindow, fromDoc, toDoc, scenes, columnsToCopy);

    // Only scenes that will be written contribute film objects, so skipped scenes contribute none.
    // Film objects from columns that were not mapped are ignored, and the set removes duplicates
    // shared between scenes.
    Set<FilmObject> filmObjectsToImport = Stream.concat(sceneInstructions.newScenes.stream(), sceneInstructions.replacedScenes.stream())
        .map(s -> s.filmobjects).flatMap(Collection::stream)
        .filter(filmobject -> columnMap.containsKey(filmobject.cachedCategoryColumn))
        .collect(Collectors.toSet());

    TransferContext filmObjectImportInstructions = mapFilmObjects(filmObjectsToImport, columnMap);

    // This is empty when every used film object already exists in the destination, and then no
    // film object transfer runs.
    Map<CategoryColumn, CategoryColumn> catColumnsToImportFilmObjectsFrom = findCategoryColumnsToImport(fromDoc, columnMap, filmObjectImportInstructions);

    ObjectCopier copier = null;

    if (!catColumnsToImportFilmObjectsFrom.isEmpty()) {
      List<CategoryTextColumn> textColumnsToTransfer = collectNotesColumns(catColumnsToImportFilmObjectsFrom.keySet(), fromDoc);

      try {
        copier = FilmObjectTransfer.transferFilmObjects(parentWindow, fromDoc, toDoc, catColumnsToImportFilmObjectsFrom,
            (List) filmObjectImportInstructions.filmObjects, filmObjectImportInstructions.nameMapping,
            true, true, true, true,
            true, textColumnsToTransfer,
            new TransferReport(), new TransferDialogBase(),
            true);
      } catch (TransferException ex) {
        throw new TransferException();
      }
    }

    if (copier == null) {
      // Without a film object transfer, a fresh copier still collects all scene changes, so
      // callers always get a non-null copier.
      copier = new ObjectCopier();
    }

    List<CategoryColumn> categoryColsInDestDoc = new FilteredArrayList(columnMap.values(), CategoryColumn.class);
    // This is built through the copier, so film objects just created by the transfer above count
    // as existing in the destination.
    HashMultimap<CategoryColumn, String> categoriesAndAllFilmObjectsInDest = collectExistingFilmObjects(toDoc, copier, categoryColsInDestDoc);

    for (Scene oldScene : sceneInstructions.newScenes) {
      Scene newScene = new Scene();

      copyScene(copier, toDoc, oldScene, newScene, categoriesAndAllFilmObjectsInDest, filmObjectImportInstructions.nameMapping, columnMap);

      reportToFill.newScenes.add(newScene);
    }

    // This must run before the new scenes are appended to the list, so ids are checked against the
    // scenes already in the destination and against earlier new scenes.
    assignNewSceneIds(toDoc, reportToFill);

    copier.addAll(reportToFill.newScenes);
    // The new scenes are appended to the copy that the copier returns for the destination scenes
    // list, not to the list read from the document.
    ScenesList scenesList_dup = copier.copy(toDoc.getDocument().content.scenesList);
    CollectionUtils2.addAll(scenesList_dup.scenes, reportToFill.newScenes);

    for (Scene oldScene : sceneInstructions.replacedScenes) {
      // A scene lands here only because chooseScenePolicies found a destination scene with the
      // same episode and scene number.
      Scene sceneFound = SceneListUtils.findSceneInDocument(toDoc, oldScene.getEpisode(), oldScene.getSceneNr());

      Scene sceneFound_dup = copier.copy(sceneFound);
      // Only mapped columns are overwritten on the copy; destination columns that were not part of
      // the import keep their values.
      copyScene(copier, toDoc, oldScene, sceneFound_dup, categoriesAndAllFilmObjectsInDest, filmObjectImportInstructions.nameMapping, columnMap);

      // The report receives the scene found in the document, while the changed values sit on its
      // copy inside the copier.
      reportToFill.existingScenes.add(sceneFound);
    }

    return copier;
  }

  /**
   * Builds one SceneTransfer per scene and runs it once for each mapped column pair, copying
   * values from oldScene into destScene. Film object references use the id mapping and the
   * destination's existing film objects.
   */
  private static void copyScene(ObjectCopier copier, ManagedDoc<FuzDocument> destDoc,
                                Scene oldScene, Scene destScene,
                                Multimap<CategoryColumn, String> categoriesAndAllFilmObjectsInDest,
                                Map<String, String> mappedFilmObjectIDs,
                                Map<MainTableColumn, MainTableColumn> mappedColumns)
  {
    SceneTransfer copyFactory = new SceneTransfer
        (copier, oldScene, destScene, destDoc, categoriesAndAllFilmObjectsInDest, mappedFilmObjectIDs);

    for (MainTableColumn srcCol : mappedColumns.keySet()) {
      copyFactory.transferColumn(srcCol, mappedColumns.get(srcCol));
    }
  }

  /**
   * Works in two passes. First each column is matched automatically to a compatible, writable,
   * visible destination column with the same name. Each column still unmatched is then offered to
   * the user with the remaining candidates. Because columnMap.values() is passed as the skip list,
   * a destination column is used as a target at most once. Example: source "Location" finds
   * destination "Location" in pass one, and source "Set" with no namesake is asked about and may
   * be mapped to "Place".
   */
  public static Map<MainTableColumn, MainTableColumn> mapColumns(Window parentWindow, ManagedDoc<FuzDocument> toDoc,
                                                                 List<MainTableColumn> columnsToCopy) throws TransferException
  {
    Map<MainTableColumn, MainTableColumn> columnMap = new HashMap<>();

    for (MainTableColumn column : columnsToCopy) {
      findMatchingColumns(column, toDoc, columnMap.values()).stream().filter(c -> c.getName().equals(column.getName())).findAny()
          .ifPresent(foundColumn -> columnMap.put(column, foundColumn));
    }

    List<MainTableColumn> unmappedColumns = columnsToCopy.stream().filter(col -> !columnMap.containsKey(col)).collect(Collectors.toList());

    for (MainTableColumn unmappedColumn : unmappedColumns) {
      List<MainTableColumn> possibleMatchingColumns = findMatchingColumns(unmappedColumn, toDoc, columnMap.values());

      // With no candidate left, the import cannot continue, so the user is warned and the whole
      // import is aborted.
      if (possibleMatchingColumns.isEmpty()) {
        Dialogs.showMessage(parentWindow,
            Translator.format("ZuFolgenderSpalteXKannKeineEntsprechungGefundenWerdenBitteErstAnlegenImportWirdAbgebrochen",
                unmappedColumn.getName()), "", JOptionPane.WARNING_MESSAGE);
        throw new TransferException();
      }

      Object answer;

      // A null answer (dialog dismissed) asks whether to cancel the import. "Weiter" shows the
      // column choice again, so the loop ends only with a choice or an exception.
      do {
        answer = Dialogs.showInput(parentWindow, Translator.format("AufWelcheSpalteSollSpalteXGemapptWerdenBeimImport", unmappedColumn.getName()), "", JOptionPane.QUESTION_MESSAGE, null, possibleMatchingColumns.toArray(),
            possibleMatchingColumns.get(0));

        if (answer == null) {
          String[] cancelImportAnswer = {Translator.translate("ImportAbbrechen"), Translator.translate("Weiter")};
          int answer2 = Dialogs.showOption(parentWindow, Translator.translate("ImportAbbrechenFrage"), "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, cancelImportAnswer, cancelImportAnswer[1]);
          if (answer2 == JOptionPane.YES_OPTION) throw new TransferException();
        }

      } while (answer == null);

      if (answer instanceof MainTableColumn) {
        columnMap.put(unmappedColumn, (MainTableColumn) answer);
      }
    }

    // Every unmapped column is either mapped in the loop above or has caused an exception, so this
    // list is expected to be empty here.
    unmappedColumns.removeAll(columnMap.keySet());

    if (!unmappedColumns.isEmpty()) {
      // This should never happen
      throw new IllegalStateException("There are still unmapped columns during scene import. Something must be wrong.");
    }

    return columnMap;
  }

  /**
   * Candidates are the destination's visible columns that the destination document can write, that
   * are compatible with origColumn, and that are not already a mapping target.
   */
  private static List<MainTableColumn> findMatchingColumns(MainTableColumn origColumn, ManagedDoc<FuzDocument> findInDoc, Collection<MainTableColumn> columnsToSkip)
  {
    return ColumnActions.getVisibleColumns(findInDoc).stream()
        .filter(c -> c.canWriteDoc((SerializableData) findInDoc) && c.isCompatibleWith(origColumn) && !columnsToSkip.contains(c))
        .collect(Collectors.toList());
  }

  /**
   * Decides a TransferPolicy for each scene. A scene whose episode and scene number are free in
   * the destination is always added as new. On a conflict, the user chooses Overwrite, Skip or
   * Keep both, and "for all" reuses that choice for every later conflicting scene. Non-conflicting
   * scenes are not affected by that choice.
   */
  private static SceneInstructions chooseScenePolicies(Window parentWindow, ManagedDoc<FuzDocument> fromDoc,
                                                       ManagedDoc<FuzDocument> toDoc, Collection<Scene> scenes,
                                                       Collection<MainTableColumn> columnsToCopy) throws TransferException
  {
    SceneInstructions instructions = new SceneInstructions();

    boolean forAll = false;
    TransferPolicy forAllPolicy = TransferPolicy.ASK;

    for (Scene s : scenes) {
      TransferPolicy policy = TransferPolicy.ASK;

      // Search the toDoc for a scene with the same primary scene identifier (episode + sceneID)
      Scene sceneWithSameId = SceneListUtils.findSceneInDocument(toDoc, s.getEpisode(), s.getSceneNr());

      // Take care if there is a scene present with the same id
      if (sceneWithSameId == null) {
        policy = TransferPolicy.ADD_AS_NEW;
      } else if (forAll) {
        policy = forAllPolicy;
      } else if (sceneWithSameId != null) {
        // Lists the names of the columns to be copied, so the conflict message shows what an
        // overwrite would change.
        String columnsString = columnsToCopy.stream().map(Column::getName2).collect(Collectors.joining(", "));

        String[] answers = new String[]{Translator.translate("Ueberschreiben"), Translator.translate("Ueberspringen"),
            Translator.translate("BeideBehalten"), Translator.translate("Abbrechen")};

        ImportConflictPanel compPnl = new ImportConflictPanel(fromDoc, toDoc,
            Translator.format("_SzeneXBereitsEnthaltenWasTunFrageMitSpaltenX", s.getTitleFor(fromDoc, true), columnsString),
            SceneListUtils.describeScene(s, true, true, false, true, true, fromDoc.getDocument()),
            SceneListUtils.describeScene(sceneWithSameId, true, true, false, true, true, toDoc.getDocument()),
            true, Translator.translate("FuerAlle"));

        do {
          // The result is compared with the JOptionPane constants 0, 1 and 2, so the first three
          // buttons mean replace, skip and keep both, and keep both is the default. The fourth
          // button or closing the dialog falls to default.
          int answer = Dialogs.showOption(parentWindow, compPnl, "", JOptionPane.YES_NO_CANCEL_OPTION,
              JOptionPane.QUESTION_MESSAGE, null, answers, answers[2]);

          switch (answer) {
            case JOptionPane.YES_OPTION:
              policy = TransferPolicy.REPLACE;
              break;
            case JOptionPane.NO_OPTION:
              policy = TransferPolicy.SKIP;
              break;
            case JOptionPane.CANCEL_OPTION:
              policy = TransferPolicy.ADD_AS_NEW;
              break;
            default:
              // Choosing to continue leaves policy at ASK, so the loop shows the conflict dialog
              // again.
              String[] answers2 = new String[]{Translator.translate("ImportAbbrechen"), Translator.translate("Weiter")};
              int answer2 = Dialogs.showOption(parentWindow, Translator.translate("ImportAbbrechenFrage"), "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, answers2, answers2[1]);
              if (answer2 == JOptionPane.YES_OPTION) throw new TransferException();
          }
        } while (policy == TransferPolicy.ASK);

        // The checkbox is read only after a policy is chosen, so "for all" never stores ASK.
        if (compPnl.forAllCheckBox.isSelected()) {
          forAllPolicy = policy;
          forAll = true;
        }
      }

      switch (policy) {
        case ADD_AS_NEW:
          instructions.newScenes.add(s);
          break;
        case REPLACE:
          instructions.replacedScenes.add(s);
          break;
        case SKIP:
          instructions.skippedScenes.add(s);
          break;
        default:
          break;
      }
    }

    return instructions;
  }

  /**
   * These are LinkedHashSets, so iteration follows the input order. New scenes are created and
   * reported in that order.
   */
  static class SceneInstructions
  {
    Collection<Scene> newScenes = new LinkedHashSet<>();
    Collection<Scene> replacedScenes = new LinkedHashSet<>();
    Collection<Scene> skippedScenes = new LinkedHashSet<>();
  }

  /**
   * Returns only source category columns whose category contains at least one film object that
   * must be created, each paired with its mapped destination column. Example: if the film objects
   * to create come only from the "Cast" category, only the Cast column pair is returned, even when
   * "Props" is mapped too.
   */
  public static Map<CategoryColumn, CategoryColumn> findCategoryColumnsToImport
      (ManagedDoc<FuzDocument> fromDoc, Map<MainTableColumn, MainTableColumn> columnMap,
       TransferContext filmObjectImportInstructions)
  {
    Map<CategoryColumn, CategoryColumn> catColumnsToImport = new HashMap<>();

    if (!filmObjectImportInstructions.filmObjects.isEmpty()) {
      for (var entry : columnMap.entrySet()) {
        if (entry.getKey() instanceof CategoryColumn) {
          CategoryColumn fromCatCol = (CategoryColumn) entry.getKey();

          // Check whether the category of fromCatCol holds film objects that are to be imported
          if (com.selrenix.tools.CollectionUtils2.containsAny(fromCatCol.cat.getAllFilmObjects(), filmObjectImportInstructions.filmObjects)) {
            catColumnsToImport.put(fromCatCol, (CategoryColumn) entry.getValue());
          }
        }
      }
    }

    return catColumnsToImport;
  }

  /**
   * Splits the used film objects into two groups. Objects already present in the mapped
   * destination category (same name and prefix) go into nameMapping from source id to destination
   * id. All others go into filmObjects and must be created. Every film object's
   * cachedCategoryColumn must be a key of columnMap that maps to a CategoryColumn, which the
   * filter in importScenes ensures.
   */
  public static TransferContext mapFilmObjects(Set<FilmObject> usedFilmObjects, Map<MainTableColumn, MainTableColumn> columnMap)
  {
    TransferContext filmObjectInstructions = new TransferContext();

    for (FilmObject filmObject : usedFilmObjects) {
      CategoryColumn otherCategory = (CategoryColumn) columnMap.get(filmObject.cachedCategoryColumn);
      FilmObject foundFilmObject = FilmObjectActions.findFilmObjectByNameAndPrefix(otherCategory.cat, filmObject.name, filmObject.prefix);
      if (foundFilmObject != null) {
        filmObjectInstructions.nameMapping.put(filmObject.getIdentifier(), foundFilmObject.getIdentifier());
      } else {
        filmObjectInstructions.filmObjects.add(filmObject);
      }
    }

    return filmObjectInstructions;
  }

  /**
   * Collects the notes columns of all given category columns that the source document can read, so
   * that film object transfer carries their text along.
   */
  public static List<CategoryTextColumn> collectNotesColumns(Collection<CategoryColumn> catcols, ManagedDoc<FuzDocument> mdoc)
  {
    return catcols.stream().map(catcol -> catcol.notesColumns).flatMap(Collection::stream)
        .filter(nc -> nc.canReadDoc(mdoc)).collect(Collectors.toList());
  }

  /**
   * Gathers the identifiers of all film objects in each destination category, including those one
   * level inside folders. Categories are read through copier.getCurrent so pending copies are
   * seen. Duplicate identifiers for a column collapse in the multimap.
   */
  public static HashMultimap<CategoryColumn, String> collectExistingFilmObjects
      (ManagedDoc<FuzDocument> destDoc, ObjectCopier copier, Collection<CategoryColumn> destCatCols)
  {
    HashMultimap<CategoryColumn, String> categoriesAndFilmObjects = HashMultimap.create();

    destCatCols.forEach(destCatCol -> {
      Category categoryToLookIn = copier.getCurrent(destCatCol.cat);

      for (CategoryItem categoryItem : categoryToLookIn.items) {
        if (categoryItem instanceof FilmObject) {
          FilmObject filmObject = (FilmObject) categoryItem;
          categoriesAndFilmObjects.put(destCatCol, filmObject.getIdentifier());
        } else if (categoryItem instanceof Folder) {
          Folder folder = (Folder) categoryItem;
          Folder folderToLookForFilmObjects = null;

          // A referenced folder is resolved from the copier first, then from the destination document
          if (folder.isReference()) {
            if (copier.isDuplicated(folder)) {
              folderToLookForFilmObjects = copier.copy(folder);
            } else if (copier.containsId(folder.getIdentifier())) {
              folderToLookForFilmObjects = (Folder) copier.getById(folder.getIdentifier());
            } else if (destDoc.getDocument().containsId(folder.getIdentifier())) {
              folderToLookForFilmObjects = (Folder) destDoc.getDocument().getObject(folder.getIdentifier());
            } else {
              throw new IllegalStateException("Should not reach this point. Data object for Folder could not be found.");
            }
          } else {
            folderToLookForFilmObjects = folder;
          }

          folderToLookForFilmObjects.fos.forEach(filmObject -> categoriesAndFilmObjects.put(destCatCol, filmObject.getIdentifier()));
        }
      }
    });

    return categoriesAndFilmObjects;
  }

  /**
   * Gives each new scene a scene id that is unused in the destination and among earlier new scenes
   * by appending "_i" until it is free. The result is written into the destination id column.
   * Example: with "12" and "12_i" taken, a new scene "12" becomes "12_i_i". Uniqueness relies on
   * SceneNumber equality, which includes the episode.
   */
  private static void assignNewSceneIds(ManagedDoc<FuzDocument> toDoc, SceneImportReport report)
  {
    Set<SceneListUtils.SceneNumber> usedIds = toDoc.getDocument().content.scenesList.scenes.stream()
        .map(Scene::getEpisodeAndSceneNr).collect(Collectors.toSet());

    MainTableTextColumn idColumn = toDoc.getDocument().content.prefs.columnPrefs.idColumn;

    for (Scene newScene : report.newScenes) {
      SceneListUtils.SceneNumber eas = newScene.getEpisodeAndSceneNr();

      while (usedIds.contains(eas)) {
        eas.sceneId = eas.sceneId + "_i"; // Generate new unique id
      }

      newScene.textCols.put(idColumn, eas.sceneId);
      // Adding the final id makes later new scenes in this batch avoid it as well.
      usedIds.add(eas);
    }
  }
}
