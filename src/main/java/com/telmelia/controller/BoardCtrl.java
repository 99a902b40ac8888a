/*
 * Static helpers for the board layer of a document. They find which board or unit board holds a
 * strip, create, rename, duplicate, delete and sort boards, and map positions on a board to unit
 * indices, day positions and midnight-UTC dates. Most editing methods follow one pattern: check
 * write rights through RightsCtrl, stage changes on objects held by an ObjectCopier, wrap the
 * copier in a BlockAction with a translated description, restrict its visibility and hand it to
 * ManagedDoc.execute. Date lookups walk the strips in order, jumping to a day break's fixed date
 * or advancing one day at each unfixed break. commitChanges validates copied unit boards before
 * refreshing the caches of copied normal boards.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.BoardStripList;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.fuzdata.prefs.userprefs.SafeUserPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.CreatePrivateItemDialog;
import com.telmelia.gui.boards.ArrangementsDialog;
import com.telmelia.gui.boards.BoardsBase;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.BoardSelection;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.licensing.LicenseState;
import com.telmelia.sorting.StripComparator;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.UserException;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.TextJoiner;
import com.selrenix.tools.time.UtcCalendar;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.Assert;

/**
 * Holds no fields; every method is static and works only on the document, copier, prefs or boards
 * passed in.
 */
public class BoardCtrl {

	/**
	 * Builds the arrangements dialog, loads its data before it is shown so the list is current,
	 * centres it on the screen and brings it to the front; the call returns once the window is
	 * made visible.
	 */
	public static void showManageBoardsDialog(FuzWindow fuzWindow) {
		ArrangementsDialog manageBoardsDlg = new ArrangementsDialog(fuzWindow);
		manageBoardsDlg = new ArrangementsDialog(fuzWindow);
		manageBoardsDlg.refreshData();
		manageBoardsDlg.setLocationRelativeTo(null);
		manageBoardsDlg.setVisible(true);
		manageBoardsDlg.toFront();
	}
	
	
	/**
	 * Scans the normal boards in document order and their unit boards in list order, and returns
	 * the first unit board whose strip list contains the strip. Returns null when no unit board
	 * holds it, for example for a scene that appears only in an auto board. Unlike
	 * findBoardOfStrip, this lookup does not filter by write rights.
	 */
	public static UnitBoard findUnitBoardOfStrip(ManagedDoc<FuzDocument> mdoc, SerializableStrip strip) {
		for (NormalBoard nb : Iterables.filter(mdoc.getDocument().content.boards, NormalBoard.class)) {
			for (UnitBoard ub : nb.unitBoards) {
				if (ub.strips.contains(strip)) {
					return ub;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Counts, for each strip, the board that findBoardOfStrip reports, and returns the board with
	 * the highest count. Example: strips A and B on board X and C on board Y give X=2 and Y=1, so
	 * X is returned. Because the test is strictly greater, a tie goes to whichever board the
	 * HashMap yields first. An empty collection, or strips found on no writable board, gives null.
	 */
	@SuppressWarnings("unchecked")
	public static ExportableBoard findMostUsedBoard(ManagedDoc<FuzDocument> mdoc, Collection<? extends SerializableStrip> strips) {
		Map<ExportableBoard,Integer> namedBoardsAndCounts = new HashMap<ExportableBoard,Integer>();
		for (SerializableStrip ss : strips) {
			ExportableBoard nb = BoardCtrl.findBoardOfStrip(mdoc, ss);
			if (nb != null) {
				int currentCount = namedBoardsAndCounts.getOrDefault(nb, 0);
				currentCount++;
				namedBoardsAndCounts.put(nb, currentCount);
			}
		}
		// Starting the count at 0 lets any board with at least one hit win, and every key in the
		// map has at least one.
		ExportableBoard maxBoard = null; int maxBoardCount = 0;
		for (ExportableBoard nb : namedBoardsAndCounts.keySet()) {
			if (namedBoardsAndCounts.getOrDefault(nb, 0) > maxBoardCount) {
				maxBoard = nb;
				maxBoardCount = namedBoardsAndCounts.getOrDefault(nb, 0);
			}
		}
		return maxBoard;
	}
	
	
	/**
	 * Only boards that RightsCtrl.filterWritableItemsOf keeps are searched, so a strip that sits
	 * only on a read-only board yields null. Normal boards are checked first, through their unit
	 * boards, and the owning normal board rather than the unit board is returned; auto boards are
	 * tried only afterwards.
	 */
	public static ExportableBoard findBoardOfStrip(ManagedDoc<FuzDocument> mdoc, SerializableStrip strip) {
		for (NormalBoard nb : Iterables.filter(RightsCtrl.filterWritableItemsOf(mdoc.getDocument().content.boards,mdoc), NormalBoard.class)) {
			for (UnitBoard ub : nb.unitBoards) {
				if (ub.strips.contains(strip)) {
					return ub.normalBoard;
				}
			}
		}
		// Only scenes are matched against auto boards, because the cached scene list of an
		// AutoBoard is compared with a Scene; comments, day breaks and other strips never resolve
		// to an auto board.
		if (strip instanceof Scene) {
			 Scene scene = (Scene)strip;
			for (AutoBoard ab : Iterables.filter(RightsCtrl.filterWritableItemsOf(mdoc.getDocument().content.boards, mdoc), AutoBoard.class)) {
				if (ab.cachedScenesList.contains(scene) ) {
					return ab;
				}
			}
		}
		return null;
	}
	
	
	
	public static NormalBoard getNormalBoard(ManagedDoc<FuzDocument> mdoc) {
		return getNormalBoard(mdoc.getDocument());
	}

	/**
	 * Reads the window prefs of the document and prefers the cached middle board over the cached
	 * right board, taking either only if it is a NormalBoard. Example: middle holds an AutoBoard
	 * and right a NormalBoard, so the right one is returned; if neither is a NormalBoard the
	 * result is null.
	 */
	public static NormalBoard getNormalBoard(FuzDocument doc) {
		FuzWindowPrefs prefs = MainTablePrefs.getFuzWindowPrefs(doc);
		if (prefs.cachedMiddleBoard != null && prefs.cachedMiddleBoard instanceof NormalBoard) {
			return (NormalBoard)prefs.cachedMiddleBoard;
		}
		if (prefs.cachedRightBoard != null && prefs.cachedRightBoard instanceof NormalBoard) {
			return (NormalBoard)prefs.cachedRightBoard;
		}
		return null;
	}

	
	public static ExportableBoard getBoard(ManagedDoc<FuzDocument> mdoc) {
		return getBoard(mdoc.getDocument());
	}

	/**
	 * Same order as getNormalBoard, middle before right, but any board type is accepted; null when
	 * both slots are empty.
	 */
	public static ExportableBoard getBoard(FuzDocument doc) {
		FuzWindowPrefs prefs = MainTablePrefs.getFuzWindowPrefs(doc);
		if (prefs.cachedMiddleBoard != null) {
			return prefs.cachedMiddleBoard;
		}
		if (prefs.cachedRightBoard != null) {
			return prefs.cachedRightBoard;
		}
		return null;
	}

	/**
	 * Preconditions: null throws, an empty collection does nothing, and every board must already
	 * be in the document's board list or an IllegalArgumentException is raised. If any board is
	 * not writable, the user is pointed to edit mode and nothing is deleted. Unless silent, the
	 * user must confirm. All boards are then removed in a single BlockAction built from the copier
	 * that prepareBoardDeletion fills.
	 */
	public static void deleteBoards(Component owner, ManagedDoc<FuzDocument> mdoc, Collection<? extends ExportableBoard> boards, boolean silent) {
		if (boards == null) {
			throw new IllegalArgumentException("Board cannot be null!");
		}
		if (boards.isEmpty()) return;
		if (!mdoc.getDocument().content.boards.containsAll(boards)) {
			throw new IllegalArgumentException("Board not contained by doc!");
		}
		if (!RightsCtrl.allItemsWritable(mdoc, boards)) {
			RightsCtrl.focusEditModeOrWarn(RightsWindowLinker.getWindow(mdoc));
			return;
		}
		// The joined titles are built once and used both in the question and in the action
		// description, for example "A, B" for two boards.
		String titles =  boards.stream().map(ExportableBoard::getName2).collect(Collectors.joining(", "));
		if (!silent) {
			String[] answers = new String[] { Translator.translate("Abbrechen"), Translator.translate("Loeschen") };
			int answer = Dialogs.showOption(owner, Translator.format("_XAnordnungenXLoeschenFrage", boards.size(), titles), 
					Translator.translate("AnordnungLoeschen"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, answers, answers[0]);
			// answers[0] is the cancel button and the default choice, so only index 1, the delete
			// button, continues; closing the dialog returns a value other than 1 and also aborts.
			if (answer != 1) return;
		}
		ObjectCopier copier = new ObjectCopier();
		// The copier must be filled before the BlockAction is created, because the action takes
		// its changes from this copier.
		prepareBoardDeletion(boards, copier, mdoc);
		BlockAction ba = new BlockAction(new ActionDescr("_XAnordnungXLoeschen", boards.size(), titles), copier);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, boards);
		mdoc.execute(ba);
	}
	
	

	/**
	 * Stages the deletion of boards on a caller-supplied copier without executing anything, so it
	 * can also be part of a larger action. It copies the document content and passes the copied
	 * board list and the boards to CollectionUtils2.replaceElements, then registers the boards.
	 * For normal boards it registers their unit boards and deletes the boneyard and every Comment
	 * and DayBreak strip of each unit. For auto boards it deletes the profile and registers its
	 * filter and sorter.
	 */
	public static void prepareBoardDeletion(Collection<? extends ExportableBoard> boards, ObjectCopier copier, ManagedDoc<FuzDocument> mdoc) {
		DocContent content_dup = copier.copy(mdoc.getDocument().content);
		CollectionUtils2.replaceElements(content_dup.boards, boards);
		copier.register(boards);
		for (ExportableBoard board: boards) {
			if (board instanceof NormalBoard) {
				NormalBoard nb = (NormalBoard)board;
				copier.register(nb.unitBoards);
				copier.delete(nb.boneyard);
				for (UnitBoard ub : nb.unitBoards) {
					// Only comments and day breaks are deleted here; scenes and other strips on
					// the unit boards are left in place.
					for (Strip strip : ub) {
						if (strip instanceof Comment) {
							Comment comment = (Comment)strip;
							copier.delete(comment);
						}
						if (strip instanceof DayBreak) {
							DayBreak db = (DayBreak)strip;
							copier.delete(db);
						}
					}
				}
			} else if (board instanceof AutoBoard) {
				AutoBoard ab = (AutoBoard)board;
				copier.delete(ab.profile);
				copier.register(ab.profile.filter);
				copier.register(ab.profile.sorter);
			}
		}
		for (UserPrefs up : UserManager.getAllUserPrefs(mdoc.getDocument())) {
			SafeUserPrefs safeUserPrefs = up.safeUserPrefs;
		}
	}

	/**
	 * Builds a normal board that is not yet attached to any document: begin date today at midnight
	 * UTC, a boneyard, and one unit board with unit index 0 whose only strip is a day break marked
	 * as both shooting start and end. The board has a null name and is identified only by its
	 * translation key; the caller must add it to the content.
	 */
	public static NormalBoard createStandardBoard(FuzDocument fuzDoc, ColumnPrefs columnprefs) {
		// midnightInZone with UTC truncates the current time to that day's midnight, so 15:30 UTC
		// becomes 00:00 UTC of the same day.
		NormalBoard board = new NormalBoard(DateUtils.midnightInZone(System.currentTimeMillis(), DateUtils.UTC));
		board.boneyard = new Boneyard(board);
		UnitBoard ub = new UnitBoard(board, 0);
		ub.unit = 0;
		board.unitBoards.add(ub);
		DayBreak daybreak = TableActions.createDayBreak(fuzDoc);
		// With a single day, that break is both the first and last shooting day, which
		// getShootingStartDate and getShootingEndDate rely on; both throw if unit 0 has no such
		// marker.
		daybreak.isShootingStart = true; daybreak.isShootingEnd = true;
		ub.strips.add(daybreak);
		board.name = null; board.i18nName = "Standardanordnung";
		return board;
	}

	
	/**
	 * Returns a fresh AutoBoard that has only a translation key as its name; createAutoBoard calls
	 * it and then sets the user's title.
	 */
	public static AutoBoard createChronologicalBoard(ColumnPrefs columnPrefs) {
		AutoBoard board = new AutoBoard();
		board.name = null; board.i18nName = "ChronologischesArrangement";
		return board;
	}
	
	
	/**
	 * @param mdoc	mDoc in which 'board' should be located
	 * @param board	the Board that should be renamed
	 * @param newName	the new name for the board
	 */
	public static void renameBoard(ManagedDoc<FuzDocument> mdoc, ExportableBoard board, String newName) {
		// These are JUnit assertions, so a null or empty name throws an AssertionFailedError
		// instead of returning quietly.
		Assert.assertNotNull("New Name must not be null!", newName);
		Assert.assertFalse("New Name must not be empty!", newName.isEmpty());
		Assert.assertTrue("Board must be instanceof NamedBoard", (board instanceof ExportableBoard) );
		// Renaming to the identical name is a no-op. Any board whose trimmed, lower-cased name
		// equals the trimmed, lower-cased new name also ends the method silently, and that
		// includes the board itself: renaming "Main" to "main" finds its own entry and changes
		// nothing.
		if (board.getName2().equals(newName)) return;
		for (ExportableBoard currentBoard : mdoc.getDocument().content.boards) {
			if (currentBoard.getName2().toLowerCase().trim().equals(newName.toLowerCase().trim())) {
				return;
			}
		}
		if (!RightsCtrl.isItemWritableIn(mdoc, board)) {
			RightsCtrl.focusEditModeOrWarn(RightsWindowLinker.getWindow(mdoc));
			return;
		}
		// The rename is applied to a deep copy that BlockAction.create turns into the action,
		// while setAffectedData is pointed at the original board, so the document board stays
		// untouched until execute runs.
		ExportableBoard board_dup = (ExportableBoard) Cloner.deepCopy(board);
		board_dup.setName(newName);
		BlockAction ba = BlockAction.create(board_dup, new ActionDescr(
				"_ArrangementInXUmbenennen", newName));
		ba.setAffectedData(board);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, board);
		mdoc.execute(ba);
	}
	
	
	
	
	/**
	 * Shows the name dialog for duplicating a board. Its name checker rejects any name NameUtils
	 * already finds on a board of the document, and the confirm button calls duplicateBoard with
	 * the trimmed text and the checkbox state.
	 */
	public static void showDuplicateBoardDialog(final ManagedDoc<FuzDocument> mDoc, final ExportableBoard boardToDuplicate, Window owner) {
		final CreatePrivateItemDialog dlg = new CreatePrivateItemDialog(owner, new CreatePrivateItemDialog.NameChecker() {
			@Override
			public boolean isValidName(String name) {
				return !NameUtils.hasBoardNamed(mDoc.getDocument(), name);
			}
		}, CreatePrivateItemDialog.Mode.BOARD);
		// The private checkbox is shown only for shared online documents, and its visibility is
		// set before pack() so that the dialog size accounts for it.
		dlg.secretCheckBox.setVisible(UserManager.isSharedOnlineDoc(mDoc));
		dlg.pack();
		dlg.confirmButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				duplicateBoard(mDoc, MainTablePrefs.getFuzWindowPrefs(mDoc), boardToDuplicate, dlg.nameField.getText().trim(), dlg.secretCheckBox.isSelected());
			}});
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
	}
	
	
	/**
	 * Requires the document-wide edit right, a non-empty trimmed title and a title that no
	 * existing board has exactly; this check is case-sensitive, unlike in createAutoBoard. The new
	 * board, its data, the copied content list and the copied window prefs all go through one
	 * copier, so adding the board and showing it in the middle slot happen in the same action.
	 */
	private static void duplicateBoard(ManagedDoc<FuzDocument> mdoc, FuzWindowPrefs wSettings, ExportableBoard boardToDuplicate, String title,boolean privateForLoggedInUser) {
		if (!RightsCtrl.checkItemWritable(mdoc, mdoc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem)) return;
		FuzDocument doc = mdoc.getDocument();
		// nullToEmpty plus trim turns null or blank input into "" so that it is caught by the
		// single empty check below.
		title = Strings.nullToEmpty(title).trim();
		if (title.isEmpty()) {
			throw new IllegalArgumentException("Name for Board must be valid String. (not null or zero length)");
		}
		for (ExportableBoard currentBoard : doc.content.boards) {
			if (currentBoard.getName2().equals(title)) {
				throw new IllegalArgumentException("Name for duplicated Board ('"+title+"') already in use!");
			}
		}
		ObjectCopier copier = new ObjectCopier();
		// The object that getParent returns becomes the new board: it is renamed and registered as
		// a copier root before its data is copied.
		ExportableBoard newBoard = boardToDuplicate.getParent();
		newBoard.setName(title);
		copier.addRoot(newBoard);
		copier.copy(newBoard.getData());
		DocContent docContentDup = copier.copy(doc.content);
		docContentDup.boards.add(newBoard);
		FuzWindowPrefs wSettingsDup = copier.copy(wSettings);
		// Both the list of middle boards and the active middle board refer to the new board by
		// label, so the window switches to it when the action runs.
		wSettingsDup.middleBoards.add(newBoard.getLabel());
		wSettingsDup.middleBoard = newBoard.getLabel();
		// The private flag is applied only for online documents; for local documents the checkbox
		// state is ignored.
		if (privateForLoggedInUser && mdoc instanceof ManagedOnlineDoc) {
			newBoard.makePrivateForDoc(mdoc);
		}
		BlockAction ba = new BlockAction(new ActionDescr("_ArrangementXErstellen", newBoard.getName2()), copier);
		// The selection wish names the new board's label so that it is selected after execution.
		ba.selectionWish = new BoardsBase(); ba.selectionWish.selectedIds.add(newBoard.getLabel());
		ba.setAffectedData(newBoard);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, newBoard);
		mdoc.execute(ba);
	}



	/**
	 * Creates a named auto board and opens it. The document-wide edit right is checked first, so a
	 * missing right returns quietly even when the title is invalid; a null or empty title throws
	 * afterwards. A title matching an existing board's name after trimming and lower-casing throws
	 * an IllegalArgumentException.
	 */
	public static void createAutoBoard(ManagedDoc<FuzDocument> mdoc, FuzWindowPrefs fwp,
			String title,
			boolean privateForLoggedInUser) {
		if (!RightsCtrl.checkItemWritable(mdoc, mdoc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem)) return;
		FuzDocument doc = mdoc.getDocument();
		if (title != null && title.length() != 0) {
			for (ExportableBoard currentBoard : doc.content.boards) {
				if (currentBoard.getName2().toLowerCase().trim().equals(title.toLowerCase().trim())) {
					throw new IllegalArgumentException("Name for duplicated Board ('"+title+"') already in use!");
				}
			}
			ObjectCopier copier = new ObjectCopier();
			AutoBoard newBoard = createChronologicalBoard(doc.content.prefs.columnPrefs);
			newBoard.setName(title);
			copier.copy(newBoard.getData());
			copier.addRoot(newBoard);
			DocContent docContentDup = copier.copy(doc.content);
			docContentDup.boards.add(newBoard);
			FuzWindowPrefs fwp_dup = copier.copy(fwp);
			fwp_dup.middleBoard = newBoard.getLabel(); fwp_dup.middleBoards.add(newBoard.getLabel());
			if (privateForLoggedInUser && mdoc instanceof ManagedOnlineDoc) {
				newBoard.makePrivateForDoc(mdoc);
			}
			BlockAction ba = new BlockAction(new ActionDescr("_AutomatischesArrangementXErstellen", newBoard.getName2()), copier);
			ba.selectionWish = new BoardsBase(); ba.selectionWish.selectedIds.add(newBoard.getLabel());
			ba.setAffectedData(newBoard);
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, newBoard);
			mdoc.execute(ba);
			// Runs after execute, so the document lookup by label finds the board the action
			// added; toggleOpenBoard then changes the window prefs directly, outside the
			// BlockAction.
			toggleOpenBoard(mdoc, (ExportableBoard) mdoc.getDocument().findById(newBoard.getLabel()));
		} else {
			throw new IllegalArgumentException("Name for Board must be valid String. (not null or zero length)");
		}
	}

	
	/**
	 * Same flow as createAutoBoard, but it builds a normal board like createStandardBoard, with a
	 * title and without opening it afterwards. The copier is created before the title check, which
	 * does not matter because a bad title throws before it is used.
	 */
	public static void createNormalBoard(ManagedDoc<FuzDocument> mdoc, FuzWindowPrefs fwp,
			String title,
			boolean privateForLoggedInUser) {
		if (!RightsCtrl.checkItemWritable(mdoc, mdoc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem)) return;
		FuzDocument doc = mdoc.getDocument();
		ObjectCopier copier = new ObjectCopier();
		if (title != null && title.length() != 0) {
			for (ExportableBoard currentBoard : doc.content.boards) {
				if (currentBoard.getName2().toLowerCase().trim().equals(title.toLowerCase().trim())) {
					throw new IllegalArgumentException("Name for duplicated Board ('"+title+"') already in use!");
				}
			}
			long startDate = DateUtils.midnightInZone(System.currentTimeMillis(), DateUtils.UTC);
			NormalBoard newBoard = new NormalBoard(startDate);
			newBoard.setName(title);
			newBoard.boneyard = new Boneyard(newBoard);
			// The list is cleared first so the new board ends up with exactly one unit board,
			// index 0, whose only strip is a day break that marks both shooting start and end.
			newBoard.unitBoards.clear();
			UnitBoard ub = new UnitBoard(newBoard, 0);
			DayBreak db = TableActions.createDayBreak(mdoc.getDocument());
			db.isShootingStart = true; db.isShootingEnd = true;
			ub.strips.add(db);
			newBoard.unitBoards.add(ub);
			copier.addRoot(newBoard);
			copier.copy(newBoard.getData());
			DocContent docContentDup = copier.copy(doc.content);
			docContentDup.boards.add(newBoard);
			FuzWindowPrefs fwp_dup = copier.copy(fwp);
			fwp_dup.middleBoard = newBoard.getLabel(); fwp_dup.middleBoards.add(newBoard.getLabel());
			if (privateForLoggedInUser && mdoc instanceof ManagedOnlineDoc) {
				newBoard.makePrivateForDoc(mdoc);
			}
			BlockAction ba = new BlockAction(new ActionDescr("_ArrangementXErstellen", newBoard.getName2()), copier);
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, newBoard);
			ba.selectionWish = new BoardsBase(); ba.selectionWish.selectedIds.add(newBoard.getLabel());
			ba.setAffectedData(newBoard);
			mdoc.execute(ba);
		} else {
			throw new IllegalArgumentException("Name for Board must be valid String. (not null or zero length)");
		}
	}


	/**
	 * Toggles whether a Board is contained in the open board configurations of the window prefs
	 * 
	 * @param mdoc The documents to change
	 * @param board the board to toggle
	 */
	public static void toggleOpenBoard(ManagedDoc<FuzDocument> mdoc, ExportableBoard board) {
		// Changes the prefs object in place and pushes it with updatePrefs, so this is not
		// recorded as a BlockAction. Calling it twice with the same board restores the previous
		// set of open boards.
		FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);
		if (fwp.openBoardConfigs.contains(board)) {
			fwp.openBoardConfigs.remove(board);
		} else {
			fwp.openBoardConfigs.add(board);
		}
		mdoc.updatePrefs(fwp);
	}


	
	
	/**
	 * Resolves a Board to the UnitBoard containing the given strip.
	 * If the given board is a UnitBoard containing the strip, it is returned;
	 * for a NormalBoard its unit boards are searched.
	 * 
	 * @param board 		Board or UnitBoard
	 * @param strip		The strip to look for
	 * @return		unitboard that contains the strip or null
	 */
	public static UnitBoard findUnitBoardContaining(Board board, SerializableStrip strip) {
		// A UnitBoard that does not hold the strip gives null at once, because its parent normal
		// board is not searched; boards that are neither UnitBoard nor NormalBoard also give null.
		if (board instanceof UnitBoard && ((UnitBoard)board).strips.contains(strip)) return (UnitBoard)board;
		if (board instanceof NormalBoard) {
			for (UnitBoard ub : ((NormalBoard)board).unitBoards) {
				if (ub.strips.contains(strip)) return ub;
			}
		}
		return null;
	}
	
	
	/**
	 * Returns UnitBoard in which the FilmObject with position insPos resides or of a given position for an insertion
	 * @param nb	The NormalBoard
	 * @param insPos	position in normalboard
	 * @return	the UnitBoard object 
	 */
	public static UnitBoard getUnitBoardAt(NormalBoard nb, int insPos) {
		// The index from getUnitIndexAt is used directly as a list index, so the dayNr found there
		// must be a valid position in unitBoards.
		return nb.unitBoards.get(getUnitIndexAt(nb, insPos));
	}
	
	/**
	 * Walks back from insPos to the nearest DayBreakStrip and returns its dayNr, or to a
	 * VirtualDayStrip and returns 0. insPos may equal stripCount, which means inserting at the
	 * end. Example: strips [VirtualDay, Scene, DayBreakStrip(dayNr 1), Scene]; insPos 3 reaches
	 * the DayBreakStrip and gives 1, while insPos 1 passes the Scene and reaches the VirtualDay,
	 * giving 0.
	 */
	public static int getUnitIndexAt(NormalBoard nb, int insPos) {
		Assert.assertTrue("position out of range for normalBoard", (insPos <= nb.stripCount()));
		// When the strip just before insPos is a start marker, the search starts one position
		// further on, so an insertion right after the marker is resolved from the strips that
		// follow it.
		if (insPos>0 && nb.getStrip(insPos-1) instanceof StartMarkerStrip) {
			insPos++;
		}
		if (insPos == 0) {
			return 0;
		}
		// Positions at or past the end are clamped to the last strip; on an empty board this gives
		// -1, the loop does not run, and the exception below is thrown.
		if (insPos >= nb.stripCount()) insPos = nb.stripCount()-1;
		for (int i=insPos;i>=0;i--) {
			Strip s = nb.getStrip(i);
			if (s instanceof DayBreakStrip) {
				return ((DayBreakStrip)s).dayNr;
			} else if (s instanceof VirtualDayStrip) {
				return 0; // initial Unit should be referred when insPos between start date and first day break 
			}
		}
		throw new IllegalStateException("Programm sollte nicht zu dieser Position gelangen! Kein UnitBoard gefunden");
	}
	
	
	/**
	 * 
	 * @param argNormalBoard	The NormalBoard
	 * @param insPos	position in normalboard
	 * @param optUnitBoard	the unit board to use, or null to resolve it from the position
	 * @return	the position within the unit board 
	 */
	public static int getUnitNumberAt(NormalBoard argNormalBoard, int insPos, UnitBoard optUnitBoard) {
		Assert.assertTrue("position out of range for normalBoard", (insPos < argNormalBoard.stripCount()));
		if (insPos == 0) {
			return 0;
		}
		boolean ignoreUntilNextDayBreak = false;
		for (int i=insPos;i>=0;i--) {
			Strip s = argNormalBoard.getStrip(i);
			if (!ignoreUntilNextDayBreak && (s instanceof Scene || s instanceof Comment)) {
				// The unit board is resolved from insPos only when the caller passed null, and
				// only once a result is certain.
				if (optUnitBoard == null) {
					optUnitBoard = getUnitBoardAt(argNormalBoard, insPos);
				}
				return optUnitBoard.indexOfStrip(s);
			}
			else if (s instanceof DayBreakStrip) {
				ignoreUntilNextDayBreak = true;
			}
			else if (s instanceof VirtualDayStrip) {
				long date = ((VirtualDayStrip)s).getDateMidnightUTC();
				if (optUnitBoard == null) {
					optUnitBoard = getUnitBoardAt(argNormalBoard, insPos);
				}
				return findPositionOfDate(optUnitBoard, date);
			}
		}
		throw new IllegalStateException("Programm sollte nicht zu dieser Position gelangen! Kein UnitBoard gefunden");
	}
	
	


	/** Brings the cached strips, days and counts of the board's copy in this action up to date. */
	public static void refreshBoard(FuzDocument doc, ObjectCopier copier, NormalBoard nb) {
		// the copied unit boards see the strips as this action changes them (e.g. a moved shooting marker)
		for (UnitBoard ub : copier.resolve(nb).unitBoards) {
			// Only unit boards that the copier reports as copies have their strips swapped for
			// resolved copies; a unit board whose original is itself keeps its list.
			if (copier.getOriginal(ub) != ub) {
				ub.strips.replaceAll(copier::resolve);
			}
		}
		// setDocument is called on the resolved copy after the strip lists have been updated.
		copier.resolve(nb).setDocument(doc);
	}

	/** Refreshes the caches of every normal board the copier holds, before actions are built from the copies. */
	public static void refreshBoards(ManagedDoc<FuzDocument> mdoc, ObjectCopier copier) {
		// Every NormalBoard the copier holds is refreshed, whether the action changed it directly
		// or only registered it.
		for (NormalBoard nb : Iterables.filter(copier.getAll(), NormalBoard.class)) {
			refreshBoard(mdoc.getDocument(), copier, nb);
		}
	}

	/** Checks the copied unit boards (checkFixedDateCollisions), then refreshes the copied boards' caches. */
	public static void commitChanges(ManagedDoc<FuzDocument> mdoc, ObjectCopier copier) throws UserException {
		// The collision check runs first, so a UserException leaves the copied boards unrefreshed
		// and the caller never builds the action.
		checkFixedDateCollisions(mdoc, copier);
		refreshBoards(mdoc, copier);
	}

	/**
	 * Checks if the modified unit boards contain a collision of the Board date (startdate and unitbreak dates) with a fix date in a daybreak.
	 * 
	 * @param mdoc
	 * @param copier
	 * @throws UserException if a unit board has no leading daybreak or a fixed date collides
	 */
	public static void checkFixedDateCollisions(ManagedDoc<FuzDocument> mdoc, ObjectCopier copier) throws UserException {
		// For each UnitBoard the copier holds, the first strip must be a DayBreak. The running
		// date then starts at the normal board's begin midnight, and each break either advances
		// one day with nextDay or jumps to its fixed date. A fixed date that is not strictly after
		// the running date is a collision. Example: begin day D; the first break is unfixed and
		// moves the running date one day on; a second break fixed to that same day fails with
		// curDate >= fixedDate.
		Collection<Data> fuzdatas = copier.getAll();
		for (Data data : fuzdatas) {
			if (data instanceof UnitBoard) {
				UnitBoard ub = (UnitBoard)data;
				if (ub.strips.isEmpty()) throw new UserException(Translator.translate("ObersterTagteilerNichtEntfernbarMeldung"));
				if (!(ub.strips.get(0) instanceof DayBreak)) {
					throw new UserException(Translator.translate("ObersterTagteilerNichtEntfernbarMeldung"));
				}
				// The normal board is fetched from the document by label and replaced by what
				// copier.register returns, so a begin date changed within this action is the one
				// used.
				NormalBoard nb = (NormalBoard)mdoc.getDocument().findById(ub.normalBoard.getLabel()); nb=(NormalBoard)copier.register(nb);
				long curDate = DateUtils.toMidnight(nb.beginDateMidnightUTC);
				for (Strip s : ub.strips) {
					if (s instanceof DayBreak) {
						DayBreak db = (DayBreak)s; 
						// Each break is first swapped for the document's instance with the same id
						// and then, if the copier has registered it, for the copier's copy, so
						// fixed-date edits made in this action are checked.
						Data origDB = mdoc.getDocument().findById(db.getId()); if (origDB != null) db=(DayBreak)origDB;
						if (copier.isRegistered(db)) db = (DayBreak)copier.copy(db);
						if (db.hasFixedDate) {
							if (curDate>=db.fixedDate) {
								throw new UserException(Translator.format("KollisionMitFixiertemTagteiler",DateUtils.formatDate(db.fixedDate, TimeZone.SHORT)));
							} else {
								curDate = db.fixedDate;
							}
						} else {
							curDate = DateUtils.nextDay(curDate);
						}
					}
				}
			}
		}
	}

	
	/**
	 * Check if all UnitBoards contain Breakstrips (VirtualDaybreaks) at the same position 
	 * 
	 * @param doc
	 * @param copier
	 * @param nb
	 * @throws UserException
	 * @throws IllegalStateException
	 */
	public static void checkUnitDayBreaksMatch(FuzDocument doc, ObjectCopier copier, NormalBoard nb) throws UserException, IllegalStateException {
		// global check, make sure that each unit board gets the same amount of daybreaks
		@SuppressWarnings("unchecked")
		Iterator<DayBreak> dbIterators[] = new Iterator[nb.unitBoards.size()];
		for (int u=0;u<nb.unitBoards.size();u++) {
			// Each iterator runs over the strips of the unit board as returned by copier.register,
			// so pending edits in the action are counted.
			dbIterators[u] = Iterables.filter(copier.register(nb.unitBoards.get(u)).strips, DayBreak.class).iterator();
		}
		while (dbIterators[0].hasNext()) {
			dbIterators[0].next();
			for (int u=1;u<nb.unitBoards.size();u++) {
				if (!dbIterators[u].hasNext()) {
					throw new UserException();
				} else {
					dbIterators[u].next();
				}
			}
		}
		// After unit 0 is used up, a break left in another unit means that unit has more breaks
		// than unit 0.
		for (int u=1;u<nb.unitBoards.size();u++) {
			if (dbIterators[u].hasNext()) {
				throw new UserException();
			}
		}
		// local check, make sure that each unit has the same days and same dates of the days set
		for (int u=0;u<nb.unitBoards.size();u++) {
			// The iterators are rebuilt because the first pass has consumed them.
			dbIterators[u] = Iterables.filter(copier.register(nb.unitBoards.get(u)).strips, DayBreak.class).iterator();
		}
		while (dbIterators[0].hasNext()) {
			DayBreak dbFirstUnit = dbIterators[0].next(); 
			for (int u=1;u<nb.unitBoards.size();u++) {
				if (!dbIterators[u].hasNext()) {
					throw new IllegalStateException("Board-Check not successful: different number of Daybreaks in UnitBoards of "+nb.getName2()+".");
				}
				DayBreak dbOfThisUnit = dbIterators[u].next();
				// Both steps can apply one after the other: a reference is first resolved through
				// the document, and the result is then replaced by the copier's copy if one is
				// registered.
				if (dbFirstUnit.isReference()) {
					dbFirstUnit = (DayBreak)doc.findById(dbFirstUnit.getId());
				} if (copier.isRegistered(dbFirstUnit)) {
					dbFirstUnit = (DayBreak)copier.copy(dbFirstUnit);
				}
				if (dbOfThisUnit.isReference()) {
					dbOfThisUnit = (DayBreak)doc.findById(dbOfThisUnit.getId());
				} if (copier.isRegistered(dbOfThisUnit)) {
					dbOfThisUnit = (DayBreak)copier.copy(dbOfThisUnit);
				}
				if (dbFirstUnit.hasFixedDate != dbOfThisUnit.hasFixedDate) {
					throw new IllegalStateException("Board-Check not successful: different state of 'hasFixedDate' in UnitBoard # "+(u+1)+" of "+nb.getName2()+".");
				} if (dbFirstUnit.hasFixedDate && dbFirstUnit.fixedDate != dbOfThisUnit.fixedDate) {
					throw new IllegalStateException("Board-Check not successful: different fixed dates in UnitBoards of "+nb.getName2()+".");
				}
			}			
		}		
	}

	
	public static long getBeginDate(NormalBoard nb) {
		return nb.beginDateMidnightUTC;
	}
	
	/**
	 * returns position in board of the daybreak referring to a specified date.
	 * it returns -1 if date out of board range or not at a break strip
	 * 
	 * @param board
	 * @param argDateMUTC
	 * @return
	 */
	public static int findPositionOfDate(Board board, long argDateMUTC) {
		UtcCalendar cal = new UtcCalendar();
		// A unit board has no begin date of its own and uses its normal board's date; any other
		// board type is rejected.
		if (board instanceof UnitBoard) {
			cal.setTimeInMillis(((UnitBoard)board).normalBoard.beginDateMidnightUTC);
		} else if (board instanceof NormalBoard) {
			cal.setTimeInMillis(((NormalBoard)board).beginDateMidnightUTC);
		} else {
			throw new IllegalArgumentException("board must be instancoef NormalBoard or UnitBoard");
		}
		
		cal.add(Calendar.DAY_OF_MONTH, -1); // before first day on start date
		for (int i=0;i<board.stripCount();i++) {
			Strip s = board.getStrip(i);
			if (s instanceof DayBreak || (s instanceof VirtualDayStrip) ) {
				if (s instanceof DayBreak) {
					DayBreak db = (DayBreak)s;
					if (db.hasFixedDate) {
						cal.setTimeInMillis(db.fixedDate);
					} else {
						cal.add(Calendar.DAY_OF_MONTH, +1);
					}
				}
				if (s instanceof VirtualDayStrip) {
					DayBreak db = ((VirtualDayStrip)s).getFirstDayBreak();
					if (db.hasFixedDate) {
						cal.setTimeInMillis(db.fixedDate);
					} else {
						cal.add(Calendar.DAY_OF_MONTH, +1);
					}
				}
				if (cal.getTimeInMillis() == argDateMUTC) {
					return i;
				}
			}
		}
		return -1;
	}
	
	
	/**
	 * Same date walk as findPositionOfDate, but on a match it moves forward over the strips that
	 * follow until the next DayBreak or VirtualDayStrip and returns the last strip of that day.
	 * Example with [DB, S, DB fixed D+5, S, DB] and begin D: date D gives 1 and D+5 gives 3; for
	 * the last day the end of the board stops the walk.
	 */
	public static int findLastPositionOfDate(Board board, long argDate) {
		UtcCalendar cal = new UtcCalendar();
		if (board instanceof UnitBoard) {
			cal.setTimeInMillis(((UnitBoard)board).normalBoard.beginDateMidnightUTC);
		} else if (board instanceof NormalBoard) {
			cal.setTimeInMillis(((NormalBoard)board).beginDateMidnightUTC);
		} else {
			throw new IllegalArgumentException("board must be instancoef NormalBoard or UnitBoard");
		}
		
		cal.add(Calendar.DAY_OF_MONTH, -1); // before first day on start date
		for (int i=0;i<board.stripCount();i++) {
			Strip s = board.getStrip(i);
			if (s instanceof DayBreak || (s instanceof VirtualDayStrip) ) {
				if (s instanceof DayBreak) {
					DayBreak db = (DayBreak)s;
					if (db.hasFixedDate) {
						cal.setTimeInMillis(db.fixedDate);
					} else {
						cal.add(Calendar.DAY_OF_MONTH, +1);
					}
				}
				if (s instanceof VirtualDayStrip) {
					DayBreak db = ((VirtualDayStrip)s).getFirstDayBreak();
					if (db.hasFixedDate) {
						cal.setTimeInMillis(db.fixedDate);
					} else {
						cal.add(Calendar.DAY_OF_MONTH, +1);
					}
				}
				if (cal.getTimeInMillis() == argDate) {
					while (i+1<board.stripCount() && !(board.getStrip(i+1) instanceof DayBreak) && !(board.getStrip(i+1) instanceof VirtualDayStrip) ) { i++; }
					return i;
				}
			}
		}
		return -1;
	}
	
	
	
	/**
	 * Collects strips from startAtPos up to, but not including, the next VirtualDayStrip or the
	 * end of the board; a negative start or a VirtualDayStrip at the start gives an empty list.
	 * DayBreakStrips and start markers in between are included.
	 */
	public static ArrayList<Strip> getStripsUntilBreak(NormalBoard nb, int startAtPos) {
		ArrayList<Strip> result = new ArrayList<Strip>();
		int pos = startAtPos;
		if (pos<0) return result;
		do {
			if (pos>=nb.stripCount() ) return result;
			if (nb.getStrip(pos) instanceof VirtualDayStrip) return result;
			else result.add(nb.getStrip(pos));
			pos++;
		} while (true);
	}
	
	/**
	 * Stops at a VirtualDayStrip, DayBreakStrip or StartMarkerStrip; every other strip is cast to
	 * FilmObjectStrip, so only film strips may lie between breaks from startAtPos on.
	 */
	public static ArrayList<? extends FilmObjectStrip> getFilmStripsFrom(NormalBoard ub, int startAtPos) {
		ArrayList<FilmObjectStrip> result = new ArrayList<FilmObjectStrip>();
		int pos = startAtPos;
		do {
			if (pos>=ub.stripCount() ) return result;
			Strip s = ub.getStrip(pos); 
			if (s instanceof VirtualDayStrip) return result;
			if (s instanceof DayBreakStrip) return result;
			if (s instanceof StartMarkerStrip) return result;
				result.add((FilmObjectStrip)s);
			pos++;
		} while (true);
	}
	
	/**
	 * Position 0 of a unit board is its leading day break, so pos <= 0 returns an empty list;
	 * otherwise film strips are collected up to the next DayBreak or the end, using getStrip2 for
	 * the unit's own strip list.
	 */
	public static ArrayList<FilmObjectStrip> getFilmStripsFromUnit(UnitBoard ub, int startAtPos) {
		ArrayList<FilmObjectStrip> result = new ArrayList<FilmObjectStrip>();
		int pos = startAtPos;
		if (pos<=0) return result;
		do {
			if (pos>=ub.stripCount() ) return result;
			if (ub.getStrip2(pos) instanceof DayBreak) return result;
			else result.add((FilmObjectStrip)ub.getStrip2(pos));
			pos++;
		} while (true);
	}
	
	
	
	/**
	 * Collects the strips of one day, starting after the break that findPositionOfDate finds and
	 * ending at the next VirtualDayStrip, start marker or board end; a date not on the board gives
	 * an empty list. DayBreak strips met on the way do not end the day here, unlike in
	 * getFilmStripsOfDay.
	 */
	public static ArrayList<Strip> getStripsOfDay(NormalBoard b, long dateMidnightUTC) {
		ArrayList<Strip> result = new ArrayList<Strip>(); // skip position of daybreak strip
		int pos = findPositionOfDate(b, dateMidnightUTC);
		if (pos>=0) {
			pos++;
			do {
				if (pos>=b.stripCount() ) return result;
				if (b.getStrip(pos) instanceof VirtualDayStrip) return result;
				if (b.getStrip(pos) instanceof StartMarkerStrip) return result;
				else result.add(b.getStrip(pos));
				pos++;
			} while (true);
		} else {
			return result;
		}
	}
	
	/**
	 * Returns all filmobjectstrips of a day of the normal board which are not cancelled. Cancellation can be forced to return by argument.
	 * @param b Normalboard
	 * @param dateMidnightUTC date of day to return filmobject strips for
	 * @param includeCancelled true to include cancelled filmobjectstrips to result
	 * @return
	 */
	public static ArrayList<FilmObjectStrip> getFilmStripsOfDay(NormalBoard b, long dateMidnightUTC, boolean includeCancelled) {
		ArrayList<FilmObjectStrip> result = new ArrayList<FilmObjectStrip>(); // skip position of daybreak strip
		int pos = findPositionOfDate(b, dateMidnightUTC);
		if (pos>=0) {
			pos++;
			do {
				if (pos>=b.stripCount() ) return result;
				if (b.getStrip(pos) instanceof VirtualDayStrip) return result;
				if (b.getStrip(pos) instanceof StartMarkerStrip) return result;
				if (b.getStrip(pos) instanceof DayBreak) return result;
				if (b.getStrip(pos) instanceof FilmObjectStrip) {
					FilmObjectStrip strip = (FilmObjectStrip) b.getStrip(pos);
					if (includeCancelled || !strip.isCancelled()) {
						result.add((FilmObjectStrip)b.getStrip(pos));
					}
				}
				pos++;
			} while (true);
		} else {
			return result;
		}
	}
	
	/**
	 * Returns all filmobject strips of a day within the unit board which are not cancelled. Cancellation can be forced to return by argument.
	 * @param b
	 * @param dateMidnightUTC
	 * @param includeCancelled
	 * @return
	 */
	public static ArrayList<FilmObjectStrip> getFilmStripsOfUnitDay(UnitBoard b, long dateMidnightUTC, boolean includeCancelled) {
		ArrayList<FilmObjectStrip> result = new ArrayList<FilmObjectStrip>(); // skip position of daybreak strip
		int pos = findPositionOfDate(b, dateMidnightUTC);
		if (pos>=0) {
			pos++;
			do {
				if (pos>=b.stripCount() ) return result;
				if (b.getStrip2(pos) instanceof DayBreak) return result;
				if (b.getStrip2(pos) instanceof FilmObjectStrip) {
					FilmObjectStrip strip = (FilmObjectStrip) b.getStrip2(pos);
					if (includeCancelled || !strip.isCancelled()) {
						result.add((FilmObjectStrip)b.getStrip2(pos));
					}
				}
				pos++;
			} while (true);
		} else {
			return result;
		}
	}
	
	/**
	 * Retrieves all film strips of the board for the particular day, optionally including cancelled ones. If Board is a normalboard then return all filmstrips of the virtual board.
	 * 
	 * @param b
	 * @param dateMidnightUTC
	 * @param includeCancelled
	 * @return
	 */
	public static ArrayList<FilmObjectStrip> getFilmStripsOfBoardDay(CalendarBoard b, long dateMidnightUTC, boolean includeCancelled) {
		// Any CalendarBoard that is not a NormalBoard is cast to UnitBoard.
		if (b instanceof NormalBoard) {
			return getFilmStripsOfDay((NormalBoard)b, dateMidnightUTC, includeCancelled);
		} else {
			return getFilmStripsOfUnitDay((UnitBoard)b, dateMidnightUTC, includeCancelled);
		}
	}



	/**
	 * Returns all strips of a unit board located on a particular day
	 * 
	 * @param doc
	 * @param boardStartDate
	 * @param ub_dup
	 * @param date
	 * @return
	 */
	public static List<FilmObjectStrip> getUnitFilmStripsOnDay(FuzDocument doc, long boardStartDate, UnitBoard ub_dup, long date) {
		// The running date starts the day before boardStartDate's midnight, and each unfixed
		// daybreak advances it one day before the comparison, so the first daybreak is the begin
		// date. Fixed-date state comes from the document's daybreak when one exists.
		List<FilmObjectStrip> stripsInUBAtDay = new ArrayList<>();
		// Example: begin D with strips [DB, s1, DB, s2, s3, DB]: the first break is D and the
		// second D+1, so asking for D+1 collects s2 and s3 and returns at the third break. A date
		// that no break reaches gives an empty list.
		boolean startAdding = false;
		long cal = boardStartDate;
		cal = DateUtils.previousDay(DateUtils.toMidnight(cal));
		for (SerializableStrip ss : ub_dup.strips) {
			if (ss instanceof DayBreak) {
				DayBreak db = (DayBreak)ss;
				Data orig = doc.findById(db.getId()); if (orig != null) db=(DayBreak)orig;
				
				if (db.hasFixedDate) {
					cal = db.fixedDate;
				} else {
					cal = DateUtils.nextDay(cal);
				}
				// This test comes after the date update and before the match is set, so the
				// matching break itself does not end the walk, but the next break does.
				if (startAdding) return stripsInUBAtDay;
				if (cal == date) startAdding = true;
			}
			if (startAdding) {
				if (ss instanceof FilmObjectStrip ) stripsInUBAtDay.add(((FilmObjectStrip)ss));
			}
		}
		return stripsInUBAtDay;
	}

	
	/**
	 * Finds the break in cachedStrips and walks back from the strip above it, excluding the break
	 * itself, to the nearest DayBreakStrip, whose dayNr is returned, or to a VirtualDayStrip,
	 * which gives 0. Returns -1 if the break is not cached, and throws if nothing above it is a
	 * break, for example when it is at position 0.
	 */
	public static int getUnitIndexOfVirtualBreak(NormalBoard nb, DayBreakStrip virtualBreak) {
		int pos = nb.cachedStrips.indexOf(virtualBreak);
		if (pos == -1) return -1;
		for (int i = pos-1; i>=0;i--) {
			Strip s = nb.cachedStrips.get(i);
			if (s instanceof DayBreakStrip) {
				return ((DayBreakStrip)s).dayNr;
			} else if (s instanceof VirtualDayStrip) {
				return 0; // initial Unit should be referred when insPos between start date and first day break 
			}
		}
		throw new IllegalStateException("Program should not reach this line! Did not find any VirtualDayBreak nor VirtualUnitBreak");
	}
	
	
	/**
	 * Returns the position of the preceding break at or < pos. 
	 * The preceding Break is either 
	 * <UL>
	 * <LI>the daybreak itself, if ub.strip(pos) is a daybreak or </LI>
	 * <LI>the daybreak that preceeds pos directly
	 * - if there are non-daybreak stripables (regular stripable as well as day/unit break), 
	 * the previous day breaks position is returned.
	 * </UL>
	 * 
	 * E.g.:<pre>
	 *     
	 * DB  => pos (method returns pos)
	 * * Strip
	 * 
	 * *
	 * DB==> pos (returns preceeding daybreak in between the Strips )
	 *   
	 * *
	 * DB 	 
	 * DB 
	 * *
	 * *
	 * DB <==pos (returns pos) <- there are two daybreaks in consecutive order 
	 * *
	 * *
	 * *
	 * *
	 * </pre>
	 */
	public static int findDayBreakPosition(Board ub, int pos) {
		// Returns -1 when no DayBreak or VirtualDayStrip lies at or above pos.
		for (int i=pos;i>=0;i--) {
			if (ub.getStrip(i) instanceof DayBreak || ub.getStrip(i) instanceof VirtualDayStrip) {
				return i;
			}
		}
		return -1;
	}
	
	/** The text of the comment line at pos of the unit board; "" when the strip there is no comment line. */
	public static String commentLine(UnitBoard ub, int pos) {
		Strip strip = ub.getStrip(pos);
		return strip instanceof Comment ? ((Comment) strip).title : "";
	}

	/**
	 * Position 0 is refused even though it holds the leading break, so asking at the first strip
	 * throws. The walk stops at the nearest DayBreak at or above pos, and the leading break of a
	 * unit board ends it at index 0 at the latest.
	 */
	public static DayBreak getDayBreakAtOrBefore(UnitBoard ub, int pos) {
		if (pos<=0) throw new IllegalArgumentException("Position cannot be <= 0");
		for (int i=pos;i>=0;i--) {
			if (ub.getStrip2(i) instanceof DayBreak) {
				return (DayBreak)ub.getStrip2(i);
			}
		}
		throw new IllegalStateException("Should not reach this point. There must be at least one daybreak at the top.");
	}
	
	
	/**
	 * For pos <= 0 the first VirtualDayStrip is taken from position 0, or from position 1 when a
	 * start marker comes first; the cast assumes that strip is a VirtualDayStrip. Otherwise the
	 * walk goes back to the nearest VirtualDayStrip.
	 */
	public static long getDateAt(NormalBoard nb, int pos) {
		if (pos<=0) {
			if (nb.getStrip(0) instanceof StartMarkerStrip) {
				return ((VirtualDayStrip)nb.getStrip(1)).getDateMidnightUTC();
			} else {
				return ((VirtualDayStrip)nb.getStrip(0)).getDateMidnightUTC();
			}
		}
		for (int i=pos;i>=0;i--) {
			if (nb.getStrip(i) instanceof VirtualDayStrip) {
				return ((VirtualDayStrip)nb.getStrip(i)).getDateMidnightUTC();
			}
		}
		throw new IllegalStateException("Should not reach this point. There must be at least one daybreak at the top.");
	}
	
	
	/**
	 * Same running-date walk as findPositionOfDate, starting the day before the normal board's
	 * begin date, but over the unit's own DayBreaks; it returns the break object, or null when no
	 * break reaches the date.
	 */
	public static DayBreak findDayBreakOfDate(UnitBoard ub, long dateMidnightUTC) {
		UtcCalendar cal = new UtcCalendar(ub.normalBoard.beginDateMidnightUTC);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		for (Strip s : ub.strips) {
			if (s instanceof DayBreak) {
				DayBreak db = (DayBreak)s; //  return first one
				if (db.hasFixedDate) {
					cal.setTimeInMillis(db.fixedDate);
				} else {
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				if (cal.getTimeInMillis() == dateMidnightUTC) {
					return (DayBreak)s;
				}
			}
		}
		return null;
	}
	


	public static DayStrip getPrecedingBreak(CalendarBoard board, int pos) {
		// pos is clamped to the last index; on an empty board that is -1, the loop does not run,
		// and null is returned, as it is when no DayStrip lies at or above pos.
		if (pos>=board.stripCount()) pos = board.stripCount()-1;
		for (int i=pos;i>=0;i--) {
			Strip s = board.getStrip(i);
			if (s instanceof DayStrip) {
				return(DayStrip)s;
			}
		}
		return null;
	}

	
	public static String describeBreak(DayStrip dayStrip, FuzDocument fuzDoc) {
		// Fixed formatter flags with the project's time zone and unit prefs taken from the
		// document. It differs from describeBreakWithZone only in the fifth argument, false here
		// and true there, and in where the zone and unit prefs come from.
		return StripFormatter.formatBreakLabel(dayStrip, false,
				true, true, 
				false, true, false, 
				fuzDoc.content.prefs.timeZone,
				fuzDoc.content.prefs.unitPrefs, false, 
				false, true, 
				false);
	}
	
	public static String describeBreakWithZone(DayStrip dayStrip, TimeZone projectTZ, UnitPrefs unitPrefs ) {
		return StripFormatter.formatBreakLabel(dayStrip, false,
				true, true, 
				true, true, false, 
				projectTZ,
				unitPrefs,
				false, 
				false, true, 
				false);
	}
	
	
	/**
	 * Walks cachedStrips of the normal board and advances the running date, which starts the day
	 * before the begin date, only at VirtualDayStrips, using the fixed state of each one's first
	 * day break; null if no day matches.
	 */
	public static VirtualDayStrip findVirtualDayBreakOfDate(NormalBoard nb, long dateMidnightUTC) {
		UtcCalendar cal = new UtcCalendar(BoardCtrl.getBeginDate(nb));
		cal.add(Calendar.DAY_OF_MONTH, -1);
		for (Strip s : nb.cachedStrips) {
			if (s instanceof VirtualDayStrip) {
				VirtualDayStrip db = (VirtualDayStrip)s; //  return first one
				if (db.getFirstDayBreak().hasFixedDate) {
					cal.setTimeInMillis(db.getFirstDayBreak().fixedDate);
				} else {
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				if (cal.getTimeInMillis() == dateMidnightUTC) {
					return (VirtualDayStrip)s;
				}
			}
		}
		return null;
	}
	
	
	
	/**
	 * Indices whose strip is null are skipped, so the result can be shorter than the index list;
	 * order follows the indices and a repeated index yields the strip twice.
	 */
	public static List<Strip> getStripsAtIndices(Board board, List<Integer> indices) {
		ArrayList<Strip> strips = new ArrayList<Strip>();
		for (Integer i : indices) {
			Strip strip = board.getStrip(i);
			if (strip != null) {
				strips.add(strip);
			}
		}
		return strips;
	}
	
	
	/**
	 * Strict inverse of getStripsAtIndices: one missing strip throws, so callers never get a
	 * partial index list.
	 */
	public static List<Integer> getIndicesOfStrips(Board board, List<Strip> strips) {
		ArrayList<Integer> indices = new ArrayList<Integer>();
		for (Strip s : strips) {
			int i = board.indexOfStrip(s);
			if (i<0) {
				throw new IllegalArgumentException("Strip not found in Board! Strip: "+s);
			}
			indices.add(i);
		}
		return indices;
	}
	

	public static long getLastDate(Board board) {
		// The last strip's date comes through getDateForPosition, so it is taken from cached
		// day-break dates.
		return getDateForPosition(board, board.stripCount()-1);
	}
	
	public static long getUnitLastDate(UnitBoard board) {
		// Uses the cached date of the last DayBreak in the unit; a unit holding only its leading
		// break passes position 0, which getDayBreakAtOrBefore rejects.
		return getDayBreakAtOrBefore(board, board.stripCount()-1).cachedDateMidnightUTC;
	}
	
	public static long getDateAtOrBefore(Board b, int pos) {
		if (pos < 0) throw new IllegalArgumentException("Position cannot be < 0");
		// A StartMarkerStrip with startMarker set moves the lookup one strip down, so the date
		// comes from the strip after the marker.
		if (b.getStrip(pos) instanceof StartMarkerStrip && ((StartMarkerStrip)b.getStrip(pos)).startMarker) {
			pos++;
		}
		for (int i=pos;i>=0;i--) {
			Strip s = b.getStrip(i);
			if (s instanceof DayStrip) {
				return ((DayStrip)s).getDateMidnightUTC();
			}
		}
		throw new IllegalStateException("Should not reach this point. No daybreak found.");
	}
	
	

	/**
	 * Out-of-range positions are clamped before the lookup. Example: pos 12 on a 10-strip board
	 * becomes 9 and pos -3 becomes 0; only an empty board, where the clamp gives -1, throws.
	 */
	public static long getDateAtClamped(Board b, int pos) {
		if (pos<0) pos = 0;
		if (pos>=b.stripCount()) pos = b.stripCount()-1;
		if (pos<0) throw new IllegalStateException("Board "+b.getName2()+" does not contain any strips!");
		if (b.getStrip(pos) instanceof StartMarkerStrip && ((StartMarkerStrip)b.getStrip(pos)).startMarker) {
			pos++;
		}
		for (int i=pos;i>=0;i--) {
			Strip s = b.getStrip(i);
			if (s instanceof DayStrip) {
				return ((DayStrip)s).getDateMidnightUTC();
			}
		}
		throw new IllegalStateException("Should not reach this point. No daybreak found.");
	}
	
	
	/**
	 * Same lookup as getDateAtOrBefore, but on a plain strip list instead of a Board.
	 */
	public static long getDateAtStripIndex(List<? extends Strip> strips, int pos) {
		if (pos < 0) throw new IllegalArgumentException("Position cannot be < 0");
		if (strips.get(pos) instanceof StartMarkerStrip && ((StartMarkerStrip)strips.get(pos)).startMarker) {
			pos++;
		}
		for (int i=pos;i>=0;i--) {
			Strip s = strips.get(i);
			if (s instanceof DayStrip) {
				return ((DayStrip)s).getDateMidnightUTC();
			}
		}
		throw new IllegalStateException("Should not reach this point. No daybreak found.");
	}
	

	/**
	 *
	 * @param doc
	 * @param b
	 * @return the NormalBoard of the given board or null
	 */
	public static NormalBoard resolveNormalBoard(FuzDocument doc, Board b) {
		// Delegates to toNormalBoard and returns the same result, null included.
		NormalBoard nb = BoardCtrl.toNormalBoard(doc, b);
		if (nb == null) return null;
		return nb;
	}
	
	/**
	 * returns a NormalBoard for a given arbitrary Board 
	 * @param doc
	 * @param b
	 * @return
	 */
	public static NormalBoard toNormalBoard(FuzDocument doc, Board b) {
		// A BoardStripList is unwrapped first; a NormalBoard is returned as it is, a UnitBoard or
		// Boneyard gives its normalBoard, and any other type or null gives null.
		if (b == null) return null;
		if (b instanceof BoardStripList) {
			b = ((BoardStripList)b).getBoard();
		}
		if (b instanceof NormalBoard) {
			return (NormalBoard)b;
		} else if (b instanceof UnitBoard) {
			return ((UnitBoard)b).normalBoard;
		} else if (b instanceof Boneyard) {
			return ((Boneyard)b).normalBoard;
		} else {
			return null;
		}
	}
	
	
	public static long getDateForPosition(Board board, int pos) {
		// Reads cached dates instead of recomputing them. The type checks below are tried in
		// order, DayBreak, then VirtualDayStrip, then DayBreakStrip, so a strip matching an
		// earlier type is handled by that branch.
		if (board.getStrip(pos) instanceof StartMarkerStrip && ((StartMarkerStrip)board.getStrip(pos)).startMarker ) {
			pos++;
		}
		for (int i=pos;i>=0;i--) {
			Strip s = board.getStrip(i);
			if (s instanceof DayBreak) {
				return ((DayBreak)s).cachedDateMidnightUTC;
			} else if (s instanceof VirtualDayStrip) {
				return ((VirtualDayStrip)s).getFirstDayBreak().cachedDateMidnightUTC;
			} else if (s instanceof DayBreakStrip) {
				return ((DayBreakStrip)s).dayBreak.cachedDateMidnightUTC;
			}
		}
		throw new IllegalArgumentException("no date found at pos!");
	}


	public static long computeUnitDateAt(FuzDocument doc, UnitBoard ub, int pos) {
		// Recomputes the date instead of reading cached values: the running date starts at the
		// normal board's begin midnight, and each DayBreak from index 0 through pos either jumps
		// to its fixed date or takes one nextDay step. The normal board is resolved through the
		// document when it is a reference, and each break is taken from the document by id when
		// one exists, so the document's fixed-date state is used.
		if (pos>=ub.stripCount()) throw new IllegalArgumentException("position outside of unitboard size"); 
		NormalBoard nb = ub.normalBoard;
		if (nb.isReference()) nb = (NormalBoard)doc.findById(nb.getLabel());
		long curDate = DateUtils.toMidnight(nb.beginDateMidnightUTC);
		for (int i=0;i<=pos;i++) {
			SerializableStrip s = ub.getStrip2(i);
			if (s instanceof DayBreak) {
				DayBreak db = (DayBreak)s;
				Data orig = doc.findById(db.getId()); 
				if (orig != null) db=(DayBreak)orig;
				if (db.hasFixedDate) {
					curDate = db.fixedDate;
				} else {
					curDate = DateUtils.nextDay(curDate);
				}
			}
		}
		return curDate;
	}

	public static long getShootingStartDate(NormalBoard nb) {
		// Only unit 0 is searched, and the first DayBreak flagged isShootingStart gives its cached
		// date; with no such break the method throws.
		for (SerializableStrip ss : nb.unitBoards.get(0).strips) {
			if (ss instanceof DayBreak) {
				DayBreak db = (DayBreak)ss;
				if (db.isShootingStart) {
					return db.cachedDateMidnightUTC;
				}
			}
		}
		throw new IllegalStateException("Did not find any shooting start marker. Should not reach this point.");
	}
	
	public static long getShootingEndDate(NormalBoard nb) {
		// Same search as getShootingStartDate but for the isShootingEnd flag.
		for (SerializableStrip ss : nb.unitBoards.get(0).strips) {
			if (ss instanceof DayBreak) {
				DayBreak db = (DayBreak)ss;
				if (db.isShootingEnd) {
					return db.cachedDateMidnightUTC;
				}
			}
		}
		throw new IllegalStateException("Did not find any shooting end marker. Should not reach this point.");
	}
	
	/**
	 * 
	 * @param mdoc
	 * @param nb
	 * @param newStartDate	new MUTC startdate
	 */
	public static void changeStartDate(ManagedDoc<FuzDocument> mdoc, NormalBoard nb, long newStartDate) {
		// Returns quietly without write rights, throws if the new date is not exactly midnight
		// UTC, and does nothing when the date is unchanged. Otherwise it stages the new begin date
		// on a copy of the board and executes it as one action.
		if (!RightsCtrl.checkItemWritable(mdoc, nb)) return;
		if (!DateUtils.isMidnightUTC(newStartDate)) throw new IllegalArgumentException("start date must be midnight UTC but was "+DateUtils.formatDebug(newStartDate));
		if (nb.beginDateMidnightUTC == newStartDate) return;
		ObjectCopier copier = new ObjectCopier();
		NormalBoard nb_dup = copier.copy(nb);
		nb_dup.beginDateMidnightUTC = newStartDate;
		BlockAction ba = new BlockAction( new ActionDescr("_StartDatumVerandernInXAufX", nb.getName2(), DateUtils.formatDate(newStartDate)), copier);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, nb);
		mdoc.execute(ba);
	}

	public static int countShootingBreaks(NormalBoard nb) {
		int count = 0;
		// Counts only between the cached first and last shooting indices, both included, and only
		// VirtualDayStrips flagged startsShootingPeriod.
		for (int i=nb.cachedFirstShootingIndex;i<=nb.cachedLastShootingIndex;i++) {
			Strip strip = nb.getStrip(i);
			if (strip instanceof VirtualDayStrip) {
				VirtualDayStrip vdb = (VirtualDayStrip)strip;
				if (vdb.startsShootingPeriod) {
					count++;
				}
			}
		}
		return count;
	}

	
	public static int countScenes(NormalBoard nb) {
		int count = 0;
		// Counts scenes in the cached combined strip list of the normal board, so it reflects the
		// cache as it was last refreshed.
		for (Strip strip : nb.cachedStrips) {
			if (strip instanceof Scene) count++;
		}
		return count;
	}
	
	
	
	


	/**
	 * Requires write rights on the normal board and that the unit belongs to it. The first unit
	 * can never be deleted and only produces a message. Other units need confirmation, with cancel
	 * at index 1 as the default. The prompt shows the unit as ub.unit + 1 together with the counts
	 * of scenes and comments. The unit's comments and day breaks and the unit board itself are
	 * then deleted in one action.
	 */
	public static void deleteUnitBoard(Component owner, ManagedDoc<FuzDocument> mdoc, NormalBoard nb, UnitBoard ub) {
		if (!RightsCtrl.checkItemWritable(mdoc, nb)) return;
		if (!nb.unitBoards.contains(ub)) throw new IllegalArgumentException("UnitBoard must be child of normalBoard!");
		int numOfScenes = 0; int numOfComments = 0;
		for (SerializableStrip s : ub.strips) {
			if (s instanceof Scene) numOfScenes++;
			if (s instanceof Comment) numOfComments++;
		}
		if (nb.unitBoards.get(0) == ub) {
			Dialogs.showMessage(owner, 
					Translator.translate("KannErsteUnitNichtLoeschen"),
					Translator.translate("UnitLoeschen"), JOptionPane.INFORMATION_MESSAGE);
			return;
		} else {
			final String[] answers = new String[] { Translator.translate("UnitLoeschen"), Translator.translate("Abbrechen") };
			int answer = Dialogs.<String>showOption(owner, 
					Translator.format("UnitXWirklichAusBoardXLoeschenMitXSzenenUndXKommentarenFrage", Translator.format("_UnitX", ub.unit + 1), nb.getName2(), numOfScenes, numOfComments),
					Translator.translate("UnitLoeschen"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, answers, answers[1]);
			if (answer != 0) return; // not confirmed by user
		}
		ObjectCopier copier = new ObjectCopier();
		for (SerializableStrip ss : ub.strips) {
			if (ss instanceof Comment) {
				Comment comment = (Comment)ss;
				copier.delete(comment);
			}
			if (ss instanceof DayBreak) {
				DayBreak db = (DayBreak)ss;
				copier.delete(db);
			}
		}
		copier.delete(ub);
		NormalBoard nb_dup = copier.copy(nb);
		// Every later unit board is copied and its unit number lowered by one. Example: units 0 to
		// 3, deleting 1, turns the former 2 and 3 into 1 and 2. Indices come from the original
		// list, whose order matches the copy until the removal below.
		for (int u = nb.unitBoards.indexOf(ub)+1;u<nb.unitBoards.size();u++){
				UnitBoard ubx = copier.copy(nb.unitBoards.get(u));
				ubx.unit--;
		}
		nb_dup.unitBoards.remove(nb.unitBoards.indexOf(ub));
		BlockAction ba = new BlockAction(new ActionDescr("_UnitXAusBoardXLoeschen", Translator.format("_UnitX", ub.unit+1), nb.getName2()), copier);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, nb);
		mdoc.execute(ba);
	}


	
	
	/**
	 * Package-private. Duplicates the selected film strips right after the lowest of them on the
	 * board view, through StripTransferController, after checking rights on the board's rights
	 * holder. A selection holding any non-film strip only beeps.
	 */
	static void duplicateStrips(ManagedDoc<FuzDocument> mdoc, Board inBoard, List<Strip> selStrips) {
		if (!RightsCtrl.checkItemWritable(mdoc, inBoard.getRightsHolder())) return;
		inBoard = inBoard.getBoardView();
		if (!CollectionUtils2.allInstancesOf(selStrips, FilmObjectStrip.class)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		int lastPosInBoard = -1;
		for (Strip s : selStrips) {
			int indexInBoard = inBoard.indexOfStrip(s);
			if (indexInBoard>lastPosInBoard) lastPosInBoard = indexInBoard;
		}
		int insPos = lastPosInBoard+1;
		// lastPosInBoard stays -1 when no selected strip is on the board, and 0 when only the
		// first strip is selected; both cases end here without duplicating.
		if (lastPosInBoard<=0 || lastPosInBoard>inBoard.stripCount()) return;
		try {
			StripTransferController.moveOrCopyStrips(mdoc, inBoard, selStrips, inBoard, insPos, false, false, true);
		} catch (UserException ex) {
			// A UserException with a message is shown later on the Swing event thread; one without
			// a message is dropped silently.
			if (ex.getMessage() != null) {
				SwingUtilities.invokeLater(() ->
					Dialogs.showMessage(mdoc.getParentWindow(), ex.getMessage(), Translator.translate("Duplizieren"), JOptionPane.WARNING_MESSAGE));
			}
		}
	}


	/**
	 * Removes comparators whose column the user cannot read; this changes the caller's list. With
	 * fewer than two selected film strips every film strip of the board is sorted; otherwise only
	 * the selection is sorted and reselected afterwards. The sorted block is reinserted at the
	 * position of the strip that came first, all in one action.
	 */
	public static void sortStrips(ManagedDoc<FuzDocument> mdoc,  MainTable tableToSort, final List<StripComparator> comparators ) {
		if (!RightsCtrl.checkItemWritable(mdoc, tableToSort.getModel().getBoard().getRightsHolder())) return;
		comparators.removeIf((StripComparator sorter) -> !sorter.getSortingColumn().canReadDoc(mdoc) );
		
		if (tableToSort == null) throw new IllegalArgumentException("mt cannot be null!");
		final Board boardToSort = tableToSort.getModel().getBoard();
		if (!(boardToSort.getBoardView() instanceof CalendarBoard)) throw new IllegalArgumentException("Can only sort TimedBoards!");
		
		List<Strip> selectedStrips;
		selectedStrips = new ArrayList<Strip>(tableToSort.getSelectedStrips());
		CollectionUtils2.retainInstancesOf(selectedStrips, FilmObjectStrip.class);

		List<String> idsToSelectAfterAction = new ArrayList<String>();
		boolean sortAll = false;
		// Example: one selected scene counts as no selection, so the whole board is sorted; three
		// selected scenes are sorted among themselves and their ids are kept for reselection.
		if (selectedStrips.size() < 2) {
			sortAll = true;
		} else {
			sortAll = false;
			for (Strip s : selectedStrips) {
				idsToSelectAfterAction.add(((FilmObjectStrip)s).getId());  
			}
		}
		if (sortAll) {
			selectedStrips.clear();
			for (int i=0;i<boardToSort.stripCount();i++) {
				if (boardToSort.getStrip(i) instanceof FilmObjectStrip) {
					selectedStrips.add(boardToSort.getStrip(i));
				}
			}
		}
		int posOfFirstStrip = Integer.MAX_VALUE;
		for (Strip s : selectedStrips) {
			int pos = boardToSort.indexOfStrip(s);
			// Strips that the board cannot find, with index -1, are ignored; if none is found, the
			// method returns without an action.
			if (pos<posOfFirstStrip && pos>=0) posOfFirstStrip = pos;
		}
		if (posOfFirstStrip == Integer.MAX_VALUE) return;
		final Strip firstStrip = boardToSort.getStrip(posOfFirstStrip); 
		Board boardToSort2 = boardToSort.getBoardView();
		UnitBoard ubOfFirstStrip = null; 
		// On a normal board the insert position must be an index inside the unit board that holds
		// the first strip, so the board position is converted here.
		if (boardToSort2 instanceof NormalBoard) {
			NormalBoard nb = (NormalBoard)boardToSort2;
			ubOfFirstStrip = findUnitBoardContaining(nb, (SerializableStrip)firstStrip);
			posOfFirstStrip = ubOfFirstStrip.indexOfStrip(firstStrip);
		}

		// Comparators are applied in list order and the first non-zero result decides;
		// Collections.sort is stable, so strips that all comparators treat as equal keep their
		// order.
		Collections.sort(selectedStrips, new Comparator<Object>() {
			public int compareWithAll(FilmObjectStrip o1, FilmObjectStrip o2) {
				for (StripComparator comp : comparators) {
					int result = comp.compareStrips(o1, o2);
					if (result != 0) return result;
				}
				return 0;
			}
			@Override
			public int compare(Object o1, Object o2) {
				return compareWithAll((FilmObjectStrip)o1, (FilmObjectStrip)o2);
			}
		});

		ObjectCopier copier = new ObjectCopier();
		if (boardToSort2 instanceof UnitBoard) {
			UnitBoard ub_dup = copier.copy((UnitBoard)boardToSort2);
			CollectionUtils2.replaceElements(ub_dup.strips, selectedStrips);
			ub_dup.strips.addAll(posOfFirstStrip, (Collection<? extends SerializableStrip>) (Collection<?>) selectedStrips);
		} else if (boardToSort2 instanceof NormalBoard) {
			NormalBoard nb = (NormalBoard)boardToSort2;
			// Every unit board is copied and its list passed to replaceElements with the sorted
			// strips; the whole sorted list is then inserted into the copy of the first strip's
			// unit board.
			for (UnitBoard ub: nb.unitBoards) {
				UnitBoard ub_dup = copier.copy(ub);
				CollectionUtils2.replaceElements(ub_dup.strips, selectedStrips);
			}
			UnitBoard ub_dup = copier.copy(ubOfFirstStrip);
			ub_dup.strips.addAll(posOfFirstStrip, (Collection<? extends SerializableStrip>) (Collection<?>) selectedStrips);
		}
		
		// The description lists the sorting columns' names joined with ", ".
		String compString = TextJoiner.withSeparator(", ").withFormatter(new TextJoiner.Formatter<StripComparator>(){
			@Override
			public String format(StripComparator o) {
				return o.getSortingColumn().getName2();
			}
		}).join(comparators);
		BlockAction ba = new BlockAction(
				new ActionDescr("_ArrangementXSortierenNachX", boardToSort2.getName2(), compString), copier
			);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, boardToSort2.getRightsHolder());
		// A selection wish is set only when a selection was sorted; after sorting the whole board
		// the selection is left as it is.
		if (!idsToSelectAfterAction.isEmpty()) {
			ba.selectionWish = new BoardSelection(boardToSort2);
			ba.selectionWish.selectedIds.addAll(idsToSelectAfterAction);
		}
		ba.setStrips(selectedStrips);
		mdoc.execute(ba );
	}



	/**
	 * Returns false for an unknown id, for an exportable board the document cannot read, for a
	 * normal board with more than one unit when the licensed edition lacks units, and for an auto
	 * board that fails the protected-column check. Any other data, including data that is not a
	 * board, counts as usable.
	 */
	public static boolean isBoardUsable(FuzDocument doc, String idOfBoardToCheck) {
		Data data = doc.findById(idOfBoardToCheck);
		if (data == null) return false;
		if (data instanceof ExportableBoard) {
			ExportableBoard namedBoard = (ExportableBoard)data;
			if (!namedBoard.canReadDoc(doc)) return false;
			if (namedBoard instanceof NormalBoard) {
				NormalBoard normalBoard = (NormalBoard)namedBoard;
				if (normalBoard.unitBoards.size() > 1 && !LicenseState.getEditionOf(doc).isUnits()) {
					return false;
				}
			}
		}
		if (data instanceof AutoBoard) {
			AutoBoard autoboard = (AutoBoard)data;
			if (!FilterSortController.checkProtectedColumns(doc, autoboard)) {
				return false;
			}
		}
		return true;
	}

}
