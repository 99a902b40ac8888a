/*
 * Holds helper routines for the scenes of a document: ordering scene numbers, building labels and
 * descriptions, looking scenes up by episode and number, and editing scenes as undoable block
 * actions. Ordering splits episode and scene numbers into runs with RunTokenizer and compares them
 * run by run, with digits before text. Edits follow a common order: check write rights, record
 * copies and changes in an ObjectCopier, wrap them in a BlockAction with a translated description,
 * then hand that to ManagedDoc.execute. Lookups trim episode and number, and SceneNumber trims the
 * same way, so surrounding spaces do not separate two numbers.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ScenesList;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.maintable.BoardSelection;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.sorting.RunTokenizer;
import com.telmelia.sorting.StripComparator;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.UserAbortException;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.Assert;

public class SceneListUtils {

    /**
     * Orders by episode first and falls back to the scene number only when the episodes compare
     * equal, so episode 2 scene 1 sorts after episode 1 scene 30.
     */
    public static int compareScenes(Scene s1, Scene s2) {
        String epis1 = s1.getEpisode();
        String epis2 = s2.getEpisode();

        int result = compareSceneNumbers(epis1, epis2);
        if (result == 0) {
            String id1 = s1.getSceneNr();
            String id2 = s2.getSceneNr();

            return compareSceneNumbers(id1, id2);
        }

        return result;
    }

    /**
     * Compares scene numbers like they are used in movies (or series).
     */
    public static int compareSceneNumbers(String str1, String str2) {
        // Walks both strings one run at a time and returns at the first run that differs. If one
        // string's runs are a prefix of the other's, the shorter string sorts first.
        RunTokenizer sgf1 = new RunTokenizer(str1);
        RunTokenizer sgf2 = new RunTokenizer(str2);
        while (true) {
            String group1 = sgf1.nextRun();
            String group2 = sgf2.nextRun();
            // Both sides exhausted together with every run equal means the two numbers are equal.
            if (group1 == null && group2 == null) {
                return 0;
            }

            if (group1 == null) {
                return -1;
            }

            if (group2 == null) {
                return 1;
            }

            int stringCompareResult = compareNumberParts(group1, group2);
            if (stringCompareResult != 0) {
                return stringCompareResult;
            }
        }
    }

    /**
     * Caps the joined label at 150 characters, including the trailing dots.
     */
    public static String sceneNumbersLabel(SerializableData<FuzDocument> mdoc, Iterable<Scene> scenes, boolean showEpisodeInStandardAndProEdition) {
        return joinSceneLabels(mdoc, scenes, 150, showEpisodeInStandardAndProEdition);
    }

    /**
     * Compares number parts of scene numbers, like "1A" or "128" or "Aa".
     */
    private static int compareNumberParts(String str1, String str2) {
        // Class codes: a digits-only run gets 1 and any other run gets 2, so the subtraction below
        // puts pure numbers first; "7" against "A" gives 1 - 2 = -1.
        final int digitsOnly = 1;
        final int lettersOrWhatever = 2;

        int ArtString1 = isDigitsOnly(str1) ? digitsOnly : lettersOrWhatever;
        int ArtString2 = isDigitsOnly(str2) ? digitsOnly : lettersOrWhatever;

        if (ArtString1 != ArtString2) { // Digits are smaller than strings
            return ArtString1 - ArtString2;
        }

        if (ArtString1 == digitsOnly) {
            // Compares numerically, so "9" sorts before "10" (9 - 10 = -1), unlike a string
            // compare. A run too long for an int makes parseInt throw NumberFormatException.
            return Integer.parseInt(str1) - Integer.parseInt(str2);
        } else { // Always lower case...
            // Lowercases both runs, so "a" and "A" are equal and the next run decides.
            return str1.toLowerCase().compareTo(str2.toLowerCase());
        }
    }

    /**
     * Returns true for an empty string, because the loop body never runs.
     */
    private static boolean isDigitsOnly(String s) {
        for (char c : s.toCharArray()) {
            // Only the ASCII characters 0 to 9 count; any other digit character makes the run
            // text.
            if (c > '9' || c < '0') {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the trimmed scene titles with ", ". If the result is longer than maxLength, it is cut
     * to maxLength - 3 characters plus "...", so it ends up exactly maxLength long; with maxLength
     * 10, a 14-character string keeps 7 characters and the dots.
     */
    public static String joinSceneLabels(SerializableData<FuzDocument> fuzDoc, Iterable<Scene> scenes, int maxLength, boolean showEpisodeInStandardAndProEdition) {
        StringBuilder sb = new StringBuilder();

        for (Scene s : scenes) {
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(s.getTitleFor(fuzDoc, showEpisodeInStandardAndProEdition).trim());
        }

        // A maxLength of 3 or less turns truncation off, since the cut point would be zero or
        // negative.
        if (sb.length() > maxLength && maxLength > 3) {
            sb.delete(maxLength - 3, sb.length());
            sb.append("...");
        }

        return sb.toString();
    }

    /**
     * Searches the document's full scene list and returns null when no scene matches.
     */
    public static Scene findSceneInDocument(SerializableData<FuzDocument> docker, String episodeId, String sceneId) {
        return SceneListUtils.findSceneById(docker.getDocument().content.scenesList.scenes, episodeId, sceneId);
    }

    public static Scene findSceneById(Collection<Scene> scenes, String episodeId, String sceneId) {
        // Both the arguments and the stored values are trimmed, so surrounding spaces do not
        // prevent a match. A null argument throws NullPointerException here.
        episodeId = episodeId.trim();
        sceneId = sceneId.trim();

        // Linear scan that returns the first match, so among duplicates the earliest in iteration
        // order wins.
        for (Scene s : scenes) {
            if (s.getSceneNr().trim().equals(sceneId) && s.getEpisode().trim().equals(episodeId)) {
                return s;
            }
        }

        return null;
    }

    /**
     * Changes the value of an EnumColumn to the given value for multiple scenes.
     * If all scenes already have the new value of the column, then nothing happens.
     */
    public static void setEnumColumnValue(ManagedDoc mdoc, Collection<Scene> scenes, EnumColumn column, Integer newValue) {
        // Valid values are indices into column.values, so a column with three values accepts only
        // 0 to 2.
        if (newValue < 0 || newValue >= column.values.size()) {
            throw new IllegalArgumentException("value was out of range. value: " + newValue + " (0-" + (column.values.size() - 1) + " allowed!)");
        }

        // Without write rights on the column, returns without changing anything.
        if (!RightsCtrl.checkItemWritable(mdoc, column)) {
            return;
        }

        // Removes from the caller's own collection every scene whose stored value matches, so the
        // description counts only scenes that change. A scene without the column defaults to -1
        // and is kept.
        scenes.removeIf(s -> s.enumColumns.getOrDefault(column, -1) == newValue);
        if (scenes.isEmpty()) {
            return;
        }

        // Each scene is changed through a copy taken by the ObjectCopier, and getChanges hands the
        // recorded edits to the block action.
        ObjectCopier dm = new ObjectCopier();
        for (Scene s : scenes) {
            Scene dupScene = dm.copy(s);
            CollectionUtils2.putValue(dupScene.enumColumns, column, newValue);
        }

        BlockAction ba = BlockAction.create(dm.getChanges(),
                new ActionDescr("_EnumSpalteXInXBildernXAufWertXGeaendert",
                column.getName(), scenes.size(), joinSceneLabels(mdoc, scenes, 100, true), column.getValue(newValue))
        );
        // Ties the visibility of this action's description to the rights on the column.
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, column);

        ba.addAffectedObjects(scenes);
        ba.addData(column);

        mdoc.execute(ba);
    }

    /**
     * Builds one line from the requested parts in a fixed order: title, mood in parentheses, set
     * name after " - ", then synopsis after " - ". The result is trimmed and fitted to width 150.
     */
    public static String describeScene(Scene scene, boolean sceneNrAndEpisode, boolean showEpisodeInStandardAndProEdition, boolean mood, boolean set, boolean synopsis, FuzDocument fuzDoc) {
        Assert.assertTrue(fuzDoc != null);

        StringBuilder sb = new StringBuilder();
        if (sceneNrAndEpisode) {
            sb.append(scene.getTitleFor(fuzDoc, showEpisodeInStandardAndProEdition));
        }

        if (mood) {
            // Mood is added only if the document may read the mood column.
            if (fuzDoc.content.prefs.columnPrefs.moodColumn.canReadDoc(fuzDoc)) {
                String moodStr = scene.getMoodName(fuzDoc);
                // A mood of "-" counts as no mood and is left out.
                if (!moodStr.trim().equals("-")) {
                    if (sb.length() > 0) {
                        sb.append(" (");
                        sb.append(moodStr);
                        sb.append(")");
                    } else {
                        // With nothing before it, the mood appears bare, without parentheses.
                        sb.append(moodStr);
                    }
                }
            }
        }

        if (set) {
            if (fuzDoc.content.prefs.columnPrefs.setCol.canReadDoc(fuzDoc)) {
                // Only the first film object in the set column's category supplies the name.
                FilmObject filmObject = StripCounter.findFirstFilmObjectInCategory(scene, fuzDoc.content.prefs.columnPrefs.setCol.cat);
                if (filmObject != null) {
                    if (!Strings.isNullOrEmpty(filmObject.name)) {
                        if (sb.length() > 0) {
                            sb.append(" - ");
                        }
                        sb.append(filmObject.name);
                    }
                }
            }
        }

        if (synopsis) {
            String synString = scene.getSynopsis();
            // The separator is added only when a synopsis exists, and a null synopsis appends
            // nothing.
            if (sb.length() > 0 && !Strings.isNullOrEmpty(synString)) {
                sb.append(" - ");
            }
            sb.append(Strings.nullToEmpty(synString));
        }

        String s = GridBagHelper.fitToWidth(sb.toString().trim(), 150);

        return s;
    }

    /**
     * Describes at most maxLines scenes, separated by splitCharacter, and marks any remainder with
     * "...". Mood is always left out of these descriptions.
     */
    public static String describeScenes(Collection<Scene> scenes, boolean sceneId, boolean showEpisodeInStandardAndProEdition,
            boolean set, boolean synopsis, int maxLines, String splitCharacter, FuzDocument fuzDoc) {
        Assert.assertTrue(fuzDoc != null);

        StringBuilder sb = new StringBuilder();

        int currentNum = 0;
        for (Scene s : scenes) {
            if (sb.length() > 0) {
                sb.append(splitCharacter);
            }

            // With maxLines 2 and three scenes, the result is two descriptions, then the separator
            // and "...". With maxLines 0 and any scene at all, the result is just "...".
            if (currentNum >= maxLines) {
                sb.append("...");
                break;
            } else {
                currentNum++;
            }
            sb.append(SceneListUtils.describeScene(s, sceneId, showEpisodeInStandardAndProEdition, false, set, synopsis, fuzDoc));
        }

        return sb.toString();
    }

    /**
     * Gives the given scenes new scene numbers where their numbers are already
     * used in the document. If requested, the user is asked first.
     *
     * @throws UserAbortException If the user aborted the operation
     */
    static void assignSceneNumbers(ManagedDoc<FuzDocument> ctrl, final List<Scene> scenes, MainTableTextColumn column, boolean promptBeforeCreateNewSceneNrs) throws UserAbortException {
        // The column parameter is not read; the id and episode columns are taken from the
        // document's preferences instead.
        MainTableTextColumn idColumn = ctrl.getDocument().content.prefs.columnPrefs.idColumn;
        MainTableTextColumn episodeColumn = ctrl.getDocument().content.prefs.columnPrefs.episodeColumn;

        ArrayList<Scene> doubleScenes = new ArrayList<>();
        for (Scene s : scenes) {

            // Only scenes whose id is not yet in the document are checked, and a clash with an
            // existing episode and number marks the scene as double.
            if (!ctrl.getDocument().containsId(s.getId())) {
                if (findSceneInDocument(ctrl, s.getEpisode(), s.getSceneNr()) != null) {
                    doubleScenes.add(s);
                }
            }
        }

        // Joins the titles of the clashing scenes for the prompt.
        final String doubleSceneNumbers = doubleScenes.stream().map(s -> s.getTitleFor(ctrl, true)).collect(Collectors.joining(", "));

        if (!doubleScenes.isEmpty() && promptBeforeCreateNewSceneNrs) {
            String[] options = {
                Translator.translate("NeueSzenennummern"), Translator.translate("Abbrechen")
            };

            // Option index 0 means new numbers; every other answer throws UserAbortException and
            // leaves the scenes unchanged.
            int answer = Dialogs.showOption(ctrl.getWindow(),
                    Translator.format("_BildnummernXSchonInBoardEnthaltenFrage", doubleScenes.size(), doubleSceneNumbers.toString()),
                    Translator.translate("Einfuegen"), 2,
                    3, null, options, options[0]);

            if (answer != 0) {
                throw new UserAbortException();
            }
        }

        ArrayList<SceneNumber> newNumbers = new ArrayList<>();

        if (!doubleScenes.isEmpty()) {
            for (Scene s : doubleScenes) {
                SceneNumber episodeAndScene = s.getEpisodeAndSceneNr();

                if (findSceneInDocument(ctrl, episodeAndScene.episode, episodeAndScene.sceneId) != null) {
                    // Passes newNumbers so the proposal can take account of the numbers given to
                    // earlier scenes in this loop.
                    SceneNumber newNr = TableActions.proposeUniqueSceneId(ctrl, episodeAndScene, null, newNumbers);

                    // Edits the scenes in place rather than through an ObjectCopier; these scenes
                    // were found by id not to be in the document.
                    s.textCols.put(episodeColumn, newNr.episode);
                    s.textCols.put(idColumn, newNr.sceneId);
                    newNumbers.add(newNr);
                }
            }
        }
    }

    /**
     * Creates a List that contains all the scenes that have a certain text
     * in the given column.
     * The list is sorted by the given column.
     * @param scenes the scenes that will be searched
     * @param col the column that will contain the text
     * @param name the text that will be searched
     * @return a list containing sorted Scene objects that hold the given text in the given column
     */
    static List<Scene> filterScenesByText(Collection<Scene> scenes, MainTableTextColumn col, String name) {
        // An empty search text returns an empty list instead of matching every scene.
        List<Scene> matchingScenes = new ArrayList<>();

        if (!name.isEmpty()) {
            for (Scene s : scenes) {

                if (s.textCols.containsKey(col)) {
                    String txt = s.textCols.get(col);
                    // The match is a case-sensitive substring test.
                    if (txt.contains(name)) {
                        matchingScenes.add(s);
                    }
                }
            }
            Collections.sort(matchingScenes, new StripComparator(col, true));
        }
        return matchingScenes;
    }

    /**
     * Asks the user into how many scenes the given scene should be split, then replaces
     * it in the document and in all boards containing it with the new scenes, as one block action.<br>
     * In case of some errors it shows dialogs.
     */
    public static void splitScene(MainTable mainTable, Scene scene) {
        Assert.assertNotNull(mainTable);
        Assert.assertNotNull(scene);

        ManagedDoc<FuzDocument> mdoc = mainTable.getManagedDoc();
        ColumnPrefs cp = mdoc.getDocument().content.prefs.columnPrefs;
        ExportableBoard nb =  mainTable.getModel().getEditableBoard();

        // On a normal board, the scene must lie in one of the board's unit boards, and the board
        // itself must be writable.
        if (nb instanceof NormalBoard) {
            NormalBoard normalBoard = (NormalBoard) nb;
            Assert.assertTrue(normalBoard.unitBoards.stream().anyMatch(ub -> ub.strips.contains(scene)));

            if (!RightsCtrl.checkItemWritable(mdoc, normalBoard)) {
                return;
            }
        }

        // The new scenes get new ids and carry the episode over, so both columns must be writable.
        if (!RightsCtrl.checkItemsWritable(mdoc, Lists.newArrayList(cp.idColumn, cp.episodeColumn))) {
            return;
        }

        // Every countable column the scene holds gets divided, so each one must be writable. Any
        // failed check ends the split without changes.
        for (CountableColumn cc : Iterables.filter(cp.columns, CountableColumn.class)) {
            if (scene.countables.containsKey(cc)) {
                if (!RightsCtrl.checkItemWritable(mdoc, cc)) {
                    return;
                }
            }
        }

        // Collects every normal board that contains the scene in any unit board; each one gets the
        // new scenes in the scene's place.
        Set<NormalBoard> usedInNBs = mdoc.getDocument().content.boards.stream()
                .filter(board -> board instanceof NormalBoard)
                .map(board -> (NormalBoard) board)
                .filter(nobo -> nobo.unitBoards.stream().anyMatch(ub -> ub.strips.contains(scene)))
                .collect(Collectors.toSet());

        if (!RightsCtrl.checkItemsWritableWithOwner(mdoc, usedInNBs, mainTable)) {
            return;
        }

        // Answer indices 0, 1 and 2 map to 4, 3 and 2 scenes, and "2" is the default.
        String[] answers = {
            "4", "3", "2", Translator.translate("Abbrechen")
        };

        int answer = Dialogs.showOption(mainTable,
                Translator.format("_InWievieleSzenenSollSzeneXGeteiltWerden", scene.getTitleFor(mdoc, true)),
                Translator.translate("BildTeilen"), -1,
                3, null, answers, answers[2]);

        // Any other answer, such as the cancel option at index 3, leaves -1 and ends the split.
        int splitIntoNr = -1;
        if (answer == 0) {
            splitIntoNr = 4;
        } else if (answer == 1) {
            splitIntoNr = 3;
        } else if (answer == 2) {
            splitIntoNr = 2;
        }

        if (splitIntoNr == -1) { //user cancelled
            return;
        }

        ObjectCopier dm = new ObjectCopier();

        int newNr = 0;

        // Tracks what is left of each countable, so the last new scene takes the remainder and the
        // parts add up to the original.
        Map<CountableColumn, Integer> remainingCountableValues = new HashMap<>();
        remainingCountableValues.putAll(scene.countables);

        List<Scene> newScenes = new ArrayList<>();

        for (int i = 0; i < splitIntoNr; i++) {
            Scene newScene = new Scene();

            newScene.textCols.putAll(scene.textCols);

            String newId;
            // newNr keeps counting across all new scenes and skips suffixes already used in the
            // same episode, so no two new scenes get the same suffix number.
            do {
                newNr++;
                newId = scene.getSceneNr() + Translator.format("_BilderTeilungsSuffix", newNr + "");
            } while (SceneListUtils.findSceneInDocument(mdoc, scene.getEpisode(), newId) != null);
            newScene.textCols.put(cp.idColumn, newId);

            // The last scene takes whatever is left. For example, 100 with step 15 split three
            // ways gives 33, rounded down to 30, so the first two get 30 and the last gets 100 -
            // 60 = 40.
            if (i == splitIntoNr - 1) {
                newScene.countables.putAll(remainingCountableValues);
            } else {
                for (CountableColumn cc : scene.countables.keySet()) {
                    int partial = scene.countables.get(cc) / splitIntoNr;
                    partial = (partial / cc.prefs.step) * cc.prefs.step; //scale down to a multiple of the step

                    newScene.countables.put(cc, partial);
                    remainingCountableValues.put(cc, remainingCountableValues.get(cc) - partial);
                }
            }

            // Tags, film objects, their counts and enum values are copied unchanged into every new
            // scene.
            newScene.tags.addAll(scene.tags);
            newScene.filmobjects.addAll(scene.filmobjects);
            newScene.filmObjectCount.putAll(scene.filmObjectCount);
            newScene.enumColumns.putAll(scene.enumColumns);

            newScenes.add(newScene);
        }

        // The copied scene list drops the original and appends the new scenes at its end, while
        // the ObjectCopier records the additions and the deletion.
        ScenesList scenes_dup = dm.copy(mdoc.getDocument().content.scenesList);
        CollectionUtils2.remove(scenes_dup.scenes, scene);
        scenes_dup.scenes.addAll(newScenes);
        dm.addAll(newScenes);
        dm.delete(scene);

        for (NormalBoard normalBoard : usedInNBs) {
            for (UnitBoard ub : normalBoard.unitBoards) {
                if (ub.strips.contains(scene)) {
                    UnitBoard ub_dup = dm.copy(ub);
                    // Reads the position from the original unit board, whose list still holds the
                    // scene, so the new scenes take its place in order.
                    int pos = ub.strips.indexOf(scene);
                    CollectionUtils2.remove(ub_dup.strips, scene);
                    ub_dup.strips.addAll(pos, newScenes);
                }
            }
        }

        // Runs as one block action and asks for the new scenes to be selected on the board shown
        // in the table.
        BlockAction ba = new BlockAction(new ActionDescr("_BildXTeilenInXBilder", scene.getTitleFor(mdoc, true), splitIntoNr), dm, newScenes);
        BoardSelection mtsw = new BoardSelection(nb);
        newScenes.stream().map(Data::getId).forEach(mtsw.selectedIds::add);
        ba.selectionWish = mtsw;
        mdoc.execute(ba);
    }

    public static void renameScenes(ManagedDoc<FuzDocument> mdoc, final List<Scene> scenesToRename, String startValue, Scene focussedScene, Component owner) {
        // With several scenes, a start value equal to the focused scene's number is treated as no
        // change.
        if (scenesToRename.size() > 1 && focussedScene.getSceneNr().equals(startValue)) {
            return;
        }

        // Splits the start value into a text prefix and optional trailing digits: "A7" gives "A"
        // and 7, while "12B" gives "12B" and no digits.
        Pattern numberPattern = Pattern.compile("(.*?)(\\d*)"); //the first part is lazy because we should not eat the optional number at the end
        Matcher m = numberPattern.matcher(startValue);
        boolean dontLabelFirstElement = false;
        if (m.matches()) {
            String textPart = m.group(1);
            int numberCounter;
            try {
                // With no trailing digits, parseInt fails on the empty group, so counting starts
                // at 1 and the first scene gets the bare text.
                numberCounter = Integer.parseInt(m.group(2));
            } catch (NumberFormatException ex) {
                numberCounter = 1;
                dontLabelFirstElement = true;
            }

            Set<Scene> otherScenes = new HashSet<>(mdoc.getDocument().content.scenesList.scenes); //hashset because faster lookup
            otherScenes.removeAll(scenesToRename); //the problem is not that a scene that we want to rename occupies the target-names because we'll rename it anyway!
            MainTableTextColumn idColumn = mdoc.getDocument().content.prefs.columnPrefs.idColumn;
            ObjectCopier dm = new ObjectCopier();

            if (!RightsCtrl.checkItemWritableWithOwner(mdoc, idColumn, owner)) {
                return;
            }

            // A clash on the first scene cancels the whole rename with a message, while later
            // clashes move on to the next free number.
            boolean firstRename = true;
            Set<SceneNumber> newEpisodesAndScenes = new HashSet<>();

            boolean anyChangeMade = false;
            for (Scene s : scenesToRename) {
                // For start value "A" and three scenes, the result is "A", "A2", "A3": the counter
                // begins at 1, and only the first scene omits it.
                SceneNumber newEAS = new SceneNumber(s.getEpisode(), textPart + (dontLabelFirstElement ? "" : numberCounter));

                while (SceneListUtils.findSceneById(otherScenes, newEAS.episode, newEAS.sceneId) != null || newEpisodesAndScenes.contains(newEAS)) { //if there's one already, then this sceneId is unsuitable
                    if (firstRename) { // if there's already one scene with that sceneId, then we denounce this whole operation at the first duplicate
                        SwingUtilities.invokeLater(() -> {
                            Dialogs.showMessage(owner,
                            /*TRANSDOCS*/Translator.format("_BildMitBildnummerXBereitsVorhanden", SceneListUtils.findSceneById(otherScenes, newEAS.episode, newEAS.sceneId).getTitleFor(mdoc, true)), "", 2);
                        });
                        return;
                    }
                    dontLabelFirstElement = false;
                    numberCounter++;
                    newEAS.sceneId = textPart + numberCounter;
                }

                // A scene that already has the new number gets no copy, so it adds no change.
                if (!s.textCols.get(idColumn).equals(newEAS.sceneId)) {
                    Scene scene_dup = dm.copy(s); //we prepare the object copier to do the document-editing work later on
                    CollectionUtils2.putValue(scene_dup.textCols, idColumn, newEAS.sceneId);
                    anyChangeMade = true;
                }

                // Recording the new number blocks it for the later scenes of this rename.
                newEpisodesAndScenes.add(newEAS);
                dontLabelFirstElement = false;
                firstRename = false;
                numberCounter++;
            }

            if (!anyChangeMade) { //change nothing if the renaming wouldn't change anything (and we don't even want an empty entry in the undo history)
                return;
            }

            // The description shows the start value only for a single scene and "..." otherwise.
            ActionDescr ad = new ActionDescr(
                    /*TRANSKEYS*/"_NotizspalteXInXGeaendertInX",
                    idColumn.getName(), sceneNumbersLabel(mdoc, scenesToRename, true), scenesToRename.size() == 1 ? startValue : "..."
            );
            RightsCtrl.restrictActionVisibility(ad, mdoc, idColumn);

            // The empty description is replaced right away with the one restricted by the column's
            // rights.
            BlockAction ba = new BlockAction(new ActionDescr(""), dm);
            ba.description = ad;
            ba.addAffectedObjects(scenesToRename);
            ba.addData(idColumn);
            mdoc.execute(ba);
        }
    }

    /**
     * Pairs an episode with a scene number as a value key; the constructor turns null parts into
     * empty strings.
     */
    public static class SceneNumber {

        /**
         * The fields are public and are changed in place by callers, so changing one while the
         * object sits in a hash set would hide it from lookups.
         */
        public String episode = "";
        public String sceneId = "";

        public SceneNumber() {

        }

        public SceneNumber(String episode, String sceneId) {
            this.episode = Strings.nullToEmpty(episode);
            this.sceneId = Strings.nullToEmpty(sceneId);
        }

        @Override
        public int hashCode() {
            int hash = 7;
            // Hashes the trimmed values, like equals, so " 5" and "5" share a hash and hashCode
            // stays consistent with equals.
            hash = 71 * hash + Objects.hashCode(Strings.nullToEmpty(this.episode).trim());
            hash = 71 * hash + Objects.hashCode(Strings.nullToEmpty(this.sceneId).trim());
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SceneNumber other = (SceneNumber) obj;

            if (!Strings.nullToEmpty(this.episode).trim().equals(Strings.nullToEmpty(other.episode).trim())) {
                return false;
            }
            if (!Strings.nullToEmpty(this.sceneId).trim().equals(Strings.nullToEmpty(other.sceneId).trim())) {
                return false;
            }
            return true;
        }
    }
}
