/*
 * Builds the Edit menu of one document window, with undo/redo, calculate, clipboard,
 * duplicate/share, delete, go-to and search items, each wrapping an action bound to the window or
 * its managed document. The constructor creates and adds the items, registers a menu listener,
 * sets labels and then computes the undo/redo state, in that order. Each time the menu is opened,
 * the listener relabels undo/redo from the document's history, touches the current board and
 * enables or disables items by the CommentRules checks on the current board panel. Visibility of
 * two items is adjusted separately through updateVisibility.
 */
package com.telmelia.gui.menu;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.actions.CalculationActions;
import com.telmelia.actions.MenuActions;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.ClipboardActions;
import com.telmelia.actions.MenuActions2;
import com.telmelia.actions.CommentRules;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.features.AdditionalFeature;
import com.telmelia.manager.FeatureManager;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.DocumentProvider;
import com.selrenix.rest.history.undo.UndoHistory;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class EditMenu extends JMenu implements DocumentProvider<ManagedDoc<FuzDocument>>, DataView {

	/**
	 * The managed document taken from the window at construction; the clipboard, delete, duplicate
	 * and image-navigation actions are bound to it.
	 */
	public final ManagedDoc<FuzDocument> doc;

	public final DocumentWindow window;

	public JMenuItem undoItem;
	public JMenuItem redoItem;
	private JMenuItem calculateItem;
	public JMenuItem cutItem;
	public JMenuItem copyItem;
	public JMenuItem pasteItem;
	public JMenuItem deleteCompletelyItem;
	public JMenuItem deleteArrangementItem;
	public JMenuItem duplicateItem;
	public JMenuItem shareItem;
	public JMenuItem copyValueItem;
	public JMenu goToMenu;
	public JMenuItem previousImageItem;
	public JMenuItem nextImageItem;
	public JMenuItem searchItem;
	public JMenuItem searchReplaceItem;

	/**
	 * initItems must run first, because setLabels and updateUndoRedo dereference the items it
	 * creates.
	 */
	public EditMenu(DocumentWindow window) {

		this.window = window;
		this.doc = window.getDocument();

		initItems();
		addListeners();
		setLabels();

		// Replaces the plain undo/redo texts just set by setLabels with history-dependent texts.
		updateUndoRedo();
	}

	private void initItems() {

		// Undo and redo reuse the window's own action objects, so they share that action state
		// with the window.
		undoItem = new JMenuItem(window.undoAction);
		redoItem = new JMenuItem(window.redoAction);
		calculateItem = new JMenuItem(new CalculationActions.CalculateAction(window));
		cutItem = new JMenuItem(new ClipboardActions.CutAction(doc));
		copyItem = new JMenuItem(new ClipboardActions.CopyAction(doc));
		pasteItem = new JMenuItem(new ClipboardActions.PasteAction(doc));
		copyValueItem = new JMenuItem(new MenuActions.CopyValueAction(window));
		deleteArrangementItem = new JMenuItem(new MenuActions2.DeleteArrangementAction(doc));
		deleteCompletelyItem = new JMenuItem(new MenuActions2.DeleteCompletelyAction(doc));
		goToMenu = new JMenu();
		previousImageItem = new JMenuItem(new MenuActions.PreviousChronImageAction(doc));
		nextImageItem = new JMenuItem(new MenuActions.NextChronImageAction(doc));
		duplicateItem = new JMenuItem(new MenuActions2.DuplicateDocumentAction(doc));
		shareItem = new JMenuItem(new ClipboardActions.ShareAction(doc));

		searchItem = new JMenuItem(new MenuActions.SearchAction(window));
		searchReplaceItem = new JMenuItem(new MenuActions.SearchReplaceAction(window));

		add(undoItem);
		add(redoItem);
		add(new JSeparator());

		add(calculateItem);
		add(new JSeparator());

		add(cutItem);
		add(copyItem);
		add(pasteItem);
		add(copyValueItem);
		add(new JSeparator());

		add(duplicateItem);
		add(shareItem);
		add(new JSeparator());

		add(deleteCompletelyItem);
		add(deleteArrangementItem);
		add(new JSeparator());

		goToMenu.add(previousImageItem);
		goToMenu.add(nextImageItem);
		add(goToMenu);
		add(searchItem);

		// The search-replace item is always created, but it is added only if the feature is
		// enabled at construction time; enabling it later does not add it to this menu.
		if (FeatureManager.isEnabled(AdditionalFeature.FUZ5_FEATURE))
			add(searchReplaceItem);
	}

	private void addListeners() {

		addMenuListener(new MenuListener() {

			// Refreshing on every opening keeps the labels and enabled states in step with the
			// current history and board, since this class registers no other listener for changes.
			@Override
			public void menuSelected(MenuEvent e) {

				updateUndoRedo();

				refreshBoard();

				updateItemStates();
			}

			@Override
			public void menuDeselected(MenuEvent e) {}

			@Override
			public void menuCanceled(MenuEvent e) {}
		});
	}

	@Override
	public ManagedDoc getDocument() {
		return doc;
	}

	// === RESOURCE BUNDLE RELATED METHODS ===

	public void setLabels() {
		// The undo and redo texts set here are overwritten by updateUndoRedo when the menu is
		// built and again on each opening.
		setText(Messages.getString("Bearbeiten"));
		undoItem.setText(Messages.getString("Rueckgaengig"));
		redoItem.setText(Messages.getString("Wiederholen"));
		goToMenu.setText(Messages.getString("GeheZu"));
	}

	// === EVENT RELATED METHODS ===

	private void updateItemStates() {

		// The board panel is fetched once and passed to every rule; the search item is hidden
		// rather than disabled when the window reports search as hidden.
		BoardPanel boardPanel = BoardActions2.getBoardPanel(doc);

		copyValueItem.setEnabled(CommentRules.canCopyValue(boardPanel));
		cutItem.setEnabled(CommentRules.canCut(boardPanel));
		copyItem.setEnabled(CommentRules.canCopy(boardPanel));
		pasteItem.setEnabled(CommentRules.canPaste(boardPanel));
		duplicateItem.setEnabled(CommentRules.canDuplicate(boardPanel));
		shareItem.setEnabled(CommentRules.canShare(boardPanel));
		deleteArrangementItem.setEnabled(CommentRules.canDeleteArrangement(boardPanel));
		deleteCompletelyItem.setEnabled(CommentRules.canDeleteCompletely(boardPanel));
		searchItem.setVisible(!window.isSearchHidden());
	}

	private void refreshBoard() {
		// A null board skips the call; the result of getSynthBoardIfViewBoard is discarded.
		Board board = BoardActions2.getBoard(doc);
		if (board != null) {
			board.getSynthBoardIfViewBoard();
		}
	}

	private void updateUndoRedo() {

		// Only the first entry of each list is used for the label; for example, if the first undo
		// action's description reads "Move", the undo pattern is formatted with "Move".
		List<BlockAction<FuzDocument>> undoActions = UndoHistory.getUndoActions(doc);
		List<BlockAction<FuzDocument>> redoActions = UndoHistory.getRedoActions(doc);

		// An empty list disables the item and shows the "not possible" text instead.
		undoItem.setEnabled(undoActions.size() > 0);

		if (undoActions.size() > 0)
			undoItem.setText(MessageFormat.format(Messages.getString("_XRueckgaengigMachen"),
					undoActions.get(0).description.getText()));
		else
			undoItem.setText(Messages.getString("RueckgaengigNichtMoeglich"));

		redoItem.setEnabled(redoActions.size() > 0);

		if (redoActions.size() > 0) {
			String undoText = redoActions.get(0).description.getText();
			redoItem.setText(MessageFormat.format(Messages.getString("_XWiederholen"), undoText));
		} else
			redoItem.setText(Messages.getString("WiederholenNichtMoeglich"));

		// Duplicate is also set here, so it already has a state from the constructor before the
		// menu is first opened.
		BoardPanel boardPanel = BoardActions2.getBoardPanel(doc);
		duplicateItem.setEnabled(CommentRules.canDuplicate(boardPanel));
	}

	public void updateVisibility() {
		// Both items follow the same search-hidden flag that governs the search item in
		// updateItemStates.
		copyValueItem.setVisible(!window.isSearchHidden());
		deleteArrangementItem.setVisible(!window.isSearchHidden());
	}
}
