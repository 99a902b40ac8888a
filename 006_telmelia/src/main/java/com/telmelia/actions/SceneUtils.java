/*
 * Static helpers for a document's scenes: natural ordering of episode and scene numbers, readable
 * text summaries, lookup by episode and scene number, and edits to scenes. Most edits follow one
 * pattern. They first ask DocDialogs for confirmation and stop on refusal. They then change only
 * objects obtained through sctx.track on a fresh SerializationContext, wrap that context in a
 * BlockAction with an ActionDescr, and pass it to addAction on the managed document.
 * assignUniqueKeys is the exception: it writes straight into scenes that are not yet in the
 * document.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ScenesList;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.board3.SelectionWish;
import com.telmelia.sorting.ScenePartReader;
import com.telmelia.sorting.ColumnSortItem;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.gui.swing.dialogs.Dialogs;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Translations;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.TextUtils;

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

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assert;

public class SceneUtils {

	/**
	 * Value key of one scene made of episode and scene number, used as a set element and as input
	 * to SceneNaming.uniqueKey.
	 */
	public static class EpisodeSceneKey {
		public String episode = "";
		public String sceneNr = "";

		public EpisodeSceneKey() {
		}

		/**
		 * Null arguments are stored as empty strings, so the fields are non-null after this
		 * constructor.
		 */
		public EpisodeSceneKey(String episode, String sceneNr) {
			this.episode = Strings.nullToEmpty(episode);
			this.sceneNr = Strings.nullToEmpty(sceneNr);
		}

		@Override
		public int hashCode() {
			int hash = 7;
			hash = 71 * hash + Objects.hashCode(this.episode);
			hash = 71 * hash + Objects.hashCode(this.sceneNr);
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
			final EpisodeSceneKey other = (EpisodeSceneKey) obj;
			// Comparison is on trimmed text with null read as empty, so " 12" and "12" count as
			// the same scene number.
			if (!Strings.nullToEmpty(this.episode).trim().equals(Strings.nullToEmpty(other.episode).trim())) {
				return false;
			}
			if (!Strings.nullToEmpty(this.sceneNr).trim().equals(Strings.nullToEmpty(other.sceneNr).trim())) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Orders by episode first and falls back to the scene number only when the episodes compare
	 * equal.
	 */
	public static int compareScenes(Scene first, Scene second) {
		int result = compareNatural(first.getEpisode(), second.getEpisode());
		if (result == 0) {
			result = compareNatural(first.getSceneNr(), second.getSceneNr());
		}
		return result;
	}

	/**
	 * Both texts are consumed part by part through ScenePartReader and compared pair by pair; the
	 * first unequal pair decides the result.
	 */
	public static int compareNatural(String text1, String text2) {
		ScenePartReader parts1 = new ScenePartReader(text1);
		ScenePartReader parts2 = new ScenePartReader(text2);

		while (true) {
			String t1 = parts1.nextPart();
			String t2 = parts2.nextPart();
			if (t1 == null && t2 == null) {
				return 0;
			}
			// If one text runs out of parts while the other still has some, the shorter one sorts
			// first.
			if (t1 == null) {
				return -1;
			}
			if (t2 == null) {
				return 1;
			}
			int result = comparePart(t1, t2);
			if (result != 0) {
				return result;
			}
		}
	}

	// numeric parts sort before text parts
	private static int comparePart(String t1, String t2) {
		// Type 1 means numeric and type 2 means text, so type1 - type2 is negative when only t1 is
		// numeric. For example, "12" against "a" gives 1 - 2 = -1.
		int type1 = isNumeric(t1) ? 1 : 2;
		int type2 = isNumeric(t2) ? 1 : 2;
		if (type1 != type2) {
			return type1 - type2;
		}
		if (type1 == 1) {
			// Numeric parts compare by value, not by character, so "9" sorts before "12" (9 - 12 =
			// -3).
			return Integer.parseInt(t1) - Integer.parseInt(t2);
		} else {
			// Text parts compare case-insensitively, so "B" and "b" are equal here.
			return t1.toLowerCase().compareTo(t2.toLowerCase());
		}
	}

	/**
	 * True only if every character lies between '0' and '9'; any sign, space or letter makes the
	 * part text.
	 */
	private static boolean isNumeric(String text) {
		for (char c : text.toCharArray()) {
			if (c > '9' || c < '0') {
				return false;
			}
		}
		return true;
	}

	public static String describeScenes(DocumentData<FuzDocument> fuzDocData, Iterable<Scene> scenes,
			boolean abbreviating) {
		return describeScenes(fuzDocData, scenes, 150, abbreviating);
	}

	/**
	 * Joins each scene's trimmed episode-and-scene label with ", " and shortens the result to at
	 * most maxLen characters, keeping the tail marker inside that limit.
	 */
	public static String describeScenes(DocumentData<FuzDocument> fuzDocData, Iterable<Scene> scenes, int maxLen,
			boolean abbreviating) {
		StringBuilder result = new StringBuilder();
		for (Scene scene : scenes) {
			if (result.length() > 0) {
				result.append(", ");
			}
			result.append(scene.getEpisodeAndScene(fuzDocData, abbreviating).trim());
		}
		// Example: a 160-character list with maxLen 150 keeps the first 147 characters and adds
		// "...", giving 150. A maxLen of 3 or less leaves the text uncut.
		if (result.length() > maxLen && maxLen > 3) {
			result.delete(maxLen - 3, result.length());
			result.append("...");
		}
		return result.toString();
	}

	public static Scene findScene(DocumentData<FuzDocument> fuzDocData, String episode, String sceneNr) {
		return findSceneIn(fuzDocData.getDoc().content.scenesList.scenes, episode, sceneNr);
	}

	/**
	 * Both sides are trimmed before comparing, matching how EpisodeSceneKey compares. The first
	 * matching scene in iteration order is returned, or null if none matches. The episode and
	 * sceneNr arguments must not be null.
	 */
	public static Scene findSceneIn(Collection<Scene> scenes, String episode, String sceneNr) {
		String episodeTrimmed = episode.trim();
		String sceneNrTrimmed = sceneNr.trim();
		for (Scene scene : scenes) {
			if (scene.getSceneNr().trim().equals(sceneNrTrimmed) && scene.getEpisode().trim().equals(episodeTrimmed)) {
				return scene;
			}
		}
		return null;
	}

	/**
	 * newValue must be a valid index into column.values, otherwise IllegalArgumentException is
	 * thrown before any dialog is shown.
	 */
	public static void setEnumValue(ManagedDoc doc, Collection<Scene> scenes, EnumColumn column, Integer newValue) {
		if (newValue < 0 || newValue >= column.values.size()) {
			throw new IllegalArgumentException(
					"value was out of range. value: " + newValue + " (0-" + (column.values.size() - 1) + " allowed!)");
		}
		if (!DocDialogs.confirmEnumChange(doc, column)) {
			return;
		}

		// Drops scenes that already hold newValue from the caller's own collection. A scene
		// without a value for the column counts as -1, so it stays in. The count and names in the
		// description then cover only scenes that really change.
		scenes.removeIf(scene -> scene.enumColumns.getOrDefault(column, -1) == newValue);
		if (scenes.isEmpty()) {
			return;
		}
		// Changes go through tracked copies so the BlockAction built from sctx.getRoot() captures
		// exactly these edits.
		SerializationContext sctx = new SerializationContext();
		for (Scene scene : scenes) {
			ListUtils.putValue(sctx.track(scene).enumColumns, column, newValue);
		}
		BlockAction action = BlockAction.create(sctx.getRoot(),
				new ActionDescr("_EnumSpalteXInXBildernXAufWertXGeaendert", column.getName(), scenes.size(),
						describeScenes(doc, scenes, 100, true), column.getValue(newValue)));
		DocDialogs.recordDescription(action.description, doc, column);
		action.setScenes(scenes);
		action.setAffectedData(new Data[] { column });
		doc.addAction(action);
	}

	/**
	 * Builds one line from the chosen parts in this order: label, mood, set, synopsis. Mood and
	 * set are added only when their column is visible to the current user. The result is trimmed
	 * and passed to TextUtils.shorten with 150.
	 */
	public static String describeScene(Scene scene, boolean addEpisodeAndSceneNumber, boolean abbreviateEpisode,
			boolean addMood, boolean addSet, boolean addSynopsis, FuzDocument doc) {
		Assert.assertTrue(doc != null);
		StringBuilder result = new StringBuilder();
		if (addEpisodeAndSceneNumber) {
			result.append(scene.getEpisodeAndScene(doc, abbreviateEpisode));
		}
		if (addMood && doc.content.prefs.columnPrefs.moodColumn.itemVisibleForCurrentUser(doc)) {
			String mood = scene.getMoodValue(doc);
			// A mood of "-" is skipped. When text already precedes it, the mood is wrapped in
			// parentheses, for example "1/12 (Night)".
			if (!mood.trim().equals("-")) {
				if (result.length() > 0) {
					result.append(" (");
					result.append(mood);
					result.append(")");
				} else {
					result.append(mood);
				}
			}
		}
		if (addSet && doc.content.prefs.columnPrefs.setCol.itemVisibleForCurrentUser(doc)) {
			FilmObject set = DataView.getFilmObjectsForCategory(scene,
					doc.content.prefs.columnPrefs.setCol.cat);
			if (set != null && !Strings.isNullOrEmpty(set.name)) {
				if (result.length() > 0) {
					result.append(" - ");
				}
				result.append(set.name);
			}
		}
		if (addSynopsis) {
			String synopsis = scene.getSynopsis();
			// The " - " separator is added only when a synopsis exists and something precedes it;
			// a null synopsis adds nothing.
			if (result.length() > 0 && !Strings.isNullOrEmpty(synopsis)) {
				result.append(" - ");
			}
			result.append(Strings.nullToEmpty(synopsis));
		}
		return TextUtils.shorten(result.toString().trim(), 150);
	}

	/**
	 * Mood is never included here, because describeScene is called with addMood false.
	 */
	public static String describeScenes(Collection<Scene> scenes, boolean addEpisodeAndSceneNumber,
			boolean abbreviateEpisode, boolean addSet, boolean addSynopsis, int maxNumberScenes, String seperator,
			FuzDocument doc) {
		Assert.assertTrue(doc != null);
		StringBuilder result = new StringBuilder();
		int ct = 0;
		for (Scene scene : scenes) {
			if (result.length() > 0) {
				result.append(seperator);
			}
			// The separator is appended before the check, so with maxNumberScenes 2 and three
			// scenes the text ends in "B, ...". With maxNumberScenes 0 the result is just "...".
			if (ct >= maxNumberScenes) {
				result.append("...");
				break;
			}
			ct++;
			result.append(describeScene(scene, addEpisodeAndSceneNumber, abbreviateEpisode, false, addSet, addSynopsis,
					doc));
		}
		return result.toString();
	}

	/**
	 * Scenes whose id is not yet in the document but whose episode and scene number match an
	 * existing scene get new keys from SceneNaming.uniqueKey. The scenes are modified directly,
	 * with no action recorded. If warn is set and the user picks anything but the first option,
	 * ManagedDocException aborts before any scene is touched.
	 */
	static void assignUniqueKeys(ManagedDoc<FuzDocument> fuzDoc, List<Scene> scenes, MainTableTextColumn notesCol,
			boolean warn) throws ManagedDocException {
		MainTableTextColumn epsColumn = fuzDoc.getDoc().content.prefs.columnPrefs.idColumn;
		MainTableTextColumn notesColumn = fuzDoc.getDoc().content.prefs.columnPrefs.episodeColumn;

		List<Scene> sceneWithKeyAlreadyExisting = new ArrayList<>();
		for (Scene scene : scenes) {
			// Only scenes absent from the document are checked. A scene already present by id
			// would otherwise always find itself as a clash.
			if (!fuzDoc.getDoc().containsElementWithId(scene.getId())) {
				if (findScene(fuzDoc, scene.getEpisode(), scene.getSceneNr()) != null) {
					sceneWithKeyAlreadyExisting.add(scene);
				}
			}
		}
		String sceneKeysOfExisting = sceneWithKeyAlreadyExisting.stream()
				.map(s -> s.getEpisodeAndScene(fuzDoc, true)).collect(Collectors.joining(", "));
		if (!sceneWithKeyAlreadyExisting.isEmpty() && warn) {
			String[] options = new String[] { Translations.translate("NeueSzenennummern"),
					Translations.translate("Abbrechen") };
			if (Dialogs.showOptionDialog(fuzDoc.getWindow(), Translations.translateMessage(
					"_BildnummernXSchonInBoardEnthaltenFrage", sceneWithKeyAlreadyExisting.size(), sceneKeysOfExisting),
					Translations.translate("Einfuegen"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
					options, options[0]) != 0) {
				throw new ManagedDocException();
			}

		}
		List<EpisodeSceneKey> addedKeys = new ArrayList<>();
		// The clash test is repeated per scene here instead of reusing
		// sceneWithKeyAlreadyExisting, but it applies the same conditions.
		if (!sceneWithKeyAlreadyExisting.isEmpty()) {
			for (Scene scene : scenes) {
				EpisodeSceneKey key = scene.getEpisodeAndSceneObject();
				if (!fuzDoc.getDoc().containsElementWithId(scene.getId())
						&& findScene(fuzDoc, key.episode, key.sceneNr) != null) {
					// addedKeys is passed in so that keys handed out earlier in this loop are also
					// avoided, and two pasted scenes with the same clash never receive the same
					// replacement.
					EpisodeSceneKey newKey = SceneNaming.uniqueKey(fuzDoc, key, null, addedKeys);
					// The new episode goes into the column read from episodeColumn and the new
					// scene number into the one read from idColumn, despite the local variable
					// names.
					scene.textCols.put(notesColumn, newKey.episode);
					scene.textCols.put(epsColumn, newKey.sceneNr);
					addedKeys.add(newKey);
				}
			}
		}
	}

	/**
	 * Returns scenes whose value in col contains text as a substring, case-sensitively; an empty
	 * text yields an empty list. The result is sorted with a ColumnSortItem for col.
	 */
	static List<Scene> scenesWithText(Collection<Scene> scenes, MainTableTextColumn col, String text) {
		List<Scene> selection = new ArrayList<>();
		if (!text.isEmpty()) {
			for (Scene s : scenes) {
				if (s.textCols.containsKey(col)) {
					if (s.textCols.get(col).contains(text)) {
						selection.add(s);
					}
				}
			}
			Collections.sort(selection, new ColumnSortItem(col, true));
		}
		return selection;
	}

	/**
	 * The user confirms step by step: current board, id and episode columns, each countable the
	 * scene has, the split across all boards holding the scene, and finally the number of pieces.
	 * Refusing at any step leaves the document unchanged.
	 */
	public static void splitScene(BoardPanel boardPanel, Scene scene) {
		Assert.assertNotNull(boardPanel);
		Assert.assertNotNull(scene);
		ManagedDoc fuzDoc = boardPanel.getManagedDoc();
		ColumnPrefs colPrefs = ((FuzDocument) fuzDoc.getDoc()).content.prefs.columnPrefs;
		NamedBoard board = boardPanel.getView().getCurrentPanel().getNamedBoard();
		// The board-change check applies only when the current board is a NormalBoard, which must
		// then contain the scene in one of its unit boards.
		if (board instanceof NormalBoard) {
			NormalBoard nBoard = (NormalBoard) board;
			Assert.assertTrue(nBoard.unitBoards.stream().anyMatch(unitBoard -> unitBoard.strips.contains(scene)));
			if (!DocDialogs.confirmBoardChange(fuzDoc, nBoard)) {
				return;
			}
		}
		if (!DocDialogs.confirmColumnsChange(fuzDoc,
				Lists.newArrayList(colPrefs.idColumn, colPrefs.episodeColumn))) {
			return;
		}
		for (CountableColumn countable : Iterables.filter(colPrefs.columns, CountableColumn.class)) {
			if (scene.countables.containsKey(countable) && !DocDialogs.confirmCountableChange(fuzDoc, countable)) {
				return;
			}
		}
		Set<NormalBoard> boards = ((FuzDocument) fuzDoc.getDoc()).content.boards.stream()
				.filter(b -> b instanceof NormalBoard).map(b -> (NormalBoard) b)
				.filter(b -> b.unitBoards.stream().anyMatch(ub -> ub.strips.contains(scene)))
				.collect(Collectors.toSet());
		if (!DocDialogs.confirmSceneSplit(fuzDoc, boards, boardPanel)) {
			return;
		}
		String[] options = new String[] { "4", "3", "2", Translations.translate("Abbrechen") };
		int result = Dialogs.showOptionDialog(boardPanel,
				Translations.translate("_InWievieleSzenenSollSzeneXGeteiltWerden", scene.getEpisodeAndScene(fuzDoc, true)),
				Translations.translate("BildTeilen"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, options[2]);
		// Dialog index 0, 1 or 2 maps to 4, 3 or 2 pieces. Cancel or any other return value leaves
		// -1 and ends the method.
		int numberPieces = -1;
		if (result == 0) {
			numberPieces = 4;
		} else if (result == 1) {
			numberPieces = 3;
		} else if (result == 2) {
			numberPieces = 2;
		}
		if (numberPieces == -1) {
			return;
		}
		SerializationContext sctx = new SerializationContext();
		int partNr = 0;
		Map<CountableColumn, Integer> countableCounters = new HashMap<>();
		countableCounters.putAll(scene.countables);
		List<Scene> newScenes = new ArrayList<>();
		for (int i = 0; i < numberPieces; i++) {
			Scene piece = new Scene();
			piece.textCols.putAll(scene.textCols);
			String newNumber;
			// partNr keeps rising across pieces and skips numbers already used in the same
			// episode, so the pieces get distinct, unused numbers. Pieces are not in the document
			// yet, so only existing scenes are checked.
			do {
				partNr++;
				newNumber = scene.getSceneNr()
						+ Translations.translate("_BilderTeilungsSuffix", "" + partNr);
			} while (findScene(fuzDoc, scene.getEpisode(), newNumber) != null);
			piece.textCols.put(colPrefs.idColumn, newNumber);
			// the last piece receives the remainder of each countable
			if (i == numberPieces - 1) {
				piece.countables.putAll(countableCounters);
			} else {
				// Each earlier piece gets the value divided by the piece count and rounded down to
				// a multiple of the column step. For example, 100 with 3 pieces and step 5 gives
				// 30, 30 and then 40 for the last piece.
				for (CountableColumn countable : scene.countables.keySet()) {
					int divided = scene.countables.get(countable) / numberPieces / countable.prefs.step
							* countable.prefs.step;
					piece.countables.put(countable, divided);
					countableCounters.put(countable, countableCounters.get(countable) - divided);
				}
			}
			// Tags, film objects, film object counts and enum values are copied into each piece;
			// text columns were copied above, before the number was replaced.
			piece.tags.addAll(scene.tags);
			piece.filmobjects.addAll(scene.filmobjects);
			piece.filmObjectCount.putAll(scene.filmObjectCount);
			piece.enumColumns.putAll(scene.enumColumns);
			newScenes.add(piece);
		}

		// The original scene is removed from the scene list and the pieces are appended at its
		// end. sctx records them as created and the original as split.
		ScenesList scenesList = ((ScenesList) sctx.track(((FuzDocument) fuzDoc.getDoc()).content.scenesList));
		ListUtils.removeItem(scenesList.scenes, scene);
		scenesList.scenes.addAll(newScenes);
		sctx.registerCreated(newScenes);
		sctx.markSplit(scene);

		for (NormalBoard nBoard : boards) {
			for (UnitBoard uBoard : nBoard.unitBoards) {
				if (uBoard.strips.contains(scene)) {
					UnitBoard tracked = sctx.track(uBoard);
					// The index is read before removal so the pieces take the original's place on
					// every unit board, in order.
					int place = uBoard.strips.indexOf(scene);
					ListUtils.removeItem(tracked.strips, scene);
					tracked.strips.addAll(place, newScenes);
				}
			}
		}
		BlockAction action = new BlockAction(
				new ActionDescr("_BildXTeilenInXBilder", scene.getEpisodeAndScene(fuzDoc, true), numberPieces), sctx,
				newScenes);
		// After the action runs, the new pieces become the selection on the board that was current
		// when the split started.
		SelectionWish selectionWish = new SelectionWish(board);
		newScenes.stream().map(s -> s.getId()).forEach(selectionWish.selectedIds::add);
		action.selectionWish = selectionWish;
		fuzDoc.addAction(action);
	}

	/**
	 * Assigns newNumber to the first scene and counts upward for the rest, in list order. Only the
	 * id column changes. Each scene keeps its own episode.
	 */
	public static void renumberScenes(ManagedDoc<FuzDocument> fuzDoc, List<Scene> scenes, String newNumber,
			Scene firstScene, Component parent) {
		boolean singleEventNumber = false;
		// Renumbering several scenes from a number the first scene already has is treated as no
		// change.
		if (scenes.size() > 1 && firstScene.getSceneNr().equals(newNumber)) {
			return;
		}
		// splits into a text prefix and a trailing number
		Matcher matcher = Pattern.compile("(.*?)(\\d*)").matcher(newNumber);
		// The lazy prefix and greedy digits split "A12" into "A" and 12, and "12" into "" and 12.
		// With no trailing digits, as in "B", the digit group is empty.
		if (matcher.matches()) {
			String stringPart = matcher.group(1);
			int numberPart;
			// An empty or too long digit group fails to parse. The first scene then gets the
			// prefix alone (for example "B") and later scenes continue with "B2", "B3".
			try {
				numberPart = Integer.parseInt(matcher.group(2));
			} catch (NumberFormatException e) {
				numberPart = 1;
				singleEventNumber = true;
			}
			Set<Scene> allOtherScenes = new HashSet<>(fuzDoc.getDoc().content.scenesList.scenes);
			allOtherScenes.removeAll(scenes);
			MainTableTextColumn idColumn = fuzDoc.getDoc().content.prefs.columnPrefs.idColumn;

			SerializationContext sctx = new SerializationContext();
			if (!DocDialogs.confirmIdColumnChange(fuzDoc, idColumn, parent)) {
				return;
			}
			// confirmedClash is true only for the first scene. A clash on the first new number
			// aborts the whole renumbering and shows a warning. Later clashes are skipped by
			// counting further.
			boolean confirmedClash = true;
			Set<EpisodeSceneKey> addedScenes = new HashSet<>();
			boolean changed = false;
			for (Scene scene : scenes) {
				EpisodeSceneKey newSceneKey = new EpisodeSceneKey(scene.getEpisode(),
						stringPart + (singleEventNumber ? "" : numberPart));
				while (true) {
					// A number clashes if another scene outside the renumbered set uses it in the
					// same episode, or if this loop already gave it out.
					if (findSceneIn(allOtherScenes, newSceneKey.episode, newSceneKey.sceneNr) != null
							|| addedScenes.contains(newSceneKey)) {
						if (confirmedClash) {
							SwingUtilities.invokeLater(() -> Dialogs.showMessage(parent, Translations.translate(
									"_BildMitBildnummerXBereitsVorhanden",
									findSceneIn(allOtherScenes, newSceneKey.episode, newSceneKey.sceneNr)
											.getEpisodeAndScene(fuzDoc, true)),
									"", JOptionPane.WARNING_MESSAGE));
							return;
						}
						confirmedClash = false;
						singleEventNumber = false;
						numberPart++;
						newSceneKey.sceneNr = stringPart + numberPart;
					} else {
						break;
					}
				}

				// Only scenes whose id text actually differs are tracked, so unchanged scenes add
				// nothing to the action.
				if (!scene.textCols.get(idColumn).equals(newSceneKey.sceneNr)) {
					ListUtils.putValue(sctx.track(scene).textCols, idColumn, newSceneKey.sceneNr);
					changed = true;
				}
				addedScenes.add(newSceneKey);
				singleEventNumber = false;
				confirmedClash = false;
				numberPart++;
			}
			// If every scene already had its target number, no action is recorded.
			if (!changed) {
				return;
			}
			ActionDescr description = new ActionDescr("_NotizspalteXInXGeaendertInX", idColumn.getName(),
					SceneNaming.joinNames(fuzDoc, scenes), scenes.size() == 1 ? newNumber : "...");
			DocDialogs.recordDescription(description, fuzDoc, idColumn);
			// The action is created with an empty description, which is then replaced by the one
			// recorded through DocDialogs above.
			BlockAction action = new BlockAction(new ActionDescr(""), sctx);
			action.description = description;
			action.setScenes(scenes);
			action.setAffectedData(new Data[] { idColumn });
			fuzDoc.addAction(action);
		}

	}
}
