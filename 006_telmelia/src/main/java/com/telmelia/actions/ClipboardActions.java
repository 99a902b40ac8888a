/*
 * Swing actions for a scene board. Cut and copy hand scenes to SceneClipboard, paste inserts
 * through PasteHandler, mark and unmark tag scenes through FilmController, and share passes a
 * single scene to SceneSharing. Actions that target a ManagedDoc look up their BoardPanel through
 * BoardAccess each time they fire, while the mark and merge actions are built with a BoardPanel
 * directly. The shortcuts use the toolkit's menu shortcut mask, so the modifier key follows the
 * platform.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.board3.BoardPanel;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.action.ActionBase;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

public class ClipboardActions {

	public static class CutAction extends ActionBase<ManagedDoc<FuzDocument>> {

		public CutAction(ManagedDoc<FuzDocument> doc) {
			super(doc, KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		@Override
		protected String getLabel() {
			return Messages.getString("Ausschneiden");
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			try {
				BoardPanel boardPanel = BoardAccess.getBoard(target);
				List<Scene> scenesFromSelectionOrWholeBoard = boardPanel.selectionModel.getScenesFromSelectionOrWholeBoard();
				// CollectionUtils2.setAll is applied with -1 to the scene list before
				// SceneClipboard.put receives it; copy does the same step in the same order.
				CollectionUtils2.setAll(scenesFromSelectionOrWholeBoard, -1);
				// Cut passes the view board itself and false, while copy passes the synthetic
				// board and true; these two arguments are the only differences between the two
				// paths.
				SceneClipboard.put(target, boardPanel.getBoardModel().getViewBoard(),
				        scenesFromSelectionOrWholeBoard, false);

			} catch (ManagedDocException e) {
				// A ManagedDocException is only logged and signalled with a beep and is not
				// rethrown, so the action fails quietly for the user.
				Logger.getLogger(ClipboardActions.class.getName()).warning(e.getMessage());
				Toolkit.getDefaultToolkit().beep();
			}

		}

	}

	public static class CopyAction extends ActionBase<ManagedDoc<FuzDocument>> {

		public CopyAction(ManagedDoc<FuzDocument> doc) {
			super(doc, KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		@Override
		protected String getLabel() {
			return Messages.getString("Kopieren");
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			try {
				BoardPanel boardPanel = BoardAccess.getBoard(target);
				List<Scene> scenesFromSelectionOrWholeBoard = boardPanel.selectionModel.getScenesFromSelectionOrWholeBoard();
				CollectionUtils2.setAll(scenesFromSelectionOrWholeBoard, -1);
				// The board passed to the clipboard is the result of getSynthBoardIfViewBoard on
				// the current view board, not the view board as cut uses it.
				SceneClipboard.put(target, boardPanel.getBoardModel().getViewBoard().getSynthBoardIfViewBoard(),
				        scenesFromSelectionOrWholeBoard, true);

			} catch (ManagedDocException e) {
				Logger.getLogger(ClipboardActions.class.getName()).warning(e.getMessage());
				Toolkit.getDefaultToolkit().beep();
			}

		}

	}

	public static class PasteAction extends ActionBase<ManagedDoc<FuzDocument>> {

		public PasteAction(ManagedDoc<FuzDocument> doc) {
			super(doc, KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		@Override
		protected String getLabel() {
			return Messages.getString("Einfuegen");
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Unlike cut and copy, paste has no ManagedDocException handling here.
			BoardPanel boardPanel = BoardAccess.getBoard(target);
			// The insert position is one past the scene count; for example, with 5 scenes the
			// position handed to PasteHandler is 6.
			int position = BoardAccess.getSceneCount(target) + 1;

			PasteHandler.insert(target, boardPanel.getBoardModel().getViewBoard(), position);
		}

	}

	/**
	 * Action die Selektion als gemerkt oder nicht gemerkt markiert.
	 */
	public static class MarkSceneAction extends ActionBase<BoardPanel> {

		/**
		 * The marked flag is fixed at construction, so one instance only ever marks or only ever
		 * unmarks.
		 */
		private TagColumn tagColumn;
		private boolean marked;

		public MarkSceneAction(BoardPanel target, TagColumn column, boolean marked) {
			super(target);

			this.tagColumn = column;
			this.marked = marked;

			// Called only after both fields are assigned, so the label built from them sees the
			// given column and mode.
			update();
		}

		@Override
		protected String getLabel() {
			// A null tag column yields an empty label rather than formatting with a missing name.
			if (tagColumn == null)
				return "";

			if (marked)
				return MessageFormat.format(Messages.getString("_BildAlsXMarkieren"), tagColumn.getName());
			else
				return MessageFormat.format(Messages.getString("_BildAlsNichtXMarkieren"), tagColumn.getName());
		}

		/**
		 * Merkt bzw. ändert Merkvermerk über FilmController gemäss
		 * Konfiguration.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Both branches pass the board's current view model and scene set; only the marked
			// flag picks the controller call.
			if (marked)
				FilmController.mark(target.getViewModel(), target.getSceneSet(), tagColumn);
			else
				FilmController.unmark(target.getViewModel(), target.getSceneSet(), tagColumn);

		}

	}

	public static class ShareAction extends ActionBase<ManagedDoc<FuzDocument>> {

		public ShareAction(ManagedDoc<FuzDocument> doc) {
			// The shortcut adds Alt to the platform menu modifier with S.
			super(doc, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
			        | KeyEvent.ALT_DOWN_MASK));
		}

		@Override
		protected String getLabel() {
			return Messages.getString("BildTeilen") + "...";
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			BoardPanel boardPanel = BoardAccess.getBoard(target);
			// The scenes come from getSceneSet, not from the selection-or-whole-board lookup that
			// cut and copy use.
			List<Scene> scenesFromSelectionOrWholeBoard = boardPanel.getSceneSet();

			// Sharing happens only when the set holds exactly one scene; with zero or several, the
			// action does nothing.
			if (scenesFromSelectionOrWholeBoard.size() == 1) {
				Scene shareScene = scenesFromSelectionOrWholeBoard.get(0);
				SceneSharing.share(boardPanel, shareScene);
			}
		}

	}

	public static class MergeAction extends ActionBase<BoardPanel> {

		public MergeAction(BoardPanel target) {
			super(target);
		}

		@Override
		protected String getLabel() {
			return Messages.getString("BilderZusammenfassen");
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			throw new IllegalStateException("Not implemented yet!");
		}

	}

}
