/*
 * Pastes, moves and duplicates schedule strips between the boards of a document, and records each
 * operation as one undoable BlockAction. pasteStrips reads the strip clipboard, asks canPasteTo
 * whether the paste is allowed and hands over to applyStripAction. applyStripAction either reuses
 * the original strips or copies them, and removes them from the source board when moving. It then
 * places them by inserting into a unit board copy or by rebuilding every unit board of a normal
 * board from one flat strip list. A SerializationContext collects all copied, added, updated and
 * unlinked items, and after BoardOps.prepareAction these become add, update and delete actions.
 * describeAction builds the localized undo text, while moveUnitBreak checks and stages moving a
 * unit break within one day.
 */
package com.telmelia.actions;

import com.telmelia.clipboard.BoardTransferable;
import com.telmelia.clipboard.StripClipboard;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ScenesList;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.ScrollLockBoard;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Break;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.fuzdata.strips.VirtualVoidStrip;
import com.telmelia.gui.board3.SelectionWish;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateFormatter;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.ui.swing.dialogs.Dialogs;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assert;

public class StripPasteActions {
	/**
	 * Any failed check ends the paste silently. The clipboard is cleared only after
	 * applyStripAction returned normally, so a cut that fails can still be pasted again.
	 */
	public static void pasteStrips(final ManagedDoc<FuzDocument> doc, Board destBoard, int insertIndex) {
		if(!ProtectionChecks.checkNotLocked(doc, destBoard.getAsProtectableItem())) return;
		
		// In a scroll-lock view the index counts view rows, so the strip just above the insertion
		// point serves as an anchor and is looked up again in the underlying board. For example,
		// view index 3 anchors on view strip 2, and the paste goes right after wherever that strip
		// sits in the real board. An index of 0 is kept unchanged.
		if(destBoard instanceof ScrollLockBoard && insertIndex > 0) {
			final Strip scene = destBoard.getStrip(insertIndex - 1);
			destBoard = destBoard.getSynthBoardIfViewBoard();
			insertIndex = destBoard.indexOf(scene) + 1;
		}

		// Editability is checked again on the unwrapped board, because the lock check above used
		// the board as passed in.
		if(!destBoard.getAsProtectableItem().itemEditableForCurrentUser(doc)) return;

		Clipboard clp = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The system clipboard only signals that board data is available. The transferable itself
		// is taken from StripClipboard, and its contents must also be of the board type.
		if (clp.isDataFlavorAvailable(BoardTransferable.BOARD_FLAVOR)
				&& StripClipboard.getInstance().getContents() instanceof BoardTransferable) {
			final BoardTransferable t = (BoardTransferable) StripClipboard.getInstance().getContents();

			// Strips are pasted only within the document they came from. For any other document an
			// error dialog asks the user to use the transfer function instead.
			if (!t.getSourceDoc().equals(doc.getDoc())) {
				Dialogs.showError(BoardRules.getDocumentData((DocumentData) doc),
						Messages.getString("BitteTransferFuerVerschiebenZwischenDokumentenVerwenden"));
				return;
			}

			boolean cut = StripClipboard.getInstance().isCut();

			// The copy indicator is 2 for a cut and 1 for a copy. A result of 0 means the paste is
			// not allowed, and it aborts without a message.
			int canAdd = canPasteTo(doc.getDoc(), destBoard, t, cut ? 2 : 1, Optional.of(insertIndex));

			if (canAdd == 0)
				return;

			try {
				Board sourceBoard = t.getSourceBoard();
				List<Strip> movedStrips = t.getStrips();

				// If any clipboard strip is no longer on its source board, for example because it
				// was deleted after copying, the whole paste is dropped.
				if(movedStrips.stream().anyMatch(strip -> sourceBoard.indexOf(strip) < 0)) {
					return;
				}
				
				// The cut flag becomes the move argument and duplicate stays false. A non-cut
				// paste therefore reuses scene objects and copies the other strips.
				applyStripAction(doc, sourceBoard, movedStrips, destBoard, insertIndex,
						StripClipboard.getInstance().isCut(), true, false);
			} catch (ManagedDocException e) {
				// A failure with a message is shown later on the event thread as a warning, and a
				// failure without one passes silently. In both cases the clipboard is left as it
				// was.
				if (e.getMessage()!=null) {
					SwingUtilities.invokeLater(() -> Dialogs.showMessage(doc.getOwnerWindow(), e.getMessage(), Messages.getString("Verschieben"),
							JOptionPane.WARNING_MESSAGE));
				}
				return;
			}

			StripClipboard.getInstance().clear(false);
		}
	}
	
	
	/**
	 * Checks whether the unit break vdb may move to targetIndexOffset in the normal board's flat
	 * strip list, and throws ManagedDocException with a reason when it may not. On success it
	 * stages copies of the affected unit boards in the caller's ctx, which then owns turning them
	 * into actions.
	 */
	public static void moveUnitBreak(SerializationContext ctx, ManagedDoc<FuzDocument> doc, NormalBoard board, 
	VirtualUnitBreak vdb, int targetIndexOffset) throws ManagedDocException {
    	// The break of unit 0 starts the day itself and cannot be moved.
    	if(vdb.unit == 0) throw new ManagedDocException("Can bnot move Unit Break of first unit!!");

	    if (!ProtectionChecks.checkNotLocked(doc, board)) {
	        return;
	    }
	    
    	long dateFromDaybreak = vdb.getCachedDateMidnightUTC();
		
    	
    	// The strip just before the target decides the day and the unit of the target. A target of
    	// 0 falls back to index 0.
    	int referenceIndex = targetIndexOffset-1;
    	if(referenceIndex < 0) {
    		referenceIndex = 0;
    	}
    	
    	long dateAtOffset = BoardOps.getDateAt(board.cachedStrips, referenceIndex);
		if(dateAtOffset != dateFromDaybreak) {
    		throw new ManagedDocException("Can only move Unit Break within the same day!");
    	}
    	
    	// This is the unit whose strips the break currently follows, not the break's own unit
    	// number.
    	int sourceUnitBreakBoardIndex = BoardOps.getUnitOf(board, vdb);

    	UnitBoard unitBoardAtOffset = BoardOps.getUnitBoardAt(board, referenceIndex);
    	// The target unit must lie between the unit the break currently follows and the break's
    	// own unit. For example, a break of unit 2 that follows unit 1 can go to a position in
    	// unit 1 or unit 2, but not into unit 0.
    	if(!(unitBoardAtOffset.unit <= vdb.unit && unitBoardAtOffset.unit >= sourceUnitBreakBoardIndex)) {
    		throw new ManagedDocException("Can only move Unit Break within the strips of the same unit or to the unit before!");
    	}
    	
    	int fromindex = board.cachedStrips.indexOf(vdb);
    	// Inserting at the break's own index or right after it leaves the order unchanged, so both
    	// positions are rejected.
    	if(fromindex == targetIndexOffset || fromindex + 1 == targetIndexOffset) {
    		throw new ManagedDocException("Can only move Unit Break within the same day!");
    	}
    	
    	// True when the break moves further down the list.
    	boolean inddirection = targetIndexOffset > fromindex;

    	
    	// Moving down: the strips that getStripsBetween returns stay with the break's unit. The
    	// remaining strips of that unit for the day are moved into the unit the break currently
    	// follows and taken out of a copy of the break's unit board.
    	if(inddirection) {
        	ArrayList<Strip> strips = BoardOps.getStripsBetween(board, targetIndexOffset);
        	
        	List<FilmObjectStrip> unitStrips = BoardOps.<FilmObjectStrip>getUnitStrips(board.unitBoards.get(vdb.unit), dateFromDaybreak, true);
        	unitStrips.removeAll(strips);
    		
        	int oldUnitNumber = BoardOps.getUnitOf(board, vdb);
        	UnitBoard oldUnitBoard = board.unitBoards.get(oldUnitNumber);
        	UnitBoard originalUnitBoardCopy = (UnitBoard) ctx.getCopy(oldUnitBoard);
    		
        	
        	// The strips are inserted after the last strip of that date in the old unit, so they
        	// stay on the same day.
        	int fromBoardIndexInOldUnit = BoardOps.getLastIndexOfDate((Board) oldUnitBoard, dateAtOffset);
        	fromBoardIndexInOldUnit++;

        	originalUnitBoardCopy.strips.addAll(fromBoardIndexInOldUnit, unitStrips);

            UnitBoard targetUnitBoard = (UnitBoard) ctx.getCopy(board.unitBoards.get(vdb.unit));
            ListUtils.removeAll(targetUnitBoard.strips, unitStrips);
    	}
    	else {
        	// Moving up: the strips between the target and the break are added right after the
        	// break's date entry in a copy of the break's unit board. They are then removed from a
        	// copy of the unit board that holds the target position.
        	ArrayList<Strip> strips = BoardOps.getStripsBetween(board, targetIndexOffset);
        	
        	int indexOfDate = BoardOps.getIndexOfDate((Board) board.unitBoards.get(vdb.unit), dateFromDaybreak);
        	indexOfDate++;
        	((UnitBoard) ctx.getCopy(board.unitBoards.get(vdb.unit))).strips.addAll(indexOfDate, strips);
        	UnitBoard boardAtTargetIndex = BoardOps.getUnitBoardAt(board, targetIndexOffset);
        	ListUtils.removeAll(((UnitBoard) ctx.getCopy(boardAtTargetIndex)).strips, strips);
        	
    	}
	}
	/**
	 * Runs in a fixed order: strip type checks, lock checks, building finalStrips, scene checks,
	 * removal and insertion by destination type, the selection wish, and finally the actions built
	 * from ctx. move and duplicate exclude each other. With neither set, scenes keep their
	 * identity while all other strips are copied.
	 */
	public static void applyStripAction(
			ManagedDoc<FuzDocument> doc, 
			Board sourceBoard, 
			List<Strip> movedStrips,
			Board destBoard, 
			int insertIndex, 
			boolean move, 
			boolean addToUndoList, 
			boolean duplicate) throws ManagedDocException {

		// Duplicating makes new strips while moving removes the originals, and the two cannot be
		// combined.
		if (duplicate && move) {
			throw new IllegalArgumentException("Cannot remove and duplicate at the same time!");
		}

		BlockAction action = new BlockAction();
		SerializationContext ctx = new SerializationContext();

		// All source board type checks below use the unwrapped board, so a view of a unit board or
		// normal board behaves like that board.
		Board synthSourceBoard = sourceBoard.getSynthBoardIfViewBoard(); // unwrap board view

		// An auto board takes only scenes. Any other strip aborts with an exception that has no
		// message, which pasteStrips does not display.
		if(destBoard instanceof AutoBoard) {
			for(Strip strip : movedStrips) {
				if(!(strip instanceof Scene)) {
					throw new ManagedDocException();
				}
			}
		}
		// A boneyard silently drops everything except scenes. This changes the caller's list in
		// place, so the later removal and the description see only the scenes.
		if (destBoard instanceof Boneyard) {
			movedStrips.removeIf(strip -> !(strip instanceof Scene));
		}
		// Unit boards hold film object strips, so a selection without any of them is rejected
		// whenever a unit board is involved on either side.
		if ((synthSourceBoard instanceof UnitBoard || destBoard instanceof UnitBoard)
				&& !CollectionUtils2.containsInstanceOf(movedStrips, FilmObjectStrip.class)) {
			throw new ManagedDocException();
		}

		// The source board is checked only when strips will be removed from it.
		if(!ProtectionChecks.checkNotLocked(doc, destBoard.getAsProtectableItem())) return;
		if(move && !ProtectionChecks.checkNotLocked(doc, synthSourceBoard.getAsProtectableItem())) return;
		// Duplicating assigns new scene ids and, for scenes with an episode, episode values, so
		// those columns must be unlocked.
		if(duplicate) {
			for(Scene scene : Iterables.filter(movedStrips, Scene.class)) {
				if(!ProtectionChecks.checkNotLocked(doc, doc.getDoc().content.prefs.columnPrefs.idColumn))
					return;
				if(!scene.getEpisode().isEmpty() &&
						!ProtectionChecks.checkNotLocked(doc, doc.getDoc().content.prefs.columnPrefs.episodeColumn))
					return;
			}
		}
		ArrayList<Strip> finalStrips = new ArrayList<>();
		
		// prepare the final list of strips to be inserted at insertIndex:
		if (!duplicate && move) {
			// A move keeps the original objects, so they leave the source and return with the same
			// ids.
			finalStrips.addAll(movedStrips);
		} else {
			for (Strip strip : movedStrips) {
				if (strip instanceof FilmObjectStrip) {
					// A plain copy paste reuses the scene object itself. Only duplicate makes a
					// new scene, and other film object strips are copied in both cases.
					if(strip instanceof Scene && !duplicate) {
						final Scene sceneToDuplicate = (Scene) strip;
						finalStrips.add(sceneToDuplicate);
					}
					else {
						FilmObjectStrip duplicateStrip = (FilmObjectStrip) ((FilmObjectStrip) strip).copy();
						ctx.registerCopy(duplicateStrip);
						finalStrips.add(duplicateStrip);
					}
				} else if (strip instanceof DayBreak) {
					// Copied day breaks lose their shooting start and end flags.
					// rebuildNormalBoard recomputes those flags from the marker positions.
					DayBreak db = (DayBreak) ((DayBreak) strip).copy();
					// prepare for different board:
					db.isShootingStart = false;
					db.isShootingEnd = false;
					ctx.registerCopy(db);
					finalStrips.add(db);
				} else if (strip instanceof VirtualUnitBreak) {
					// A fresh virtual unit break keeps the unit number but points to a copy of the
					// connected day break, with its flags and fixed date cleared.
					VirtualUnitBreak vub = (VirtualUnitBreak) strip;
					DayBreak db = (DayBreak) vub.connectedDayBreak.copy();
					// prepare for different board: (let app logic decide if needed and then manually
					// set shooting start/end markers)
					db.isShootingStart = false;
					db.isShootingEnd = false;

					db.hasFixedDate = false;
					ctx.registerCopy(db);
					VirtualUnitBreak vub2 = new VirtualUnitBreak();
					vub2.unit = vub.unit;
					vub2.connectedDayBreak = db;
					finalStrips.add(vub2);
				} else if (strip instanceof VirtualDayBreak) {
					// Each per-unit day break of a virtual day break is copied and registered, and
					// the new wrapper stays tied to the same cached normal board.
					VirtualDayBreak vdb = (VirtualDayBreak) strip;
					VirtualDayBreak vdb2 = new VirtualDayBreak(vdb.cachedNormalBoard, vdb.representsFirstUnit);
					vdb2.connectedDayBreaks = new DayBreak[vdb.connectedDayBreaks.length];
					for (int i = 0; i < vdb.connectedDayBreaks.length; i++) {
						vdb2.connectedDayBreaks[i] = vdb.connectedDayBreaks[i].copy();
						vdb2.connectedDayBreaks[i].isShootingStart = false;
						vdb2.connectedDayBreaks[i].isShootingEnd = false;
						ctx.registerCopy(vdb2.connectedDayBreaks[i]);
					}
					finalStrips.add(vdb2);
				}
			}
			ArrayList<Scene> scenesToCopy = new FilteredArrayList<>(finalStrips, Scene.class);
			// Duplicated scenes are checked against the id column and then appended to a copy of
			// the document's scene list, so they exist in the document before they are placed on a
			// board.
			if (duplicate && !scenesToCopy.isEmpty()) {
				final ScenesList myScenesList = (ScenesList) ctx.getCopy(doc.getDoc().content.scenesList);
				ActionDescriptions.checkScenes(doc, scenesToCopy, doc.getDoc().content.prefs.columnPrefs.idColumn, addToUndoList);
				myScenesList.scenes.addAll(scenesToCopy);
			}
		}
		// Unless the strips move within the same normal board, a scene may appear only once in it.
		// Each pasted scene already present in a unit board is reported with the count, the names
		// and the board name.
		if (destBoard instanceof TimedBoard) {
			final NormalBoard normalBoard = ((TimedBoard) destBoard).getNormalBoard();
			boolean samenormalboard = false;
			if (synthSourceBoard instanceof TimedBoard && ((TimedBoard) synthSourceBoard).getNormalBoard() == normalBoard)
				samenormalboard = true;

			if(!samenormalboard || !move) {
				List<Scene> scenes = Lists.newArrayList(Iterables.filter(finalStrips, Scene.class));

				if (!scenes.isEmpty()) {
					List<Scene> scenesFound = new ArrayList<>();
					for (UnitBoard unitBoard : normalBoard.unitBoards) {
						for (Scene scene : scenes) {
							if (unitBoard.strips.contains(scene)) {
								scenesFound.add(scene);
							}
						}
					}
					if (!scenesFound.isEmpty()) {
						throw new ManagedDocException(Messages.format("_XSzenenXBereitsInBoardXEnthalten",
								new Object[]{scenesFound.size(), ActionDescriptions.getSceneNames(doc, scenesFound, true), normalBoard.getName()}));
					}
				}
			}
		}

		// Reordering inside the same boneyard skips this block. From any other board only a move
		// is accepted, and a move between two different boneyards is rejected. Here the strips are
		// only removed from the source board.
		if (destBoard instanceof Boneyard) {
			if(!(synthSourceBoard instanceof Boneyard) || destBoard != synthSourceBoard) {
				if(!move) {
					throw new ManagedDocException();
				}
				if(synthSourceBoard instanceof Boneyard) {
					throw new ManagedDocException();
				}
				ActionBuilders.removeFromBoard(action, ctx, doc, synthSourceBoard, movedStrips, false, true, false, false);
			}
		}
		else if(destBoard instanceof AutoBoard) {
			// Strips reach an auto board only as duplicates.
			if(!duplicate) {
				throw new ManagedDocException();
			}
		}
		else if (destBoard instanceof UnitBoard) {
			// The copy is created here before the removal, so the insertion index below can be
			// found in the board state after removal.
			final UnitBoard myDestBoard = (UnitBoard) destBoard;
			final UnitBoard myDestBoardCopy = (UnitBoard) ctx.getCopy(myDestBoard);

			SerializableStrip stripToInsertAfter = null;
			// Looks upward for the nearest strip that stays where it is, skipping strips being
			// moved and void placeholders. For example, inserting at 5 while strips 4 and 3 are
			// moved anchors on strip 2.
			int j = insertIndex - 1;
			while(j >=0 && (move && movedStrips.contains(destBoard.getStrip(j)) || destBoard.getStrip(j) instanceof VirtualVoidStrip)) {
				j--;
			}
			if(j >= 0) {
				stripToInsertAfter = (SerializableStrip) destBoard.getStrip(j);
			}
			
			// Removal from a unit or normal source is recorded before the anchor's position is
			// looked up in the copy, because removal shifts the indices.
			if (move && (synthSourceBoard instanceof UnitBoard || synthSourceBoard instanceof NormalBoard)) {				
				ActionBuilders.removeFromBoard(action, ctx, doc, synthSourceBoard, movedStrips, false, false, false, false);
			}

			// The anchor's id, not its old index, fixes the new position just after it. Without an
			// anchor, the strips go to the top of the unit board.
			if(stripToInsertAfter != null) {
				insertIndex = ListUtils.indexOfId(myDestBoardCopy.strips, stripToInsertAfter.getId());
				insertIndex++;
			}
			else {
				insertIndex = 0;
			}
			
			copyStripsIntoUnit(doc, action, ctx, myDestBoard, insertIndex, finalStrips, addToUndoList);
		}

		else if (destBoard instanceof NormalBoard) {
			
			// Normal boards are timed boards, so the cast holds for both source types. Within the
			// same normal board nothing is removed here, because rebuildNormalBoard takes the
			// moved strips out of its flat list itself.
			if (move && (synthSourceBoard instanceof UnitBoard || synthSourceBoard instanceof NormalBoard)
				&& ((TimedBoard)synthSourceBoard).getNormalBoard() != destBoard) {
				// allow to remove strips as since they are moved, not copied / duplicated

				ActionBuilders.removeFromBoard(action, ctx, doc, synthSourceBoard, movedStrips, false, false, false, false);
			}
			// Receives the unwrapped source, so the same-board check inside compares real boards.
			rebuildNormalBoard(doc, action, ctx, synthSourceBoard, (NormalBoard) destBoard, insertIndex, finalStrips, move, addToUndoList, duplicate);
		}

		// The wish lists the ids of the inserted strips. Virtual unit breaks contribute their day
		// break's id, and virtual day breaks contribute their first unit's day break id as a day
		// id. Markers only set the start or end flag.
		SelectionWish selectionWish = new SelectionWish(destBoard.getSynthBoardIfViewBoard());	// select the inserted strip(s)
		selectionWish.selectedBoard = destBoard;
		// The destination board and each inserted object are attached to the action as data.
		if (destBoard instanceof Data) {
			action.addData(new Data[]{(Data) destBoard});
		}
		for (Strip strip : finalStrips) {
			if (strip instanceof FuzData) {
				selectionWish.ids.add(((FuzData) strip).getId());
				action.addData(new Data[]{(FuzData) strip});
			} else if (strip instanceof VirtualUnitBreak) {
				selectionWish.ids.add(((VirtualUnitBreak) strip).connectedDayBreak.getId());
				action.addData(new Data[]{((VirtualUnitBreak) strip).connectedDayBreak});
			} else if (strip instanceof VirtualDayBreak) {
				selectionWish.dayIds.add(((VirtualDayBreak) strip).getFirstUnitDayBreak().getId());
				action.addData(new Data[]{((VirtualDayBreak) strip).getFirstUnitDayBreak()});
			} else if (strip instanceof VirtualShootingPeriodMarker) {
				selectionWish.startMarker = ((VirtualShootingPeriodMarker) strip).isStartMarker;
				selectionWish.endMarker = !((VirtualShootingPeriodMarker) strip).isStartMarker;
			}

		}

		action.selectionWish = selectionWish;

		// Must run before the added, updated and deleted items are read from ctx.
		BoardOps.prepareAction(doc, ctx);
		
		action.addAction(AddAction.create(ctx.getAddedItems()));
		action.addAction(UpdateAction.create(ctx.getUpdatedItems()));
		action.addAction(DelAction.create(ctx.getDeletedItems()));


		// For unit board destinations, insertIndex now counts positions in the unit board copy
		// rather than in the view.
		action.description = describeAction(doc, synthSourceBoard, destBoard, insertIndex, movedStrips, move, duplicate);
		
		// An operation that produced no sub-actions is not recorded.
		if (!action.list.isEmpty()) {
			doc.addAction(action);
		}
	}

	/**
	 * Computes the flags sameNormalBoard, sameUnitBoard and sameBoard so that position parts which
	 * do not change are left out of the text. For example, a move within one day of the same board
	 * yields only the relative part, such as "after scene X".
	 */
	private static ActionDescr describeAction(ManagedDoc<FuzDocument> doc, Board sourceBoard, Board destBoard, int insertIndex,
			List<Strip> movedStrips, boolean move, boolean duplicate) {
		String stripNames = SceneHelper.getStripNames(doc, movedStrips);
		
		boolean sameNormalBoard = false;
		
		NormalBoard sourceNormalBoard = BoardOps.getNormalBoardOf(doc.getDoc(), sourceBoard);
		NormalBoard destNormalBoard = BoardOps.getNormalBoardOf(doc.getDoc(), destBoard);
		
		// If either side has no normal board, sameNormalBoard stays false.
		if(sourceNormalBoard != null && destNormalBoard != null) {
			sameNormalBoard = sourceNormalBoard == destNormalBoard;
		}
		
		boolean sameUnitBoard = false;
		boolean sameBoard = false;
		
		if(sourceBoard.getSynthBoardIfViewBoard() instanceof UnitBoard &&
		   destBoard.getSynthBoardIfViewBoard() instanceof UnitBoard) {
			sameUnitBoard = sourceBoard.getSynthBoardIfViewBoard() == destBoard.getSynthBoardIfViewBoard();
			
		}
		else if(sameNormalBoard && (sourceBoard.getSynthBoardIfViewBoard() instanceof NormalBoard &&
				destBoard.getSynthBoardIfViewBoard() instanceof NormalBoard)) {
			// For a move inside one normal board, sameUnitBoard holds only when all moved strips
			// come from one unit board and the strip before insertIndex lies in that same unit
			// board.
			UnitBoard firstUnitBoard = null;
			if(CollectionUtils2.containsInstanceOf(movedStrips, SerializableStrip.class )) {
				sameUnitBoard = true;
				for(Strip strip : movedStrips) {
					UnitBoard unitBoard = BoardOps.getUnitBoardOf(sourceNormalBoard, (SerializableStrip) strip);
					if(firstUnitBoard == null && unitBoard != null) {
						firstUnitBoard = unitBoard;
					}
					else if(firstUnitBoard != unitBoard) {
						sameUnitBoard = false;
						break;
					}
				}
			}
			
			sameUnitBoard = sameUnitBoard && firstUnitBoard == BoardOps.getUnitBoardAt(destNormalBoard, insertIndex-1 >= 0 ? insertIndex-1 : 0);
			
		}
		
		// sameBoard on a timed board requires all moved strips to share one date and the insertion
		// point to fall on that date. A date of 0 counts as not yet set.
		if(sourceBoard == destBoard && sourceBoard instanceof TimedBoard) {
			sameBoard = true;

			long dateStart = 0;
			for(Strip strip : movedStrips) {
				long stripDate = BoardOps.getDateOf(sourceBoard, sourceBoard.indexOf(strip));
				if(dateStart==0) {
					dateStart = stripDate;
				}
				else if(dateStart != stripDate) {
					sameBoard = false;
					break;
				}
			}

			if(dateStart > 0) {
				long stripDate = BoardOps.getDateAt(destBoard, insertIndex-1 >= 0 ? insertIndex-1 : 0);
				if(stripDate != dateStart) {
					sameBoard = false;
				}
			}
			
		}
		
		String positionString = null;

		if (destBoard instanceof TimedBoard) {
			
			// Names the day of the break that governs insertIndex.
			Break destBreak = BoardOps.getBreakAt((TimedBoard) destBoard, insertIndex);
			positionString = Messages.getString("_AufTagX", new Object[]{BoardOps.getDayLabel(destBreak, doc.getDoc())});
		}
		
		String relativePositionString = null;
		
		// The relative part comes from the strip just above the insertion point. A break gives
		// "start of the day", a scene gives "after scene", a comment gives "after comment line",
		// and any other strip adds nothing.
		if(!(destBoard instanceof Boneyard) && !(destBoard instanceof AutoBoard)) {
			Strip referenceStrip = null;
			if (insertIndex > 0) {
				referenceStrip = destBoard.getStrip(insertIndex - 1);
			}
			
			if (referenceStrip != null) {
				if (referenceStrip instanceof Break) {
					relativePositionString = Messages.getString("AnDenAnfangDesTages", new Object[0]);
				} else if (referenceStrip instanceof Scene) {
					relativePositionString = Messages.getString("_HinterBildX", new Object[]{((Scene) referenceStrip).getEpisodeAndScene(doc, true)});
				} else if (referenceStrip instanceof Comment) {
					relativePositionString = Messages.getString("_HinterKommentarzeileX", new Object[]{((Comment) referenceStrip).title});
				}
			}
		}

		String unitBoardString = null;
		
		// The unit part appears only when the destination's normal board has more than one unit.
		// Unit numbers are shown starting at 1.
		if(!sameUnitBoard) {
			if (destBoard instanceof Boneyard) {
				unitBoardString = Messages.getString("InDenBoneyard", new Object[0]);					
			}
			else {
				NormalBoard destDocNormalBoard = BoardOps.getNormalBoardFor(doc.getDoc(), destBoard);
				if(destDocNormalBoard != null && destDocNormalBoard.unitBoards.size() > 1) { //only add the unit string if more than one unit exists...
					if(destBoard.getSynthBoardIfViewBoard() instanceof UnitBoard) {
						unitBoardString = Messages.getString("_InUnitX", new Object[]{Messages.getString("_UnitX", new Object[]{((UnitBoard) destBoard.getSynthBoardIfViewBoard()).unit+1})});
					} else if(destBoard.getSynthBoardIfViewBoard() instanceof NormalBoard) {
						UnitBoard unitBoardAtInsertIndex = BoardOps.getUnitBoardAt(destNormalBoard, insertIndex-1 >= 0 ? insertIndex-1 : 0);
						if(unitBoardAtInsertIndex  != null) {
							unitBoardString = Messages.getString("_InUnitX", new Object[]{Messages.getString("_UnitX", new Object[]{unitBoardAtInsertIndex.unit+1})});
						}
						
					}
				}
			}
		}

		String normalBoardName = null;
		
		// The target board is named only when the strips leave their normal board.
		if(BoardOps.getNormalBoardOf(doc.getDoc(), destBoard) != null && !sameNormalBoard) {
			NormalBoard destBoardNormalBoard = BoardOps.getNormalBoardFor(doc.getDoc(), destBoard);
			normalBoardName = Messages.getString("_InBoardX", new Object[]{destBoardNormalBoard.getName()});
		}
		
		String description;
		StringBuilder positionStringBuild = new StringBuilder();

		// The parts are joined with single spaces in a fixed order: board, day, unit, then
		// relative position.
		if(!sameNormalBoard && !Strings.isNullOrEmpty(normalBoardName)) {
			positionStringBuild.append(normalBoardName);
		}
		if(!sameBoard && !Strings.isNullOrEmpty(positionString)) {
			if(positionStringBuild.length() > 0) {
				positionStringBuild.append(" ");
			}
			positionStringBuild.append(positionString);
		}
		if(!sameUnitBoard && !Strings.isNullOrEmpty(unitBoardString)) {
			if(positionStringBuild.length() > 0) {
				positionStringBuild.append(" ");
			}
			positionStringBuild.append(unitBoardString);
		}

		if(!Strings.isNullOrEmpty(relativePositionString)) {
			if(positionStringBuild.length() > 0) {
				positionStringBuild.append(" ");
			}
			positionStringBuild.append(relativePositionString);
		}
		
		// The message keys take the strip names and the position text. A destination that is
		// neither a boneyard nor a timed board, without duplicate, has no key and throws.
		if(duplicate) {
			if (destBoard instanceof Boneyard || destBoard instanceof AutoBoard) {
				description = "_XDuplizieren";
			} else {
				description = "_XDuplizierenUndAnPositionXEinfuegen";
			}
		} else if (destBoard instanceof Boneyard) {
			description = "_XAnPositionXVerschieben";
		} else if (destBoard.getSynthBoardIfViewBoard() instanceof TimedBoard) {
			if (move) {
				description = "_XAnPositionXVerschieben";
			} else {
				description = "_XAnPositionXEinfuegen";
			}
		} else {
			throw new IllegalStateException("Should not reach this point! Code 238571082");
		}

		return new ActionDescr(description, new Object[]{stripNames, positionStringBuild.toString()});
	}

	/**
	 * Inserts the strips, in their given order, at insertIndex of the unit board's copy in ctx.
	 * Both checks run over the whole list before anything is inserted, so a refused strip leaves
	 * the copy unchanged.
	 */
	private static void copyStripsIntoUnit(ManagedDoc<FuzDocument> doc, BlockAction action, SerializationContext ctx, UnitBoard destBoard, int insertIndex, List<Strip> stripsToCopy, boolean addToUndoList) throws ManagedDocException {
		ArrayList<SerializableStrip> movedStrips = new ArrayList<>();
		for (Strip strip : stripsToCopy) {
			if(!(strip instanceof SerializableStrip)) {
				throw new ManagedDocException("Cannot paste strips of class " + strip.getClass().getName());
			}
			movedStrips.add((SerializableStrip) strip);
		}
		
		for (Strip strip : stripsToCopy) {
			// Day breaks with a fixed date are refused here. The message asks for the change to be
			// made in the normal board.
			if (strip instanceof DayBreak && ((DayBreak) strip).hasFixedDate) {
				throw new ManagedDocException(Messages.getString("FesteTagteilerBitteImNormalBoardVeraendern"));
			}
		}


		final UnitBoard destBoardCopy = (UnitBoard) ctx.getCopy(destBoard);

		destBoardCopy.strips.addAll(insertIndex, movedStrips);

	}
	
    /**
     * With no index, a paste from a boneyard into a boneyard yields 0.
     */
    public static int canPasteTo(FuzDocument doc, Board destBoard, BoardTransferable t, int copyIndicator) {
    	return canPasteTo(doc, destBoard, t, copyIndicator, Optional.empty());
    }
	
    /**
     * Returns 0 when the paste is not allowed and 2 when it is. Auto, locked and non-editable
     * destinations are refused first. A unit board destination also needs at least one film object
     * strip.
     */
    public static int canPasteTo(FuzDocument doc, Board destBoard, BoardTransferable t, int copyIndicator, Optional<Integer> insertIndex) {
        if(destBoard == null || destBoard instanceof AutoBoard
        || BoardRules.isLocked(doc, destBoard) || !destBoard.getAsProtectableItem().itemEditableForCurrentUser(doc)) {
            return 0;
        }
    	
        Board sourceBoard = t.getSourceBoard();
        
    	// The unwrapped destination, so that views are judged by their underlying board.
    	Board removeBoard = destBoard.getSynthBoardIfViewBoard();
    	
    	if(removeBoard instanceof UnitBoard) {
    		if(!CollectionUtils2.containsInstanceOf(t.getStrips(), FilmObjectStrip.class )) {
    			return 0;
    		}
    	}

    	// From an auto board, anything except a boneyard is accepted.
    	if(sourceBoard instanceof AutoBoard) {
    		if(removeBoard instanceof Boneyard) {
    			return 0;
    		}
    		return 2;
    	}
    	else if(sourceBoard instanceof Boneyard) {
    		// From a boneyard, any timed board is accepted, and another boneyard only when an
    		// insert index is given.
    		NormalBoard normalBoard = ((Boneyard) sourceBoard).normalBoard;
    		if(removeBoard instanceof TimedBoard) {
    			NormalBoard normalBoard2 = ((TimedBoard)removeBoard).getNormalBoard();
    			return 2;
    		}
    		else if(removeBoard instanceof Boneyard && insertIndex.isPresent()) {
    			return 2;
    		}	
    		else {
    			return 0;
    		}
    		
    	} else if(sourceBoard instanceof TimedBoard) {
    		// From a timed board, the boneyard of the same normal board is accepted. A timed board
    		// is accepted if it shares the normal board or if film object strips are present.
    		NormalBoard normalBoard = ((TimedBoard) sourceBoard).getNormalBoard();
    		
    		if(removeBoard instanceof Boneyard) {
    			if(normalBoard == ((Boneyard)removeBoard).normalBoard) {
        			return 2;
        		}
    			else {
    				return 0;
    			}
    		}
    		else if(removeBoard instanceof TimedBoard) {
    			NormalBoard normalBoard2 = ((TimedBoard)removeBoard).getNormalBoard();
    			
    			if(normalBoard == normalBoard2) {
        			return 2;
        		}
    			
    			if(CollectionUtils2.containsInstanceOf(t.getStrips(), FilmObjectStrip.class )) {
        			return 2;
        		}

    			return 0;
    		}
    		else {
    			return 0;
    		}
    	}
		
	return 0;
    }
    
	/**
	 * Builds the new order as one flat list, then walks it to fill freshly cleared copies of every
	 * unit board. Virtual day breaks open a day, virtual unit breaks switch the current unit, and
	 * film object strips go to the current unit. Afterwards unused units are closed, stale day
	 * breaks are unlinked, shooting markers are moved and unchanged boards are marked.
	 */
	private static void rebuildNormalBoard(ManagedDoc<FuzDocument> doc, BlockAction action, SerializationContext ctx, Board sourceBoard, NormalBoard destBoard, int insertIndex, ArrayList<Strip> finalStrips, boolean move, boolean addToUndoList, boolean duplicate) throws ManagedDocException {
		final List<Strip> strips = new ArrayList<>(destBoard.cachedStrips);

		// For a move within this board the strips are taken out first, and the index drops by the
		// number of moved strips that sat above it. For example, inserting at 10 with moved strips
		// at 2 and 12 gives 9.
		if (move && sourceBoard instanceof TimedBoard && ((TimedBoard) sourceBoard).getNormalBoard() == destBoard) {
			Assert.assertTrue("Strip to remove not found!", strips.containsAll(finalStrips));
			
			final int insertIndexTmp = insertIndex;
			
			int amountToDecrease = (int) finalStrips.stream().map(strip -> strips.indexOf(strip)).filter(oldIndex -> oldIndex < insertIndexTmp).count();
			insertIndex = insertIndex - amountToDecrease;
			
			strips.removeAll(finalStrips);
		}
		strips.addAll(insertIndex, finalStrips);

		// the shooting end marker must not lie before the shooting start marker
		int shootingStartMarkerIndex = -1;
		// Records the last start and end marker positions. With -1 standing for a missing marker,
		// a list that has a start marker but no end marker is rejected too.
		int shootingEndMarkerIndex = -1;
		{

			for (int j = 0; j < strips.size(); j++) {
				Strip curStrip = strips.get(j);
				if (curStrip instanceof VirtualShootingPeriodMarker) {
					final VirtualShootingPeriodMarker vsPeriodMarker = (VirtualShootingPeriodMarker) curStrip;
					if (vsPeriodMarker.isStartMarker) {
						shootingStartMarkerIndex = j;
					} else {
						shootingEndMarkerIndex = j;
					}
				}
			}

			if (shootingEndMarkerIndex < shootingStartMarkerIndex) {
				throw new ManagedDocException(
						Messages.format("DrehbeginnMarkerMussVorDrehendeMarkerLiegen", new Object[0]));
			}

		}

		int currentUnit = 0;
		final Map<Integer, Boolean> usedUnits = new HashMap<>();
		final Map<Integer, UnitBoard> unitBoards = new HashMap<>();

		// Every unit board copy is emptied and refilled. usedUnits records which units already got
		// a break on the current day.
		for (int i = 0; i < destBoard.unitBoards.size(); i++) {
			final UnitBoard unitBoardCopy = (UnitBoard) ctx.getCopy(destBoard.unitBoards.get(i));
			unitBoardCopy.strips.clear();
			unitBoards.put(i, unitBoardCopy);
			usedUnits.put(i, false);
		}

		boolean foundShootingStart = false;
		
		DayBreak currentDayBreak = null;
		DayBreak shootingStartDayBreak = null;
		DayBreak shootingEndDayBreak = null;
		
		// These are the unit 0 day breaks that carried the shooting flags before, kept to detect a
		// change later.
		DayBreak origFirstUnitShootingStart = null;
		DayBreak origFirstUnitShootingEnd = null;
		
		origFirstUnitShootingStart =
				BoardOps.getDayBreakAt(destBoard.unitBoards.get(0), 
						BoardOps.getFirstDayBreak(destBoard));
				
		origFirstUnitShootingEnd = 
				BoardOps.getDayBreakAt(destBoard.unitBoards.get(0), 
						BoardOps.getLastDayBreak(destBoard));

		VirtualDayBreak shootingVirtualDayBreak = null;
		
		// Day breaks behind virtual unit breaks in the new list are in use at their new position,
		// so they must not also be reused to close an earlier day.
		List<DayBreak> copiedUnitBreaks = new ArrayList<DayBreak>();
		for(VirtualUnitBreak vub : Iterables.filter(strips, VirtualUnitBreak.class)) {
			copiedUnitBreaks.add(vub.connectedDayBreak);
		}
		
		for (int j = 0; j < strips.size(); j++) {
			Strip currentStrip = strips.get(j);

			// A start marker makes the next unit 0 day break the shooting start. An end marker
			// makes the current one the shooting end, and an end marker before any day break
			// throws.
			if (currentStrip instanceof VirtualShootingPeriodMarker) {
				if (((VirtualShootingPeriodMarker) currentStrip).isStartMarker) {
					foundShootingStart = true;
				} else {
					// set ShootingEnd Marker for Daybreak:
					if(currentDayBreak == null) {
						throw new ManagedDocException();
					}
					
					shootingEndDayBreak = currentDayBreak;
				}
			} else if (currentStrip instanceof VirtualDayBreak) {
				// Closes the previous day: each unit without a break gets one. The old day's break
				// for that unit is reused unless it is missing or was moved, in which case a new
				// day break with this day's fixed date is created. Afterwards every unit is reset
				// to unused.
				if (shootingVirtualDayBreak != null) {

					//insert UnitBreaks for unused units
					
					for (int i = 0; i < destBoard.unitBoards.size(); i++) {
						if (!usedUnits.get(i)) {
							
							DayBreak d;
							if(i >= shootingVirtualDayBreak.connectedDayBreaks.length ||
									copiedUnitBreaks.contains(shootingVirtualDayBreak.connectedDayBreaks[i])) {
								// the unit break is missing or was moved, so we create a new UnitBreak:
								d = SceneHelper.newDayBreak(doc.getDoc());
								ctx.registerCopy(d);
								
								d.fixedDate = currentDayBreak.fixedDate;
								d.hasFixedDate = currentDayBreak.hasFixedDate;
							}
							else {
								// is an unused UnitBreak, reuse it
								d = shootingVirtualDayBreak.connectedDayBreaks[i];
							}
							
							(unitBoards.get(i)).strips.add(d);
							
							if(foundShootingStart && i == 0) {
								shootingStartDayBreak = d;
								foundShootingStart = false;
							}
							if(i == 0) {
								currentDayBreak = d;
							}
						}
						usedUnits.put(i, false);
					}
				}
				
				VirtualDayBreak virtualDB = ((VirtualDayBreak) currentStrip);
				shootingVirtualDayBreak = virtualDB;
				// Outside series mode, a new day puts its first unit's day break into unit 0 right
				// away. In series mode unit 0 gets its break later, from an explicit unit break or
				// when the day is closed.
				if (!doc.getDoc().content.prefs.unitPrefs.seriesMode) {

					// add the day break of the first unit:
					DayBreak db = virtualDB.getFirstUnitDayBreak();
					(unitBoards.get(0)).strips.add(db);
					usedUnits.put(0, true);
					currentUnit = 0;
					
					if(foundShootingStart) {
						foundShootingStart = false;
						shootingStartDayBreak = db;
					}
					currentDayBreak = db;
				} else {
					currentUnit = 0;
				}
			} else if (currentStrip instanceof VirtualUnitBreak) {
				// A unit break before the first day break is rejected.
				if (shootingVirtualDayBreak == null) {
					throw new ManagedDocException(Messages.getString("ObersterTagteilerNichtEntfernbarMeldung"));
				}
				currentUnit = ((VirtualUnitBreak) currentStrip).unit;
				if(currentUnit >= destBoard.unitBoards.size()) {
					throw new ManagedDocException(Messages.format("UnitXInBoardXNichtVorhandenUndNichtEinfuegbarBoardBesitztNurXUnits", 
							new Object[]{MessageFormat.format(Messages.getString("_UnitX"), currentUnit + 1), destBoard.getName(), destBoard.unitBoards.size()}));
				}
				
				// A second break for the same unit within one day is rejected, and the message
				// includes that day's date.
				if(usedUnits.get(currentUnit)) {
					throw new ManagedDocException(Messages.format("_UnitteilerFuerUnitXWaereDoppeltVorhandenInBoardXUndTagX",
							new Object[]{MessageFormat.format(Messages.getString("_UnitX"), currentUnit + 1), 
							destBoard.getName(), 
							DateFormatter.formatDate(shootingVirtualDayBreak.getCachedDateMidnightUTC())}));
				}

				((unitBoards.get(currentUnit))).strips.add(((VirtualUnitBreak) currentStrip).connectedDayBreak);
				usedUnits.put(currentUnit, true);
				
				if(foundShootingStart && currentUnit == 0) {
					shootingStartDayBreak = ((VirtualUnitBreak) currentStrip).connectedDayBreak;
					foundShootingStart = false;
				}
				if(currentUnit == 0) {
					currentDayBreak = ((VirtualUnitBreak) currentStrip).connectedDayBreak;
				}
				
				
				// A break of a unit above 0 takes the fixed date settings of the day's unit 0
				// break. An existing copy is edited directly, otherwise a copy is made.
				if(currentUnit > 0 && currentDayBreak != null && 
						(
							(currentDayBreak.hasFixedDate != ((VirtualUnitBreak) currentStrip).connectedDayBreak.hasFixedDate) 
							    || (currentDayBreak.fixedDate != ((VirtualUnitBreak) currentStrip).connectedDayBreak.fixedDate )
						)
					)
				{
					// sync fixeddate of newly inserted UnitBreak
					
					DayBreak db;

					if (ctx.isCopied(((VirtualUnitBreak) currentStrip).connectedDayBreak)) {
						// already a copy in this context, change it directly
						db = ((VirtualUnitBreak) currentStrip).connectedDayBreak;
					} else {
							db = (DayBreak) ctx.getCopy(((VirtualUnitBreak) currentStrip).connectedDayBreak);
					}
					
					db.hasFixedDate = currentDayBreak.hasFixedDate;
					db.fixedDate = currentDayBreak.fixedDate;
					
				}
				
			} else if (currentStrip instanceof FilmObjectStrip) {
				// Film object strips before the first day break are rejected. After that they go
				// to the unit of the last unit break, or to unit 0 right after a day break.
				if (shootingVirtualDayBreak == null) {
					throw new ManagedDocException(Messages.getString("ObersterTagteilerNichtEntfernbarMeldung"));
				}
				if (currentUnit < 0 || currentUnit >= destBoard.unitBoards.size()) {
					throw new ManagedDocException("current Unit to insert strip is not valid: " + currentUnit);
				}
				// strip should be inserted at unit of last unit break
				(unitBoards.get(currentUnit)).strips.add((FilmObjectStrip) currentStrip);
			}
		}
		
		// This closes the last day in the same way.
		for (int i = 0; i < destBoard.unitBoards.size(); i++) {
			// Closes the last day in the same way, creating a new day break only for a unit break
			// that was moved.
			if (!usedUnits.get(i)) {
				final DayBreak unusedUB;
				if(copiedUnitBreaks.contains(shootingVirtualDayBreak.connectedDayBreaks[i])) {
					// the unit break was moved, so we create a new UnitBreak:
					unusedUB = SceneHelper.newDayBreak(doc.getDoc());
					ctx.registerCopy(unusedUB);
					unusedUB.fixedDate = currentDayBreak.fixedDate;
					unusedUB.hasFixedDate = currentDayBreak.hasFixedDate;
				}
				else {
					unusedUB = shootingVirtualDayBreak.connectedDayBreaks[i];
				}
				(unitBoards.get(i)).strips.add(unusedUB);
				
				if(foundShootingStart && i == 0) {
					shootingStartDayBreak = unusedUB;
					foundShootingStart = false;
				}
			}
		}
		
		// day breaks that no longer appear in any unit board are unlinked
		for(final UnitBoard curUB : destBoard.unitBoards) {
			// Each day break of the original unit boards whose id appears in none of the rebuilt
			// boards is unlinked.
			for(Strip curStrip : curUB.strips) {
				if(curStrip instanceof DayBreak) {
					{
						final String stripID = ((SerializableStrip)curStrip).getId();
						boolean found = false;
						for(UnitBoard scanUB : unitBoards.values()) {
							if(ListUtils.containsId(scanUB.strips, stripID)) {
								found = true;
								break;
							}
						}
						
						if(!found) {
							ctx.addUnlinked((SerializableStrip) curStrip);
						}
						
					}
				}
			}
			
		}
		
		// If the shooting start moved, the flag is cleared on the old break unless it was removed,
		// and set on a copy of the new one. An existing copy is reused.
		if(shootingStartDayBreak != origFirstUnitShootingStart) {
			if(!ctx.isRemoved(origFirstUnitShootingStart)) {
				((DayBreak) ctx.getCopy(origFirstUnitShootingStart)).isShootingStart = false;
			}
			
			DayBreak fusStartCopy;
			if(ctx.isCopied(shootingStartDayBreak)) {
				fusStartCopy = shootingStartDayBreak;
			}
			else {					
				fusStartCopy = (DayBreak) ctx.getCopy(shootingStartDayBreak);
			}
			fusStartCopy.isShootingStart = true;
		}

		// The same handling as for the start, applied to the shooting end flag.
		if(shootingEndDayBreak != origFirstUnitShootingEnd) {
			if(!ctx.isRemoved(origFirstUnitShootingEnd)) {
				((DayBreak) ctx.getCopy(origFirstUnitShootingEnd)).isShootingEnd = false;
			}
			
			DayBreak luSEndCopy;
			if(ctx.isCopied(shootingEndDayBreak)) {
				luSEndCopy = shootingEndDayBreak;
			}
			else {					
				luSEndCopy = (DayBreak) ctx.getCopy(shootingEndDayBreak);
			}
			luSEndCopy.isShootingEnd = true;
		}
		
		for(int i = 0; i < destBoard.unitBoards.size() ; i++) {
			final UnitBoard origUnitBoard = destBoard.unitBoards.get(i);
			final UnitBoard newUnitBoard = unitBoards.get(i);
			
			/*
			 * If newUnitBoard still has the same strips as before, it is marked as unchanged.
			 */
			
			if(origUnitBoard.strips.size() == newUnitBoard.strips.size()) {
				// A rebuilt board with the same number of strips and the same ids in the same
				// order, compared without case, is marked unchanged, so no update is emitted for
				// it.
				boolean allequal = true;
				for(int j = 0; j < origUnitBoard.strips.size(); j++) {
					if(!(origUnitBoard.strips.get(j).getId().equalsIgnoreCase(newUnitBoard.strips.get(j).getId()))) {
						allequal = false;
						break;
					}
				}
				if(allequal) {
					ctx.markUnchanged(newUnitBoard);
				}
			}

		}
		
		
		/*
		 * Inserted unit breaks without a custom label are made visible in the normal board.
		 */
		
		for (VirtualUnitBreak vub : Iterables.filter(finalStrips, VirtualUnitBreak.class)) {
			// Inserted unit breaks that have no custom label and are hidden in the normal board
			// are made visible there. The original is looked up so the check reads its stored
			// state.
			DayBreak dayBreak = (DayBreak) ctx.getOriginal(vub.connectedDayBreak);
			if(!dayBreak.showInNormalBoard &&
			 (dayBreak.prefs.customLabel == null || dayBreak.prefs.customLabel.isEmpty())) {
				DayBreak dayBreakCopy;

				if (ctx.isCopied(dayBreak)) {
					// already a copy in this context, change it directly
					dayBreakCopy = dayBreak;
				} else {
					dayBreakCopy = (DayBreak) ctx.getCopy(dayBreak);
				}
				
				dayBreakCopy.showInNormalBoard = true;
			}
		}

		// Runs last, after all unit board copies and day break flags are final.
		BoardOps.finishRebuild(doc.getDoc(), ctx, destBoard);
	}
	
}
