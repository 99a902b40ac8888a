/*
 * Moves, copies and duplicates strips between the boards of one document, and decides which
 * drag-and-drop mode a drop allows. pasteFromClipboard and direct callers reach moveOrCopyStrips,
 * which checks rights and strip types, builds the list of strips to insert, then branches on the
 * destination board type into deletion, insertStripsIntoUnitBoard or insertStripsIntoNormalBoard.
 * All edits in one call go through a single ObjectCopier; its added, updated and deleted items
 * become actions in one BlockAction, with a generated description and a selection wish, executed
 * together. insertStripsIntoNormalBoard rebuilds every unit board of a normal board from its flat
 * strip list. getDropMode and getDropModeForPos hold the rules for which source and destination
 * boards may exchange strips.
 */
package com.telmelia.controller;

import com.telmelia.clipboard.ClipboardManager;
import com.telmelia.clipboard.StripTransferable;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ScenesList;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.BoardStripList;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.strips.CachedDayInfo;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.maintable.BoardSelection;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.ActionException;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.FilteredArrayList;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * Static-only controller with no fields; each moveOrCopyStrips call creates its own ObjectCopier
 * and BlockAction, while moveUnitBreak works on a copier it is given.
 */
public class StripTransferController {

	/**
	 * Pastes the strips held by ClipboardManager into destBoard before index insertPos, moving
	 * them when the clipboard was cut and inserting them otherwise. It returns without change when
	 * rights are missing, the strips belong to another document (after a message), the drop mode
	 * is none, or any source strip is no longer on its board.
	 */
	public static void pasteFromClipboard(ManagedDoc<FuzDocument> mdoc, Board destBoard, int insertPos) {
		if(!RightsCtrl.isItemWritableIn(mdoc, destBoard.getRightsHolder()))  {
			return;
		}
		// Example: in a list view with insertPos 3, the strip at view index 2 is looked up; if it
		// sits at index 10 of the board view, insertPos becomes 11. With insertPos 0 no mapping is
		// done and destBoard stays the list view.
		if(destBoard instanceof BoardStripList && insertPos>0)  {//map the insert position onto the underlying board
			Strip s = destBoard.getStrip(insertPos-1);
			destBoard = destBoard.getBoardView();
			insertPos = destBoard.indexOfStrip(s)+1;
		}

		// Rights are checked again because destBoard may now be the underlying board view rather
		// than the list.
		if(!destBoard.getRightsHolder().canEditManagedDoc(mdoc)) return; 
		
		
		// Only the data flavor is read from the system clipboard; the strips themselves come from
		// the ClipboardManager singleton.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard(); 

		//get strips from clipboard
		if(clipboard.isDataFlavorAvailable(StripTransferable.FLAVOR)){
			if(ClipboardManager.getInstance().getTransferable() instanceof StripTransferable){
				StripTransferable transferable = (StripTransferable) ClipboardManager.getInstance().getTransferable();
				
				// Strips from another document are refused here; only strips from this same
				// document are pasted by this method.
				if(! transferable.getDocument().equals(mdoc.getDocument())){
					Dialogs.showMessage(FuzWindowController.getWindow(mdoc), Translator.translate("BitteTransferFuerVerschiebenZwischenDokumentenVerwenden") );
					return;
				}
				// A cut clipboard maps to ACTION_MOVE and anything else to ACTION_COPY; this value
				// is handed to getDropModeForPos as the source actions.
				int sourceActions;
				if(ClipboardManager.getInstance().isCut())  {
					sourceActions = DnDConstants.ACTION_MOVE;
				} else sourceActions = DnDConstants.ACTION_COPY;
				//get action type
				int possibleDnDMode = getDropModeForPos(mdoc.getDocument(), destBoard, transferable, sourceActions, Optional.of(insertPos));
				// Only ACTION_NONE stops the paste; the actual move or copy is chosen by the cut
				// flag passed below, not by the returned mode.
				if(possibleDnDMode == DnDConstants.ACTION_NONE) return;
				
				try{
					//remove strip in case of cut
					Board srcBoard = transferable.getBoard();
					List<Strip> srcStrips = transferable.getStrips();
					// Stale clipboard content is ignored: if any strip was removed from its source
					// board after copying, nothing is pasted.
					if(srcStrips.stream().anyMatch(strip -> srcBoard.indexOfStrip(strip) <0)) {
						//one of the strips no longer exists in the source board
						return;
					}
					// With the cut flag false this is a plain insert: scenes are inserted as the
					// same objects, other strips as copies; duplicate is false, so no new scene
					// numbers are created.
					moveOrCopyStrips(mdoc, srcBoard, srcStrips, destBoard, insertPos, ClipboardManager.getInstance().isCut(), true, false);

				}catch(ActionException ex){
					// Exceptions without a message abort silently; messages are shown later on the
					// Swing event thread via invokeLater.
					if(ex.getMessage()!=null){
						SwingUtilities.invokeLater(() -> Dialogs.showMessage(mdoc.getFrame(), ex.getMessage(), Translator.translate("Verschieben"), 2));
					}
					// Returning here skips the reset below, so a failed cut paste leaves the cut
					// flag set.
					return;
				}
				// Cleared only after a successful paste, so a second paste of the same content is
				// a copy, not another move.
				ClipboardManager.getInstance().setCut(false);
			}
			
			
		}
	}
	
	
	/**
	 * Checks that a unit break can move to insPos within its own day and builds copies of the two
	 * affected unit boards with film strips shifted between them. It throws for the first unit's
	 * break (dayNr 0), a different date at the target, a target unit outside the range from the
	 * unit before the break up to the break's own unit, or a target equal to the break's position
	 * or the one just after it. Changes are made only on copies obtained from the given dm, which
	 * the caller owns.
	 */
	public static void moveUnitBreak(ObjectCopier dm, ManagedDoc<FuzDocument> mdoc, NormalBoard nb, DayBreakStrip vub, int insPos) throws ActionException {
		if(vub.dayNr ==0) throw new ActionException("Can bnot move Unit Break of first unit!!");
		if(!RightsCtrl.isItemWritableIn(mdoc, nb))  return;
		
		long dateOfUnitBreak = vub.getDateMidnightUTC();
		// The strip just before the insert point decides the date and unit; insert at the top is
		// clamped to index 0.
		int posToCheckDate = insPos-1;
		if(posToCheckDate<0) posToCheckDate = 0;
		
		long dateAtInsertPos = BoardCtrl.getDateAtStripIndex(nb.cachedStrips, posToCheckDate);
		if(dateAtInsertPos != dateOfUnitBreak) {
			throw new ActionException("Can only move Unit Break within the same day!");
		} else {
			int unitBeforeVUB = BoardCtrl.getUnitIndexOfVirtualBreak(nb, vub);
			UnitBoard ubAtInsertPos = BoardCtrl.getUnitBoardAt(nb, posToCheckDate);
			// Example: a break with dayNr 2 whose preceding unit is 1 may only land where the unit
			// at the target is 1 or 2.
			if(ubAtInsertPos.unit>vub.dayNr || ubAtInsertPos.unit < unitBeforeVUB) {
				throw new ActionException("Can only move Unit Break within the strips of the same unit or to the unit before!");	
			}
			
			int origPos = nb.cachedStrips.indexOf(vub);
			
			// origPos and origPos+1 both leave the break where it is, so they are reported as an
			// error.
			if(origPos!=insPos && origPos+1!=insPos) {
				boolean dragDown = insPos>origPos;
				// Dragging down: strips of the break's unit on that day that lie above insPos move
				// to the preceding unit. Removing the strips from insPos on leaves exactly those
				// to move.
				if(dragDown) {
					List<? extends FilmObjectStrip> remainingStrips = BoardCtrl.getFilmStripsFrom(nb, insPos);
					List<? extends FilmObjectStrip> moveToPrecedingUnit = BoardCtrl.getFilmStripsOfUnitDay(nb.unitBoards.get(vub.dayNr), dateOfUnitBreak, true);
					moveToPrecedingUnit.removeAll(remainingStrips);
					
					UnitBoard destUB = nb.unitBoards.get(BoardCtrl.getUnitIndexOfVirtualBreak(nb, vub));
					UnitBoard destUB_dup = (UnitBoard) dm.copy(destUB);
					// Moved strips go right after the last strip of that date in the preceding
					// unit.
					int insPosInUB = BoardCtrl.findLastPositionOfDate(destUB, dateAtInsertPos);
					insPosInUB++;
					destUB_dup.strips.addAll(insPosInUB, moveToPrecedingUnit);
					
					UnitBoard srcUB = nb.unitBoards.get(vub.dayNr);
					UnitBoard srcUB_dup = (UnitBoard) dm.copy(srcUB);
					CollectionUtils2.removeAllById(srcUB_dup.strips,(List) moveToPrecedingUnit);
				} else {
					// Dragging up: film strips from insPos on move into the break's own unit,
					// placed after that unit's position of the date.
					List<? extends FilmObjectStrip> moveToNextUnit = BoardCtrl.getFilmStripsFrom(nb, insPos);
					
					int insPosInUB = BoardCtrl.findPositionOfDate(nb.unitBoards.get(vub.dayNr), dateOfUnitBreak);
					insPosInUB++;
					UnitBoard destUB_dup = (UnitBoard) dm.copy(nb.unitBoards.get(vub.dayNr));
					destUB_dup.strips.addAll(insPosInUB, moveToNextUnit);
					
					// The unit found at insPos is the one that loses those strips; removal on its
					// copy is matched by id.
					UnitBoard srcUB = BoardCtrl.getUnitBoardAt(nb, insPos);
					UnitBoard srcUB_dup = (UnitBoard) dm.copy(srcUB);
					CollectionUtils2.removeAllById(srcUB_dup.strips,(List) moveToNextUnit);
				}
			} else {
				throw new ActionException("Can only move Unit Break within the same day!");	
			}
		}
		
		
		
	}
	
	
	/**
	 * Three modes: removeInSource moves the originals, duplicate inserts new copies with new scene
	 * numbers, and neither inserts the same scenes plus copies of other strips. Order: type
	 * checks, rights checks, building stripsToInsert, the calendar duplicate check, the branch by
	 * destination type, then selection, refresh and execution of one BlockAction. Only an
	 * ActionException or IllegalArgumentException aborts before execution; missing rights return
	 * without change.
	 */
	public static void moveOrCopyStrips(ManagedDoc<FuzDocument> mdoc, Board srcBoard, List<Strip> _strips, Board destBoard, int insPos, boolean removeInSource, boolean promptBeforeCreateNewSceneNrs, boolean duplicate) throws ActionException {
		// Moving and duplicating exclude each other; the rest of the method treats them as
		// separate modes.
		if(duplicate && removeInSource) throw new IllegalArgumentException("Cannot remove and duplicate at the same time!");
		
		BlockAction ba = new BlockAction();
		ObjectCopier dm = new ObjectCopier();
		
		// From here on srcBoard is the board view, so every type check below sees the view, not a
		// list wrapper.
		srcBoard = srcBoard.getBoardView();
		
		// An AutoBoard accepts only scenes; a message-less ActionException makes
		// pasteFromClipboard abort without a dialog.
		if(destBoard instanceof AutoBoard) {
			for(Strip s: _strips) {
				if(!(s instanceof Scene)) throw new ActionException();
			}
		}
		if(destBoard instanceof Boneyard) {
			// Non-scene strips are removed from the caller's own list, so for a Boneyard only the
			// scenes are moved and later described.
			_strips.removeIf(s -> !(s instanceof Scene));
		}
		// Unit boards hold only film object strips, whether they are the source or the
		// destination.
		if((srcBoard instanceof UnitBoard || destBoard instanceof UnitBoard) && !CollectionUtils2.allInstanceOf(_strips, FilmObjectStrip.class))  {
			throw new ActionException();
		}
		
		// Missing rights end the call silently, before anything is copied or tracked.
		if(!RightsCtrl.isItemWritableIn(mdoc, destBoard.getRightsHolder()))  {
			return;
		}
		if(removeInSource && !RightsCtrl.isItemWritableIn(mdoc, srcBoard.getRightsHolder()))  return;
		
		
		
		// Duplicates get new scene IDs, so the ID column must be writable, and the episode column
		// as well for scenes that have an episode.
		if(duplicate) {
			for(Scene s:   Iterables.filter(_strips, Scene.class)){
				if(!RightsCtrl.isItemWritableIn(mdoc, ((FuzDocument) mdoc.getDocument()).content.prefs.columnPrefs.idColumn)) return;

				if(!s.getEpisode().isEmpty() && !RightsCtrl.isItemWritableIn(mdoc, ((FuzDocument) mdoc.getDocument()).content.prefs.columnPrefs.episodeColumn)) return;
			}
		}
		
		
		ArrayList<Strip> stripsToInsert = new ArrayList<>(); 
		// Copy and duplicate modes build new objects; the move mode at the else branch below
		// reuses the originals.
		if(duplicate || !removeInSource) {
			for(Strip s: _strips) {
				if(s instanceof FilmObjectStrip) {
					// In a plain copy scenes are reused as they are; every other film object
					// strip, and every scene when duplicating, is copied and registered with dm as
					// added.
					if(s instanceof Scene && !duplicate) {
						stripsToInsert.add((Scene) s);
					} else {
						FilmObjectStrip fos = (FilmObjectStrip) s;
						FilmObjectStrip fos_copy = (FilmObjectStrip) fos.copy();
						dm.add(fos_copy);
						stripsToInsert.add(fos_copy);
					}
				} else if(s instanceof DayBreak) {
					DayBreak db = (DayBreak) s;
					
					// The copied day break drops the shooting start and end flags so only the
					// original keeps those markers.
					DayBreak db_copy = db.copyDayBreak();
					db_copy.isShootingStart = false;
					db_copy.isShootingEnd = false;
					dm.add(db_copy);
					stripsToInsert.add(db_copy);
					
				} else if(s instanceof DayBreakStrip) {
					DayBreakStrip vub = (DayBreakStrip) s;
					DayBreak db_copy = vub.dayBreak.copyDayBreak();
					db_copy.isShootingStart = false;
					db_copy.isShootingEnd = false;
					// A copied unit break also loses its fixed date; the new strip keeps the same
					// unit number.
					db_copy.hasFixedDate = false;
					dm.add(db_copy);
					DayBreakStrip vub2 = new DayBreakStrip();
					vub2.dayNr = vub.dayNr;
					vub2.dayBreak = db_copy;
					stripsToInsert.add(vub2);
				} else if(s instanceof VirtualDayStrip) {
					VirtualDayStrip vdb = (VirtualDayStrip) s;
					
					// A virtual day strip is rebuilt with a copy of each of its day breaks, one
					// per array slot, each registered with dm.
					VirtualDayStrip vdb2 = new VirtualDayStrip(vdb.board, vdb.representsFirstUnit);
					
					vdb2.dayBreaks = new DayBreak[vdb.dayBreaks.length];
					for (int i = 0; i < vdb.dayBreaks.length; i++) {
						vdb2.dayBreaks[i] = vdb.dayBreaks[i].copyDayBreak();
						vdb2.dayBreaks[i].isShootingStart = false;
						vdb2.dayBreaks[i].isShootingEnd = false;
						dm.add(vdb2.dayBreaks[i]);
					}
					
					stripsToInsert.add(vdb2);
				}
			}
			// Scenes among the strips to insert, used for numbering the duplicates.
			ArrayList<Scene> onlyScenes = new FilteredArrayList(stripsToInsert, Scene.class);


			// Duplicated scenes get scene numbers in the ID column and are appended to the copy of
			// the document's scene list held by dm.
			if(duplicate&&!onlyScenes.isEmpty()){
				ScenesList sl_dup = (ScenesList) dm.copy(((FuzDocument) mdoc.getDocument()).content.scenesList);

				SceneListUtils.assignSceneNumbers(mdoc, onlyScenes, ((FuzDocument) mdoc.getDocument()).content.prefs.columnPrefs.idColumn, promptBeforeCreateNewSceneNrs);
				sl_dup.scenes.addAll(onlyScenes);
			}
		} else {
			// Move mode inserts the original strips; their removal from the source happens in the
			// branches below.
			stripsToInsert.addAll(_strips);
		}
		
		
		//special constrains 
		if(destBoard instanceof CalendarBoard) {
			NormalBoard destNB = ((CalendarBoard) destBoard).getNormalBoard();
			boolean dragWithSameNB = false;
			if(srcBoard instanceof CalendarBoard && ((CalendarBoard) srcBoard).getNormalBoard()==destNB) {
				//in case of drag and drop between CalendarBoards of the same Normal Boards, scenes MUST be removed
				dragWithSameNB = true;
			}
			if(!dragWithSameNB || !removeInSource) {
				List<Scene> scenesToMove = Lists.newArrayList(Iterables.filter(stripsToInsert, Scene.class));
				if(!scenesToMove.isEmpty()) {
					//do not allow scene to be copied, if they are already in the normal board
					List<Scene> alreadyThereScenes = new ArrayList<>();
					for(UnitBoard ub: destNB.unitBoards) {
						for(Scene s: scenesToMove) {
							if(ub.strips.contains(s)) {
								alreadyThereScenes.add(s);
							}
						}
					}
					if(!alreadyThereScenes.isEmpty()) {
						throw new ActionException(Translator.format("_XSzenenXBereitsInBoardXEnthalten", alreadyThereScenes.size(), SceneListUtils.sceneNumbersLabel(mdoc, alreadyThereScenes, true), destNB.getName2())  );
					}

				}
			}
		}
		
		//Main stuff based on destBoard
		if(destBoard instanceof Boneyard) {
			// Inside the same Boneyard no deletion is done here. Otherwise only a move from a
			// non-Boneyard board is allowed, and it is carried out as a deletion from the source
			// board.
			if(srcBoard instanceof Boneyard && destBoard==srcBoard) {
				//OK
			} else {
				if(!removeInSource) throw new ActionException();
				if(srcBoard instanceof Boneyard) {
					throw new ActionException();
				}
				StripDeletionCtrl.deleteStrips(ba, dm, mdoc, srcBoard, _strips, false, true, false, false);
			}
			
		} else if(destBoard instanceof AutoBoard) {
			// An AutoBoard only accepts duplicates; the new scenes were already added to the scene
			// list copy above.
			if(duplicate) {
				
			} else {
				throw new ActionException();
			}
			
			
		} else if(destBoard instanceof UnitBoard) {
			// The insert index is turned into an anchor strip, because deleting the moved strips
			// first could shift indices.
			UnitBoard destUB = (UnitBoard) destBoard;
			UnitBoard ub_dup = (UnitBoard) dm.copy(destUB);

			int posBeforeInsert = insPos-1;
			SerializableStrip stripBeforeInsertPos = null;
			//begin with insPos==0  -> select null 
			//begin with insPos==n, but strips i, i+1 should be deleted at plakeposition -> select null
			//-> just run back until
			while(posBeforeInsert>=0 && ((removeInSource&&_strips.contains(destBoard.getStrip(posBeforeInsert))) || destBoard.getStrip(posBeforeInsert) instanceof CachedDayInfo ))  posBeforeInsert--;
			if(posBeforeInsert < 0) {
				stripBeforeInsertPos = null;
			} else {
				stripBeforeInsertPos = (SerializableStrip) destBoard.getStrip(posBeforeInsert);
			}
			// Source strips are deleted before insertion; for other source board types nothing is
			// deleted here.
			if(removeInSource && (srcBoard instanceof UnitBoard || srcBoard instanceof NormalBoard)) {
				//delete strips from source board
				StripDeletionCtrl.deleteStrips(ba, dm, mdoc, srcBoard, _strips, false, false, false, false);

			}

			//insert strips at insPos
			if(stripBeforeInsertPos != null) {
				// The anchor is found by id in dm's copy of the destination, and the strips go
				// right after it.
				insPos = CollectionUtils2.indexOfId(ub_dup.strips, stripBeforeInsertPos.getId())+1;
			} else {
				insPos = 0;
			}
			
			
			insertStripsIntoUnitBoard(mdoc, ba, dm, destUB, insPos, stripsToInsert, promptBeforeCreateNewSceneNrs);
		} else if(destBoard instanceof NormalBoard) {
			// When moving from a board of another normal board, the strips are deleted there
			// first. Within the same normal board the removal happens inside
			// insertStripsIntoNormalBoard by reordering its strip list.
			if(removeInSource && (srcBoard instanceof UnitBoard || srcBoard instanceof NormalBoard)) {
				NormalBoard srcNB = ((CalendarBoard) srcBoard).getNormalBoard();
				if(srcNB!=destBoard) {//detailed dragging tested at preliminary constrains
					StripDeletionCtrl.deleteStrips(ba, dm, mdoc, srcBoard, _strips, false, false, false, false);
				}
			}
			
			insertStripsIntoNormalBoard(mdoc, ba, dm, srcBoard, (NormalBoard) destBoard, insPos, stripsToInsert, removeInSource, promptBeforeCreateNewSceneNrs, duplicate);
		}
		
		
		
		//Post-processing
		BoardSelection wish = new BoardSelection(destBoard.getBoardView());
		wish.board = destBoard;
		if(destBoard instanceof Data) {
			Data dataBoard = (Data) destBoard;
			ba.addData(dataBoard);
		}
		for(Strip s: stripsToInsert) {
			if(s instanceof FuzData) {
				wish.selectedIds.add(((FuzData) s).getId());
				ba.addData((FuzData)s);
			} else if(s instanceof DayBreakStrip) {
				wish.selectedIds.add(((DayBreakStrip) s).dayBreak.getId());
				ba.addData(((DayBreakStrip) s).dayBreak);
			} else if(s instanceof VirtualDayStrip) {
				wish.selectedIds.add(((VirtualDayStrip) s).getFirstDayBreak().getId());
				ba.addData(((VirtualDayStrip) s).getFirstDayBreak());
			} else if(s instanceof StartMarkerStrip) {
				wish.pinned = ((StartMarkerStrip) s).startMarker;
				wish.modified = !((StartMarkerStrip) s).startMarker;
			}
		}
		
		
		ba.selectionWish = wish;

		// Called before dm's added, updated and deleted items are read below.
		BoardCtrl.refreshBoards(mdoc, dm);
			
		
		ba.add(AddAction.of(dm.getAddedItems()));
		ba.add(UpdateAction.of(dm.getUpdatedItems()));
		ba.add(DelAction.of(dm.getDeleted()));
		// insPos here may already be the remapped index from the unit board branch.
		ba.description = createMoveDescription(mdoc, srcBoard, destBoard, insPos, _strips, removeInSource, duplicate);
		// An empty block is not executed, so a call that changed nothing leaves no entry.
		if(!ba.list.isEmpty()) {
			mdoc.execute(ba);
		}
		
		
	}

	/**
	 * Builds the action description from a type key, a text for the strips and a destination text
	 * of up to four parts. Parts that the source and destination share are left out: a move within
	 * the same day of one board yields only the position within the day.
	 */
	private static ActionDescr createMoveDescription(ManagedDoc<FuzDocument> mdoc, Board srcBoard, Board destBoard, int insPos,
			List<Strip> _strips, boolean removeInSource, boolean duplicate) {
		String stripsText;
		{
			stripsText = TableActions.describeStripSelection(mdoc, _strips);
		}

		//check transferWithinSameUB
		boolean transferWithinSameNB=false, transferWithinSameUB=false;
		// Either value can be null when a board has no normal board; transferWithinSameNB then
		// stays false.
		NormalBoard srcNB = BoardCtrl.toNormalBoard(mdoc.getDocument(), srcBoard);
		NormalBoard destNB = BoardCtrl.toNormalBoard(mdoc.getDocument(), destBoard);
		{
			if(srcNB!=null && destNB!=null) {
				transferWithinSameNB = srcNB==destNB;
			}

			// Two unit board views share a unit only when they are the same view. For normal board
			// views of the same board, every strip must be serializable, all found strips must lie
			// in one unit board, and that unit must be the one at the insert point.
			if(srcBoard.getBoardView() instanceof UnitBoard && destBoard.getBoardView() instanceof UnitBoard) {
				transferWithinSameUB = srcBoard.getBoardView() == destBoard.getBoardView();
			} else if(transferWithinSameNB && srcBoard.getBoardView() instanceof NormalBoard && destBoard.getBoardView() instanceof NormalBoard) {
				transferWithinSameUB = false;

				UnitBoard srcUB = null;
				if(CollectionUtils2.allInstanceOf(_strips, SerializableStrip.class)) {
					transferWithinSameUB = true;
					for(Strip s: _strips) {
						UnitBoard ub = BoardCtrl.findUnitBoardContaining(srcNB, (SerializableStrip) s);
						// Strips not found in any unit board are skipped until the first hit;
						// after that any other unit board, including none, clears the flag.
						if(srcUB==null && ub!=null)  {
							srcUB = ub;
						} else if(srcUB!=ub) {
							transferWithinSameUB = false;
							break;
						}
					}
				}
				
				int posToCheckUnit = insPos-1;
				if(posToCheckUnit<0) posToCheckUnit = 0;
				UnitBoard destUB = BoardCtrl.getUnitBoardAt(destNB, posToCheckUnit);
				
				transferWithinSameUB = transferWithinSameUB && srcUB == destUB;
			}
		}

		//check transferWithinSameDay 
		boolean transferWithinSameDay = false;
		// Same day only applies within one calendar board: all strips must share the date at or
		// before their index, and the date just before the insert point, clamped to index 0, must
		// be that date.
		if(srcBoard==destBoard && srcBoard instanceof CalendarBoard) {
			transferWithinSameDay = true;
			long lastFoundDay = 0; 
			for(Strip s: _strips) {
				int posToCheckDate = srcBoard.indexOfStrip(s);
				long date = BoardCtrl.getDateAtOrBefore(srcBoard, posToCheckDate) ;
				if(lastFoundDay ==0) {
					lastFoundDay = date;
				} else if (lastFoundDay != date){
					transferWithinSameDay = false; 
					break;
				}
			}
			
			if(lastFoundDay>0) {
				int posToCheckDate = insPos-1;
				if(posToCheckDate<0) posToCheckDate = 0;
				long dateToInsert = BoardCtrl.getDateAtClamped(destBoard, posToCheckDate);
				
				if(dateToInsert != lastFoundDay) {
					transferWithinSameDay = false;
				}
			}
			
		}

		//where to insert? and description
		String destInfoWithinUB = null; 
		{

			if(destBoard instanceof CalendarBoard) {
				CalendarBoard destTB = (CalendarBoard) destBoard;
				
				// The break preceding the insert point names the destination day.
				DayStrip precedingBreak = BoardCtrl.getPrecedingBreak(destTB, insPos);

				destInfoWithinUB = Translator.format("_AufTagX", BoardCtrl.describeBreak(precedingBreak, mdoc.getDocument()));
				
			}
		}

		//where to insert?  Within day
		String destInfo_WithinDay = null;
		{

			if(!(destBoard instanceof Boneyard) && !(destBoard instanceof AutoBoard)) {

				// The strip before the insert point gives a part for the start of a day, after a
				// scene, or after a comment; insPos 0, other strip types, Boneyards and AutoBoards
				// give no part.
				Strip stripBeforeInsertPos = null;

				if(insPos>0) {
					stripBeforeInsertPos = destBoard.getStrip(insPos-1);
				}
				if(stripBeforeInsertPos != null) {
					if(stripBeforeInsertPos  instanceof DayStrip) {
						destInfo_WithinDay = Translator.format("AnDenAnfangDesTages");
					} else if(stripBeforeInsertPos instanceof Scene) {
						destInfo_WithinDay = Translator.format("_HinterBildX", ((Scene) stripBeforeInsertPos).getTitleFor(mdoc, true));
					} else if(stripBeforeInsertPos instanceof Comment) {
						destInfo_WithinDay = Translator.format("_HinterKommentarzeileX", ((Comment) stripBeforeInsertPos).title);
					}  
				}

			}
		}

		//where to insert?  Within a unitboard
		String destInfo_WithinNB = null;
		{
			// The unit part is only added when the unit changes and the board has more than one
			// unit; a Boneyard gets its own part instead.
			if(!transferWithinSameUB) {
				if(destBoard instanceof Boneyard) {
					destInfo_WithinNB = Translator.format("InDenBoneyard");
				} else {
					NormalBoard nb = BoardCtrl.resolveNormalBoard(mdoc.getDocument(), destBoard);
					if(nb != null) {
						if(nb.unitBoards.size()>1) {
							if(destBoard.getBoardView() instanceof UnitBoard) {
								destInfo_WithinNB = Translator.format("_InUnitX", Translator.format("_UnitX", ((UnitBoard)destBoard.getBoardView()).unit + 1));
							} else if(destBoard.getBoardView() instanceof NormalBoard) {
								int posToCheckUnit = insPos-1;
								if(posToCheckUnit<0) posToCheckUnit = 0;
								// Unit numbers are shown one-based, so unit 0 is named as unit 1.
								UnitBoard destUB = BoardCtrl.getUnitBoardAt(destNB, posToCheckUnit);
								if(destUB != null) {
									destInfo_WithinNB = Translator.format("_InUnitX", Translator.format("_UnitX", destUB.unit + 1));
								}
							}
							
						}

					}
				}
			}
		}

		//where to insert?  Within a document
		String destInfo_WithinProject = null;
		{
			// The board part is only added when the destination belongs to a normal board other
			// than the source's.
			if(BoardCtrl.toNormalBoard(mdoc.getDocument(), destBoard)!=null && !transferWithinSameNB) {
				NormalBoard nb = BoardCtrl.resolveNormalBoard(mdoc.getDocument(), destBoard);
				destInfo_WithinProject = Translator.format("_InBoardX", nb.getName2());
			}
		}

		// Parts are joined with single spaces in the order board, day, unit, position within the
		// day.
		StringBuilder destInfoStrB = new StringBuilder();
		if(!transferWithinSameNB && !Strings.isNullOrEmpty(destInfo_WithinProject)) {
			destInfoStrB.append(destInfo_WithinProject);
		}
		if(!transferWithinSameDay && !Strings.isNullOrEmpty(destInfoWithinUB)) {
			if(destInfoStrB.length()>0) destInfoStrB.append(" ");
			destInfoStrB.append(destInfoWithinUB);
		}
		if(!transferWithinSameUB && !Strings.isNullOrEmpty(destInfo_WithinNB)) {
			if(destInfoStrB.length()>0) destInfoStrB.append(" ");
			destInfoStrB.append(destInfo_WithinNB);
		}
		if(!Strings.isNullOrEmpty(destInfo_WithinDay)) {
			if(destInfoStrB.length()>0) destInfoStrB.append(" ");
			destInfoStrB.append(destInfo_WithinDay);
		}

		//type, beging, description
		String typeOfMoveString;
		// The type key depends on duplicate, a Boneyard destination, and move versus insert for
		// calendar board views; any other destination ends in IllegalStateException.
		if(duplicate) {
			if(destBoard instanceof Boneyard || destBoard instanceof AutoBoard) {
				typeOfMoveString = "_XDuplizieren";
			} else {
				typeOfMoveString = "_XDuplizierenUndAnPositionXEinfuegen";
			}
		} else {
			if(destBoard instanceof Boneyard) {
				typeOfMoveString = "_XAnPositionXVerschieben";
			} else if(destBoard.getBoardView() instanceof CalendarBoard){
				if(removeInSource) {
					typeOfMoveString = "_XAnPositionXVerschieben";
				} else {
					typeOfMoveString = "_XAnPositionXEinfuegen";
				}
			} else {
				throw new IllegalStateException("Should not reach this point! Code 238571082");//should have been filtered out at constrains
			}
		}
		ActionDescr description = new ActionDescr(typeOfMoveString , 
				stripsText, destInfoStrB.toString()
				);
		return description;
	}
	
	
	/**
	 * Accepts only serializable strips and rejects fixed-date day breaks with a translated message
	 * telling to change them in the normal board. Both checks run before dm copies the unit board,
	 * so a rejected call leaves dm unchanged; the strips are then inserted at insPos in dm's copy.
	 */
	private static void insertStripsIntoUnitBoard(ManagedDoc<FuzDocument> mdoc, BlockAction ba, ObjectCopier dm, UnitBoard  ub, int insPos, List<Strip> strips, boolean promptBeforeCreateNewSceneNrs) throws ActionException {
		
		ArrayList<SerializableStrip> ss = new ArrayList();
		for(Strip s: strips) {
			if(s instanceof SerializableStrip) {
				ss.add((SerializableStrip)s);
			} else {
				throw new IllegalArgumentException("Cannot paste strips of class "+s.getClass().getName());
			}
		}
		for(Strip s: strips) {
			if(s instanceof DayBreak && ((DayBreak) s).hasFixedDate) {
				throw new ActionException(Translator.translate("FesteTagteilerBitteImNormalBoardVeraendern"));
			}
		}
		
		
		UnitBoard ub_dup = (UnitBoard) dm.copy(ub);
		ub_dup.strips.addAll(insPos, ss);

	}
	
	/**
	 * Without a position, drops from a Boneyard into a Boneyard return ACTION_NONE.
	 */
	public static int getDropMode(FuzDocument doc, Board newBoard, StripTransferable transferContent, int sourceActions) {
		return getDropModeForPos(doc, newBoard, transferContent, sourceActions, Optional.empty());
	}
	
	
	/**
	 * Only ACTION_NONE or ACTION_MOVE is returned. From an AutoBoard any other board is allowed
	 * except a Boneyard; from a Boneyard a calendar board, or a Boneyard when a position is given;
	 * from a calendar board a Boneyard of the same normal board, or a calendar board of the same
	 * normal board or with only film object strips. Every other source returns none.
	 */
	public static int getDropModeForPos(FuzDocument doc, Board destBoard, StripTransferable payload, int sourceActions, Optional<Integer> optDestPos){
		if(destBoard == null || destBoard instanceof AutoBoard || FuzWindowController.isBoardAllowedForDoc( doc, destBoard) ||  !destBoard.getRightsHolder().canEditDoc(doc)) return DnDConstants.ACTION_NONE;

		Board srcBoard = payload.getBoard();
		
		// Rules apply to the destination's board view; the source board is used as given by the
		// payload.
		destBoard = destBoard.getBoardView();
		
		if(destBoard instanceof UnitBoard  && !CollectionUtils2.allInstanceOf(payload.getStrips(), FilmObjectStrip.class))   {
			return DnDConstants.ACTION_NONE;
		}
		if(srcBoard instanceof AutoBoard) {
			if(destBoard instanceof Boneyard) {
				return DnDConstants.ACTION_NONE;
			} else {
				return DnDConstants.ACTION_MOVE;
			}
		} else if(srcBoard instanceof Boneyard) {
			NormalBoard nbOfBoneyard = ((Boneyard) srcBoard).normalBoard;
			if(destBoard instanceof CalendarBoard ) {
				NormalBoard destNB = ((CalendarBoard) destBoard).getNormalBoard(); 
				return DnDConstants.ACTION_MOVE;
			} else if(destBoard instanceof Boneyard  && optDestPos.isPresent()) {
				return DnDConstants.ACTION_MOVE;
			} else {
				return DnDConstants.ACTION_NONE;
			}
		} else if(srcBoard instanceof CalendarBoard) {
			NormalBoard nbOfSource = ((CalendarBoard) srcBoard).getNormalBoard();

			if(destBoard instanceof Boneyard) {
				NormalBoard nbOfDest = ((Boneyard) destBoard).normalBoard;
				if(nbOfSource == nbOfDest) {
					return DnDConstants.ACTION_MOVE;
				} else {
					return DnDConstants.ACTION_NONE;
				}
			} else if(destBoard instanceof CalendarBoard) {
				NormalBoard nbOfDest = ((CalendarBoard) destBoard).getNormalBoard();
				if(nbOfSource == nbOfDest) {
					return DnDConstants.ACTION_MOVE;
				} else if(CollectionUtils2.allInstanceOf(payload.getStrips(), FilmObjectStrip.class)) {
					return DnDConstants.ACTION_MOVE;
				} else {
					//drop Strip.class only allowed within same normal board
					return DnDConstants.ACTION_NONE;
				}
			} else  {
				return DnDConstants.ACTION_NONE;
			}
		}

		return DnDConstants.ACTION_NONE;


	}
	
	
	
	
	
	/**
	 * Works on a flat copy of the normal board's cachedStrips: removes moved strips from the same
	 * board, inserts, checks the markers, then walks the list and fills fresh copies of each unit
	 * board. A virtual day strip starts a day, a unit break switches the current unit, and film
	 * objects go to the current unit. Afterwards missing day breaks are filled in, dropped day
	 * breaks deleted, shooting flags moved and unchanged unit boards discarded.
	 */
	private static void insertStripsIntoNormalBoard(ManagedDoc<FuzDocument> mdoc, BlockAction ba, ObjectCopier dm, Board srcBoard, NormalBoard destBoard, int ins_pos, ArrayList<Strip> strips, boolean removeInSource,  boolean promptBeforeCreateNewSceneNrs, boolean duplicate) throws ActionException {
		List<Strip> destStripList = new ArrayList<>(destBoard.cachedStrips);

		
		if(removeInSource && srcBoard instanceof CalendarBoard && ((CalendarBoard) srcBoard).getNormalBoard() == destBoard) {
			// A moved strip missing from the list raises an AssertionError, not an
			// ActionException.
			Assert.assertTrue("Strip to remove not found!", destStripList.containsAll(strips));
			final int final_ins_pos = ins_pos;
			// Example: ins_pos 6 with moved strips at indices 2 and 8 counts one strip before it,
			// so ins_pos becomes 5 after removal and the insert point keeps its neighbour.
			final int numberOfStripsBeforeInsertPos = (int) strips.stream()
					.map(s -> destStripList.indexOf(s))
					.filter(index -> index < final_ins_pos)
					.count();
			ins_pos -= numberOfStripsBeforeInsertPos;
			destStripList.removeAll(strips);
		}

		destStripList.addAll(ins_pos, strips);

		
		// The last start marker and last end marker positions are kept. Example: a start marker
		// with no end marker gives -1 < start and throws; with neither marker both stay -1 and
		// pass.
		int shootingStartPos = -1;
		int shootingEndPos = -1;
		for(int i =0; i< destStripList.size(); i++) {
			Strip s = destStripList.get(i);
			if(s instanceof StartMarkerStrip) {
				StartMarkerStrip vspm = (StartMarkerStrip) s;
				if(vspm.startMarker) {
					shootingStartPos = i; 
				} else {
					shootingEndPos = i;
				}
			}
		}
		if(shootingEndPos<shootingStartPos) {
			throw new ActionException(Translator.format("DrehbeginnMarkerMussVorDrehendeMarkerLiegen"));
		}
		
		
		//Build the NormalBoard
		int currUnit = 0;
		

		// Tracks per unit whether the current day has given that unit its day break yet; reset for
		// each new virtual day strip.
		Map<Integer, Boolean> unitHasReceviedDBForCurrDay = new HashMap<>();
		Map<Integer, UnitBoard> newUnitBoards_dups = new HashMap<>();
		
		for(int u = 0; u < destBoard.unitBoards.size(); u++) {
			// Each unit board copy is emptied and refilled in list order, so its final order
			// follows the flat list.
			UnitBoard newUB_dup =(UnitBoard) dm.copy(destBoard.unitBoards.get(u));
			newUB_dup.strips.clear();
			newUnitBoards_dups.put(u , newUB_dup);
			unitHasReceviedDBForCurrDay.put(u, false);
		}

		
		boolean nextDBIsStartDate = false;
		DayBreak lastFirstUnitDB = null;
		DayBreak newShootingStart=null;
		DayBreak newShootingEnd=null;
		
		// Current start and end day breaks of unit 0; they are compared by reference with the new
		// ones after the walk.
		DayBreak oldShootingStart=BoardCtrl.findDayBreakOfDate(destBoard.unitBoards.get(0), BoardCtrl.getShootingStartDate(destBoard));          
		DayBreak oldShootingEnd   =BoardCtrl.findDayBreakOfDate(destBoard.unitBoards.get(0), BoardCtrl.getShootingEndDate(destBoard));
        
		
		VirtualDayStrip lastVDB = null;
		
		boolean firstDayBreakFound = false;
		
		
		// Day breaks still carried by unit break strips; an old day break absent here lost its
		// strip and may be reused.
		List<DayBreak> dayBreaksInVUBs = new ArrayList<>();
		for(DayBreakStrip vub : Iterables.filter(destStripList, DayBreakStrip.class)) {
			dayBreaksInVUBs .add(vub.dayBreak);
		}
		
			
		
		for(int stripIndex=0; stripIndex<destStripList.size(); stripIndex++) {
			Strip s = destStripList.get(stripIndex);
			
			// A start marker makes the next unit 0 day break the new start; an end marker makes
			// the last unit 0 day break the end and throws if none came yet.
			if(s instanceof StartMarkerStrip) {
				if(((StartMarkerStrip) s).startMarker) {
					//ignore this strip. Set a bool, which will lead to the next inserted DayBreakStrip be set as newShootingStart
					nextDBIsStartDate = true;
				} else {
					if(lastFirstUnitDB ==null) throw new ActionException();
					newShootingEnd = lastFirstUnitDB;
				}
			} else if(s instanceof VirtualDayStrip) {
				VirtualDayStrip vdb =(VirtualDayStrip) s;
				//make sure all date-breaks have been read. Catch missing UnitDayBreaks
				
				if(firstDayBreakFound) { 
					for(int u = 0; u<destBoard.unitBoards.size(); u++) {
						if(!unitHasReceviedDBForCurrDay.get(u)) {
							//add new virtualDayBreak
							DayBreak newDB;
							if(u<lastVDB.dayBreaks.length && ! dayBreaksInVUBs.contains(lastVDB.dayBreaks[u])) {
								//VirtualUnitBreak was deleted => use old DayBreak
								newDB = lastVDB.dayBreaks[u];
							} else {
								newDB = TableActions.createDayBreak(mdoc.getDocument());
								dm.add(newDB);
								// A new break takes the fixed date settings of the last unit 0
								// break of the day.
								newDB.fixedDate = lastFirstUnitDB.fixedDate;
								newDB.hasFixedDate = lastFirstUnitDB.hasFixedDate;
							}
							newUnitBoards_dups.get(u).strips.add(newDB);
							if(nextDBIsStartDate && u==0) { 
								newShootingStart=newDB;
								nextDBIsStartDate=false;
							}
							if(u==0) {
								lastFirstUnitDB=newDB; 
							}
						}
						// Reset so the new day starts with no unit marked as served.
						unitHasReceviedDBForCurrDay.put(u, false);
					}
					
				}
				
				
				
				firstDayBreakFound = true;
				lastVDB = vdb;
				
				// Outside series mode the virtual day strip itself supplies unit 0's break; in
				// series mode unit 0 must come from a unit break strip.
				if(!mdoc.getDocument().content.prefs.unitPrefs.seriesMode) {
					DayBreak db1stUnit =  vdb.getFirstDayBreak();
					newUnitBoards_dups.get(0).strips.add(db1stUnit);
					unitHasReceviedDBForCurrDay.put(0, true);
					currUnit = 0;
					if(nextDBIsStartDate) { 
						newShootingStart=db1stUnit;
						nextDBIsStartDate=false;
					}
					lastFirstUnitDB=db1stUnit; 
				} else {
					currUnit = 0;
				}
				
				
			} else if(s instanceof DayBreakStrip) {
				// A unit break before the first day strip cannot be placed.
				if(!firstDayBreakFound) throw new ActionException(Translator.translate("ObersterTagteilerNichtEntfernbarMeldung") );
				
		
				DayBreakStrip vub = (DayBreakStrip) s;
				// A unit number beyond the board's unit count, or a second break for the same unit
				// on one day, is rejected with a translated message.
				if(vub.dayNr>=destBoard.unitBoards.size()) throw new ActionException(Translator.format("UnitXInBoardXNichtVorhandenUndNichtEinfuegbarBoardBesitztNurXUnits", 
						 Translator.format("_UnitX", vub.dayNr + 1),
						 destBoard.getName2(), destBoard.unitBoards.size()							)
				);
				if(unitHasReceviedDBForCurrDay.get(vub.dayNr)) throw new ActionException( Translator.format("_UnitteilerFuerUnitXWaereDoppeltVorhandenInBoardXUndTagX"
						    ,  Translator.format("_UnitX", vub.dayNr + 1) 
						    , destBoard.getName2()
						    , DateUtils.formatDate(lastVDB.getDateMidnightUTC()))
							);
				newUnitBoards_dups.get(vub.dayNr).strips.add(vub.dayBreak);
				unitHasReceviedDBForCurrDay.put(vub.dayNr, true);
				
				if(nextDBIsStartDate && vub.dayNr==0) { 
					newShootingStart=vub.dayBreak;
					nextDBIsStartDate=false;
				}
				
				if(vub.dayNr==0) {
					lastFirstUnitDB=vub.dayBreak; 
				}

				//Important: If a UnitBreak is inserted, but the results are different from the first UnitBreak of the same day, then the Date of the UnitBreak is adapted
				if(vub.dayNr>0) {//first UnitDayBreas does not matter.
					// Example: unit 0 fixed to a date and unit 1 not fixed makes the unit 1 break
					// fixed to that same date, edited on the tracked object or a new copy.
					if(lastFirstUnitDB != null && (lastFirstUnitDB.hasFixedDate!= vub.dayBreak.hasFixedDate || lastFirstUnitDB.fixedDate!= vub.dayBreak.fixedDate )) {
						
						DayBreak db_dup;
						if(dm.isTracked(vub.dayBreak)) {
							db_dup = vub.dayBreak; 
						} else {
							db_dup = (DayBreak) dm.copy(vub.dayBreak);
						}
						
						db_dup.hasFixedDate = lastFirstUnitDB.hasFixedDate;
						db_dup.fixedDate = lastFirstUnitDB.fixedDate;
					}
				}
				
				
				// Following film strips go to this unit until the next break or day.
				currUnit = vub.dayNr;
			} else if(s instanceof FilmObjectStrip) {
				// Film strips need a day before them and a valid current unit; they are appended
				// to that unit's copy.
				if(!firstDayBreakFound) throw new ActionException(Translator.translate("ObersterTagteilerNichtEntfernbarMeldung") );
				
				if(currUnit<0 || currUnit>= destBoard.unitBoards.size()) throw new ActionException("current Unit to insert strip is not valid: "+currUnit);
				newUnitBoards_dups.get(currUnit).strips.add((FilmObjectStrip) s);
			}
		}
		

		//catch Missing UnitDayBreaks
		for(int u = 0; u<destBoard.unitBoards.size(); u++) {
			// Fills in breaks for the last day, as the check in the loop does for earlier days.
			if(!unitHasReceviedDBForCurrDay.get(u)) {
				// Same fallback as inside the walk, applied to the last day, whose end has no
				// following virtual day strip.
				DayBreak newDB;
				if(u<lastVDB.dayBreaks.length && ! dayBreaksInVUBs.contains(lastVDB.dayBreaks[u])) {
					newDB = lastVDB.dayBreaks[u];
				} else {
					newDB = TableActions.createDayBreak(mdoc.getDocument());
					dm.add(newDB);
					newDB.fixedDate = lastFirstUnitDB.fixedDate;
					newDB.hasFixedDate = lastFirstUnitDB.hasFixedDate;
				}
				newUnitBoards_dups.get(u).strips.add(newDB);
				if(nextDBIsStartDate && u==0) { 
					newShootingStart=newDB;
					nextDBIsStartDate=false;
				}
			}
		}
		

		//delete deleted DayBreaks in oldUnitBoards
		for(UnitBoard oldUB : destBoard.unitBoards) {
			// Old day breaks whose id is not found in any new unit board copy are deleted through
			// dm.
			for(Strip s: oldUB.strips) {
				if(s instanceof DayBreak) {
					String idOfElement = ((SerializableStrip) s).getId();
					boolean found = false;
					for(UnitBoard newUB_dup : newUnitBoards_dups.values()) {
						if( CollectionUtils2.containsId(newUB_dup.strips,idOfElement)) {
							found = true;
							break;
						}
					}
					if(!found)
						dm.delete((SerializableStrip) s);
				}	
			}
		}
		
		//Deal with Shooting start dates
		if(newShootingStart != oldShootingStart) {
			// When the start moved, the old start loses its flag unless deleted, and the new one
			// gains it on the tracked object or a copy.
			if(!dm.isDeleted(oldShootingStart)) {
				DayBreak db_dup= (DayBreak) dm.copy(oldShootingStart);
				db_dup.isShootingStart = false;
			}
			

			DayBreak newShootingStart_dup;
			if(dm.isTracked(newShootingStart)) { 
				newShootingStart_dup = newShootingStart;
			} else {
				newShootingStart_dup= (DayBreak) dm.copy(newShootingStart);
			}
			newShootingStart_dup.isShootingStart = true;
		}
		
		// Same handling for the shooting end.
		if(newShootingEnd != oldShootingEnd) {
			if(!dm.isDeleted(oldShootingEnd)) {
				DayBreak db_dup= (DayBreak) dm.copy(oldShootingEnd);
				db_dup.isShootingEnd = false;
			}

			DayBreak newShootingEnd_dup;
			if(dm.isTracked(newShootingEnd)) { 
				newShootingEnd_dup = newShootingEnd;
			} else {
				newShootingEnd_dup= (DayBreak) dm.copy(newShootingEnd);
			}
			newShootingEnd_dup.isShootingEnd = true;
		}
			
		//add changed UnitBoard (delete unchanged UnitBoards)
		for(int u = 0; u< destBoard.unitBoards.size(); u++) {
			// A copy whose strip ids match the old ones in the same order, ignoring case, is
			// discarded from dm so no update is recorded.
			UnitBoard oldUB = destBoard.unitBoards.get(u);
			UnitBoard newUB = newUnitBoards_dups.get(u)  ;
			if(oldUB.strips.size() == newUB.strips.size()) {
				boolean changed = false;
				for(int s= 0; s<oldUB.strips.size(); s++) {
					if(!oldUB.strips.get(s).getId().equalsIgnoreCase(newUB.strips.get(s).getId())) {
						changed = true;
						break;
					}
				}
				if(!changed) {
					dm.discard(newUB);
				}
			}
		}
		
		//Unit breaks without a custom label that are not shown in the normal board are made visible there
		{
			// Inserted unit breaks that are hidden in the normal board and have no custom label
			// are set to be shown there.
			for(DayBreakStrip vub : Iterables.filter(strips, DayBreakStrip.class)) {
				DayBreak db = (DayBreak) dm.getCurrent(vub.dayBreak) ;
				if(!db.showInNormalBoard && (db.prefs.customLabel==null || db.prefs.customLabel.isEmpty()) ) { 
					DayBreak db_dup;
					if(dm.isTracked(db)) {
						db_dup = db;
					} else {
						db_dup= (DayBreak) dm.copy(db);
					}
					db_dup.showInNormalBoard = true;
				}
			}
		}
		
		// Checks the unit day breaks of the board against dm's current state after all the changes
		// above.
		BoardCtrl.checkUnitDayBreaksMatch(mdoc.getDocument(), dm, destBoard);
		
	}

}
