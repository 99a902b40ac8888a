/*
 * Defines the menu actions for arrangements, boards and strips. Each nested class extends
 * ContextAction over a context given at construction: a document view, a document window, a board
 * panel or a managed document. Each one supplies its label through Messages.get and, in
 * actionPerformed, hands the work to helpers such as Arrangements, Deleter or BoardTools. The
 * actions built on a managed document first look up the board panel with
 * BoardSelection.getBoardPanel and do nothing when it returns null. Several constructors bind a
 * keystroke built on the platform's menu shortcut mask.
 */
package com.telmelia.actions;

import com.telmelia.docinfo.DocInfo;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.NewNameDialog;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.resources.Resources;
import com.selrenix.rest.actions.ContextAction;
import com.selrenix.rest.gui.DocumentView;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class MenuActions2 {
	
	
	/**
	 * Creates an arrangement in one of two ways. When DocInfo.check(...).getName() is true it
	 * creates the arrangement at once with a fixed localized name; otherwise it asks for a name in
	 * a dialog.
	 */
	public static class CreateArrangementAction extends ContextAction<DocumentView<ManagedDoc<FuzDocument>>> {

		public CreateArrangementAction(DocumentView<ManagedDoc<FuzDocument>> documentPanel) {
			super(documentPanel);
		}
		
		/**
		 * The label uses the same check as actionPerformed, so the menu text matches the path that
		 * runs. A null context falls through to the second label.
		 */
		protected String getName() {
			if(context != null && DocInfo.check(context.getDocument()).getName()) {
				return Messages.get("ChronologischesArrangementErstellen");
			}else {	
				return Messages.get("NeuesAutomatischesArrangement");
			}
		}		

		@Override
		public void actionPerformed(final ActionEvent ae) {
			final ManagedDoc<FuzDocument> doc = context.getDocument();
			if(DocInfo.check(context.getDocument()).getName()) {
				// This direct path always passes false as the last argument, where the dialog path
				// passes the state of its check box.
				Arrangements.create(context.getDocument(), DocText.getName(context.getDocument()), Messages.get("ChronologischesArrangement"), false);
			}else {
				// The predicate is negated, so it yields true for a name that NameChecks.isUnique
				// rejects for this document.
				final NewNameDialog dialog = new NewNameDialog((Window) context, name -> ! NameChecks.isUnique(doc.getDoc(), name), NewNameDialog.DialogMode.BOARD);
				// The check box is shown only when ArrangementOptions.getVisible(doc) is true.
				// pack() comes after this so the dialog is sized for the components actually
				// visible.
				dialog.checkBox.setVisible(ArrangementOptions.getVisible(doc));
				dialog.pack();
				// The arrangement is created only from the OK button's listener. The typed name is
				// trimmed first, so a name like "  Act 1 " reaches Arrangements.create as "Act 1".
				dialog.okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						Arrangements.create(context.getDocument(), DocText.getName(context.getDocument()), dialog.nameField.getText().trim(), dialog.checkBox.isSelected());	
					}
				});
				// A null argument centres the dialog on the screen rather than over the owning
				// window.
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);	
			}	
		}
	}
	
	/**
	 * Follows the same dialog flow as the else branch of CreateArrangementAction, but it always
	 * asks for a name and calls Arrangements.createNew instead of create.
	 */
	public static class NewArrangementAction extends ContextAction<DocumentView<ManagedDoc<FuzDocument>>> {

		public NewArrangementAction(DocumentView<ManagedDoc<FuzDocument>> documentPanel) {
			super(documentPanel);
		}

		protected String getName() {
			return Messages.get("NeuesArrangenemt");			
		}
		
		@Override
		public void actionPerformed(final ActionEvent ae) {
			final ManagedDoc<FuzDocument> doc = context.getDocument();
			final NewNameDialog dialog = new NewNameDialog((Window) context, name -> ! NameChecks.isUnique(doc.getDoc(), name), NewNameDialog.DialogMode.BOARD);
			dialog.checkBox.setVisible(ArrangementOptions.getVisible(doc));
			dialog.pack();
			dialog.okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					Arrangements.createNew(context.getDocument(), DocText.getName(context.getDocument()), dialog.nameField.getText().trim(), dialog.checkBox.isSelected());	
				}
			});
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		}
	}	
	
	/**
	 * Opens the arrangement management for the window that serves as its context; the ellipsis in
	 * the label marks that further UI follows.
	 */
	public static class ArrangementsAction extends ContextAction<DocumentWindow> {

		public ArrangementsAction(DocumentWindow documentWindow) {
			super(documentWindow);
		}
		protected String getName() {
			return Messages.get("ArrangementsVerwalten") + "...";
		}
		
		@Override
		public void actionPerformed(final ActionEvent ae) {
			Arrangements.show(context);
		}
	}	



	/**
	 * The board is fixed when the action is built, so each instance duplicates that one board
	 * whatever is selected when it fires.
	 */
	public static class DuplicateBoardAction extends ContextAction<DocumentWindow> {

		private NamedBoard board;

		public DuplicateBoardAction(DocumentWindow documentWindow, NamedBoard board) {
			super(documentWindow);
			this.board = board;
		}

		protected String getName() {
			return Messages.get("Duplizieren"); 
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			Arrangements.duplicate(context.managedDoc, board, context);
		}
	}


	/**
	 * Edits the selected cell of the board panel. With no selection info it does nothing, and it
	 * always passes null as the third argument to edit.
	 */
	public static class EditAction extends ContextAction<BoardPanel> {

		public EditAction(BoardPanel boardPanel) {
			super(boardPanel);
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			final CellInfo info = context.getSelectionInfo();
			if (info == null)
				return;
			context.edit(info.strip, info.cell, null);
		}

		protected String getName() {
			return Messages.get("Bearbeiten"); 
		}

	}

	/**
	 * Has the same body as DeleteArrangementAction except for the first boolean given to
	 * Deleter.delete (true here, false there); its shortcut adds Shift to the same key.
	 */
	public static class DeleteCompletelyAction extends ContextAction<ManagedDoc<FuzDocument>> {

		public DeleteCompletelyAction(ManagedDoc<FuzDocument> doc) {
			super(doc, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK));
		}

		protected String getName() {
			return Messages.get("KomplettLoeschen"); 
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			final BoardPanel boardPanel = BoardSelection.getBoardPanel(context);
			if (boardPanel == null)
				return;
			// The selected board's title is passed to DocumentChecks.confirm with the panel; a
			// false result ends the action before anything is deleted.
			String name = boardPanel.getSelectedBoard().getTitle();
			if (!DocumentChecks.confirm(context, name, boardPanel)) {
				return;
			}
			Deleter.delete(context, true, false);
		}
	}
	
	public static class DeleteArrangementAction extends ContextAction<ManagedDoc<FuzDocument>> {

		public DeleteArrangementAction(ManagedDoc<FuzDocument> doc) {
			super(doc, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		protected String getName() {
			return Messages.get("AusArrLoeschen"); 
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			final BoardPanel boardPanel = BoardSelection.getBoardPanel(context);
			if (boardPanel == null)
				return;
			String name = boardPanel.getSelectedBoard().getTitle();
			if (!DocumentChecks.confirm(context, name, boardPanel)) {
				return;
			}
			Deleter.delete(context, false, false);
		}
	}


	/**
	 * Despite the class name, this duplicates the selected strips of the current board, not the
	 * document.
	 */
	public static class DuplicateDocumentAction extends ContextAction<ManagedDoc<FuzDocument>> {

		public DuplicateDocumentAction(ManagedDoc<FuzDocument> doc) {
			super(doc, KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		protected String getName() {
			return Messages.get("Duplizieren"); 
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			final BoardPanel boardPanel = BoardSelection.getBoardPanel(context);
			if (boardPanel == null)
				return;
			// Acts only when the board panel's own window has focus, so the shared shortcut does
			// nothing while another window is focused.
			if (!SwingUtilities.getWindowAncestor(boardPanel).isFocused()) {
				return;
			}
			List selected = boardPanel.getSelectedStrips();
			// Refuses with a beep unless every selected strip is a FilmObjectStrip. For example,
			// an empty selection beeps, and so does one FilmObjectStrip plus one strip of another
			// class.
			if (selected.isEmpty() || !CollectionUtils2.allOfType(selected, FilmObjectStrip.class)) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			Arrangements.duplicateStrips(context, boardPanel.getSelectedBoard().getBoard(), selected);
		}
	}




	/**
	 * Inserts a divider into the selected board at the index from BoardSelection.
	 */
	public static class NewDividerAction extends ContextAction<ManagedDoc<FuzDocument>> {

		public NewDividerAction(ManagedDoc<FuzDocument> doc) {
			super(doc, Resources.dividerIcon, KeyStroke.getKeyStroke(KeyEvent.VK_U, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_DOWN_MASK));
		}

		protected String getName() {
			return Messages.get("NeuerUnitteiler"); 

		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			final BoardPanel boardPanel = BoardSelection.getBoardPanel(context);
			if (boardPanel == null)
				return;
			final Board board = boardPanel.getSelectedBoard().getBoard();
			// Unlike the three actions below, no 1 is added here, so addDivider receives the
			// selection index unchanged.
			final int index = BoardSelection.getIndex(context);
			BoardTools.addDivider(context, board, index);
		}
	}



	public static class NewImageAction extends ContextAction<ManagedDoc<FuzDocument>> {

		public NewImageAction(ManagedDoc<FuzDocument> doc) {
			super(doc, Resources.imageIcon, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		protected String getName() {
			return Messages.get("NeuesBild"); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			final ManagedDoc<FuzDocument> doc = context;
			final BoardPanel boardPanel = BoardSelection.getBoardPanel(doc);
			if (boardPanel == null)
				return;
			final Board board = boardPanel.getSelectedBoard().getBoard();
			// Inserts one position past the selection index. For example, getIndex returning 4
			// passes 5 to addImage.
			final int index = BoardSelection.getIndex(doc) + 1;
			// The same list object goes first to CollectionUtils2.clearSelection and then to
			// Arrangements.getImages, so getImages sees the list as that call left it.
			final List selected = boardPanel.selection.getItems();
			CollectionUtils2.clearSelection(selected, -1);
			BoardTools.addImage(doc, board, index, Arrangements.getImages(board, selected));
		}
	}
	
	public static class NewDayAction extends ContextAction<ManagedDoc<FuzDocument>> {

		public NewDayAction(ManagedDoc<FuzDocument> doc) {
			super(doc, Resources.dayIcon, KeyStroke.getKeyStroke(KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			// Starts disabled, so its menu item and shortcut have no effect until setEnabled(true)
			// is called on it.
			setEnabled(false);
		}

		protected String getName() {
			return Messages.get("NeuerTag"); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			final ManagedDoc<FuzDocument> doc = context;
			final BoardPanel boardPanel = BoardSelection.getBoardPanel(doc);
			if (boardPanel == null)
				return;
			final Board board = boardPanel.getSelectedBoard().getBoard();
			// Adds 1 like the image and comment actions, so the day goes one position past the
			// selection index.
			final int index = BoardSelection.getIndex(doc) + 1;
			BoardTools.addDay(doc, board, index);
		}
	}

	/**
	 * Adds an empty comment line to the selected board, one position past the selection index.
	 */
	public static class NewCommentLineAction extends ContextAction<ManagedDoc<FuzDocument>> {

		public NewCommentLineAction(ManagedDoc<FuzDocument> doc) {
			super(doc, Resources.commentIcon, KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		protected String getName() {
			return Messages.get("NeueKommentarzeile"); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			final ManagedDoc<FuzDocument> doc = context;
			final BoardPanel boardPanel = BoardSelection.getBoardPanel(doc);
			if (boardPanel == null)
				return;
			final Board board = boardPanel.getSelectedBoard().getBoard();
			final int index = BoardSelection.getIndex(doc) + 1;
			// The cast gives the null argument the Comment type at compile time, which selects the
			// addComment signature taking a Comment.
			BoardTools.addComment(doc, board, index, (Comment) null);
		}
	}

}
