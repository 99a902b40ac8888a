/*
 * Builds the Swing menu actions for one Telmelia window. Each nested class extends LabelAction,
 * bound either to a FuzWindow or to a ManagedDoc of a FuzDocument, and passes its target, and
 * sometimes an icon or a menu-shortcut KeyStroke, to the superclass constructor. Each supplies a
 * translated label through getLabel and, in actionPerformed, forwards to FuzWindowController or
 * another helper. Toggle-style actions read the current state from the window itself or from the
 * FuzWindowPrefs returned by MainTablePrefs.getFuzWindowPrefs. They then request the opposite
 * state, so a second invocation undoes the first.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.lite.ViewMode;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * These are menu actions for a Telmelia window. Each one takes its label from Translator and
 * hands the work to FuzWindowController or to the target window.
 */
public class MenuActions {

	/**
	 * Switches the target window to one ViewMode, with the mode's own icon on the menu item.
	 */
	static public class ViewModeMenuAction extends LabelAction<FuzWindow> {
		public final ViewMode viewMode;

		public ViewModeMenuAction(FuzWindow fuzWin, ViewMode viewMode) {
			// viewMode.getIcon() runs before the field is assigned, so a null viewMode argument
			// throws here rather than producing an empty entry.
			super(fuzWin, viewMode.getIcon());
			this.viewMode = viewMode;
			init();
		}

		@Override
		protected String getLabel() {
			// The final field reads as null only before the constructor assigns it, for example if
			// the superclass calls getLabel during construction, and then the label is empty.
			if (viewMode != null)
				return Translator.translate(viewMode.getI18nString());
			else
				return "";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzWindowController.setViewMode(target, viewMode);
		}

	}
	
	/**
	 * Bound to the menu shortcut key plus Shift+C, meaning Ctrl on most platforms and Command on
	 * macOS. The action itself opens the column filter window of the target.
	 */
	static public class CopyValuesAction extends LabelAction<FuzWindow> {

		public CopyValuesAction(FuzWindow fuzWindow) {
			super(fuzWindow, KeyStroke.getKeyStroke(KeyEvent.VK_C,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
							| KeyEvent.SHIFT_MASK));
			init();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("WertUebertragen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzWindowController.openColumnFilterWindow(target);
		}

	}

	/**
	 * Pins a board to the right side of the document's window. A null board is passed straight to
	 * setRightBoard, so this one class serves both the pin entry and the release entry.
	 */
	public static class PinBoardAction extends LabelAction<ManagedDoc<FuzDocument>> {
		ExportableBoard board;

		public PinBoardAction(ManagedDoc<FuzDocument> doc,
				ExportableBoard board) {
			super(doc);
			this.board = board;
			init();
		}

		@Override
		protected String getLabel() {
			// With no board, the label depends on the cached right board. If nothing is pinned the
			// label is empty; otherwise it uses the AnpinnenLoesen key, so the entry only reads as
			// a release when there is something to release.
			if (board == null) {
				final FuzWindowPrefs ubp = MainTablePrefs
						.getFuzWindowPrefs(target);
				if (ubp.cachedRightBoard == null)
					return "";
				else
					return Translator.translate("AnpinnenLoesen");
			} else
				return Translator.translate("RechtsAnpinnen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzWindowController.setRightBoard(target, board);
		}
	}

	/**
	 * Bound to menu shortcut plus Alt+Left. It moves the selection one scene back by calling
	 * selectAdjacentScene with false.
	 */
	public static class PreviousChronPageAction extends
			LabelAction<ManagedDoc<FuzDocument>> {
		ExportableBoard board;

		public PreviousChronPageAction(ManagedDoc<FuzDocument> doc) {
			super(doc, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, Toolkit
					.getDefaultToolkit().getMenuShortcutKeyMask()
					| KeyEvent.ALT_DOWN_MASK));
			init();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("GeheZuVorherigesChronBild");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzWindowController.selectAdjacentScene(target, false);
		}
	}

	/**
	 * Mirror of the previous action, bound to menu shortcut plus Alt+Right. It passes true to move
	 * forward one scene.
	 */
	public static class NextChronPageAction extends
			LabelAction<ManagedDoc<FuzDocument>> {
		ExportableBoard board;

		public NextChronPageAction(ManagedDoc<FuzDocument> doc) {
			super(doc, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Toolkit
					.getDefaultToolkit().getMenuShortcutKeyMask()
					| KeyEvent.ALT_DOWN_MASK));
			init();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("GeheZuNaechstesChronBild");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzWindowController.selectAdjacentScene(target, true);
		}
	}

	/**
	 * Removes its board from the middle boards of the document's window, using the board given at
	 * construction.
	 */
	public static class CloseBoardAction extends
			LabelAction<ManagedDoc<FuzDocument>> {
		ExportableBoard board;

		public CloseBoardAction(ManagedDoc<FuzDocument> doc,
				ExportableBoard board) {
			super(doc);
			this.board = board;
			init();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Schliessen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzWindowController.removeMiddleBoard(target, board);
		}
	}

	/**
	 * Labels the entry with the board's own label, or an empty label for a null board. It adds
	 * that board to the middle boards through the window's ManagedDoc.
	 */
	public static class SelectBoardAction extends LabelAction<FuzWindow> {
		ExportableBoard board;

		public SelectBoardAction(FuzWindow fw, ExportableBoard board) {
			super(fw);
			this.board = board;
		}

		@Override
		protected String getLabel() {
			if (board == null)
				return "";
			return board.getLabel();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzWindowController.addMiddleBoard(target.getManagedDoc(), board);
		}
	}

	/**
	 * Labels the entry with board.getName2() rather than getLabel. Each invocation flips whether
	 * the board is shown among the middle boards.
	 */
	public static class ToggleBoardExpandAction extends LabelAction<FuzWindow> {
		ExportableBoard board;

		public ToggleBoardExpandAction(FuzWindow fw, ExportableBoard board) {
			super(fw);
			this.board = board;
		}

		@Override
		protected String getLabel() {
			if (board == null)
				return "";
			return board.getName2();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Membership is read from cachedMiddleBoards in the window prefs. For example, a board
			// already cached there is removed, and invoking the action again adds it back.
			if (MainTablePrefs.getFuzWindowPrefs(target.getManagedDoc()).cachedMiddleBoards
					.contains(board)
					|| MainTablePrefs.getFuzWindowPrefs(target.getManagedDoc()).cachedMiddleBoards
							.contains(board))
				FuzWindowController.removeMiddleBoard(target.getManagedDoc(),
						board);
			else
				FuzWindowController.addMiddleBoard(target.getManagedDoc(),
						board);
		}
	}

	/**
	 * Opens the address book window with a null second argument, from an envelope icon and the
	 * menu shortcut plus G.
	 */
	public static class ContactsAction extends LabelAction<FuzWindow> {

		public ContactsAction(FuzWindow fuzWin) {
			super(fuzWin, ResourceIcons.envelope3Alt, KeyStroke
					.getKeyStroke(KeyEvent.VK_G, Toolkit
							.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Kontakte");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ContactActions2.showAddressBookWindow(target, null);
		}
	}

	public static class ResetWindowAction extends LabelAction<FuzWindow> {

		public ResetWindowAction(FuzWindow fuzWin) {
			super(fuzWin);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("FensterZuruecksetzen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Resetting the window here means closing its child windows; the main window itself
			// stays open.
			FuzWindowController.disposeChildWindows(target);
		}
	}

	public static class SearchAction extends LabelAction<FuzWindow> {

		public SearchAction(FuzWindow fuzWindow) {
			super(fuzWindow, KeyStroke.getKeyStroke(KeyEvent.VK_F,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Suchen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clicking the toolbar's search button runs the same handler as a mouse click does.
			target.toolbar.searchToggleButton
					.doClick();
		}
	}

	/**
	 * Bound to menu shortcut plus Shift+F, one modifier more than SearchAction. The added ellipsis
	 * marks that a separate tool window opens.
	 */
	public static class SearchReplaceAction extends LabelAction<FuzWindow> {

		public SearchReplaceAction(FuzWindow fuzWindow) {
			super(fuzWindow, KeyStroke.getKeyStroke(KeyEvent.VK_F,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
							| KeyEvent.SHIFT_MASK));
		}

		@Override
		protected String getLabel() {
			return Translator.translate("SuchenUndErsetzen") + "...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			com.telmelia.toolkit.ToolWindows.show(target);
		}
	}

	public static class ManualImageEntryAction extends LabelAction<FuzWindow> {

		/**
		 * Bound to menu shortcut plus Shift+E, while BoneyardAction uses the same letter without
		 * Shift.
		 */
		public ManualImageEntryAction(FuzWindow fuzWindow) {
			super(fuzWindow, KeyStroke.getKeyStroke(KeyEvent.VK_E,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
							| KeyEvent.SHIFT_MASK));
		}

		@Override
		protected String getLabel() {
			return Translator.translate("BilderManuellEingeben") + "...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzWindowController.showAuxWindow(target);
		}

	}

	public static class StopwatchAction extends LabelAction<FuzWindow> {
		public StopwatchAction(FuzWindow fuzWin) {
			super(fuzWin);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Vorstoppuhr");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Hides only when the dialog exists and is visible. A dialog not yet created, or one
			// already hidden, takes the show path.
			if (target.prestopWatchDlg != null
					&& target.prestopWatchDlg.isVisible())
				FuzWindowController.hideSecondaryWindow(target);
			else
				FuzWindowController.showSecondaryWindow(target);
		}

	}

	public static class ShowStartTimeAction extends LabelAction<FuzWindow> {
		public ShowStartTimeAction(FuzWindow fuzWin) {
			super(fuzWin);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("AnfangszeitAnzeigen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(target
					.getManagedDoc());
			// Flips the flag in the prefs object and then hands that object to applyPrefs, so the
			// document's view picks up the new setting.
			fwp.showStartTimeInDurationCol = !fwp.showStartTimeInDurationCol;
			target.getManagedDoc().applyPrefs(fwp);
		}
	}

	public static class ShowEndTimeAction extends LabelAction<FuzWindow> {
		public ShowEndTimeAction(FuzWindow fuzWin) {
			super(fuzWin);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("EndzeitAnzeigen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(target
					.getManagedDoc());
			// Same flip-and-apply pattern as ShowStartTimeAction, for the end time instead of the
			// start time.
			fwp.showEndTimeInDurationCol = !fwp.showEndTimeInDurationCol;
			target.getManagedDoc().applyPrefs(fwp);
		}
	}

	public static class BlockTimesAction extends
			LabelAction<ManagedDoc<FuzDocument>> {
		public BlockTimesAction(ManagedDoc<FuzDocument> fuzDoc) {
			super(fuzDoc);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("SperrzeitenImTagteiler");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Unlike the window-bound toggles, this action and BlockConflictsAction act on the
			// ManagedDoc directly and leave the toggling to the controller.
			FuzWindowController.toggleBlockedElementsInDayBreaks(target);
		}
	}

	public static class BlockConflictsAction extends
			LabelAction<ManagedDoc<FuzDocument>> {
		public BlockConflictsAction(ManagedDoc<FuzDocument> fuzDoc) {
			super(fuzDoc);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("SperrzeitkonflikteAnzeigen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzWindowController.toggleConflicts(target);
		}
	}

	public static class ScrollLockAction extends LabelAction<FuzWindow> {
		public ScrollLockAction(FuzWindow fuzWindow) {
			super(fuzWindow);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("ScrollLockModus");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The action passes the window's ManagedDoc, not the window, so the controller flips
			// scroll lock for the document.
			FuzWindowController.toggleScrollLock(target.getManagedDoc());
		}

	}

	public static class BoneyardAction extends LabelAction<FuzWindow> {
		public BoneyardAction(FuzWindow fuzWindow) {
			super(fuzWindow, KeyStroke.getKeyStroke(KeyEvent.VK_E,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		@Override
		protected String getLabel() {
			return Translator.translate("BoneyardAnzeigen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Counts the boneyard as visible if any showing table displays it. With two tables and
			// one showing it, visible is true and both get hidden; with no showing tables,
			// anyMatch is false and the boneyard is shown.
			final boolean visible = target.getShowingTables().stream()
					.anyMatch(table -> table.isShowingBoneyard());
			FuzWindowController.setBoneyardVisible(target.getManagedDoc(),
					!visible);
		}
	}

	public static class ShowUnitsAction extends LabelAction<FuzWindow> {

		public ShowUnitsAction(FuzWindow fuzWindow) {
			super(fuzWindow);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("UnitsEinzelnAnzeigen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Acts only when the current board is a NormalBoard and otherwise does nothing. The
			// new expanded state is the opposite of whether cachedExpandedNBs already holds the
			// board.
			final ExportableBoard nb = FuzWindowController
					.getCurrentNormalBoard(target.getManagedDoc());
			if (nb instanceof NormalBoard)
				FuzWindowController.setNormalBoardExpanded(
						target.getManagedDoc(),
						(NormalBoard) nb,
						!MainTablePrefs.getFuzWindowPrefs(target.getManagedDoc())
								.cachedExpandedNBs.contains((NormalBoard) nb));
		}

	}

	public static class CategoryAction extends LabelAction<FuzWindow> {
		private CategoryColumn catColumn;

		public CategoryAction(FuzWindow fuzWindow, CategoryColumn catColumn) {
			super(fuzWindow);
			this.catColumn = catColumn;
			// The team column, matched by identity against the document's column prefs, gets menu
			// shortcut plus T. Other category columns get a digit key from their position.
			if (catColumn == ((FuzDocument) fuzWindow.getManagedDoc().getDocument()).content.prefs.columnPrefs.teamCol)
				this.putValue(Action.ACCELERATOR_KEY, KeyStroke
						.getKeyStroke(KeyEvent.VK_T,
								Toolkit.getDefaultToolkit()
										.getMenuShortcutKeyMask()));
			else {
				int catIndex = ColumnActions
						.getCategoryColumns(fuzWindow.document).indexOf(
								catColumn);
				// Index 0 maps to VK_0, 3 maps to VK_3 and 9 maps to VK_9. Columns at index 10 or
				// above get no accelerator, because only ten digit keys exist.
				if (catIndex < 10)
					this.putValue(Action.ACCELERATOR_KEY,
							KeyStroke.getKeyStroke(KeyEvent.VK_0 + catIndex,
									Toolkit.getDefaultToolkit()
											.getMenuShortcutKeyMask()));
			}
			init();
		}

		/**
		 * for general Category window
		 */
		public CategoryAction(FuzWindow fuzWindow) {
			super(fuzWindow);
			// Null marks the general categories action. getLabel and actionPerformed test for that
			// value.
			catColumn = null;
			init();
		}

		@Override
		protected String getLabel() {
			// A column action shows the column title with an ellipsis. The general action uses the
			// Kategorien key.
			if (catColumn == null)
				return Translator.translate("Kategorien");
			else
				return catColumn.getTitle() + "...";
		}

		@Override
		public void actionPerformed(ActionEvent e1) {
			// Passes a null category for the general action, or the column's category otherwise.
			// The trailing null and false are passed unchanged in both cases.
			FuzWindowController.showCategoryWindow(target,
					catColumn == null ? null : catColumn.cat, null, false);
		}

		public Category getCategory() {
			// Requires a column. On an action built with the one-argument constructor, catColumn
			// is null and this line throws.
			return catColumn.cat;
		}

		public void setCatColumn(CategoryColumn catColumn) {
			// Replaces the column read by getLabel, actionPerformed and getCategory. The
			// accelerator chosen in the constructor stays as it was.
			this.catColumn = catColumn;
		}

	}
}
