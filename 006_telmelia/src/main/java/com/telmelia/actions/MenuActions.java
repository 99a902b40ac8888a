/*
 * Defines the menu and shortcut actions of a document window as static nested subclasses of
 * ActionBase. Each action is bound to a target, either a DocumentWindow or a
 * ManagedDoc<FuzDocument>. It gets its menu text from getLabel, usually through a Messages lookup,
 * and in actionPerformed it hands the work to a static command helper such as WindowCommands,
 * RepairCommands, ContactsCommands or SearchReplaceCommands. A few actions instead read
 * FuzWindowPrefs, flip a flag and save the prefs back. Actions that keep their own fields assign
 * them before calling initialize, and several pass a KeyStroke built on the platform menu-shortcut
 * modifier.
 */
package com.telmelia.actions;

import com.telmelia.actions.search.SearchReplaceCommands;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.views.ViewMode;
import com.telmelia.resources.Resources;
import com.selrenix.rest.actions.ActionBase;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Only groups the action classes; it has no fields or methods of its own.
 */
public class MenuActions {
	/**
	 * Toolkit.getMenuShortcutKeyMask supplies the platform's command modifier (Ctrl on most
	 * systems, Command on macOS), so the shortcut here is that modifier plus G, and the action
	 * also carries an icon.
	 */
	public static class ContactsAction extends ActionBase<DocumentWindow> {
		public ContactsAction(DocumentWindow docWindow) {
			super(docWindow, Resources.CONTACTS_ICON,
					KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		protected String getLabel() {
			return Messages.getString("Kontakte");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ContactsCommands.show(target, null);
		}
	}

	public static class ShowUnitsAction extends ActionBase<DocumentWindow> {
		public ShowUnitsAction(DocumentWindow docWindow) {
			super(docWindow);
		}

		protected String getLabel() {
			return Messages.getString("FensterZuruecksetzen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.resetWindow(target);
		}
	}

	public static class RepairColumnsAction extends ActionBase<DocumentWindow> {
		public RepairColumnsAction(DocumentWindow docWindow) {
			super(docWindow);
		}

		protected String getLabel() {
			return Messages.getString("SpaltenReparieren");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Repair runs on the window's managed document, not on the window or its table.
			RepairCommands.repair(target.getManagedDoc());
		}
	}

	public static class SearchAction extends ActionBase<DocumentWindow> {
		public SearchAction(DocumentWindow docWindow) {
			super(docWindow,
					KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		protected String getLabel() {
			return Messages.getString("Suchen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The search is started by clicking the search field's button in code, so the keyboard
			// shortcut and a mouse click go through the same button listeners.
			target.searchBar.searchField.getSearchButton().doClick();
		}
	}

	public static class SearchReplaceAction extends ActionBase<DocumentWindow> {
		public SearchReplaceAction(DocumentWindow docWindow) {
			// Menu modifier plus Shift plus F, which keeps it apart from SearchAction's plain menu
			// modifier plus F.
			super(docWindow,
					KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK));
		}

		protected String getLabel() {
			return Messages.getString("SuchenUndErsetzen") + "...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SearchReplaceCommands.search(target);
		}
	}

	public static class ManualImageEntryAction extends ActionBase<DocumentWindow> {
		public ManualImageEntryAction(DocumentWindow docWindow) {
			// Menu modifier plus Shift plus E; ShowBoneyardAction uses the same letter without
			// Shift.
			super(docWindow,
					KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK));
		}

		protected String getLabel() {
			return Messages.getString("BilderManuellEingeben") + "...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.manualImage(target);
		}
	}

	public static class ToggleStopwatchAction extends ActionBase<DocumentWindow> {
		public ToggleStopwatchAction(DocumentWindow docWindow) {
			super(docWindow);
		}

		protected String getLabel() {
			return Messages.getString("Vorstoppuhr");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The null check comes first because the window may not have a stopwatch panel yet; a
			// missing or hidden panel both take the show branch.
			if (target.stopwatchPanel != null && target.stopwatchPanel.isVisible()) {
				WindowCommands.hideStopwatch(target);
			}
			else {
				WindowCommands.showStopwatch(target);
			}
		}
	}

	public static class ShowStartTimeAction extends ActionBase<DocumentWindow> {
		public ShowStartTimeAction(DocumentWindow docWindow) {
			super(docWindow);
		}

		protected String getLabel() {
			return Messages.getString("AnfangszeitAnzeigen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Read, flip, save: running the action twice brings the flag back to its first value,
			// and savePrefs writes the changed object back to the managed document.
			final FuzWindowPrefs prefs = DocQueries.prefs(target.getManagedDoc());
			prefs.showStartTimeInDurationCol = !prefs.showStartTimeInDurationCol;
			target.getManagedDoc().savePrefs(prefs);
		}
	}

	public static class ShowEndTimeAction extends ActionBase<DocumentWindow> {
		public ShowEndTimeAction(DocumentWindow docWindow) {
			super(docWindow);
		}

		protected String getLabel() {
			return Messages.getString("EndzeitAnzeigen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final FuzWindowPrefs prefs = DocQueries.prefs(target.getManagedDoc());
			prefs.showEndTimeInDurationCol = !prefs.showEndTimeInDurationCol;
			target.getManagedDoc().savePrefs(prefs);
		}
	}

	/**
	 * This action and ShowBlockedConflictsAction target the managed document directly, so they
	 * need no DocumentWindow.
	 */
	public static class BlockedTimesAction extends ActionBase<ManagedDoc<FuzDocument>> {
		public BlockedTimesAction(ManagedDoc<FuzDocument> managedDoc) {
			super(managedDoc);
		}

		protected String getLabel() {
			return Messages.getString("SperrzeitenImTagteiler");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.blockedTimes(target);
		}
	}

	public static class ShowBlockedConflictsAction extends ActionBase<ManagedDoc<FuzDocument>> {
		public ShowBlockedConflictsAction(ManagedDoc<FuzDocument> managedDoc) {
			super(managedDoc);
		}

		protected String getLabel() {
			return Messages.getString("SperrzeitkonflikteAnzeigen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.showConflicts(target);
		}
	}

	public static class ScrollLockAction extends ActionBase<DocumentWindow> {
		public ScrollLockAction(DocumentWindow docWindow) {
			super(docWindow);
		}

		protected String getLabel() {
			return Messages.getString("ScrollLockModus");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.scrollLock(target.getManagedDoc());
		}
	}

	public static class ShowBoneyardAction extends ActionBase<DocumentWindow> {
		public ShowBoneyardAction(DocumentWindow target) {
			super(target,
					KeyStroke.getKeyStroke(KeyEvent.VK_E,
							Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		protected String getLabel() {
			return Messages.getString("BoneyardAnzeigen");
		}

		// time of the last handled event; events arriving within 100 ms of it are ignored
		private static long lastClickTime = 0L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Debounce worked example: after an event handled at t=1000, an event at 1050 is
			// dropped (50 < 100) and does not move lastClickTime, so an event at 1100 runs (100 is
			// not < 100). Because lastClickTime starts at 0, the first event always runs.
			if (System.currentTimeMillis() - lastClickTime < 100L) {
				// don't execute multiple times
				return;
			}
			lastClickTime = System.currentTimeMillis();

			// Whether the boneyard is currently on screen is taken from the board panel, and the
			// negated value is passed on, so each accepted event toggles it.
			final boolean thereIsBoneyard = target.boardPanel.isShowing(target.boneyardPanel.getView().getComponent());
			WindowCommands.showBoneyard(target.getManagedDoc(),
					!thereIsBoneyard);
		}
	}

	public static class ShowUnitsSingleAction extends ActionBase<DocumentWindow> {
		public ShowUnitsSingleAction(DocumentWindow docWindow) {
			super(docWindow);
		}

		protected String getLabel() {
			return Messages.getString("UnitsEinzelnAnzeigen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only a NormalBoard is handled; any other NamedBoard, or a null current board, leaves
			// the action doing nothing, since instanceof is false for null.
			final NamedBoard current = WindowCommands.current(target.getManagedDoc());
			if (current instanceof NormalBoard) {
				// The flag is true when the board is not in cachedExpandedNBs, so the action flips
				// the board's expanded state.
				WindowCommands.toggleUnits(target.getManagedDoc(),
						(NormalBoard) current,
						!DocQueries.prefs(target.getManagedDoc()).cachedExpandedNBs.contains((NormalBoard) current));
			}
		}
	}

	public static class ResetWindowAction extends ActionBase<ManagedDoc<FuzDocument>> {
		/**
		 * Board to pin on the right; null builds the unpin entry, and pinRight receives this value
		 * unchanged, null included.
		 */
		NamedBoard rightBoard;

		public ResetWindowAction(ManagedDoc<FuzDocument> target, NamedBoard pinRightBoard) {
			super(target);
			rightBoard = pinRightBoard;
			// initialize is called only after rightBoard is assigned, and getLabel reads that
			// field.
			initialize();
		}

		protected String getLabel() {
			// With a board given, the label is the pin text. Without one, it is empty when no
			// right board is cached, and the unpin text otherwise.
			if (rightBoard == null) {
				if (DocQueries.prefs(target).cachedRightBoard == null) {
					return "";
				}
				return Messages.getString("AnpinnenLoesen");
			}
			return Messages.getString("RechtsAnpinnen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.pinRight(target, rightBoard);
		}
	}

	public static class PreviousChronImageAction extends ActionBase<ManagedDoc<FuzDocument>> {
		NamedBoard chronBoard;

		public PreviousChronImageAction(ManagedDoc<FuzDocument> target) {
			super(target,
					KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_DOWN_MASK));
			// Menu modifier plus Alt plus Left; NextChronImageAction uses Right and passes true
			// where this passes false.
			initialize();
		}

		protected String getLabel() {
			return Messages.getString("GeheZuVorherigesChronBild");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.gotoChronImage(target, false);
		}
	}

	public static class NextChronImageAction extends ActionBase<ManagedDoc<FuzDocument>> {
		NamedBoard chronBoard;

		public NextChronImageAction(ManagedDoc<FuzDocument> target) {
			super(target,
					KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_DOWN_MASK));
			initialize();
		}

		protected String getLabel() {
			return Messages.getString("GeheZuNaechstesChronBild");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.gotoChronImage(target, true);
		}
	}

	public static class CloseAction extends ActionBase<ManagedDoc<FuzDocument>> {
		/**
		 * Handed to WindowCommands.close together with the document when the action fires.
		 */
		NamedBoard returnBoard;

		public CloseAction(ManagedDoc<FuzDocument> fuzDocumentManagedDoc, NamedBoard returnBoard) {
			super(fuzDocumentManagedDoc);
			this.returnBoard = returnBoard;
			initialize();
		}

		protected String getLabel() {
			return Messages.getString("Schliessen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.close(target, returnBoard);
		}
	}

	public static class BoardNameAction extends ActionBase<DocumentWindow> {
		NamedBoard board;

		public BoardNameAction(DocumentWindow docWindow, NamedBoard board) {
			super(docWindow);
			this.board = board;
		}

		protected String getLabel() {
			// A null board yields an empty label; actionPerformed still passes the null board to
			// openBoard.
			if (board == null) return "";
			return board.getName();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.openBoard(target.getManagedDoc(), board);
		}
	}

	public static class ToggleMiddleBoardAction extends ActionBase<DocumentWindow> {
		NamedBoard board;

		public ToggleMiddleBoardAction(DocumentWindow docWindow, NamedBoard board) {
			super(docWindow);
			this.board = board;
		}

		protected String getLabel() {
			if (board == null) return "";
			return board.getName();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Opens the board when cachedMiddleBoards does not contain it and closes it otherwise,
			// so each call toggles the board's middle placement.
			if (!DocQueries.prefs(target.getManagedDoc()).cachedMiddleBoards.contains(board)
					&& !DocQueries.prefs(target.getManagedDoc()).cachedMiddleBoards.contains(board)) {
				WindowCommands.openBoard(target.getManagedDoc(), board);
			}
			else {
				WindowCommands.close(target.getManagedDoc(), board);
			}
		}
	}

	public static class CategoryAction extends ActionBase<DocumentWindow> {
		private CategoryColumn column;

		/**
		 * Only replaces the field; the accelerator chosen in the constructor is not recomputed.
		 */
		public void setColumn(CategoryColumn column) {
			this.column = column;
		}

		public CategoryAction(DocumentWindow docWindow, CategoryColumn column) {
			super(docWindow);
			this.column = column;

			// The team column is recognised by reference equality with the prefs' teamCol and gets
			// menu modifier plus T, even if it also appears in the column list.
			if (column == docWindow.getManagedDoc().getDoc().content.prefs.columnPrefs.teamCol) {
				putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			}
			else {
				// The other columns get a digit shortcut from their position in
				// RepairCommands.columns. VK_0 to VK_9 are consecutive key codes, so index 3 gives
				// VK_0 + 3 = VK_3. A column that is missing (index -1) or at index 10 or above
				// gets no accelerator.
				int numColumnIndex = RepairCommands.columns(docWindow.table).indexOf(column);
				if (numColumnIndex >= 0 && numColumnIndex < 10) {
					putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_0 + numColumnIndex, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
				}
			}
			initialize();
		}

		/** use null to mean "the whole columns menu" */
		public CategoryAction(DocumentWindow docWindow) {
			super(docWindow);
			column = null;
			initialize();
		}

		protected String getLabel() {
			// A null column is the whole categories menu, with its own label; each single column
			// shows its name followed by an ellipsis.
			if (column == null) return Messages.getString("Kategorien");
			return column.getName() + "...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// For the whole-menu instance a null category is passed on; the last two arguments are
			// always null and false here.
			WindowCommands.setCategory(target, column == null ? null : column.cat, null, false);
		}

		public Category getCategory() {
			// Dereferences column, so this must only be called on an instance built with a
			// non-null column.
			return column.cat;
		}
	}

	public static class CopyValueAction extends ActionBase<DocumentWindow> {
		public CopyValueAction(DocumentWindow window) {
			super(window, KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK));
			initialize();
		}

		protected String getLabel() {
			return Messages.getString("WertUebertragen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.copyValue(target);
		}
	}

	public static class ContextAction extends ActionBase<DocumentWindow> {
		/**
		 * The constructor calls viewMode.getIcon(), so a non-null mode is required at
		 * construction, while getLabel still handles a null mode later.
		 */
		public ViewMode viewMode;

		public ContextAction(DocumentWindow docWindow, ViewMode viewMode) {
			super(docWindow, viewMode.getIcon());
			this.viewMode = viewMode;
			initialize();
		}

		protected String getLabel() {
			// The mode's name serves as the message key for the label.
			return viewMode != null ? Messages.getString(viewMode.getName()) : "";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WindowCommands.contextMenu(target, viewMode);
		}
	}
}
