/*
 * Builds the context menu for one board of a managed document. The constructor reads the
 * document's window preferences and license rights to decide which items appear and which are
 * enabled. Pin and filter/sort entries are added only when the rights report no edit permission,
 * while close, duplicate, rename and delete are always present. The stored document and board are
 * used later by the item actions when they fire.
 */
package com.telmelia.gui.board5;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.MenuActions;
import com.telmelia.actions.MenuActions2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.license.LicenseChecker;
import com.google.common.collect.Lists;
import com.selrenix.rest.lang.Texts;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.swing.menu.BasePopupMenu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class BoardMenu extends BasePopupMenu {

	public BoardMenu(final ManagedDoc<FuzDocument> d, final NamedBoard board) {
		doc = d;
		this.board = board;
		
		FuzWindowPrefs prefs = DocumentPrefsHelper.windowPrefs(d);
		
		
		if (!LicenseChecker.rightsOf((DocumentData) d).canEdit()){
			// Passing null when this board is already the cached right board turns the item into
			// an unpin; any other board is passed itself so it gets pinned.
			add(new JMenuItem(new MenuActions.TogglePinBoardAction(d, prefs.cachedRightBoard==board?null:board)));
		}

		

		add(new JMenuItem(new MenuActions.CloseAction(d, board)));
		add(new JSeparator(JSeparator.HORIZONTAL));
		
		// The filter/sort entry is also skipped for plain boards and for an AutoBoard whose config
		// is already in the open list, so one board never opens two config views.
		if (!LicenseChecker.rightsOf((DocumentData) d).canEdit() && board instanceof AutoBoard && !prefs.openBoardConfigs.contains((AutoBoard)board)){
			add(new JMenuItem(new AbstractAction(Texts.translate("FilterUndSortierung") + "...") {
				public void actionPerformed(ActionEvent e) {
					
					BoardUtils.openFilterSort(doc,(AutoBoard)board);
				}

			}));
			add (new JSeparator());
		}

		JMenuItem duplicateBoard = new JMenuItem(new MenuActions2.DuplicateBoardAction(BoardActions2.forDocument((DocumentData) doc),board));
		add(duplicateBoard);
		duplicateBoard.setEnabled(DocumentRights.canDuplicate(doc));

		JMenuItem m = new JMenuItem(new AbstractAction(Texts.translate("Umbenennen")) {
			public void actionPerformed(ActionEvent e) {
				// Rename goes through the editor model's suggestion owner for this board; when
				// there is no owner or it has no labels, the click does nothing.
				SuggestionOwner owner = BoardActions2.forDocument((DocumentData) doc).editor.getModel().owner.suggestionFor(board);
				
				if (owner != null){
					LabelFactory labels = owner.getLabels();
					if (labels != null){
						labels.update();
					}
				}

			}
		});
		add(m);
		m.setEnabled(DocumentRights.canModify(doc, board));

		
		JMenuItem log = new JMenuItem(new AbstractAction(Texts.translate("Loeschen")) {
			public void actionPerformed(ActionEvent e) {

				// The single board is wrapped in a one-element list so the shared multi-board
				// delete routine can be reused, with this menu's parent component passed along.
				BoardUtils.deleteBoards(BoardMenu.this.getParent(),doc,Lists.newArrayList(new NamedBoard[]{board}), false);

				
			}
		});
		add(log);
		log.setEnabled(DocumentRights.canModify(doc, board));

		
	}
	
	/**
	 * Set in the constructor before any item is built, so the actions read a filled-in document
	 * when they run.
	 */
	private ManagedDoc<FuzDocument> doc;
	private NamedBoard board;
}
