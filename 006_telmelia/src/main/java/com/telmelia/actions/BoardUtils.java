/*
 * Static helpers over the boards of a FuzDocument: finding the board or unit board that holds a
 * strip, working out the date or unit at a strip position, collecting the strips of a day, and
 * building undoable edits that create, copy, rename, delete, re-date or re-sort boards. Each edit
 * checks EditGuard first, stages changes on copies in a SerializationContext, wraps them in a
 * BlockAction, records it with EditGuard and then hands it to doc.addAction. The date helpers walk
 * day breaks from a normal board's begin date. A day break with hasFixedDate jumps to its
 * fixedDate, and any other day break advances one day. Unit numbers on VirtualUnitBreaks are used
 * directly as indices into NormalBoard.unitBoards.
 */
package com.telmelia.actions;

import com.telmelia.features.DocumentFeatures;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.ScrollLockBoard;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.fuzdata.prefs.userprefs.SafeUserPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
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
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.kb.actions.ActionLabels;
import com.telmelia.gui.common.actions.SelectionWish;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.board3.BoardSelectionWish;
import com.telmelia.gui.NewNameDialog;
import com.telmelia.sorting.ColumnSortItem;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.base.ui.dialogs.MessageDialogs;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.SerializationUtils;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.TextJoiner;
import com.selrenix.tools.time.MidnightCalendar;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.Assert;

/**
 * This class contains static methods to operate on Boards.
 */
public class BoardUtils {
	
	public static void openActionLabels(DocumentWindow doc) {
		new ActionLabels(doc);
		ActionLabels dialog = new ActionLabels(doc);
		dialog.buildLayout();
		// A null reference component centres the dialog on the screen rather than over the
		// document window.
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.toFront();
	}

	/**
	 * Searches every NormalBoard in the document, not only the visible ones. Returns the first
	 * unit board whose strip list contains the strip, or null when none does.
	 */
	public static UnitBoard findUnitBoard(ManagedDoc<FuzDocument> doc, SerializableStrip strip) {
		for (NormalBoard normalBoard : Iterables.filter(doc.getDoc().content.boards, NormalBoard.class)) {
			for (UnitBoard unitBoard : normalBoard.unitBoards) {
				if (unitBoard.strips.contains(strip)) {
					return unitBoard;
				}
			}
		}
		return null;
	}

	/**
	 * Counts, for each visible board, how many of the given strips findBoardForStrip places in it,
	 * and returns the board with the highest count. Strips that belong to no visible board are not
	 * counted. Example: strips a and b in board X and c in board Y give X=2 and Y=1, so X is
	 * returned.
	 */
	public static NamedBoard findMostUsedBoard(ManagedDoc<FuzDocument> doc, Collection<? extends SerializableStrip> strips) {
		HashMap<NamedBoard, Integer> boards = new HashMap<>();
		for (SerializableStrip strip : strips) {
			NamedBoard board = findBoardForStrip(doc, strip);
			if (board != null) {
				int count = boards.getOrDefault(board, 0);
				count++;
				boards.put(board, count);
			}
		}

		// find maximum
		NamedBoard mostUsedBoard = null;
		// Starting at zero means empty input, or input where no strip is found, yields null. On a
		// tie, the board reached first in HashMap iteration order wins, and that order is not
		// defined.
		int highestCount = 0;
		for (NamedBoard board : boards.keySet()) {
			if (boards.getOrDefault(board, 0) > highestCount) {
				mostUsedBoard = board;
				highestCount = boards.getOrDefault(board, 0);
			}
		}
		return mostUsedBoard;
	}

	/**
	 * Only boards that EditGuard.visibleBoards lets through are searched. For a strip held in a
	 * normal board, the parent NormalBoard is returned, not the UnitBoard that actually holds it.
	 */
	public static NamedBoard findBoardForStrip(ManagedDoc<FuzDocument> doc, SerializableStrip strip) {
		for (NormalBoard normalBoard : Iterables.filter(EditGuard.visibleBoards(doc.getDoc().content.boards, doc), NormalBoard.class)) {
			for (UnitBoard unitBoard : normalBoard.unitBoards) {
				if (unitBoard.strips.contains(strip)) {
					return unitBoard.normalBoard;
				}
			}
		}

		// Auto boards are searched through their cachedScenesList, so only Scene strips can be
		// matched there. Comments and day breaks are found only in normal boards.
		if (strip instanceof Scene) {
			Scene scene = (Scene) strip;
			for (AutoBoard autoBoard : Iterables.filter(EditGuard.visibleBoards(doc.getDoc().content.boards, doc), AutoBoard.class)) {
				if (autoBoard.cachedScenesList.contains(scene)) {
					return autoBoard;
				}
			}
		}
		return null;
	}

	public static NormalBoard findNormalBoard(ManagedDoc<FuzDocument> doc) {
		return findNormalBoard(doc.getDoc());
	}
	
	/**
	 * Reads the window prefs and prefers the cached middle board, then the cached right board, but
	 * only when the board is a NormalBoard. An auto board in the middle therefore falls through to
	 * the right pane, and null comes back when neither pane shows a normal board.
	 */
	public static NormalBoard findNormalBoard(FuzDocument doc) {

		FuzWindowPrefs windowPrefs = WindowPrefsUtils.getWindowPrefs(doc);
		
		if (windowPrefs.cachedMiddleBoard != null && windowPrefs.cachedMiddleBoard instanceof NormalBoard) {
			return (NormalBoard) windowPrefs.cachedMiddleBoard;
		}
		
		if (windowPrefs.cachedRightBoard != null && windowPrefs.cachedRightBoard instanceof NormalBoard) {
			return (NormalBoard) windowPrefs.cachedRightBoard;
		}
		
		return null;
	}

	public static NamedBoard findBoard(ManagedDoc<FuzDocument> doc) {
		return findBoard(doc.getDoc());
	}

	/**
	 * Same pane order as findNormalBoard(FuzDocument), but any NamedBoard is accepted, so the
	 * middle board wins whenever it is set.
	 */
	public static NamedBoard findBoard(FuzDocument doc) {

		FuzWindowPrefs windowPrefs = WindowPrefsUtils.getWindowPrefs(doc);

		if (windowPrefs.cachedMiddleBoard != null) {
			return windowPrefs.cachedMiddleBoard;
		}

		if (windowPrefs.cachedRightBoard != null) {
			return windowPrefs.cachedRightBoard;
		}

		return null;
	}

	/**
	 * A null collection throws, and an empty one returns without doing anything. Every board must
	 * already be in the document's board list. Without edit rights the refusal is reported and
	 * nothing is deleted.
	 */
	public static void deleteBoards(Component parent, ManagedDoc<FuzDocument> doc, Collection<? extends NamedBoard> boards, boolean showErrorDialog) {
		if (boards == null) {
			throw new IllegalArgumentException("Board cannot be null!");
		}
		if (boards.isEmpty()) {
			return;
		}
		if (!doc.getDoc().content.boards.containsAll(boards)) {
			throw new IllegalArgumentException("Board not contained by doc!");
		}

		if (!EditGuard.canEdit(doc, boards)) {
			EditGuard.report(DialogOption.create(doc));
			return;
		}

		String boardsString = boards.stream().map(NamedBoard::getName).collect(Collectors.joining(", "));

		// A confirmation is asked only when showErrorDialog is false; passing true deletes without
		// asking. Cancel is the default option, and only the second option (index 1) lets the
		// deletion go ahead.
		if (!showErrorDialog) {
			String[] options = { Messages.get("Abbrechen"), Messages.get("Loeschen") };
			String title = Messages.get("AnordnungLoeschen");
			String text = Messages.get("_XAnordnungenXLoeschenFrage", boards.size(), boardsString);
			int result = MessageDialogs.showOptionDialog(parent, text, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			if (result != 1) {
				return;
			}
		}

		// All removed boards and what they own are staged in one context, so the deletion of
		// several boards becomes a single action.
		SerializationContext sc = new SerializationContext();
		collectBoardData(boards, sc, doc);

		BlockAction a = new BlockAction(new ActionDescr("_XAnordnungXLoeschen", boards.size(), boardsString), sc);
		EditGuard.recordAction(a.description, doc, boards);
		doc.addAction(a);
	}

	/**
	 * Removes the boards from a context copy of the document's board list and registers the boards
	 * themselves. For a NormalBoard it also registers its unit boards, its boneyard, and the
	 * Comment and DayBreak strips inside them; scenes are not registered. For an AutoBoard it
	 * registers the profile with its filter and sorter.
	 */
	public static void collectBoardData(Collection<? extends NamedBoard> boards, SerializationContext sc, ManagedDoc<FuzDocument> doc) {

		ListUtils.removeAll(sc.getCopy(doc.getDoc().content).boards, boards);
		sc.addData(boards);
		for (NamedBoard board : boards) {
			if (board instanceof NormalBoard) {
				NormalBoard normalBoard = (NormalBoard) board;
				sc.addData(normalBoard.unitBoards);
				sc.addItem(normalBoard.boneyard);
				for (UnitBoard unitBoard : normalBoard.unitBoards) {
					for (Strip strip : unitBoard) {
						if (strip instanceof Comment) {
							sc.addItem((Comment) strip);
						}
						if (strip instanceof DayBreak) {
							sc.addItem((DayBreak) strip);
						}
					}
				}
			} else if (board instanceof AutoBoard) {
				AutoBoard autoBoard = (AutoBoard) board;
				sc.addItem(autoBoard.profile);
				sc.addData(autoBoard.profile.filter);
				sc.addData(autoBoard.profile.sorter);
			}
		}
		for (UserPrefs userPrefs : UserPrefsUtils.getUserPrefs(doc.getDoc())) {
			SafeUserPrefs savePrefs = userPrefs.safeUserPrefs;
		}
	}

	/**
	 * Builds a fresh normal board that has not yet been added to any document. Its begin date is
	 * today's midnight UTC, it has a boneyard, and it has a single unit board numbered 0.
	 */
	public static NormalBoard createStandardBoard(FuzDocument doc, ColumnPrefs columnPrefs) {

		NormalBoard normalBoard = new NormalBoard(DateUtils.toMidnightUTC(System.currentTimeMillis(), DateUtils.DEFAULT_ZONE));

		normalBoard.boneyard = new Boneyard(normalBoard);

		UnitBoard unitBoard = new UnitBoard(normalBoard, 0);
		unitBoard.unit = 0;

		normalBoard.unitBoards.add(unitBoard);

		// add start and end marker
		DayBreak dayBreak = DayBreakFactory.newDayBreak(doc);
		// One day break carries both the start and the end flag. This lets getShootingStartDate
		// and getShootingEndDate find a marker on an otherwise empty board, and it keeps the first
		// strip of the unit board a DayBreak, which checkDayBreaks requires.
		dayBreak.isShootingStart = true;
		dayBreak.isShootingEnd = true;
		unitBoard.strips.add(dayBreak);

		// The name is left null and only the i18n key is set.
		normalBoard.name = null;
		normalBoard.i18nName = "Standardanordnung";

		return normalBoard;
	}

	/**
	 * Only creates the AutoBoard object; it is not added to any document. createAutoBoard gives it
	 * a real name afterwards.
	 */
	public static AutoBoard createChronologicalBoard(ColumnPrefs columnPrefs) {
		AutoBoard autoBoard = new AutoBoard();
		autoBoard.name = null;
		autoBoard.i18nName = "ChronologischesArrangement";
		return autoBoard;
	}

	/**
	 * The name must be non-null and non-empty, and it is stored trimmed. Nothing happens when the
	 * trimmed name equals the current one exactly. It also silently does nothing when another
	 * board already uses the same name ignoring case: renaming to " Plan B " while "plan b" exists
	 * leaves the board untouched.
	 */
	public static void renameBoard(ManagedDoc<FuzDocument> doc, NamedBoard board, String newName) {
		Assert.assertNotNull("New Name must not be null!", newName);
		Assert.assertFalse("New Name must not be empty!", newName.isEmpty());
		Assert.assertTrue("Board must be instanceof NamedBoard", board instanceof NamedBoard);

		String trimmedName = newName.trim();
		if (board.getName().equals(trimmedName)) {
			return;
		}

		for (NamedBoard cBoard : doc.getDoc().content.boards) {
			if (cBoard == board) {
				continue;
			}
			// lowercase and trim
			if (cBoard.getName().toLowerCase().equals(trimmedName.toLowerCase().trim())) {
				return;
			}
		}

		if (!EditGuard.canEditBoard(doc, board)) {
			EditGuard.report(DialogOption.create(doc));
			return;
		}

		// The rename is expressed as a serialized copy of the board that carries the new name. The
		// original board is attached to the action as data as well.
		NamedBoard newBoard = SerializationUtils.copyData(board);
		newBoard.setName(trimmedName);
		BlockAction action = BlockAction.of(newBoard, new ActionDescr("_ArrangementInXUmbenennen", trimmedName), new FuzData[0]);
		action.addData(board);
		EditGuard.recordAction(action.description, doc, board);
		doc.addAction(action);
	}

	/**
	 * The name dialog accepts only names that NameRules reports as free. The private check box is
	 * shown only for online documents.
	 */
	public static void showRenameDialog(ManagedDoc<FuzDocument> doc, NamedBoard board, Window parent) {

		NewNameDialog dialog = new NewNameDialog(parent, new NewNameDialog.NameValidator() {
			@Override
			public boolean isValid(String name) {
				return !NameRules.isNameTaken(doc.getDoc(), name);
			}
		}, NewNameDialog.DialogMode.BOARD);

		dialog.privateCheckBox.setVisible(UserPrefsUtils.isOnline(doc));

		// Packing first gives the dialog its final size before it is centred below.
		dialog.pack();
		dialog.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// OK duplicates the board under the trimmed entered name through copyBoard; the
				// existing board keeps its name.
				copyBoard(doc, WindowPrefsUtils.getWindowPrefs(doc), board, dialog.nameField.getText().trim(), dialog.privateCheckBox.isSelected());
			}
		});

		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	/**
	 * Returns silently without general edit rights. A null name becomes an empty string, a name
	 * that is empty after trimming throws, and an exact, case-sensitive name clash throws. The
	 * checks in createAutoBoard and createNormalBoard ignore case instead.
	 */
	private static void copyBoard(ManagedDoc<FuzDocument> doc, FuzWindowPrefs windowPrefs, NamedBoard board, String newName, boolean makePrivate) {
		if (!EditGuard.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem)) {
			return;
		}
		
		FuzDocument fdoc = doc.getDoc();
		
		newName = Strings.nullToEmpty(newName).trim();
		
		if (newName.isEmpty()) {
			throw new IllegalArgumentException("Name for Board must be valid String. (not null or zero length)");
		}
		
    	for (NamedBoard xBoard : fdoc.content.boards) {
    		if (xBoard.getName().equals(newName)) {
    			throw new IllegalArgumentException("Name for duplicated Board ('" + newName + "') already in use!");
    		}
		}
    	
    	SerializationContext sc = new SerializationContext();
    	
    	// The copy and everything it contains are registered as new data, so the action adds them
    	// to the document.
    	NamedBoard newBoard = board.copy();
    	newBoard.setName(newName);
    	sc.addBoard(newBoard);
    	sc.addAllData(newBoard.returnAllContainedFuzDatas());
		
		// The board list is changed on the context copy of the document content, never on the live
		// list.
		sc.getCopy(fdoc.content).boards.add(newBoard);
    	
		// The parameter is replaced by its context copy, so opening the new board in the middle
		// pane is part of the same action.
		windowPrefs = sc.getCopy(windowPrefs);
		windowPrefs.middleBoards.add(newBoard.getId());
		windowPrefs.middleBoard = newBoard.getId();
		

		// makePrivate comes from the private check box of the name dialog
		if (makePrivate && doc instanceof ManagedOnlineDoc) {
			newBoard.makePrivate(doc);
		}
    	
    	BlockAction a = new BlockAction(new ActionDescr("_ArrangementXErstellen", newBoard.getName()), sc);
		// The selection wish asks that the new board be selected once the action has run.
		a.selectionWish = new SelectionWish();
		a.selectionWish.ids.add(newBoard.getId());
		a.addData(newBoard);
		EditGuard.recordAction(a.description, doc, newBoard);
		doc.addAction(a);
	}

	/**
	 * Same flow as copyBoard, but it starts from an empty chronological AutoBoard. The name is
	 * checked for null and empty, but it is stored untrimmed. The duplicate check compares
	 * lowercased, trimmed names.
	 */
	public static void createAutoBoard(ManagedDoc<FuzDocument> doc , FuzWindowPrefs windowPrefs, String name, boolean makePrivate) {

		if (!EditGuard.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem)) {
			return;
		}

		FuzDocument fdoc = doc.getDoc();

		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("Name for Board must be valid String. (not null or zero length)");
		}

		for (NamedBoard xBoard : fdoc.content.boards) {
			if (xBoard.getName().toLowerCase().trim().equals(name.toLowerCase().trim())) {
    			throw new IllegalArgumentException("Name for duplicated Board ('" + name + "') already in use!");
			}
		}

		SerializationContext sc = new SerializationContext();

		AutoBoard board = BoardUtils.createChronologicalBoard(fdoc.content.prefs.columnPrefs);
		board.setName(name);
		// Everything the new board contains is registered before the board itself and before it is
		// added to the context copy of the board list.
		sc.addAllData(board.returnAllContainedFuzDatas());
		sc.addBoard(board);

		sc.getCopy(fdoc.content).boards.add(board);
		
		windowPrefs = sc.getCopy(windowPrefs);
		windowPrefs.middleBoard = board.getId();
		windowPrefs.middleBoards.add(board.getId());

		if (makePrivate && doc instanceof ManagedOnlineDoc) {
			board.makePrivate(doc);
		}

		BlockAction a = new BlockAction(new ActionDescr("_AutomatischesArrangementXErstellen", board.getName()), sc);
		a.selectionWish = new SelectionWish();
		a.selectionWish.ids.add(board.getId());
		a.addData(board);
		EditGuard.recordAction(a.description, doc, board);
		doc.addAction(a);
		// The board is looked up by id in the document after the action has been added, instead of
		// passing the local object, and its configuration panel is toggled for that instance.
		toggleOpenBoardConfig(doc, (NamedBoard) fdoc.getElementById(board.getId()));
    }

	/**
	 * Same flow as createAutoBoard for a normal board. The new board starts at today's midnight
	 * UTC and gets a boneyard and one unit board whose only strip is a day break marked as both
	 * shooting start and end.
	 */
	public static void createNormalBoard(ManagedDoc<FuzDocument> doc, FuzWindowPrefs windowPrefs, String name, boolean makePrivate) {
		if (!EditGuard.canEdit(doc, doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem)) {
			return;
		}
		
		FuzDocument fdoc = doc.getDoc();

		SerializationContext sc = new SerializationContext();
		
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("Name for Board must be valid String. (not null or zero length)");
		}
		
		for (NamedBoard xBoard : fdoc.content.boards) {
			if (xBoard.getName().toLowerCase().trim().equals(name.toLowerCase().trim())) {
	    			throw new IllegalArgumentException("Name for duplicated Board ('" + name + "') already in use!");
	    		}
			}
			
			long beginDateMidnightUTC = DateUtils.toMidnightUTC(System.currentTimeMillis(), DateUtils.DEFAULT_ZONE);
			
			NormalBoard board = new NormalBoard(beginDateMidnightUTC);
			board.setName(name);
			
			board.boneyard = new Boneyard(board);
			// Clearing the list makes sure the board ends up with exactly the one unit board added
			// below, whatever the constructor put there.
			board.unitBoards.clear();
			UnitBoard unitBoard = new UnitBoard(board, 0);
			
			// add start and end marker
			DayBreak dayBreak = DayBreakFactory.newDayBreak(doc.getDoc());
			dayBreak.isShootingStart = true;
			dayBreak.isShootingEnd = true;
			unitBoard.strips.add(dayBreak);
			
			board.unitBoards.add(unitBoard);
			
			// The board is registered before its contents here, which is the reverse of the order
			// in createAutoBoard.
			sc.addBoard(board);
			sc.addAllData(board.returnAllContainedFuzDatas());

			sc.getCopy(fdoc.content).boards.add(board);

			windowPrefs = sc.getCopy(windowPrefs);
			windowPrefs.middleBoard = board.getId();
			windowPrefs.middleBoards.add(board.getId());

			if (makePrivate && doc instanceof ManagedOnlineDoc) {
				board.makePrivate(doc);
			}
			
			BlockAction a = new BlockAction(new ActionDescr("_ArrangementXErstellen", board.getName()), sc);
			EditGuard.recordAction(a.description, doc, board);
			a.selectionWish = new SelectionWish();
			a.selectionWish.ids.add(board.getId());
			a.addData(board);
			doc.addAction(a);
    }

	/**
	 * Adds the board to the open configuration panels or removes it if it is already there. The
	 * prefs are saved directly, not through a BlockAction.
	 */
	public static void toggleOpenBoardConfig(ManagedDoc<FuzDocument> doc, NamedBoard board) {
		FuzWindowPrefs windowPrefs = WindowPrefsUtils.getWindowPrefs(doc);

		if (windowPrefs.openBoardConfigs.contains(board)) {
			windowPrefs.openBoardConfigs.remove(board);
		} else {
			windowPrefs.openBoardConfigs.add(board);
		}

		doc.saveWindowPrefs(windowPrefs);
	}

	/**
	 * A UnitBoard matches only itself, and a NormalBoard is searched through its unit boards.
	 * Every other board type, and a strip that is not found, yield null.
	 */
	public static UnitBoard findUnitBoardOf(Board board, SerializableStrip strip) {
		if (board instanceof UnitBoard && ((UnitBoard) board).strips.contains(strip)) {
			return (UnitBoard) board;
		}
		if (board instanceof NormalBoard) {
			for (UnitBoard unitBoard : ((NormalBoard) board).unitBoards) {
				if (unitBoard.strips.contains(strip)) {
					return unitBoard;
				}
			}
		}
		// not found
		return null;
	}

	/**
	 * Returns the unit board that contains the given position of the normal board.
	 */
	public static UnitBoard getUnitBoard(NormalBoard normalBoard, int position) {
		// The unit number from getUnitIndexAt is used directly as a list index. This relies on
		// unit numbers matching list positions, which deleteUnit preserves by renumbering the
		// units that follow a deleted one.
		int unit = getUnitIndexAt(normalBoard, position);
		return normalBoard.unitBoards.get(unit);
	}

	/**
	 * The position may equal stripCount, meaning an insertion point after the last strip; anything
	 * larger fails the assertion.
	 */
	public static int getUnitIndexAt(NormalBoard normalBoard, int position) {
		Assert.assertTrue("position out of range for normalBoard", position <= normalBoard.stripCount());

		// A position just after a shooting period marker is judged from the strip after it rather
		// than from the marker.
		if (position > 0 && normalBoard.getStrip(position - 1) instanceof VirtualShootingPeriodMarker) {
			position++;
		}

		if (position == 0) {
			return 0;
		}
		// An insertion point past the end is clamped to the last strip before walking back.
		if (position >= normalBoard.stripCount()) {
			position = normalBoard.stripCount() - 1;
		}
		// Walks upward and stops at the first break. A VirtualUnitBreak gives its unit, while a
		// VirtualDayBreak reached first means the position is in the day's first section, unit 0.
		// Example: with strips [VDB, scene, VUB unit 1, scene], position 3 gives 1 and position 1
		// gives 0.
		for (int i = position; i >= 0; i--) {
			Strip strip = normalBoard.getStrip(i);
			if (strip instanceof VirtualUnitBreak) {
				return ((VirtualUnitBreak) strip).unit;
			}
			if (strip instanceof VirtualDayBreak) {
				return 0;
			}
		}
		throw new IllegalStateException("Programm sollte nicht zu dieser Position gelangen! Kein UnitBoard gefunden");
	}

	/**
	 * Maps a normal-board position to an index inside a unit board. Walking upward, the first
	 * Scene or Comment met before any VirtualUnitBreak gives that strip's index in the unit board.
	 * Once a unit break has been passed, scenes and comments are ignored until a VirtualDayBreak
	 * is reached, and that break's date is turned into the day break index in the unit board.
	 * hintUnitBoard saves the lookup when the caller already knows the unit board.
	 */
	public static int getUnitNumberAt(NormalBoard normalBoard, int position, UnitBoard hintUnitBoard) {
		
		Assert.assertTrue("position out of range for normalBoard", position < normalBoard.stripCount());
		
		// Position 0 is the top day break, which is always index 0 in its unit board.
		if (position == 0) {
			return 0;
		}
		
		boolean confirmedFastForward = false;
		for (int i = position; i >= 0; i--) {
			Strip strip = normalBoard.getStrip(i);
			if (!confirmedFastForward) {
				if (strip instanceof Scene || strip instanceof Comment) {
					if (hintUnitBoard == null) {
						hintUnitBoard = getUnitBoard(normalBoard, position);
					}
					return hintUnitBoard.indexOf(strip);
				}
			}
			if (strip instanceof VirtualUnitBreak) {
				confirmedFastForward = true;
			}
			if (strip instanceof VirtualDayBreak) {
				long virtualDate = ((VirtualDayBreak) strip).getCachedDateMidnightUTC();
				if (hintUnitBoard == null) {
					hintUnitBoard = getUnitBoard(normalBoard, position);
				}
				return BoardUtils.findDayBreakIndex(hintUnitBoard, virtualDate);
			}
		}
		throw new IllegalStateException("Programm sollte nicht zu dieser Position gelangen! Kein UnitBoard gefunden");
	}
	
	/**
	 * Checks every UnitBoard staged in the context. Its first strip must be a DayBreak, and its
	 * fixed day breaks must come in strictly increasing order. Example: with a begin date of the
	 * 10th and day breaks unfixed, unfixed, fixed to the 13th, the running date goes 10, 11, 12
	 * and then jumps to 13. A fixed 11th in that place throws, because 12 >= 11.
	 */
	public static void checkDayBreaks(ManagedDoc<FuzDocument> doc, SerializationContext sc) throws ManagedDocException {
		
		for (Data data : sc.getData()) {
			
			if (data instanceof UnitBoard) {
				
				UnitBoard root = (UnitBoard) data;
				
				if (root.strips.isEmpty() || !(root.strips.get(0) instanceof DayBreak)) {
					throw new ManagedDocException(Messages.get("ObersterTagteilerNichtEntfernbarMeldung"));
				}
				
				// The begin date is read from the context's current version of the board, so a
				// begin date changed in the same action is already taken into account.
				long date = DateUtils.midnightOf(sc.getCurrent((NormalBoard) doc.getDoc().getElementById(root.normalBoard.getId()))
						.beginDateMidnightUTC);

				for (Strip stripOrig : root.strips) {
					if (stripOrig instanceof DayBreak) {
						DayBreak dayBreak = (DayBreak) stripOrig;

						// Each day break is resolved to the document's instance by id, then to the
						// context copy if one exists, so pending edits to fixed dates are checked.
						Data dayBreakFromDoc = doc.getDoc().getElementById(dayBreak.getId());
						if (dayBreakFromDoc != null) {
							dayBreak = (DayBreak) dayBreakFromDoc;
						}
						
						if (sc.isCopied(dayBreak)) {
							dayBreak = (DayBreak) sc.getCopy(dayBreak);
						}
						
						if (dayBreak.hasFixedDate) {
							if (date >= dayBreak.fixedDate) {
								throw new ManagedDocException(MessageFormat.format(Messages.get("KollisionMitFixiertemTagteiler"), DateUtils.formatDate(dayBreak.fixedDate, 0)));
							}
							date = dayBreak.fixedDate;
						} else {
							date = DateUtils.nextDay(date);
						}
						
					}
				}
				
			}
			
		}
	}

	/**
	 * Compares each unit board's day breaks, taken in their current context version, with those of
	 * unit 0. The first pass only checks that all units have the same number of day breaks and
	 * throws a ManagedDocException with no message if they differ. The second pass checks that the
	 * k-th day break of every unit agrees with unit 0's on hasFixedDate and, when fixed, on
	 * fixedDate. The board must have at least one unit board.
	 */
	public static void checkUnitBoardsConsistent(FuzDocument fdoc, SerializationContext sc, NormalBoard board) throws ManagedDocException {

		Iterator<DayBreak>[] unitIterators = new Iterator[board.unitBoards.size()];
		for (int i = 0; i < board.unitBoards.size(); i++) {
			Iterable<DayBreak> unitDayBreaks = Iterables.filter(sc.getCurrent(board.unitBoards.get(i)).strips, DayBreak.class);
			unitIterators[i] = unitDayBreaks.iterator();
		}

		while (unitIterators[0].hasNext()) {
			unitIterators[0].next();
			for (int i = 1; i < board.unitBoards.size(); i++) {
				if (!unitIterators[i].hasNext()) {
					throw new ManagedDocException();
				}
				unitIterators[i].next();
			}
		}
		for (int i = 1; i < board.unitBoards.size(); i++) {
			if (unitIterators[i].hasNext()) {
				throw new ManagedDocException();
			}
		}
		// The iterators were used up by the count check, so they are built again for the
		// comparison pass.
		for (int i = 0; i < board.unitBoards.size(); i++) {
			Iterable<DayBreak> unitDayBreaks = Iterables.filter(sc.getCurrent(board.unitBoards.get(i)).strips, DayBreak.class);
			unitIterators[i] = unitDayBreaks.iterator();
		}

		while (unitIterators[0].hasNext()) {
			DayBreak dayBreakMain = unitIterators[0].next();
			for (int i = 1; i < board.unitBoards.size(); i++) {
				if (!unitIterators[i].hasNext()) {
					throw new IllegalStateException("Board-Check not successful: different number of Daybreaks in UnitBoards of " + board.getName() + ".");
				}
				DayBreak dayBreak = unitIterators[i].next();
				// Links are replaced by the document's instance, and then by the context copy if
				// one exists, so the flags that are compared reflect pending changes.
				if (dayBreakMain.isLink()) {
					dayBreakMain = (DayBreak) fdoc.getElementById(dayBreakMain.getId());
				}
				if (sc.isCopied(dayBreakMain)) {
					dayBreakMain = (DayBreak) sc.getCopy(dayBreakMain);
				}
				if (dayBreak.isLink()) {
					dayBreak = (DayBreak) fdoc.getElementById(dayBreak.getId());
				}
				if (sc.isCopied(dayBreak)) {
					dayBreak = (DayBreak) sc.getCopy(dayBreak);
				}
				if (dayBreakMain.hasFixedDate != dayBreak.hasFixedDate) {
					throw new IllegalStateException("Board-Check not successful: different state of 'hasFixedDate' in UnitBoard # "  + (i + 1) + " of " + board.getName() + ".");
				}
				if (dayBreakMain.hasFixedDate) {
					if (dayBreakMain.fixedDate != dayBreak.fixedDate) {
						throw new IllegalStateException("Board-Check not successful: different fixed dates in UnitBoards of " + board.getName() + ".");
					}
				}
			}
		}
	}

	public static long getBeginDate(NormalBoard board) {
		return board.beginDateMidnightUTC;
	}

	/**
	 * 
	 * @param board instance of NormalBoard or UnitBoard
	 * @param day date of day to find
	 * @return the index of the found day. If day not found, return -1.
	 * @throws IllegalArgumentException If board not instanceof NormalBoard or UnitBoard
	 */
	public static int findDayBreakIndex(Board board, long day) {

		Calendar cal = new MidnightCalendar();
		if (board instanceof UnitBoard) { 
			cal.setTimeInMillis(((UnitBoard) board).normalBoard.beginDateMidnightUTC);
		} else if (board instanceof NormalBoard) {
			cal.setTimeInMillis(((NormalBoard) board).beginDateMidnightUTC);
		} else {
			throw new IllegalArgumentException("board must be instancoef NormalBoard or UnitBoard");
		}

		/*
		 * we start at the begin date minus 1 day. When adding Daybreaks, we add 1 day
		 */
		cal.add(Calendar.DATE, -1);
		
		// The calendar starts one day before the begin date, so the first unfixed break lands on
		// the begin date itself. A VirtualDayBreak takes its fixed state from its first unit's day
		// break. Example: with a begin date of the 1st and strips [DB, scene, DB fixed 5th, scene,
		// DB], the breaks fall on the 1st, 5th and 6th, so the 6th gives index 4 and the 3rd gives
		// -1. The comparison is exact, so day must be the same midnight value the calendar
		// produces.
		for (int i = 0; i < board.stripCount(); i++) {
			Strip strip = board.getStrip(i);
			if (strip instanceof DayBreak || strip instanceof VirtualDayBreak) {
				if (strip instanceof DayBreak) {
					DayBreak db = (DayBreak) strip;
					if (db.hasFixedDate) {
						cal.setTimeInMillis(db.fixedDate);
					} else {
						cal.add(Calendar.DATE, 1);
					}
				} else if (strip instanceof VirtualDayBreak) {
					DayBreak db = ((VirtualDayBreak) strip).getFirstUnitDayBreak();
					if (db.hasFixedDate) {
						cal.setTimeInMillis(db.fixedDate);
					} else {
						cal.add(Calendar.DATE, 1);
					}
				}
				if (cal.getTimeInMillis() == day) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns the index of the last strip of the given day, or -1 if the day is not found.
	 */
	public static int findLastIndexOfDay(Board board, long day) {
		// Uses the same date walk as findDayBreakIndex.
		Calendar cal = new MidnightCalendar();
		if (board instanceof UnitBoard) { 
			cal.setTimeInMillis(((UnitBoard) board).normalBoard.beginDateMidnightUTC);
		} else if (board instanceof NormalBoard) {
			cal.setTimeInMillis(((NormalBoard) board).beginDateMidnightUTC);
		} else {
			throw new IllegalArgumentException("board must be instancoef NormalBoard or UnitBoard");
		}

		/*
		 * we start at the begin date minus 1 day. When adding Daybreaks, we add 1 day
		 */
		cal.add(Calendar.DATE, -1);
		
		for (int i = 0; i < board.stripCount(); i++) {
			Strip strip = board.getStrip(i);
			if (strip instanceof DayBreak || strip instanceof VirtualDayBreak) {
				if (strip instanceof DayBreak) {
					DayBreak db = (DayBreak) strip;
					if (db.hasFixedDate) {
						cal.setTimeInMillis(db.fixedDate);
					} else {
						cal.add(Calendar.DATE, 1);
					}
				} else if (strip instanceof VirtualDayBreak) {
					DayBreak db = ((VirtualDayBreak) strip).getFirstUnitDayBreak();
					if (db.hasFixedDate) {
						cal.setTimeInMillis(db.fixedDate);
					} else {
						cal.add(Calendar.DATE, 1);
					}
				}
				// After the matching break, the index moves forward to the last strip before the
				// next DayBreak or VirtualDayBreak, or to the last strip of the board. A day with
				// no strips returns the index of its own break. Example: [DB 1st, s, s, DB 2nd]
				// gives 2 for the 1st.
				if (cal.getTimeInMillis() == day) {
					// position found, go until next break
					while (i + 1 < board.stripCount() && !(board.getStrip(i + 1) instanceof DayBreak) && !(board.getStrip(i + 1) instanceof VirtualDayBreak)){
						i++;
					}
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param board the normal board
	 * @param index index of the first strip to return
	 * @return the list of strips until next daybreak
	 */
	public static ArrayList<Strip> getStripsOfUnit(NormalBoard board, int index) {

		// The list includes the strip at index and stops only at a VirtualDayBreak, so unit breaks
		// and the strips after them are included. A negative index gives an empty list.
		ArrayList<Strip> returnList = new ArrayList<>();

		int i = index;
		if (i >= 0) {
			while (i < board.stripCount() && !(board.getStrip(i) instanceof VirtualDayBreak)) {
				returnList.add(board.getStrip(i));
				i++;
			}
		}
		return returnList;
	}
	
	/**
	 * Collects strips from index until the next virtual day break, unit break or shooting period
	 * marker, or the end. Every other strip is cast to FilmObjectStrip, so the range may hold only
	 * such strips.
	 */
	public static ArrayList<? extends FilmObjectStrip> getFilmStripsFrom(NormalBoard board, int index) {

		ArrayList<FilmObjectStrip> returnList = new ArrayList<>();

		int i = index;
		while (i < board.stripCount()) {
			Strip strip = board.getStrip(i);
			
			if (strip instanceof VirtualDayBreak) {
				return returnList;
			}
			if (strip instanceof VirtualUnitBreak) {
				return returnList;
			}
			if (strip instanceof VirtualShootingPeriodMarker) {
				return returnList;
			}
			returnList.add((FilmObjectStrip) strip);
			i++;
		}
		return returnList;
	}

	/**
	 * An index of 0, which is the top day break, or any negative index gives an empty list.
	 * Otherwise strips are collected up to the next DayBreak, and all of them must be
	 * FilmObjectStrips.
	 */
	public static ArrayList<FilmObjectStrip> getFilmStripsUntilDayBreak(UnitBoard board, int index) {

		ArrayList<FilmObjectStrip> returnList = new ArrayList<>();

		int i = index;
		if (i > 0) {
			while (i < board.stripCount() && !(board.getStrip(i) instanceof DayBreak)) {
				returnList.add((FilmObjectStrip) board.getStrip(i));
				i++;
			}
		}
		return returnList;
	}
	
	/**
	 * 
	 * @param board the normal board
	 * @param day date of the day to get strips
	 * @return the list of strips until next daybreak
	 */
	public static ArrayList<Strip> getStripsOfDay(NormalBoard board, long day) {

		// Starts right after the day's break and stops at the next VirtualDayBreak or shooting
		// period marker. Unit breaks inside the day are included together with the strips of later
		// units. An unknown day gives an empty list.
		ArrayList<Strip> returnList = new ArrayList<>();

		int i = findDayBreakIndex(board, day);
		if (i >= 0) {
			i++;
			while (i < board.stripCount() && !(board.getStrip(i) instanceof VirtualDayBreak || board.getStrip(i) instanceof VirtualShootingPeriodMarker)) {
				returnList.add(board.getStrip(i));
				i++;
			}
		}
		return returnList;
	}

	/**
	 * Also stops at a plain DayBreak. Only FilmObjectStrips are kept, and cancelled ones are kept
	 * only when showCancelledObjectStrips is true.
	 */
	public static ArrayList<FilmObjectStrip> getNormalFilmStripsOfDay(NormalBoard board, long day, boolean showCancelledObjectStrips) {

		ArrayList<FilmObjectStrip> returnList = new ArrayList<>();

		int i = findDayBreakIndex(board, day);
		if (i >= 0) {
			i++;
			while (i < board.stripCount()
					&& !(board.getStrip(i) instanceof VirtualDayBreak || board.getStrip(i) instanceof VirtualShootingPeriodMarker)
					&& !(board.getStrip(i) instanceof DayBreak)) {
				if (board.getStrip(i) instanceof FilmObjectStrip) {
					FilmObjectStrip objectStrip = (FilmObjectStrip) board.getStrip(i);
					if (showCancelledObjectStrips || !objectStrip.isCancelled()) {
						returnList.add((FilmObjectStrip) board.getStrip(i));
					}
				}
				i++;
			}
		}
		return returnList;
	}

	/**
	 * Same as getNormalFilmStripsOfDay, but on a single unit board, where only DayBreak strips
	 * separate the days.
	 */
	public static ArrayList<FilmObjectStrip> getUnitFilmStripsOfDay(UnitBoard board, long day, boolean showCancelledObjectStrips) {
		
		ArrayList<FilmObjectStrip> returnList = new ArrayList<>();

		int i = findDayBreakIndex(board, day);
		if (i >= 0) {
			i++;
			while (i < board.stripCount() && !(board.getStrip(i) instanceof DayBreak)) {
				if (board.getStrip(i) instanceof FilmObjectStrip) {
					FilmObjectStrip objectStrip = (FilmObjectStrip) board.getStrip(i);
					if (showCancelledObjectStrips || !objectStrip.isCancelled()) {
						returnList.add((FilmObjectStrip) board.getStrip(i));
					}
				}
				i++;
			}
		}
		return returnList;
	}
	
	/**
	 * Any TimedBoard that is not a NormalBoard is treated as a UnitBoard.
	 */
	public static ArrayList<FilmObjectStrip> getFilmStripsOfDay(TimedBoard board, long day, boolean showCancelledObjectStrips) {
		if (board instanceof NormalBoard) {
			return getNormalFilmStripsOfDay((NormalBoard) board, day, showCancelledObjectStrips);
		} else {
			return getUnitFilmStripsOfDay((UnitBoard) board, day, showCancelledObjectStrips);
		}
	}

	/**
	 * Walks the unit board's own strips with a running date that starts at beginDate's midnight.
	 * Each day break is resolved to the document's instance and either jumps to its fixed date or
	 * advances one day. Collection starts after the break whose date equals date and ends at the
	 * next day break. Example: with a begin date of the 1st and strips [DB, s1, DB, s2, DB], the
	 * breaks give the 2nd, 3rd and 4th, so asking for the 3rd returns [s2].
	 */
	public static List<FilmObjectStrip> getStripsFromDay(FuzDocument doc, long beginDate, UnitBoard board, long date) {

		List<FilmObjectStrip> found = new ArrayList<>();
		boolean adding = false;
		long currentDate = DateUtils.midnightOf(beginDate);
		for (SerializableStrip stripMain : board.strips) {
			if (stripMain instanceof DayBreak) {
				DayBreak dayBreakMain = (DayBreak) stripMain;
				Data dayBreak = doc.getElementById(dayBreakMain.getId());
				if (dayBreak != null) {
					dayBreakMain = (DayBreak) dayBreak;
				}
				
				if (dayBreakMain.hasFixedDate) {
					currentDate = dayBreakMain.fixedDate;
				} else {
					currentDate = DateUtils.nextDay(currentDate);
				}
				// This check comes before the date match, so the break that opened the day ends
				// the collection only at the next break, not at itself.
				if (adding) {
					return found;
				}
				if (currentDate == date) {
					adding = true;
				}
			} 

			if (adding && stripMain instanceof FilmObjectStrip) {
				found.add((FilmObjectStrip) stripMain);
			}
		}
		return found;
	}

	/**
	 * Returns the unit of the section that precedes the given unit break,
	 * or -1 if the break is not part of the board.
	 */
	public static int getUnitOfBreak(NormalBoard normalBoard ,VirtualUnitBreak vub) {
		// Returns the unit of the section just above the break: the nearest earlier
		// VirtualUnitBreak's unit, or 0 if a VirtualDayBreak comes first. Example: for the second
		// break in [VDB, s, VUB 1, s, VUB 2], the result is 1.
		int index = normalBoard.cachedStrips.indexOf(vub);
		if (index==-1) {
			return -1;
		}
		for (int i=index-1;i>=0;i--) {
			Strip strip = normalBoard.cachedStrips.get(i);
			if (strip instanceof VirtualUnitBreak) {
				return ((VirtualUnitBreak) strip).unit;
			}
			if (strip instanceof VirtualDayBreak) {
				return 0;
			}
		}
		throw new IllegalStateException("Program should not reach this line! Did not find any VirtualDayBreak nor VirtualUnitBreak");
	}

	/**
	 * Includes index itself in the search and returns -1 when no day break of either kind lies at
	 * or above it.
	 */
	public static int findDayBreakIndexBefore(Board board, int index) {
		int position = -1;
		for (int i = index; i >= 0; i--) {
			if (board.getStrip(i) instanceof DayBreak || board.getStrip(i) instanceof VirtualDayBreak) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Index 0 is rejected, even though the search includes index itself and would find the top day
	 * break there.
	 */
	public static DayBreak findDayBreakBefore(UnitBoard board, int index) {
		if (index <= 0) {
			throw new IllegalArgumentException("Position cannot be <= 0");
		}
		for (int i = index; i >= 0; i--) {
			if (board.getStrip(i) instanceof DayBreak) {
				return (DayBreak) board.getStrip(i);
			}
		}
		throw new IllegalStateException("Should not reach this point. There must be at least one daybreak at the top.");
	}

	/**
	 * Positions at or below 0 map to the first VirtualDayBreak, looking past a leading shooting
	 * period marker. Other positions use the nearest VirtualDayBreak at or above them. The cached
	 * date is returned, not a recomputed one.
	 */
	public static long getVirtualDateAt(NormalBoard normalBoard, int position) {
		
		if (position <= 0) {
			if (normalBoard.getStrip(0) instanceof VirtualShootingPeriodMarker) {
				return ((VirtualDayBreak) normalBoard.getStrip(1)).getCachedDateMidnightUTC();
			}
			return ((VirtualDayBreak) normalBoard.getStrip(0)).getCachedDateMidnightUTC();
		}
		
		for (int i = position; i >= 0; i--) {
			if (normalBoard.getStrip(i) instanceof VirtualDayBreak) {
				return ((VirtualDayBreak) normalBoard.getStrip(i)).getCachedDateMidnightUTC();
			} 
		}
		throw new IllegalStateException("Should not reach this point. There must be at least one daybreak at the top.");
	}

	/**
	 * Same date walk as findDayBreakIndex, over the unit board's own strips. Returns the matching
	 * DayBreak, or null.
	 */
	public static DayBreak findDayBreakByDate(UnitBoard board, long date) {

		Calendar cal = new MidnightCalendar(board.normalBoard.beginDateMidnightUTC);
		cal.add(Calendar.DATE, -1);

		for (Strip strip : board.strips) {
			if (strip instanceof DayBreak) {
				DayBreak db = (DayBreak) strip;
				if (db.hasFixedDate) {
					cal.setTimeInMillis(db.fixedDate);
				} else {
					cal.add(Calendar.DATE, 1);
				}
				if (cal.getTimeInMillis() == date) {
					return (DayBreak) strip;
				}
			}
		}
		return null;
	}

	/**
	 * An index past the end is clamped to the last strip. An empty board, or a board with no Break
	 * at or above the index, gives null.
	 */
	public static Break findBreakBefore(TimedBoard board, int index) {
		if (index >= board.stripCount()) {
			index = board.stripCount() - 1;
		}
		for (int i = index; i >= 0; i--) {
			Strip strip = board.getStrip(i);
			if (strip instanceof Break) {
				return (Break) strip;
			}
		}
		return null;
	}

	/**
	 * Takes the time zone and unit prefs from the document. It differs from the other overload
	 * only in the fourth flag.
	 */
	public static String formatBreak(Break brk, FuzDocument document) {
		return BreakFormatter.formatBreak(brk, false, true, true, false, true, false,
				document.content.prefs.timeZone, document.content.prefs.unitPrefs, false, false, true, false);
	}

	public static String formatBreak(Break brk, TimeZone timeZone, UnitPrefs unitPrefs) {
		return BreakFormatter.formatBreak(brk, false, true, true, true, true, false,
				timeZone, unitPrefs, false, false, true, false);
	}

	/**
	 * Same date walk as findDayBreakIndex, over the normal board's cached strips, using each
	 * virtual break's first unit day break.
	 */
	public static VirtualDayBreak findVirtualDayBreakByDate(NormalBoard board, long date) {

		Calendar cal = new MidnightCalendar(getBeginDate(board));
		cal.add(Calendar.DATE, -1);

		for (Strip strip : board.cachedStrips) {
			if (strip instanceof VirtualDayBreak) {
				VirtualDayBreak vdb = (VirtualDayBreak) strip;
				if (vdb.getFirstUnitDayBreak().hasFixedDate) {
					cal.setTimeInMillis(vdb.getFirstUnitDayBreak().fixedDate);
				} else {
					cal.add(Calendar.DATE, 1);
				}
				if (cal.getTimeInMillis() == date) {
					return (VirtualDayBreak) strip;
				}
			}
		}
		return null;
	}

	/**
	 * Positions whose strip is null are skipped, so the result can be shorter than positions.
	 */
	public static List<Strip> getStripsAt(Board board, List<Integer> positions) {
		List<Strip> strips = new ArrayList<>();

		for (int position : positions) {
			Strip strip = board.getStrip(position);
			if (strip != null) {
				strips.add(strip);
			}
		}
		return strips;
	}
	
	/**
	 * Any strip that is not on the board throws; nothing is skipped.
	 */
	public static List<Integer> getIndices(Board board, List<Strip> strips) {
		List<Integer> indices = new ArrayList<>();
		
		for (Strip strip : strips) {
			final int index = board.indexOf(strip);
			if (index < 0) {
				throw new IllegalArgumentException("Strip not found in Board! Strip: " + strip);
			}
			indices.add(index);
		}
		return indices;
	}

	public static long getLastDate(Board board) {
		// Uses the date in force at the last strip; the board must not be empty.
		return getDateAt(board, board.stripCount() - 1);
	}

	public static long getLastUnitDate(UnitBoard board) {
		// The board needs at least two strips, because findDayBreakBefore rejects index 0.
		return findDayBreakBefore(board, board.stripCount() - 1).cachedDateMidnightUTC;
	}

	public static long getBreakDateAt(final Board board, final int index) {
		if (index < 0) {
			throw new IllegalArgumentException("Position cannot be < 0");
		}
		int position = index;
		// A start marker of a shooting period takes the date of the break that follows it rather
		// than the previous day's.
		if (board.getStrip(position) instanceof VirtualShootingPeriodMarker && ((VirtualShootingPeriodMarker) board.getStrip(position)).isStartMarker) {
			position++;
		}
		for (int i = position; i >= 0; i--) {
			Strip strip = board.getStrip(i);
			if (strip instanceof Break) {
				return ((Break) strip).getCachedDateMidnightUTC();
			}
		}
		throw new IllegalStateException("Should not reach this point. No daybreak found.");
	}

	/**
	 * 
	 * @return the date of a previous break.
	 * If the number is bigger than the number of strips, the index gets clamped to the last index.
	 * If the board contains no strips, an IllegalStateException is thrown.
	 */
	public static long getBreakDateClamped(final Board board, final int index) {
		// Out-of-range indices are clamped to 0 or to the last strip. Only an empty board, which
		// leaves i at -1, throws here.
		int i = index;
		if (i < 0) {
			i = 0;
		}
		if (i >= board.stripCount()) {
			i = board.stripCount() - 1;
		}
		if (i < 0) {
			throw new IllegalStateException("Board " + board.getName() + " does not contain any strips!");
		}
		int position = i;
		if (board.getStrip(position) instanceof VirtualShootingPeriodMarker && ((VirtualShootingPeriodMarker) board.getStrip(position)).isStartMarker) {
			position++;
		}
		for (int y = position; y >= 0; y--) {
			Strip strip = board.getStrip(y);
			if (strip instanceof Break) {
				return ((Break) strip).getCachedDateMidnightUTC();
			}
		}
		throw new IllegalStateException("Should not reach this point. No daybreak found.");
	}

	/**
	 * Same as getBreakDateAt, but over a plain list of strips.
	 */
	public static long getBreakDateInList(final List<? extends Strip> list, final int index) {
		if (index < 0) {
			throw new IllegalArgumentException("Position cannot be < 0");
		}
		int position = index;
		if (list.get(position) instanceof VirtualShootingPeriodMarker && ((VirtualShootingPeriodMarker) list.get(position)).isStartMarker) {
			position++;
		}
		for (int i = position; i >= 0; i--) {
			Strip strip = list.get(i);
			if (strip instanceof Break) {
				return ((Break) strip).getCachedDateMidnightUTC();
			}
		}
		throw new IllegalStateException("Should not reach this point. No daybreak found.");
	}

	public static NormalBoard findNormalBoardOf(FuzDocument fdoc, Board board) {
		NormalBoard normalBoard = toNormalBoard(fdoc, board);
		if (normalBoard == null) {
			return null;
		}
		return normalBoard;
	}

	/**
	 * A ScrollLockBoard is unwrapped one level. Unit boards and boneyards map to their parent
	 * normal board, and null or any other type gives null.
	 */
	public static NormalBoard toNormalBoard(FuzDocument fdoc, Board board) {
		if (board == null) {
			return null;
		}
		if (board instanceof ScrollLockBoard) {
			board = ((ScrollLockBoard) board).getBoard();
		}
		if (board instanceof NormalBoard) {
			return (NormalBoard) board;
		}
		if (board instanceof UnitBoard) {
			return ((UnitBoard) board).normalBoard;
		}
		if (board instanceof Boneyard) {
			return ((Boneyard) board).normalBoard;
		}
		return null;
	}

	/**
	 * Returns the cached date of the nearest break at or above the position. A VirtualDayBreak
	 * uses its first unit's day break, and a VirtualUnitBreak uses its connected day break.
	 */
	public static long getDateAt(final Board board, final int index) {
		int position = index;
		if (board.getStrip(position) instanceof VirtualShootingPeriodMarker && ((VirtualShootingPeriodMarker) board.getStrip(position)).isStartMarker) {
			position++;
		}
		for (int i = position; i >= 0; i--) {
			Strip strip = board.getStrip(i);
			if (strip instanceof DayBreak) {
				return ((DayBreak) strip).cachedDateMidnightUTC;
			}
			if (strip instanceof VirtualDayBreak) {
				return ((VirtualDayBreak) strip).getFirstUnitDayBreak().cachedDateMidnightUTC;
			}
			if (strip instanceof VirtualUnitBreak) {
				return ((VirtualUnitBreak) strip).connectedDayBreak.cachedDateMidnightUTC;
			}
		}
		throw new IllegalArgumentException("no date found at pos!");
	}

	/**
	 * Recomputes the date instead of reading cached values. A linked normal board is replaced by
	 * the document's instance, and the walk then covers day breaks 0..i starting from the begin
	 * date. Example: with a begin date of the 1st and strips [DB, s, DB, s], i=1 gives the 2nd and
	 * i=3 gives the 3rd.
	 */
	public static long getDateAtPosition(FuzDocument fdoc, UnitBoard unitBoard, int i) {
		if (i >= unitBoard.stripCount()) {
			throw new IllegalArgumentException("position outside of unitboard size");
		}
		long date;
		NormalBoard normalBoard = unitBoard.normalBoard;
		if (normalBoard.isLink()) {
			normalBoard = (NormalBoard) fdoc.getElementById(normalBoard.getId());
		}
		date = DateUtils.midnightOf(normalBoard.beginDateMidnightUTC);
		
		for (int y = 0; y <= i; y++) {
			SerializableStrip objectStrip = unitBoard.getStrip(y);
			if (objectStrip instanceof DayBreak) {
				DayBreak db = (DayBreak) objectStrip;
				Data dayBreak = fdoc.getElementById(db.getId());
				if (dayBreak != null) {
					db = (DayBreak) dayBreak;
				}
				if (db.hasFixedDate) {
					date = db.fixedDate;
				} else {
					date = DateUtils.nextDay(date);
				}
			}
		}
		return date;
	}

	/**
	 * Only the first unit board is scanned, and the first day break flagged as shooting start
	 * gives the cached date.
	 */
	public static long getShootingStartDate(NormalBoard board) {
		for (SerializableStrip strip : board.unitBoards.get(0).strips) {
			if (strip instanceof DayBreak) {
				DayBreak dayBreak = (DayBreak) strip;
				if (dayBreak.isShootingStart) {
					return dayBreak.cachedDateMidnightUTC;
				}
			}
		}
		throw new IllegalStateException("Did not find any shooting start marker. Should not reach this point.");
	}

	/**
	 * Like getShootingStartDate, using the shooting end flag.
	 */
	public static long getShootingEndDate(NormalBoard board) {
		for (SerializableStrip strip : board.unitBoards.get(0).strips) {
			if (strip instanceof DayBreak) {
				DayBreak dayBreak = (DayBreak) strip;
				if (dayBreak.isShootingEnd) {
					return dayBreak.cachedDateMidnightUTC;
				}
			}
		}
		throw new IllegalStateException("Did not find any shooting end marker. Should not reach this point.");
	}

	/**
	 * Returns silently without edit rights and throws if the value is not midnight UTC. An
	 * unchanged date adds no action. Otherwise only the begin date on the context copy is changed.
	 */
	public static void setBeginDate(ManagedDoc<FuzDocument> doc, NormalBoard board, long beginDateMidnightUTC) {
		
		if (!EditGuard.canEdit(doc, board)) {
			return;
		}
		
		if (!DateUtils.isMidnight(beginDateMidnightUTC)) {
			throw new IllegalArgumentException("start date must be midnight UTC but was " + DateUtils.formatDate(beginDateMidnightUTC));
		}

		if (board.beginDateMidnightUTC == beginDateMidnightUTC) {
			return;
		}

		SerializationContext sc = new SerializationContext();
		sc.getCopy(board).beginDateMidnightUTC = beginDateMidnightUTC;
		
		BlockAction a = new BlockAction(new ActionDescr("_StartDatumVerandernInXAufX", board.getName(), DateUtils.toDisplayString(beginDateMidnightUTC)), sc);

		EditGuard.recordAction(a.description, doc, board);
		
		doc.addAction(a);
	}

	public static int countShootingDays(NormalBoard board) {
		int shootingDays = 0;
		// Both cached bounds are inclusive. When the first shooting index is greater than the last
		// one, the result is 0.
		for (int i = board.cachedFirstShootingIndex; i <= board.cachedLastShootingIndex; i++) {
			Strip strip = board.getStrip(i);
			if (strip instanceof VirtualDayBreak && ((VirtualDayBreak) strip).cachedIsShootingDay) {
				shootingDays++;
			}
		}
		return shootingDays;
	}

	public static int countScenes(NormalBoard board) {
		int numScenes = 0;
		for (Strip strip : board.cachedStrips) {
			if (strip instanceof Scene) {
				numScenes++;
			}
		}
		return numScenes;
	}



	/**
	 * Counts the unit's scenes and comments only to fill the confirmation text. The first unit can
	 * never be deleted; that case shows an information message instead.
	 */
	public static void deleteUnit(Component parent, ManagedDoc<FuzDocument> doc, NormalBoard normalBoard, UnitBoard unitBoard) {
		
		if (!EditGuard.canEdit(doc, normalBoard)) {
			return;
		}
		if (!normalBoard.unitBoards.contains(unitBoard)) {
			throw new IllegalArgumentException("UnitBoard must be child of normalBoard!");
		}
		int numScenes = 0;
		int numComments = 0;
		for (SerializableStrip strip : unitBoard.strips) {
			if (strip instanceof Scene) {
				numScenes++;
			}
			if (strip instanceof Comment) {
				numComments++;
			}
		}

		// first unitboard may not be erased
		if (normalBoard.unitBoards.get(0) == unitBoard) {
			MessageDialogs.showMessage(parent, Messages.get("KannErsteUnitNichtLoeschen"), Messages.get("UnitLoeschen"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		final String[] options = {Messages.get("UnitLoeschen"), Messages.get("Abbrechen")};
		final int answer = MessageDialogs.showOptionDialog(parent, MessageFormat.format(Messages.get("UnitXWirklichAusBoardXLoeschenMitXSzenenUndXKommentarenFrage"), MessageFormat.format(Messages.get("_UnitX"), (unitBoard.unit + 1)), normalBoard.getName(), numScenes, numComments), Messages.get("UnitLoeschen"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
		// The delete option is first (index 0) and cancel is the default, so any other answer
		// leaves the board unchanged.
		if (answer != 0) {
			return;
		}

		SerializationContext sc = new SerializationContext();
		// The unit's own comments and day breaks are registered together with the unit board;
		// scenes are not registered.
		for (SerializableStrip strip : unitBoard.strips) {
			if (strip instanceof Comment) {
				sc.addItem((Comment) strip);
			}
			if (strip instanceof DayBreak) {
				sc.addItem((DayBreak) strip);
			}
		}
		
		sc.addItem(unitBoard);
		NormalBoard copyOfRoot = sc.getCopy(normalBoard);
		
		// Units after the deleted one move down by one so that unit numbers keep matching list
		// positions. Example: deleting unit 1 of units 0 to 3 renumbers units 2 and 3 to 1 and 2.
		for (int i = normalBoard.unitBoards.indexOf(unitBoard) + 1; i < normalBoard.unitBoards.size(); i++) {
			sc.getCopy(normalBoard.unitBoards.get(i)).unit--;
		}
		// remove unitboard
		copyOfRoot.unitBoards.remove(normalBoard.unitBoards.indexOf(unitBoard));
		
		BlockAction a = new BlockAction(new ActionDescr("_UnitXAusBoardXLoeschen", Messages.get("_UnitX", (unitBoard.unit + 1)), normalBoard.getName()), sc);
		EditGuard.recordAction(a.description, doc, normalBoard);
		doc.addAction(a);
	}

	/**
	 * A view board is replaced by its synthetic board. Any strip that is not a FilmObjectStrip
	 * makes the call beep and stop. The copies are inserted right after the lowest strip on the
	 * board, that is, the one with the highest index.
	 */
	static void duplicateStrips(ManagedDoc<FuzDocument> doc, Board board, List<Strip> strips) {
		
		if (!EditGuard.canEdit(doc, board.getAsProtectableItem())) {
			return;
		}
		
		Board synthBoard = board.getSynthBoardIfViewBoard();
		
		if (!CollectionUtils2.allInstanceOf(strips, FilmObjectStrip.class)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		int maxInt = -1;
		for (Strip strip : strips) {
			int index = synthBoard.indexOf(strip);
			if (index > maxInt) {
				maxInt = index;
			}
		}
		int index = maxInt + 1;

		// A negative maxInt means none of the strips are on the board.
		if (maxInt < 0 || maxInt > synthBoard.stripCount()) {
			return;
		}
		
		try {
			StripCopier.copyStrips(doc, synthBoard, strips, synthBoard, index, false, false, true);
		} catch (ManagedDocException ex) {
			// Failures with a message are shown later on the event thread. Failures without a
			// message are dropped.
			if (ex.getMessage() != null) {
				SwingUtilities.invokeLater(() -> MessageDialogs.showMessage(
						doc.getWindow(), 
						ex.getMessage(), 
						Messages.get("Duplizieren"), 
						JOptionPane.WARNING_MESSAGE));
			}
		}
	}



	/**
	 * Sorts film strips by the given columns in order, with the first non-zero comparison
	 * deciding. Columns the current user cannot see are removed from the caller's list. With fewer
	 * than two selected film strips the whole board is sorted; otherwise only the selection is
	 * sorted and reselected afterwards.
	 */
	public static void sortStrips(ManagedDoc<FuzDocument> doc, BoardPanel panel, List<ColumnSortItem> sortProperties) {

		if (!EditGuard.canEdit(doc, panel.getCurrentView().getBoard().getAsProtectableItem())) {
			return;
		}

		// remove all sortProperties that are not visible
		sortProperties.removeIf(c -> !c.getItem().itemVisibleForCurrentUser(doc));

		if (panel == null) {
			throw new IllegalArgumentException("mt cannot be null!");
		}
		Board activeBoard = panel.getCurrentView().getBoard();
		if (!(activeBoard.getSynthBoardIfViewBoard() instanceof TimedBoard)) {
			throw new IllegalArgumentException("Can only sort TimedBoards!");
		}

		List objectStrips = new ArrayList<>(panel.getSelectedStrips());
		CollectionUtils2.keepOnly(objectStrips, FilmObjectStrip.class);
		List<String> selectedStripIdList = new ArrayList<>();
		boolean sortAll = false;
		if (objectStrips.size() < 2) {
			sortAll = true;
		} else {
			for (Strip strip : (List<Strip>) objectStrips) {
				selectedStripIdList.add(((FilmObjectStrip) strip).getId());
			}
		}

		if (sortAll) {
			objectStrips.clear();
			for (int i = 0; i < activeBoard.stripCount(); i++) {
				if (activeBoard.getStrip(i) instanceof FilmObjectStrip) {
					objectStrips.add(activeBoard.getStrip(i));
				}
			}
		}
		
		// The sorted block is put back at the topmost position among the strips being sorted.
		int minIndex = Integer.MAX_VALUE;
		for (Strip strip : (List<Strip>) objectStrips) {
			int index = activeBoard.indexOf(strip);
			if (index < minIndex && index >= 0) {
				minIndex = index;
			}
		}
		if (minIndex == Integer.MAX_VALUE) {
			return;
		}
		Strip firstSelectedStrip = activeBoard.getStrip(minIndex);

		Board samegroup = activeBoard.getSynthBoardIfViewBoard();
		UnitBoard unitBoard = null;
		// On a normal board, the position is converted to an index within the unit board that
		// holds the topmost strip.
		if (samegroup instanceof NormalBoard) {
			unitBoard = BoardUtils.findUnitBoardOf((NormalBoard) samegroup, (SerializableStrip) firstSelectedStrip);
			minIndex = unitBoard.indexOf(firstSelectedStrip);
		}

		// Collections.sort is stable, so strips that tie on every column keep their order.
		Collections.sort(objectStrips, new Comparator<FilmObjectStrip>() {
			
			@Override
			public int compare(FilmObjectStrip o1, FilmObjectStrip o2) {
				for (ColumnSortItem sortProperty : sortProperties) {
					int result = sortProperty.compare(o1, o2);
					if (result != 0) {
						return result;
					}
				}
				return 0;
			}

		});
		SerializationContext sc = new SerializationContext();
		// On a unit board, the strips are removed and reinserted at minIndex. That index is not
		// shifted by the removal, because no strip being sorted lies above it.
		if (samegroup instanceof UnitBoard) {
			UnitBoard copyOfUnitBoard = sc.getCopy((UnitBoard) samegroup);
			ListUtils.removeAll(copyOfUnitBoard.strips, objectStrips);
			copyOfUnitBoard.strips.addAll(minIndex, objectStrips);
		} else if (samegroup instanceof NormalBoard) {
			// On a normal board, the strips are removed from every unit board and all reinserted
			// into the unit board of the topmost strip.
			for (UnitBoard uBoard : ((NormalBoard) samegroup).unitBoards) {
				ListUtils.removeAll(sc.getCopy(uBoard).strips, objectStrips);
			}
			sc.getCopy(unitBoard).strips.addAll(minIndex, objectStrips);
		}

		String sortPropertiesText = TextJoiner.separatedBy(", ").map(new TextJoiner.Formatter<ColumnSortItem>() {
			@Override
			public String format(ColumnSortItem prop) {
				return prop.getItem().getName();
			}
		}).join(sortProperties);

		BlockAction action = new BlockAction(new ActionDescr("_ArrangementXSortierenNachX", samegroup.getName(), sortPropertiesText), sc);
		EditGuard.recordAction(action.description, doc, samegroup.getAsProtectableItem());

		// Reselection is requested only when a selection drove the sort.
		if (!selectedStripIdList.isEmpty()) {
			action.selectionWish = new BoardSelectionWish(samegroup);
			action.selectionWish.ids.addAll(selectedStripIdList);
		}
		action.addStrips(objectStrips);
		doc.addAction(action);
	}

	/**
	 * An unknown id gives false. A named board the current user cannot see, a normal board with
	 * more than one unit while the multi-unit feature is off, and an auto board that
	 * AutoBoardUtils rejects also give false. Any other element found by the id counts as
	 * available.
	 */
	public static boolean isBoardAvailable(FuzDocument document, String id) {
		Data board = document.getElementById(id);
		if (board == null) return false;
		if (board instanceof NamedBoard) {
			NamedBoard b = (NamedBoard) board;
			if (!b.itemVisibleForCurrentUser(document)) return false;
			if (b instanceof NormalBoard) {
				if (((NormalBoard) b).unitBoards.size() > 1
						&& !DocumentFeatures.forDocument(document).isMultiUnitEnabled()) return false;
			}
		}
		if (board instanceof AutoBoard) {
			if (!AutoBoardUtils.isAvailable(document, (AutoBoard) board)) return false;
		}
		return true;
	}

}
