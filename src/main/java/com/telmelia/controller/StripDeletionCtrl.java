package com.telmelia.controller;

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
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.maintable.BoardSelection;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.ActionAbortedException;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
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
 * Class to delete strips from boards and the document
 */
public class StripDeletionCtrl {

	/**
	 * Deletes currently selected strips in the board.
	 * 
	 * @param mdoc Document to delete from.
	 * @param alwaysPrompt    If true, always prompts the user for confirmation. If false and if we check for deleting scenes from,
	 * 							the user is prompted to confirm, otherwise no prompt is shown.
	 */
	public static void deleteSelectedStrips(ManagedDoc<FuzDocument> mdoc, boolean deleteFromDoc, boolean alwaysPrompt) {
		Board viewBoard = FuzWindowController.getFocusedMainTable(mdoc).getModel().getBoard();
		if (!RightsCtrl.isItemWritableIn(mdoc, viewBoard.getRightsHolder())) return;
		
		// remember dummy row to select after deleting
		final List<Integer> indices = FuzWindowController.getSelectedRows(mdoc);
		List<Integer> sortedIndices = new ArrayList<Integer>(indices);
		Collections.sort(sortedIndices);
		// The selection is sorted, so this is the row after the lowest selected index. For a
		// selection of 7, 3 and 5 it gives 4.
		int dummyRowToSelectAfterDeleting = sortedIndices.get(0)+1;
		
		// get the list of strips to delete
		final List<Strip> stripsToDelete = BoardCtrl.getStripsAtIndices(viewBoard, indices);
		
		// let the user confirm deletion and check if we could delete the strips
		final BlockAction ba = new BlockAction();
		final ObjectCopier copier = new ObjectCopier();
		try {
			deleteStrips(ba, copier, mdoc, viewBoard.getBoardView(), stripsToDelete, deleteFromDoc, true, true, alwaysPrompt);
			// The board caches are refreshed from the copies before the actions are built from
			// them.
			BoardCtrl.refreshBoards(mdoc, copier);
		} catch (ActionAbortedException ex) {
			// A non-empty message is the reason shown in a dialog, posted with invokeLater. An
			// empty message only beeps.
			if (ex.getMessage()!=null && !ex.getMessage().isEmpty()) {
				SwingUtilities.invokeLater(() -> 
					Dialogs.showMessage( 
						RightsWindowLinker.getWindow((SerializableData) mdoc), 
						ex.getMessage(), 
						Translator.translate("Loeschen"), 
						2) 
					);
			} else {
				Toolkit.getDefaultToolkit().beep();
			}

			// dont delete anything
			return;
		}
		
		// perform action
		if (ba.description==null) {
			ba.description = new ActionDescr("Loeschen");
		}
		
		// when undoing, select the row after the first deleted element
		BoardSelection selection = new BoardSelection(viewBoard);
		selection.selectedIndexes.add(dummyRowToSelectAfterDeleting);
		ba.selectionWish = selection;
		
		// All changes collected by the copier go into one block action, so a single perform and a
		// single undo cover the whole deletion.
		ba.add(AddAction.of(copier.getAddedItems()));
		ba.add(UpdateAction.of(copier.getUpdatedItems()));
		ba.add(DelAction.of(copier.getDeleted()));
		mdoc.execute(ba);
	}

	
///////////////////////////////////////////////////////////////////////////////////////////////////  Static methods
	
	/**
	 * Removes the given strips of the given board. Scenes removed from an {@link AutoBoard} or a {@link Boneyard} are 
	 * always deleted from the document as well.
	 * 
	 * @param ba	BlockAction to add modifications to
	 * @param copier	ObjectCopier to add modifications (delete, add) to
	 * @param mdoc	ManagedDoc
	 * @param synthBoard	Board the strips to remove are in
	 * @param strips	Strips to remove
	 * @param deleteScenesFromDoc	If true scenes are removed from document when the strips are removed from the arrangement
	 * @param deleteNonScenesFromDoc	If true delete other strips that are not scenes as well.
	 * @param alwaysPrompt    If true, always prompts the user for confirmation. If false and if we check for deleting scenes from,
	 * 							the user is prompted to confirm, otherwise no prompt is shown.
	 * @throws ActionAbortedException Thrown if the strips are not to be removed, e.g. because update rights are missing. Contains the reason in the ex message, might be empty to indicate flow break.
	 */
	static void deleteStrips(BlockAction ba, ObjectCopier copier, ManagedDoc<FuzDocument> mdoc, Board synthBoard, List<Strip> strips, boolean deleteScenesFromDoc, boolean deleteNonScenesFromDoc, boolean suggestToSwitchToFeatureFilmMode, boolean alwaysPrompt) throws ActionAbortedException  {
		// in case file is not available anymore, which could have theoretically changed meanwhile
		if (FuzWindowController.isBoardAllowed(mdoc, synthBoard)) {
			Toolkit.getDefaultToolkit().beep();
			throw new ActionAbortedException();
		}
		// can't delete starting marker
		if (deleteNonScenesFromDoc && com.selrenix.tools.CollectionUtils2.containsInstanceOf(strips, new Class[]{StartMarkerStrip.class})) {
			// The shooting-time marker is refused only when non-scenes would leave the document.
			throw new ActionAbortedException(Translator.translate("KannDrehzeitMarkerNichtLoeschen"));
		}

		// scenes removed from auto boards and the boneyard are always deleted from the document
		if (synthBoard instanceof AutoBoard || synthBoard instanceof Boneyard) {
			// Leaving an auto board or the boneyard has no other place to keep the scene, so it
			// always means deleting from the document.
			deleteScenesFromDoc = true;
		}
		
		// no deleting from read-only normal boards
		if (!(synthBoard instanceof AutoBoard)) {
			// getNormalBoard may return null, and then no write check is done here.
			final NormalBoard thisNormalBoard = BoardCtrl.resolveNormalBoard(mdoc.getDocument(), synthBoard);
			// -no, deleting from this board must be allowed
			if (thisNormalBoard != null && !RightsCtrl.isItemWritableIn(mdoc, thisNormalBoard)) {
				throw new ActionAbortedException(Translator.format("KeineSchreibrechteFuerX", thisNormalBoard.getDisplayName()));
			}
		}
		// the first day break of a unit board cannot be removed
		if (synthBoard instanceof UnitBoard && strips.contains(((UnitBoard)synthBoard).getStrip2(0))) {
			throw new ActionAbortedException(Translator.translate("ObersterTagteilerNichtEntfernbarMeldung"));
		}
		
		List<Scene> onlyScenes = new FilteredArrayList(strips, Scene.class);
		if (onlyScenes.isEmpty()) {
			// With no scenes selected the delete counts as a board-only removal. This affects the
			// prompts and the undo description below.
			deleteScenesFromDoc = false;
		}

		// check if we could possibly delete scenes
		if (deleteScenesFromDoc) {
			// no scenes removing from documet for readonly normal boards (if the current user is not in power group)
			for (NormalBoard nb : Iterables.filter(mdoc.getDocument().content.boards, NormalBoard.class)) {
				boolean boardContainsAnyScene = false;
				for (UnitBoard ub : nb.unitBoards) {
					if (com.selrenix.tools.CollectionUtils2.containsAny(ub.strips, onlyScenes)) {
						boardContainsAnyScene = true;
						break;
					}
				}
					
				// -no, deleting scenes from this board must be allowed
				if (!RightsCtrl.isAdminEditAllowed(mdoc) && boardContainsAnyScene && !RightsCtrl.isItemWritable(mdoc.getDocument(), nb)) {
					throw new ActionAbortedException(MessageFormat.format(GridBagHelper.prepareText(Translator.translate("_SzenenKoennenNichtAusSchreibgeschuetztemArrangementXGeloeschtWerden")),nb.getName()));
				} 
			}
		}

		// prompt the user whether he really wants to remove it from the document
		int answer = 0;
		List<Strip> stripsToAskFor = strips.stream()
			.filter( s -> s instanceof DayBreak || 
						  s instanceof FilmObjectStrip || 
						  s instanceof VirtualDayStrip)
			.collect(Collectors.toList());
		// Only an answer of 0, the first button, lets the delete go on. Cancel or any other answer
		// throws with an empty message, so the caller only beeps. When no dialog is shown, answer
		// stays 0.
		if (stripsToAskFor.size()>0) {
			// delete from the project
			if (deleteScenesFromDoc) {
				String stripString = TableActions.describeStrips( stripsToAskFor, 80);
				String scenesString = SceneListUtils.describeScenes(onlyScenes, true, true, false, false, 8, ", ", mdoc.getDocument());

				String[] answers = {Translator.translate("AusProjektLoeschen"), Translator.translate("Abbrechen") }; 
				// The wording is picked by comparing counts: equal sizes are treated as a
				// scenes-only selection.
				if (stripsToAskFor.size()==onlyScenes.size()) {
					answer = Dialogs.showOption(
							RightsWindowLinker.getWindow((SerializableData) mdoc), 
							MessageFormat.format(GridBagHelper.prepareText(Translator.translate("_XSzenenWirklichAusProjektLoeschenFrage")), onlyScenes.size(), scenesString),
							Translator.translate("AusProjektLoeschen"), 
							2,
							3, 
							null, 
							answers,
							answers[0]);
				} else {
					answer = Dialogs.showOption(
							RightsWindowLinker.getWindow((SerializableData) mdoc), 
							MessageFormat.format(GridBagHelper.prepareText(Translator.translate("_XElementeWirklichAusProjektLoeschenFrage")), stripsToAskFor.size(), stripString),
							Translator.translate("AusProjektLoeschen"), 
							2,
							3, 
							null, 
							answers,
							answers[0]);
				}
				
			// scenes from current arrangement only
			} else if (alwaysPrompt) {
				String stripString = TableActions.describeStrips( stripsToAskFor, 80);
				String scenesString = SceneListUtils.describeScenes(onlyScenes, true, true, false, false, 8, ", ", mdoc.getDocument());
				
				String[] answers = {Translator.translate("AusArrLoeschen"), Translator.translate("Abbrechen") }; 
				if (onlyScenes.size()==stripsToAskFor.size()) {
					answer = Dialogs.showOption(
							RightsWindowLinker.getWindow((SerializableData) mdoc), 
							MessageFormat.format(GridBagHelper.prepareText(Translator.translate("_XSzenenXEntfernenFrage")), onlyScenes.size(), scenesString),
							Translator.translate("Entfernen"), 
							2,
							3, 
							null, 
							answers,
							answers[0]);
				} else if (onlyScenes.isEmpty()) {
					answer = Dialogs.showOption(
							RightsWindowLinker.getWindow((SerializableData) mdoc), 
							MessageFormat.format(GridBagHelper.prepareText(Translator.translate("_XElementeEntfernenFrage")), stripsToAskFor.size(), stripString),
							Translator.translate("Entfernen"), 
							2,
							3, 
							null, 
							answers,
							answers[0]);
				} else {
					answer = Dialogs.showOption(
							RightsWindowLinker.getWindow((SerializableData) mdoc), 
							MessageFormat.format(GridBagHelper.prepareText(Translator.translate("_XElementeUndXSzenenXEntfernenFrage")), stripsToAskFor.size(), onlyScenes.size(), scenesString),
							Translator.translate("Entfernen"), 
							2,
							3, 
							null, 
							answers,
							answers[0]);
				}				
			}
			
			// break if the user does not want to proceed
			if (answer!=0) throw new ActionAbortedException();  
		}
		
		// normal board whose shooting period is checked afterwards
		NormalBoard checkShootingPeriodInNB = null;

		// auto boards only hold scenes, which are deleted from the document
		if (synthBoard instanceof AutoBoard) {
			deleteScenes(ba, copier, mdoc, strips);
		
		// remove from boneyard
		} else if (synthBoard instanceof Boneyard) {
			deleteScenes(ba, copier, mdoc, strips);
			
		// remove from unit board
		} else if (synthBoard instanceof UnitBoard) {
			deleteFromUnitBoard(ba, copier, mdoc, (UnitBoard)synthBoard, strips, deleteScenesFromDoc, deleteNonScenesFromDoc, null);
			checkShootingPeriodInNB = ((UnitBoard)synthBoard).normalBoard;
			
		// remove strips from normal board
		} else if (synthBoard instanceof NormalBoard) {
			deleteFromNormalBoard(ba, copier, mdoc, (NormalBoard)synthBoard, strips, deleteScenesFromDoc, deleteNonScenesFromDoc, suggestToSwitchToFeatureFilmMode, null);
			checkShootingPeriodInNB = (NormalBoard)synthBoard;
			BoardCtrl.refreshBoards(mdoc, copier); // in case we removed all strips, update board cached values
		}

		// determine the latest date of the unit boards
		if (checkShootingPeriodInNB!=null) {
			long maxDate = 0;
			for (UnitBoard ub : checkShootingPeriodInNB.unitBoards) {
				final UnitBoard ub_dup = (UnitBoard) copier.copy(ub);
				final long maxDateOfBoard = BoardCtrl.computeUnitDateAt( mdoc.getDocument(), ub_dup, ub_dup.stripCount()-1);
				if (maxDateOfBoard>maxDate) {
					maxDate = maxDateOfBoard;
				}
			}
		}	
		
		// The strips got removed, now it is time to put a trace in the undo history
		final String stripsStr = TableActions.describeStripSelection(mdoc, strips);
		// The undo description names the board only when strips leave it without being deleted
		// from the project, or when non-scenes are mixed in.
		if (!deleteScenesFromDoc) {
			ba.description = new ActionDescr("_XAusBoardXEntfernen", new Object[]{stripsStr, synthBoard.getName2()});
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, synthBoard.getRightsHolder());
		} else {
			if (com.selrenix.tools.CollectionUtils2.allOfType(strips, Scene.class)) {
				ba.description = new ActionDescr("_XAusProjektLoeschen", new Object[]{stripsStr});
			} else {
				ba.description = new ActionDescr("_XAusBoardXUndProjektLoeschen", new Object[]{stripsStr, synthBoard.getName2()});
				RightsCtrl.restrictActionVisibility(ba.description, mdoc, synthBoard.getRightsHolder());
			}

		}
	}

	/**
	 * Deletes the given strips, which must all be scenes, from the document.
	 * 
	 * @throws ActionAbortedException	Thrown if the action operation could not be carried out because of insufficient writing rights
	 */
	private static void deleteScenes(BlockAction ba, ObjectCopier copier, ManagedDoc<FuzDocument> mdoc, Collection<Strip> strips) throws ActionAbortedException {
		ArrayList<Scene> scenes = new ArrayList<>();
		for (Strip s : strips) {
			if (!(s instanceof Scene)) {
				// Auto boards and the boneyard are expected to hold only scenes. Anything else is
				// a programming error, not a user abort.
				throw new IllegalArgumentException("Strips do delete must all be of type " + Scene.class.getName());
			}
			scenes.add((Scene)s);
		}
		removeScenesFromDoc(mdoc.getDocument(), ba, copier, scenes);
	}

	/**
	 * This method deletes an arbitrary combination of unit strips that belong to this unit board.
	 * 
	 * @param ba	BlockAction to which to add the removal actions to
	 * @param mdoc	ManagedDoc
	 * @param ub	Unit board to perform deletion for
	 * @param stripsToDelete	Collection of strips to delete in unit board
	 * @param deleteFromDoc	If true scenes are removed from document when the strips are removed from the arrangement
	 * @param deleteNonScenesFromDoc	If true delete other strips that are not scenes as well
	 * @param customActionDescr	Custom action descriptor string to be used for the action instead of a default one, optional
	 * 
	 * @throws ActionAbortedException	Thrown if the action operation could not be carried out because of insufficient writing rights
	 */
	private static void deleteFromUnitBoard(BlockAction ba, ObjectCopier copier, ManagedDoc<FuzDocument> mdoc, UnitBoard ub, Collection<Strip> stripsToDelete, boolean deleteFromDoc, boolean deleteNonScenesFromDoc, ActionDescr customActionDescr) throws ActionAbortedException {
		// in case the board is not available anymore
		if (FuzWindowController.isBoardAllowed(mdoc, ub)) throw new ActionAbortedException();
		
		// when all strips are to be deleted, the first day break is kept
		if (stripsToDelete.size()==ub.stripCount() && stripsToDelete.containsAll(ub.strips)) {
			stripsToDelete.remove(ub.getStrip2(0));
		}
		
		// the first day break cannot be deleted
		if (stripsToDelete.contains(ub.getStrip2(0))) {
			throw new ActionAbortedException(Translator.translate("ObersterTagteilerNichtEntfernbarMeldung"));
		}
		
		// shooting start and shooting end cannot be deleted at the same time
		boolean shootingStartSelected = false;
		boolean shootingEndSelected = false;
		for (DayBreak db : Iterables.filter(stripsToDelete, DayBreak.class)) {
			if (db.isShootingStart) shootingStartSelected = true;
			if (db.isShootingEnd) shootingEndSelected = true;
		}
		if (shootingStartSelected && shootingEndSelected) {
			throw new ActionAbortedException(Translator.translate("KannTagTeilerNichtLoeschenWegenDrehzeitMarker"));
		}
		
		
		// the day breaks of the same dates in the other unit boards are deleted as well, 
		// so ask the user if strips follow them there
		TreeSet<Long> selectedDayBreakDates = new TreeSet<Long>();
		for (DayBreak db : Iterables.filter(stripsToDelete, DayBreak.class)) {
			selectedDayBreakDates.add(db.cachedDateMidnightUTC);
		}
		boolean otherUnitBoardsHaveStripsAfterDeletedDayBreaks = false;
		// The labelled break stops at the first other unit board that has strips on any selected
		// date.
		l: for (UnitBoard otherub : ub.normalBoard.unitBoards) {
			if (otherub==ub) continue;
			for (Long date : selectedDayBreakDates) {
				List<FilmObjectStrip> stripsAfterDayBreakPiecesOfOtherUnit = BoardCtrl.getFilmStripsOfUnitDay( otherub, date, true);
				
				if (!stripsAfterDayBreakPiecesOfOtherUnit.isEmpty()) {
					otherUnitBoardsHaveStripsAfterDeletedDayBreaks = true;
					break l;
				}
			}
		}
		if (otherUnitBoardsHaveStripsAfterDeletedDayBreaks) {
			String[] answers = {Translator.translate("Abbrechen"), Translator.translate("Fortfahren") };
			// Here the buttons are reversed, so index 1 means continue. Any other answer aborts
			// the deletion.
			int answer = Dialogs.showOption(
					FuzWindowController.getWindow((SerializableData) mdoc), 
					Translator.format("_AuchXTagteilerInAnderenUnitBoardsLoeschenFrage", selectedDayBreakDates.size()), 
					Translator.translate("Loeschen"), 
					2, 
					3, 
					null, 
					answers, 
					answers[0]);
			if (answer != 1) throw new ActionAbortedException();
		}
		
		// move the shooting start / end markers of deleted day breaks to the nearest day break that is kept
		for (Strip s : stripsToDelete) {
			if (s instanceof DayBreak) {
				DayBreak db = (DayBreak)s;
				// A day break that is both shooting start and shooting end never gets here: both
				// flags set makes the check above abort. So this else-if only has to handle one
				// marker per day break.
				if (db.isShootingStart) {
					// look for next not-to-be-deleted day break strip after the currently selected one and set that one to the new shooting start
					for (int i = ub.indexOfStrip(db); i<ub.stripCount(); i++) {
						SerializableStrip s2 = ub.getStrip2(i);
						if (stripsToDelete.contains(s2)) continue;
						if (s2 instanceof DayBreak) {
							DayBreak db_dup = (DayBreak) copier.copy(s2);
							db_dup.isShootingStart = true;
							break;
						}
					}
					
					// a day break that stays in the document loses its marker
					if (!deleteNonScenesFromDoc) {
						DayBreak db_dup = (DayBreak) copier.copy(db);
						db_dup.isShootingStart = false;
					}
					
				} else if (db.isShootingEnd) {
					// look for previous not-to-be-deleted day break strip before the currently selected one and set that one to the new shooting end
					for (int i = ub.indexOfStrip(db); i>=0; i--) {
						SerializableStrip s2 = ub.getStrip2(i);
						if (stripsToDelete.contains(s2)) continue;
						if (s2 instanceof DayBreak) {
							DayBreak db_dup = (DayBreak) copier.copy(s2);
							db_dup.isShootingEnd = true;
							break;
						}
					}
					
					// a day break that stays in the document loses its marker
					if (!deleteNonScenesFromDoc) {
						DayBreak db_dup = (DayBreak) copier.copy(db);
						db_dup.isShootingEnd = false;
					}
				}
			}
		}
		
		// remove in remaining elements of unit
		UnitBoard ub_dup = (UnitBoard) copier.copy( ub);
		CollectionUtils2.removeAll(ub_dup.strips, stripsToDelete);
		
		// remove scenes from document
		List<Scene> scenes = new ArrayList<>();
		for (Strip s : stripsToDelete) {
			if (s instanceof Scene) {
				scenes.add((Scene)s);
				
			// non scene strips are deleted from the document
			} else if (deleteNonScenesFromDoc) {
				copier.delete((FuzData) s);
			}
		}
		if (deleteFromDoc) removeScenesFromDoc(mdoc.getDocument(), ba, copier, scenes);
		
		// remove the day breaks of the same dates in the other unit boards
		for (UnitBoard otherub : ub.normalBoard.unitBoards) {
			if (otherub==ub) continue;
			for (Long date : selectedDayBreakDates) {
				DayBreak db = BoardCtrl.findDayBreakOfDate(otherub, date);
				UnitBoard otherub_dup = (UnitBoard) copier.copy( otherub);
				CollectionUtils2.removeById(otherub_dup.strips, db.getId());
				copier.delete( db);
			}
		}
	}
	
	/**
	 * Removes scenes from document, and also removes them from all unit boards of all normal boards
	 * 
	 * @param doc	FuzDocument to remove scenes from 
	 * @param ba	BlockAction to which to add the removal actions to
	 * @param scenes	Scenes to remove
	 * @throws ActionAbortedException	Thrown if the action operation could not be carried out because of insufficient writing rights
	 */
	private static void removeScenesFromDoc(FuzDocument doc, BlockAction ba, ObjectCopier copier, List<Scene> scenes) throws ActionAbortedException {
		// An empty list returns before the rights checks, so removing nothing needs no column
		// rights.
		if (scenes.isEmpty()) return;
		
		// write rights are needed for the id column and, for scenes with an episode, the episode column
		if (!RightsCtrl.isItemWritable(doc, doc.content.prefs.columnPrefs.idColumn)) {
			throw new ActionAbortedException(Translator.format("KeineSchreibrechteFuerX", doc.content.prefs.columnPrefs.idColumn.getName2()));
		}
		if (scenes.stream().anyMatch( s1 -> !s1.getEpisode().isEmpty()) && !RightsCtrl.isItemWritable(doc, doc.content.prefs.columnPrefs.episodeColumn)) {
			throw new ActionAbortedException(Translator.format("KeineSchreibrechteFuerX", doc.content.prefs.columnPrefs.episodeColumn.getName2()));
		}
		
		// add deletion of scene to the scene list
		ScenesList sl_dup = (ScenesList) copier.copy( doc.content.scenesList);
		CollectionUtils2.removeAll(sl_dup.scenes, scenes);

		// remove each scene from the unit boards of all normal boards
		for (Scene s : scenes) {
			for (Board b : doc.content.boards) { 
				// arrangements
				if (b instanceof NormalBoard) { 
					final NormalBoard currNB = (NormalBoard)b;
					
					// units
					final UnitBoard currUB = BoardCtrl.findUnitBoardContaining(currNB, s);
					if (currUB != null) {
						final UnitBoard currUB_dup = (UnitBoard) copier.copy( currUB);
						CollectionUtils2.removeById(currUB_dup.strips, s.getId());
					}
				}
			}
			
			// and finally delete the scene
			copier.delete(s);
		}
	}

	/**
	 * This method will delete the strips provided in strips of the NormalBoard "nb" by rebuilding the strip lists of its unit boards.
	 * 
	 * @param ba	BlockAction to which to add the removal actions to
	 * @param mdoc	ManagedDoc to remove from
	 * @param nb	NormalBoard to remove from
	 * @param stripsToDelete	List of strips to remove, may include {@link DayBreakStrip} and {@link FilmObjectStrip } strips
	 * @param deleteFromDoc	If true scenes are removed from document when the strips are removed from the arrangement
	 * @param deleteNonScenesFromDoc	If true delete other strips that are not scenes as well
	 * @param suggestToSwitchToFeatureFilmMode	Whether we ask the user to switch the document to feature film mode if those strips were series day-break markers
	 * @param customActionDescr	Custom action descriptor string to be used for the action instead of a default one, optional
	 * 
	 * @throws ActionAbortedException	Thrown if the action operation could not be carried out because of insufficient writing rights
	 */
	private static void deleteFromNormalBoard(BlockAction ba, ObjectCopier copier, ManagedDoc<FuzDocument> mdoc, NormalBoard nb, List<Strip> stripsToDelete, boolean deleteFromDoc, boolean deleteNonScenesFromDoc, boolean suggestToSwitchToFeatureFilmMode, ActionDescr customActionDescr) throws ActionAbortedException {
		final UnitPrefs unitPrefs = mdoc.getDocument().content.prefs.unitPrefs;
		
		// switch to feature film mode suggestion
		if (suggestToSwitchToFeatureFilmMode && unitPrefs.seriesMode && stripsToDelete.size()==1 && stripsToDelete.get(0) instanceof DayBreakStrip) {
			final DayBreakStrip vub = (DayBreakStrip)stripsToDelete.get(0);
			final List<FilmObjectStrip> strips = BoardCtrl.getFilmStripsOfUnitDay(nb.unitBoards.get(vub.dayNr), vub.getDateMidnightUTC(), true);
			
			// the unit divider cannot be removed: suggest switching to feature film mode instead
			if (vub.dayNr==0 || strips.isEmpty()) {
				String[] answers = {Translator.translate("SpielfilmModusAktivieren"), Translator.translate("Abbrechen") }; 
				int answer = Dialogs.showOption(
						FuzWindowController.getWindow( mdoc), 
						GridBagHelper.prepareText(Translator.translate("UnitteilerNichtLoeschbarAberSpielfilmModusAktivierenFrage")), 
						"", 
						0, 
						1,
						null, 
						answers, 
						answers[1]);
				if (answer==0) {
					final UnitPrefs up_dup = (UnitPrefs) Cloner.deepCopy(unitPrefs);
					up_dup.seriesMode = false;

					mdoc.execute(BlockAction.ofUpdate(up_dup, new ActionDescr("SpielfilmModusAktivieren"), new FuzData[0]));
				}
				
				return;
			}
		}
		
		/* first we generate a strip list without the strips to be removed ... */
		final List<Strip> nbStripsList = new ArrayList<Strip>(nb.cachedStrips);
		nbStripsList.removeAll(stripsToDelete);

		// in feature film mode, remember the deleted unit dividers to hide their day breaks later
		Set<DayBreakStrip> vubsToHide = new HashSet<DayBreakStrip>();
		if (!unitPrefs.seriesMode && deleteNonScenesFromDoc) {
			for (DayBreakStrip vub : Iterables.filter(stripsToDelete, DayBreakStrip.class)) {
				vubsToHide.add(vub);
			}
		} 
		
		// track which unit board the next strip must be added to AND whether for the current day that specific unit has already received their day break after deletion
		int currUnit = 0;
		final Map<Integer, Boolean> unitHasReceviedDBForCurrDay = new HashMap<Integer, Boolean>();
		final Map<Integer, UnitBoard> newUnitBoards_dups = new HashMap<Integer, UnitBoard>();
		// Every unit board gets a copy with an emptied strip list, which the loop below refills.
		// Each "received day break" flag starts false.
		for (int u=0; u < nb.unitBoards.size(); u++) {
			final UnitBoard newUB_dup = (UnitBoard) copier.copy( nb.unitBoards.get(u));
			newUB_dup.strips.clear();
			newUnitBoards_dups.put(u, newUB_dup);
			unitHasReceviedDBForCurrDay.put(u, false);
		}
		
		// set when the next day break of the first unit becomes the shooting start
		boolean nextDBIsStartDate = false;
		
		// last day break added to the first unit
		DayBreak lastFirstUnitDB = null;
		
		// auxiliary data to reconstruct start/end marker strips
		DayBreak newShootingStart = null;
		DayBreak newShootingEnd = null;
		DayBreak oldShootingStart = BoardCtrl.findDayBreakOfDate( nb.unitBoards.get(0), BoardCtrl.getShootingStartDate(nb));
		DayBreak oldShootingEnd = BoardCtrl.findDayBreakOfDate( nb.unitBoards.get(0), BoardCtrl.getShootingEndDate(nb));
		
		// last virtual day strip found
		VirtualDayStrip lastVDB = null;
		
		
		boolean firstDayBreakFound = false;
		// This rebuilds every unit board from the flat board order. A virtual day strip opens a
		// day, a unit divider switches the target unit, and film object strips go to the current
		// unit. Any deleted strip simply does not appear here.
		for (Strip s : nbStripsList) {
			// shooting start / end marker
			if (s instanceof StartMarkerStrip) {
				// A start marker only flags that the next first-unit day break becomes the
				// shooting start. An end marker takes the last first-unit day break seen so far.
				// An end marker with no day break before it aborts with an empty message, which
				// makes the caller beep.
				if (((StartMarkerStrip)s).startMarker) nextDBIsStartDate = true;
				else {
					if (lastFirstUnitDB==null) throw new ActionAbortedException();
					newShootingEnd = lastFirstUnitDB;
				}
			
			
			// feature film VDBs for all units
			} else if (s instanceof VirtualDayStrip) {
				final VirtualDayStrip vdb = (VirtualDayStrip)s;
				
				// units without a day break for the previous day get the one of the previous virtual day strip
				if (firstDayBreakFound) {
					for (int u=0; u < nb.unitBoards.size(); u++) {
						if (!unitHasReceviedDBForCurrDay.get(u)) {
							newUnitBoards_dups.get(u).strips.add(lastVDB.dayBreaks[u]);
							// remind shooting start or end
							if (nextDBIsStartDate && u==0) {
								newShootingStart = lastVDB.dayBreaks[u];
								nextDBIsStartDate = false;
							}
							if (u==0) lastFirstUnitDB = lastVDB.dayBreaks[u];
						}
						
						// reset "received day break" tracker for the new day
						unitHasReceviedDBForCurrDay.put(u, false);
					}
				}
				
				firstDayBreakFound = true;
				lastVDB = vdb;
				
				// in feature film mode the first unit gets its day break directly
				if (!mdoc.getDocument().content.prefs.unitPrefs.seriesMode) {
					final DayBreak db1stUnit = vdb.getFirstDayBreak();
					
					newUnitBoards_dups.get(0).strips.add(db1stUnit);
					unitHasReceviedDBForCurrDay.put(0, true);
					currUnit = 0;

					// remind shooting start or end
					if (nextDBIsStartDate) {
						newShootingStart = db1stUnit;
						nextDBIsStartDate = false;
					}
					
					lastFirstUnitDB = db1stUnit;
					
				} else {
					// after a day break we go back to the first unit
					currUnit = 0;
				}
				
			// unit divider: its day break goes to its unit
			} else if (s instanceof DayBreakStrip) {
				// A unit divider before any virtual day strip means the top day break was removed,
				// so the delete is refused.
				if (!firstDayBreakFound) throw new ActionAbortedException(Translator.translate("ObersterTagteilerNichtEntfernbarMeldung"));
				
				final DayBreakStrip vub = (DayBreakStrip)s;
				
				// the unit already has a day break for this day
				if (unitHasReceviedDBForCurrDay.get(vub.dayNr)) {
					throw new ActionAbortedException(
							Translator.format(
									  "_UnitteilerFuerUnitXWaereDoppeltVorhandenInBoardXUndTagX", 
									  new Object[]{Translator.format("_UnitX", vub.dayNr+1),
									  nb.getName(),
									  DateUtils.formatDate(lastVDB.getDateMidnightUTC())}));
				}

				newUnitBoards_dups.get(vub.dayNr).strips.add(vub.dayBreak);
				unitHasReceviedDBForCurrDay.put(vub.dayNr, true);
				currUnit = vub.dayNr;
				
				// remind shooting start or end
				if (nextDBIsStartDate && vub.dayNr==0) {
					newShootingStart = vub.dayBreak;
					nextDBIsStartDate = false;
				}
				
				if (vub.dayNr==0) lastFirstUnitDB = vub.dayBreak;
				
				
				// other units take over the fixed date of the first unit's day break
				if (vub.dayNr>0 && lastFirstUnitDB!=null && 
					(lastFirstUnitDB.hasFixedDate!=vub.dayBreak.hasFixedDate || lastFirstUnitDB.fixedDate!=vub.dayBreak.fixedDate)) {
					
					final DayBreak db_dup = (DayBreak) copier.copy(vub.dayBreak);
					
					// copy fixed date
					db_dup.hasFixedDate = lastFirstUnitDB.hasFixedDate;
					db_dup.fixedDate = lastFirstUnitDB.fixedDate;
				}
				
			
			// another scene to be added to current board
			} else if (s instanceof FilmObjectStrip) {
				if (!firstDayBreakFound) throw new ActionAbortedException(Translator.translate("ObersterTagteilerNichtEntfernbarMeldung"));
				
				if (currUnit>=0 && currUnit<nb.unitBoards.size()) {
					newUnitBoards_dups.get(currUnit).strips.add((FilmObjectStrip)s);
				} else {
					throw new ActionAbortedException("current Unit to insert strip is not valid: "+currUnit);
				}
			}
		}
		
		// add the day breaks of the last day to units that received none
		for (int u=0; u < nb.unitBoards.size(); u++) {
			if (!unitHasReceviedDBForCurrDay.get(u)) {
				newUnitBoards_dups.get(u).strips.add(lastVDB.dayBreaks[u]);
				
				// remind shooting start or end
				if (nextDBIsStartDate && u==0) {
					newShootingStart = lastVDB.dayBreaks[u];
					nextDBIsStartDate = false;
				}
			}
		}
		
		final List<Scene> scenesToRemove = new ArrayList<Scene>();
		// day breaks and comments that are in none of the new unit boards are deleted from the document
		for (UnitBoard oldUB : nb.unitBoards) {
			for (Strip s : oldUB.strips) {
				if ((s instanceof DayBreak || s instanceof Comment) && deleteNonScenesFromDoc) {
					final String idOfElement = ((SerializableStrip)s).getId();
					boolean found = false;
					for (UnitBoard newUB_dup : newUnitBoards_dups.values()) {
						if (CollectionUtils2.containsId(newUB_dup.strips, idOfElement)) {
							found = true;
							break;
						}
					}
					
					// if it was not found in any of the new boards, we can remove it from the document as well
					if (!found) {
						copier.delete((SerializableStrip) s);
					}
				}
			}
		}
		
		// remove scenes from project if we should remove it from the document
		if (deleteFromDoc) removeScenesFromDoc(mdoc.getDocument(), ba, copier, Lists.newArrayList(Iterables.filter(stripsToDelete, Scene.class)));
		
		// reconstruct start/end marker strips
		if (newShootingStart!=oldShootingStart) {
			// remove old
			if (!copier.isDeleted(oldShootingStart)) {
				DayBreak db_dup = (DayBreak) copier.copy( oldShootingStart);
				db_dup.isShootingStart = false;
			}
			
			// add new
			DayBreak newShootingStart_dup;
			// The new marker may already be a copy held by the copier. Copying it again would not
			// give the managed copy.
			if (copier.isManagedCopy(newShootingStart)) {
				newShootingStart_dup = newShootingStart;
			} else {
				newShootingStart_dup = (DayBreak) copier.copy( newShootingStart);
			}
			newShootingStart_dup.isShootingStart = true;
		}
		if (newShootingEnd!=oldShootingEnd) {
			// remove old
			if (!copier.isDeleted(oldShootingEnd)) {
				final DayBreak db_dup = (DayBreak) copier.copy( oldShootingEnd);
				db_dup.isShootingEnd = false;
			}
			
			// add new
			DayBreak newShootingEnd_dup;
			if (copier.isManagedCopy(newShootingEnd)) {
				newShootingEnd_dup = newShootingEnd;
			} else {
				newShootingEnd_dup = (DayBreak) copier.copy( newShootingEnd);
			}
			newShootingEnd_dup.isShootingEnd = true;
		}

		
		// unit boards whose strips did not change need no update
		for (int u=0; u < nb.unitBoards.size(); u++) {
			final UnitBoard oldUB = nb.unitBoards.get(u);
			final UnitBoard newUB = newUnitBoards_dups.get(u);
			if (oldUB.strips.size()==newUB.strips.size()) {
				boolean stripsOfBoardStayTheSame = true;
				for (int s=0; s<oldUB.strips.size(); s++) {
					if (!oldUB.strips.get(s).getId().equalsIgnoreCase(newUB.strips.get(s).getId())) {
						stripsOfBoardStayTheSame = false;
						break;
					}
				}
				if (stripsOfBoardStayTheSame) {
					copier.removeCopy( newUB);
				}
			}
		}
		
		// hide the day breaks of the deleted unit dividers
		if (!unitPrefs.seriesMode) {
			for (DayBreakStrip vub : vubsToHide) {
				if (!copier.isDiscarded( vub.dayBreak)) {
					final DayBreak db_dup = (DayBreak) copier.copy( vub.dayBreak);
					db_dup.showInNormalBoard = false;
					db_dup.prefs.customLabel = "";
				}
			}
		}
		
		// update cached values!
		BoardCtrl.refreshBoard(mdoc.getDocument(), copier, nb);
	}
}
