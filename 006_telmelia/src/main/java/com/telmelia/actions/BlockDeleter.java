/*
 * Removes a selected block of strips from a scheduling board and records the result as one
 * document action. deleteBlock reads the selected rows and hands the strips to deleteStrips.
 * deleteStrips checks locks, write permissions and shooting markers, asks for confirmation, then
 * calls deleteFromAuto, deleteFromUnitBoard or deleteFromNormalBoard depending on the board type.
 * All helpers record their edits in one shared ModBasket, getting the editable form of a board or
 * strip through getBoard. deleteBlock finally turns the basket's added, updated and deleted strips
 * into sub-actions. Any problem surfaces as a ManagedDocException, which deleteBlock turns into a
 * message or a beep without adding an action.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ScenesList;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.gui.board3.SelectionWish;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.gui.swing.dialogs.Dialogs;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.DataLists;
import com.selrenix.serialization.DeepCopy;
import com.selrenix.serialization.ModBasket;
import com.selrenix.serialization.data.DocBase;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateFormats;
import com.selrenix.tools.Texts;
import com.selrenix.tools.collections.FilteredArrayList;

import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

/**
 * Stateless holder of static deletion routines; all working state travels in the BlockAction and
 * ModBasket passed between them.
 */
public class BlockDeleter {

	/**
	 * wholeProject asks for scenes to leave the whole project instead of only this board;
	 * showMessageIfNoDeletablesFound is passed on and decides whether a board-only removal is
	 * confirmed by a dialog.
	 */
	public static void deleteBlock(ManagedDoc<FuzDocument> doc, boolean wholeProject, boolean showMessageIfNoDeletablesFound) {
		// Works on the frame's synth board; without write access to it the method returns without
		// doing anything.
		Board board = Locks.frameOf(doc).getAsProtectableItemOrNull().getSynthBoard();
		if (!WriteChecks.canWrite(doc, board.getAsProtectableItem()))
			return;
		// At least one row must be selected: after sorting, get(0) is the topmost selected index,
		// which later positions the selection.
		var selectedRows = Locks.getStrips(doc);
		List<Integer> indexes = new ArrayList<>(selectedRows);
		Collections.sort(indexes);
		int fromIndex = indexes.get(0);
		// The selected row indexes are mapped to the strips they show on the board.
		List<Strip> selectedStrips = BoardOps.getAffectedBoards(board, selectedRows);
		BlockAction action = new BlockAction();
		ModBasket boardMod = new ModBasket();
		// deleteStrips gets the synth board behind a view board, and updateBoards applies the
		// basket only after every check and dialog inside it has passed.
		try {
			deleteStrips(action, boardMod, doc, board.getSynthBoardIfViewBoard(), selectedStrips, wholeProject,
					true, true, showMessageIfNoDeletablesFound);
			BoardOps.updateBoards(doc, boardMod);
		} catch (ManagedDocException lde) {
			if (lde.getMessage() != null && !lde.getMessage().isEmpty())
				SwingUtilities.invokeLater(() -> Dialogs
						.showMessage(DialogOption.getDefault(doc), lde.getMessage(), Messages.get("Loeschen"), 2));
			else
				Toolkit.getDefaultToolkit().beep();
			// No action is added to the document on failure.
			return;
		}
		// deleteStrips normally sets a description; this default covers the case where none was
		// set.
		if (action.description == null)
			action.description = new ActionDescr("Loeschen");
		// The row after the first deleted one is selected afterwards, e.g. selected rows 7 and 3
		// give fromIndex 3 and a selection wish for index 4.
		var sw = new SelectionWish(board);
		sw.selectedIndexes.add(fromIndex + 1);
		action.selectionWish = sw;
		
		// The three sub-actions are built from the basket in add, update, delete order and
		// registered together as one BlockAction.
		action.addSubAction(AddAction.create(boardMod.getAddedStrips()));
		action.addSubAction(UpdateAction.create(boardMod.getUpdatedStrips()));
		action.addSubAction(DelAction.create(boardMod.getDeletedStrips()));
		doc.addAction(action);
	}

	/**
	 * Deletes the given strips from the board and collects the resulting changes in the basket.
	 */
	static void deleteStrips(BlockAction action, ModBasket boardMod, ManagedDoc<FuzDocument> doc, Board board,
			List<Strip> stripsToDelete, boolean wholeProject, boolean updateTimes, boolean allowDeleteLastVirtualUnitBoard,
			boolean showMessageIfNoDeletablesFound) throws ManagedDocException {
		// A locked board aborts with a beep and an exception without a message.
		if (Locks.isLocked(doc, board)) {
			Toolkit.getDefaultToolkit().beep();
			throw new ManagedDocException();
		}
		// Shooting-period markers may only be removed when times are not being updated.
		if (updateTimes && CollectionUtils2.containsClass(stripsToDelete, VirtualShootingPeriodMarker.class))
			throw new ManagedDocException(Messages.get("KannDrehzeitMarkerNichtLoeschen"));
		// Deletions from an automatic board or the boneyard are always treated as project-wide.
		if (board instanceof AutoBoard || board instanceof Boneyard)
			wholeProject = true;
		// Editing a board also needs write access to the arrangement that owns it, when one is
		// found.
		if (!(board instanceof AutoBoard)) {
			NormalBoard parentBoard = BoardOps.findNormalBoard(doc.getDoc(), board);
			if (parentBoard != null) {
				if (!WriteChecks.canWriteBoard(doc, parentBoard))
					throw new ManagedDocException(
							MessageFormat.format(Messages.get("KeineSchreibrechteFuerX"), parentBoard.getDisplayTypeAndName()));
			}
		}
		// Strip 0 of a unit board may never be deleted.
		if (board instanceof UnitBoard && stripsToDelete.contains(((UnitBoard) board).getStrip(0)))
			throw new ManagedDocException(Messages.get("ObersterTagteilerNichtEntfernbarMeldung"));
		// Project-wide deletion only concerns scenes, so a selection without scenes falls back to
		// board-only removal.
		List<Scene> scenesToDelete = new FilteredArrayList<>(stripsToDelete, Scene.class);
		if (scenesToDelete.isEmpty() && wholeProject)
			wholeProject = false;

		// Each arrangement holding one of the scenes is checked before any dialog: if scenes are
		// not generally writable, that arrangement must itself be writable, or the whole deletion
		// is refused.
		if (wholeProject) {
			for (NormalBoard nb : Iterables.filter(doc.getDoc().content.boards, NormalBoard.class)) {
				boolean hasRelevantScenes = false;
				for (UnitBoard ub : nb.unitBoards)
					if (CollectionUtils2.containsAny(ub.strips, scenesToDelete)) {
						hasRelevantScenes = true;
						break;
					}
				if (!WriteChecks.canWriteScenes(doc) && hasRelevantScenes && !WriteChecks.isWritable(doc.getDoc(), nb))
					throw new ManagedDocException(
							MessageFormat.format(Texts.text(Messages.get("_SzenenKoennenNichtAusSchreibgeschuetztemArrangementXGeloeschtWerden")), nb.getName()));
			}
		}
		// choice 0 means the first dialog option, delete, and also stays 0 when no dialog is
		// shown; only day breaks, virtual day breaks and film object strips trigger a
		// confirmation.
		int choice = 0;
		List<Strip> nonFinalStripsToDeleteFromProject = stripsToDelete.stream().filter(s -> s instanceof DayBreak || s instanceof FilmObjectStrip ||
				s instanceof VirtualDayBreak).collect(Collectors.toList());
		if (nonFinalStripsToDeleteFromProject.size() > 0) {
			if (wholeProject) {
				String sceneLabels = Labels.describe(nonFinalStripsToDeleteFromProject, 80);
				String text = StripText.describe(scenesToDelete, true, true, false, false, 8, ", ", doc.getDoc());
				String[] options = new String[]{Messages.get("AusProjektLoeschen"), Messages.get("Abbrechen")};
				// Matching counts use the scene-only message; otherwise the generic message with
				// element count and labels is shown.
				if (nonFinalStripsToDeleteFromProject.size() == scenesToDelete.size()) {
					choice = Dialogs.showOptions(DialogOption.getDefault(doc), MessageFormat.format(Texts.text(
							Messages.get("_XSzenenWirklichAusProjektLoeschenFrage")),
							scenesToDelete.size(), text), Messages.get("AusProjektLoeschen"), 2, 3, null, options,
							options[0]);
				} else {
					choice = Dialogs.showOptions(DialogOption.getDefault(doc),
							MessageFormat.format(Texts.text(Messages.get("_XElementeWirklichAusProjektLoeschenFrage")),
									nonFinalStripsToDeleteFromProject.size(), sceneLabels),
							Messages.get("AusProjektLoeschen"), 2, 3, null, options, options[0]);
				}
			} else if (showMessageIfNoDeletablesFound){
				// Board-only removal is confirmed only when showMessageIfNoDeletablesFound is set;
				// without it choice stays 0 and the deletion proceeds unasked.
				String sceneLabels = Labels.describe(nonFinalStripsToDeleteFromProject, 80);
				String text = StripText.describe(scenesToDelete, true, true, false, false, 8, ", ", doc.getDoc());
				String[] options = new String[]{Messages.get("AusArrLoeschen"), Messages.get("Abbrechen")};
				// The message variant depends on the mix: scenes only, no scenes at all, or
				// elements and scenes together.
				if (scenesToDelete.size() == nonFinalStripsToDeleteFromProject.size()) {
					choice = Dialogs.showOptions(DialogOption.getDefault(doc),
							MessageFormat.format(Texts.text(Messages.get("_XSzenenXEntfernenFrage")), scenesToDelete.size(), text),
							Messages.get("Entfernen"), 2, 3, null, options, options[0]);
				} else if (scenesToDelete.isEmpty()) {
					choice = Dialogs.showOptions(DialogOption.getDefault(doc), MessageFormat
									.format(Texts.text(Messages.get("_XElementeEntfernenFrage")), nonFinalStripsToDeleteFromProject.size(), sceneLabels),
							Messages.get("Entfernen"), 2, 3, null, options, options[0]);
				} else {
					choice = Dialogs.showOptions(DialogOption.getDefault(doc),
							MessageFormat.format(Texts.text(Messages.get("_XElementeUndXSzenenXEntfernenFrage")), nonFinalStripsToDeleteFromProject.size(), scenesToDelete.size(), text),
							Messages.get("Entfernen"), 2, 3, null, options, options[0]);
				}
			}
			// Any answer other than the first option aborts with an exception without a message,
			// which deleteBlock answers with a beep.
			if (choice != 0)
				throw new ManagedDocException();
		}
		// Automatic board and boneyard both go through deleteFromAuto, which accepts scenes only.
		NormalBoard lastBoard = null;
		if (board instanceof AutoBoard) {
			deleteFromAuto(action, boardMod, doc, stripsToDelete);
		} else if (board instanceof Boneyard) {
			deleteFromAuto(action, boardMod, doc, stripsToDelete);
		} else if (board instanceof UnitBoard) {
			deleteFromUnitBoard(action, boardMod, doc, (UnitBoard) board, stripsToDelete, wholeProject, updateTimes, null);
			lastBoard = ((UnitBoard) board).normalBoard;
		} else if (board instanceof NormalBoard) {
			// For a normal board the basket is applied to the boards right away, in addition to
			// the call in deleteBlock.
			deleteFromNormalBoard(action, boardMod, doc, (NormalBoard) board, stripsToDelete, wholeProject,
					updateTimes, allowDeleteLastVirtualUnitBoard, null);
			lastBoard = (NormalBoard) board;
			BoardOps.updateBoards(doc, boardMod);
		}
		if (lastBoard != null) {
			long lastIndex = 0;
			for (UnitBoard ub : lastBoard.unitBoards) {
				UnitBoard newUb = boardMod.getBoard(ub);
				long last = BoardOps.lastIndex(doc.getDoc(), newUb, newUb.stripCount() - 1);
				if (last > lastIndex)
					lastIndex = last;
			}
		}
		// The description depends on scope: board-only removal names the board, a project deletion
		// of scenes only names just the strips, and a mixed project deletion names both; whenever
		// the board is named, the description and the board's protectable item go to
		// WriteChecks.check.
		String labels = Labels.describeStrips(doc, stripsToDelete);
		if (!wholeProject) {
			action.description = new ActionDescr("_XAusBoardXEntfernen", new Object[]{labels, board.getName()});
			WriteChecks.check(action.description, doc, board.getAsProtectableItem());
		} else {
			if (CollectionUtils2.containsOnly(stripsToDelete, Scene.class))
				action.description = new ActionDescr("_XAusProjektLoeschen", new Object[]{labels});
			else {
				action.description = new ActionDescr("_XAusBoardXUndProjektLoeschen", new Object[]{labels, board.getName()});
				WriteChecks.check(action.description, doc, board.getAsProtectableItem());
			}
		}
	}

	/**
	 * Any strip that is not a Scene raises IllegalArgumentException, which is not a
	 * ManagedDocException and so is not caught by deleteBlock.
	 */
	private static void deleteFromAuto(BlockAction action, ModBasket fuzBoardMod, ManagedDoc<FuzDocument> doc,
			Collection<Strip> stripsToDelete) throws ManagedDocException {
		ArrayList<Scene> scenesToDelete = new ArrayList<>();
		for (Strip s : stripsToDelete) {
			if (!(s instanceof Scene))
				throw new IllegalArgumentException(
						"Strips do delete must all be of type " + Scene.class.getName());
			scenesToDelete.add((Scene) s);
		}
		deleteScenes(doc.getDoc(), action, fuzBoardMod, scenesToDelete);
	}

	/**
	 * Removes strips from one unit board and keeps its shooting markers on surviving day breaks.
	 * It also removes the day breaks of the same dates from the arrangement's other unit boards.
	 * wholeRow also removes the scenes from the project, and fixTimes deletes non-scene strips
	 * from the basket.
	 */
	private static void deleteFromUnitBoard(BlockAction action, ModBasket fuzBoardBasket, ManagedDoc<FuzDocument> doc,
			UnitBoard boardMod, Collection<Strip> stripsToDelete, boolean wholeRow, boolean fixTimes, ActionDescr actionDescr)
			throws ManagedDocException {
		if (Locks.isLocked(doc, boardMod))
			throw new ManagedDocException();
		// Selecting every strip keeps strip 0, e.g. all 5 of 5 selected leaves 4 to delete; this
		// edits the caller's collection itself.
		if (stripsToDelete.size() == boardMod.stripCount() && stripsToDelete.containsAll(boardMod.strips))
			stripsToDelete.remove(boardMod.getStrip(0));
		// Any other selection that contains strip 0 is refused.
		if (stripsToDelete.contains(boardMod.getStrip(0)))
			throw new ManagedDocException(Messages.get("ObersterTagteilerNichtEntfernbarMeldung"));
		boolean deletedStartMarker = false;
		boolean deletedEndMarker = false;
		for (DayBreak db : Iterables.filter(stripsToDelete, DayBreak.class)) {
			if (db.isShootingStart)
				deletedStartMarker = true;
			if (db.isShootingEnd)
				deletedEndMarker = true;
		}
		// Start and end marker cannot both be deleted in one step.
		if (deletedStartMarker && deletedEndMarker)
			throw new ManagedDocException(Messages.get("KannTagTeilerNichtLoeschenWegenDrehzeitMarker"));
		boolean asked = false;
		// The TreeSet holds each date once, so two deleted day breaks on the same day count as one
		// in the dialog text.
		TreeSet<Long> dates = new TreeSet<>();
		for (DayBreak db : Iterables.filter(stripsToDelete, DayBreak.class)) {
			dates.add(db.cachedDateMidnightUTC);
		}
		// ask only if another unit board of the same arrangement has day breaks on these dates
		for (UnitBoard ub : boardMod.normalBoard.unitBoards) {
			if (ub == boardMod)
				continue;
			if (dates.stream().anyMatch(l -> !BoardOps.dayBreaksAt(ub, l, true).isEmpty())) {
				asked = true;
				break;
			}
		}
		// options[0] is cancel, so only index 1 continues; any other answer returns without an
		// exception and before this method touches the basket.
		if (asked) {
			String[] options = new String[]{Messages.get("Abbrechen"), Messages.get("Fortfahren")};
			if (Dialogs.showOptions(Locks.dialogOf((DocBase) doc),
					MessageFormat.format(Messages.get("_AuchXTagteilerInAnderenUnitBoardsLoeschenFrage"), dates.size()),
					Messages.get("Loeschen"), 2, 3, null, options, options[0]) != 1)
				return;
		}
		// move the shooting start/end markers to the nearest remaining day break
		for (Strip s : stripsToDelete) {
			if (!(s instanceof DayBreak))
				continue;
			DayBreak db = (DayBreak) s;
			// The start marker moves forward to the first later day break that is not itself being
			// deleted; if none remains, no day break receives it.
			if (db.isShootingStart) {
				for (int i = boardMod.indexOf(db); i < boardMod.stripCount(); i++) {
					SerializableStrip toCheck = boardMod.getStrip(i);
					if (stripsToDelete.contains(toCheck))
						continue;
					if (toCheck instanceof DayBreak) {
						DayBreak newDb = (DayBreak) fuzBoardBasket.getBoard(toCheck);
						newDb.isShootingStart = true;
						break;
					}
				}
				// Without fixTimes the deleted day break is not removed from the basket, so its
				// own flag is cleared instead.
				if (!fixTimes) {
					DayBreak db2 = (DayBreak) fuzBoardBasket.getBoard(db);
					db2.isShootingStart = false;
				}
			} else if (db.isShootingEnd) {
				// The end marker moves backward to the nearest earlier surviving day break.
				for (int i = boardMod.indexOf(db); i >= 0; i--) {
					SerializableStrip toCheck = boardMod.getStrip(i);
					if (stripsToDelete.contains(toCheck))
						continue;
					if (toCheck instanceof DayBreak) {
						DayBreak newDb = (DayBreak) fuzBoardBasket.getBoard(toCheck);
						newDb.isShootingEnd = true;
						break;
					}
				}
				if (!fixTimes) {
					DayBreak db2 = (DayBreak) fuzBoardBasket.getBoard(db);
					db2.isShootingEnd = false;
				}
			}
		}
		// The strips are taken out of the editable strip list before scenes are sorted out.
		DataLists.removeAll(fuzBoardBasket.getBoard(boardMod).strips, stripsToDelete);
		
		List<Scene> scenesToDelete = new ArrayList<>();
		// Scenes are kept for deleteScenes; other strips are deleted outright only when fixTimes
		// is set.
		for (Strip x : stripsToDelete) {
			if (x instanceof Scene)
				scenesToDelete.add((Scene) x);
			else if (fixTimes)
				fuzBoardBasket.deleteStrip((FuzData) x);
		}
		
		// Scenes leave the project only for a whole-row deletion; otherwise they are just dropped
		// from this unit board.
		if (wholeRow) {
			deleteScenes(doc.getDoc(),action, fuzBoardBasket, scenesToDelete);
		}
		// remove the day breaks of the same dates from the other unit boards
		for (UnitBoard ub : boardMod.normalBoard.unitBoards) {
			if (ub == boardMod)
				continue;
			// For each collected date, the other board's day break of that date is looked up. Its
			// id goes to DataLists.addStrip on that board's editable list, and the day break is
			// marked deleted. This runs whether or not the dialog was shown.
			for (Long l : dates) {
				DayBreak dbMod = BoardOps.dayBreakAt(ub, l);
				DataLists.addStrip(fuzBoardBasket.getBoard(ub).strips, dbMod.getId());
				fuzBoardBasket.deleteStrip(dbMod);
			}
		}
	}

	/**
	 * Removes scenes from the project's scene list and from every arrangement holding them; an
	 * empty list returns at once.
	 */
	private static void deleteScenes(FuzDocument doc, BlockAction action, ModBasket fuzBoardBasket,
			List<Scene> scenesToDelete) throws ManagedDocException {
		if (scenesToDelete.isEmpty())
			return;
		// Deleting scenes needs write access to the id column, and also to the episode column as
		// soon as any scene has a non-empty episode.
		if (!WriteChecks.isColumnWritable(doc, doc.content.prefs.columnPrefs.idColumn))
			throw new ManagedDocException(MessageFormat.format(Messages.get("KeineSchreibrechteFuerX"),
					doc.content.prefs.columnPrefs.idColumn.getDisplayTypeAndName()));
		if (scenesToDelete.stream().anyMatch(s -> !s.getEpisode().isEmpty())) {
			if (!WriteChecks.isColumnWritable(doc, doc.content.prefs.columnPrefs.episodeColumn))
				throw new ManagedDocException(MessageFormat.format(Messages.get("KeineSchreibrechteFuerX"),
						doc.content.prefs.columnPrefs.episodeColumn.getDisplayTypeAndName()));
		}
		// The editable scene list comes from the basket.
		ScenesList scenesList = fuzBoardBasket.getBoard( doc.content.scenesList);
		DataLists.removeAll(scenesList.scenes, scenesToDelete);
		for (Scene s : scenesToDelete) {
			// Each normal board's unit board holding the scene, if any, receives the scene id
			// through DataLists.addStrip before the scene itself is marked deleted.
			for (Board b : doc.content.boards) {
				if (b instanceof NormalBoard) {
					UnitBoard ub = BoardOps.unitBoardFor((NormalBoard) b, s);
					if (ub != null) {
						DataLists.addStrip(fuzBoardBasket.getBoard(ub).strips, s.getId());
					}
				}
			}
			fuzBoardBasket.deleteStrip(s);
		}
	}

	/**
	 * Rebuilds every unit board of an arrangement from its remaining combined strip sequence. In
	 * that sequence, virtual day breaks start a day and virtual unit breaks switch the unit that
	 * the following strips belong to.
	 */
	private static void deleteFromNormalBoard(BlockAction action, ModBasket fuzBoardBasket, ManagedDoc<FuzDocument> doc,
			NormalBoard board, List<Strip> stripsToDelete, boolean wholeRow, boolean fixTimes,
			boolean allowVirtualUnitBoardDeletion, ActionDescr actionDescr) throws ManagedDocException {
		UnitPrefs prefs = doc.getDoc().content.prefs.unitPrefs;
		// In series mode a lone unit break is special. If it belongs to unit 0, or its unit board
		// has no non-empty day breaks on that date, it is not deleted; the user is offered to turn
		// series mode off instead.
		if (allowVirtualUnitBoardDeletion && prefs.seriesMode && stripsToDelete.size() == 1 && stripsToDelete.get(0) instanceof VirtualUnitBreak) {
			VirtualUnitBreak vub = (VirtualUnitBreak) stripsToDelete.get(0);
			List<DayBreak> nonEmptyDayBreaks = BoardOps.dayBreaksAt(board.unitBoards.get(vub.unit), vub.getCachedDateMidnightUTC(), true);
			if (vub.unit == 0 || nonEmptyDayBreaks.isEmpty()) {
				String[] options = new String[]{Messages.get("SpielfilmModusAktivieren"), Messages.get("Abbrechen")};
				if (Dialogs.showOptions(Locks.frameOf(doc),
						Texts.text(Messages.get("UnitteilerNichtLoeschbarAberSpielfilmModusAktivierenFrage")), "", 0, 1, null, options, options[1]) == 0) {
					// Preferences change through a deep copy recorded as a separate prefs action;
					// either answer returns without deleting anything.
					UnitPrefs p = (UnitPrefs) DeepCopy.copy(prefs);
					p.seriesMode = false;
					doc.addAction(BlockAction.prefsAction(p, new ActionDescr("SpielfilmModusAktivieren"), new FuzData[0]));
				}
				return;
			}
		}
		// The remaining strips keep the order of cachedStrips and drive the rebuild below.
		List<Strip> undeletedStrips = new ArrayList<>(board.cachedStrips);
		undeletedStrips.removeAll(stripsToDelete);
		Set<VirtualUnitBreak> unitBreaksToConvertIfNeeded = new HashSet<>();
		// Deleted unit breaks are remembered for the final conversion only outside series mode and
		// with fixTimes.
		if (!prefs.seriesMode && fixTimes) {
			for (VirtualUnitBreak vub : Iterables.filter(stripsToDelete, VirtualUnitBreak.class)) {
				unitBreaksToConvertIfNeeded.add(vub);
			}
		}
		int currUnit = 0;
		Map<Integer, Boolean> lastVuDbsPlaced = new HashMap<>();
		Map<Integer, UnitBoard> modMap = new HashMap<>();
		// Each unit board's editable list is emptied and refilled by the loop; lastVuDbsPlaced
		// tracks, per unit, whether the current day already placed its day break.
		for (int i = 0; i < board.unitBoards.size(); i++) {
			UnitBoard mod = fuzBoardBasket.getBoard(board.unitBoards.get(i));
			mod.strips.clear();
			modMap.put(i, mod);
			lastVuDbsPlaced.put(i, false);
		}
		boolean atBeginning = false;
		DayBreak lastFirstUnitDayBreak = null;
		DayBreak newStartDayBreak = null;
		DayBreak newEndDayBreak = null;
		// Unit 0's day breaks at the board's start and end, compared by identity later to decide
		// whether the shooting markers move.
		DayBreak firstDayBreakBeforeDeletion = BoardOps.dayBreakAt(board.unitBoards.get(0), BoardOps.startOf(board));
		DayBreak lastDayBreakBeforeDeletion = BoardOps.dayBreakAt(board.unitBoards.get(0), BoardOps.endOf(board));
		VirtualDayBreak lastDayBreak = null;
		boolean foundVirtualDayBreak = false;
		// rebuild the unit boards from the remaining strips
		for (Strip s : undeletedStrips) {
			// After a start marker, the next unit-0 day break placed becomes the new start; an end
			// marker takes the unit-0 day break most recently placed and is refused before any
			// day.
			if (s instanceof VirtualShootingPeriodMarker) {
				if (((VirtualShootingPeriodMarker) s).isStartMarker)
					atBeginning = true;
				else {
					if (lastFirstUnitDayBreak == null)
						throw new ManagedDocException();
					newEndDayBreak = lastFirstUnitDayBreak;
				}
				continue;
			} else if (s instanceof VirtualDayBreak) {
				VirtualDayBreak vdbMod = (VirtualDayBreak) s;
				// The catch-up runs only from the second virtual day break on; the last day is
				// completed after the loop.
				if (foundVirtualDayBreak) {
					// units without their own unit break get the day break of the previous day
					for (int i = 0; i < board.unitBoards.size(); i++) {
						if (!lastVuDbsPlaced.get(i)) {
							modMap.get(i).strips.add(lastDayBreak.connectedDayBreaks[i]);
							if (atBeginning && i == 0) {
								atBeginning = false;
								newStartDayBreak = lastDayBreak.connectedDayBreaks[i];
							}
							if (i == 0)
								lastFirstUnitDayBreak = lastDayBreak.connectedDayBreaks[i];
						}
						lastVuDbsPlaced.put(i, false);
					}
				}
				foundVirtualDayBreak = true;
				lastDayBreak = vdbMod;
				// Outside series mode unit 0's day break is placed at once. In series mode it
				// waits for a unit break or the catch-up, and strips go to unit 0 until a unit
				// break switches.
				if (!doc.getDoc().content.prefs.unitPrefs.seriesMode) {
					DayBreak db = vdbMod.getFirstUnitDayBreak();
					modMap.get(0).strips.add(db);
					lastVuDbsPlaced.put(0, true);
					currUnit = 0;
					if (atBeginning) {
						atBeginning = false;
						newStartDayBreak = db;
					}
					lastFirstUnitDayBreak = db;
				} else
					currUnit = 0;
			} else if (s instanceof VirtualUnitBreak) {
				// A unit break must follow a day, and each unit places its own day break once per
				// day; a second unit break for the same unit in one day is refused.
				if (!foundVirtualDayBreak)
					throw new ManagedDocException(Messages.get("ObersterTagteilerNichtEntfernbarMeldung"));
				VirtualUnitBreak vub = (VirtualUnitBreak) s;
				if (!lastVuDbsPlaced.get(vub.unit)) {
					modMap.get(vub.unit).strips.add(vub.connectedDayBreak);
					lastVuDbsPlaced.put(vub.unit, true);
					if (atBeginning && vub.unit == 0) {
						atBeginning = false;
						newStartDayBreak = vub.connectedDayBreak;
					}
					if (vub.unit == 0)
						lastFirstUnitDayBreak = vub.connectedDayBreak;
					// A later unit's day break takes over unit 0's fixed-date settings when they
					// differ, e.g. unit 0 fixed and unit 1 not makes unit 1 fixed with the same
					// date.
					if (vub.unit > 0) {
						if (lastFirstUnitDayBreak != null && (lastFirstUnitDayBreak.hasFixedDate != vub.connectedDayBreak.hasFixedDate
								|| lastFirstUnitDayBreak.fixedDate != vub.connectedDayBreak.fixedDate)) {
							DayBreak modified = fuzBoardBasket.getBoard(vub.connectedDayBreak);
							modified.hasFixedDate = lastFirstUnitDayBreak.hasFixedDate;
							modified.fixedDate = lastFirstUnitDayBreak.fixedDate;
						}
					}
					// Following film object strips go to this unit until the next break.
					currUnit = vub.unit;
				} else
					throw new ManagedDocException(Messages.format(
							"_UnitteilerFuerUnitXWaereDoppeltVorhandenInBoardXUndTagX", 
							new Object[] {MessageFormat.format(Messages.get("_UnitX"), vub.unit + 1), board.getName(), DateFormats.formatDate(lastDayBreak.getCachedDateMidnightUTC())}));
			} else if (s instanceof FilmObjectStrip) {
				// Film object strips need a preceding day and go to the current unit board; strips
				// of other types in the sequence are not placed.
				if (!foundVirtualDayBreak)
					throw new ManagedDocException(Messages.get("ObersterTagteilerNichtEntfernbarMeldung"));
				if (currUnit >= 0 && currUnit < board.unitBoards.size())
					modMap.get(currUnit).strips.add((FilmObjectStrip) s);
				else
					throw new ManagedDocException("current Unit to insert strip is not valid: " + currUnit);
			}
		}
		// Example for two units outside series mode: [day1, A, unit-1 break, B, day2, C] gives
		// unit 0 [day1 u0, A, day2 u0, C] and unit 1 [its break's day break, B, day2 u1]. The last
		// entry is added here because unit 1 placed nothing for day 2.
		for (int i = 0; i < board.unitBoards.size(); i++) {
			if (!lastVuDbsPlaced.get(i)) {
				// add last dayBreak
				modMap.get(i).strips.add(lastDayBreak.connectedDayBreaks[i]);
				if (atBeginning && i == 0) {
					atBeginning = false;
					newStartDayBreak = lastDayBreak.connectedDayBreaks[i];
				}
			}
		}
		List<DayBreak> newDbsToDelete = new ArrayList<>();
		for (UnitBoard truck : board.unitBoards) {
			for (Strip s : truck.strips) {
				// Without fixTimes this cleanup is skipped, so unreferenced day breaks are not
				// deleted here.
				if (!(s instanceof DayBreak || s instanceof Comment) || !fixTimes)
					continue;
				// delete day breaks and comments that no modified unit board contains any more
				String id = ((SerializableStrip) s).getId();
				boolean found = false;
				for (UnitBoard modifiedTruck : modMap.values()) {
					if (DataLists.containsId(modifiedTruck.strips, id)) {
						found = true;
						break;
					}
				}
				if (!found) {
					fuzBoardBasket.deleteStrip((SerializableStrip) s);
				}
			}
		}
		// Scenes leave the project only for a whole-row deletion.
		if (wholeRow) {
			deleteScenes(doc.getDoc(), action, fuzBoardBasket, Lists.newArrayList(Iterables.filter(stripsToDelete, Scene.class)));
		}
		// set start shooting marker
		if (newStartDayBreak != firstDayBreakBeforeDeletion) {
			// The old start day break loses its flag unless already deleted; the new one is edited
			// directly if it is new in the basket, otherwise in its editable form from the basket.
			if (!fuzBoardBasket.isDeleted(firstDayBreakBeforeDeletion))
				fuzBoardBasket.getBoard(firstDayBreakBeforeDeletion).isShootingStart = false;
			DayBreak markerTo = fuzBoardBasket.isNew(newStartDayBreak) ? newStartDayBreak
					: (DayBreak) fuzBoardBasket.getBoard(newStartDayBreak);
			markerTo.isShootingStart = true;
		}
		// set end shooting marker
		if (newEndDayBreak != lastDayBreakBeforeDeletion) {
			// Same handling for the end marker, using the unit-0 day break last placed before the
			// end marker.
			if (!fuzBoardBasket.isDeleted(lastDayBreakBeforeDeletion))
				fuzBoardBasket.getBoard(lastDayBreakBeforeDeletion).isShootingEnd = false;
			DayBreak markerTo = fuzBoardBasket.isNew(newEndDayBreak) ? newEndDayBreak
					: (DayBreak) fuzBoardBasket.getBoard(newEndDayBreak);
			markerTo.isShootingEnd = true;
		}
		for (int i = 0; i < board.unitBoards.size(); i++) {
			UnitBoard before = board.unitBoards.get(i);
			UnitBoard mod = modMap.get(i);
			// Unit boards whose rebuilt list has the same ids in the same order, ignoring case,
			// are marked unchanged in the basket.
			if (before.strips.size() == mod.strips.size()) {
				boolean sameContent = true;
				for (int j = 0; j < before.strips.size(); j++) {
					if (!before.strips.get(j).getId().equalsIgnoreCase(mod.strips.get(j).getId())) {
						sameContent = false;
						break;
					}
				}
				if (sameContent)
					fuzBoardBasket.markUnchanged(mod);
			}
		}
		// Outside series mode, surviving day breaks of deleted unit breaks are hidden from the
		// normal board and lose their custom label.
		if (!prefs.seriesMode)
			for (VirtualUnitBreak vub : unitBreaksToConvertIfNeeded){
				if (!fuzBoardBasket.isRemoved(vub.connectedDayBreak)) {
					DayBreak db = fuzBoardBasket.getBoard(vub.connectedDayBreak);
					db.showInNormalBoard = false;
					db.prefs.customLabel = "";
				}
			}
		// Finally the arrangement's unit boards are brought in line with the basket.
		BoardOps.updateUnitBoards(doc.getDoc(), fuzBoardBasket, board);
	}


}
