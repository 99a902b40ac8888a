/*
 * Builds the context menu for one board tab: pin, close, an optional filter and sort toggle,
 * duplicate, rename and delete. Pinning and the filter and sort item only appear outside the
 * standard license edition. Duplicate, rename and delete stay in the menu but are disabled by
 * rights checks. Rename looks up the tab in the document window's board bar and starts that tab's
 * inline name editor.
 */
package com.telmelia.gui.boardbar;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.MenuActions.CloseBoardAction;
import com.telmelia.controller.MenuActions.PinBoardAction;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.BoardMenuActions.DuplicateBoardAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.popup.BasePopupMenu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class BoardTabPopupMenu extends BasePopupMenu {

	private ManagedDoc<FuzDocument> doc;
	private ExportableBoard board;
	
	public BoardTabPopupMenu(ManagedDoc<FuzDocument> mdoc, ExportableBoard namedBoard){
		this.doc = mdoc;
		this.board = namedBoard;

		FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(mdoc);

		if (!LicenseState.getEditionOf((SerializableData) mdoc).isStandard()) {
			// If this board is already cached as the right board, the action gets null instead of
			// the board.
			JMenuItem rightItem = new JMenuItem(new PinBoardAction(mdoc, fwp.cachedRightBoard == namedBoard ? null /*HACK*/ : namedBoard));
			add(rightItem);
		}
		
		JMenuItem closeTabableItem = new JMenuItem(new CloseBoardAction(mdoc, namedBoard));
		add(closeTabableItem);
		
		add(new JSeparator(SwingConstants.HORIZONTAL));

		// filter/sort extra open/close button
		if (!LicenseState.getEditionOf((SerializableData) mdoc).isStandard() && namedBoard instanceof AutoBoard && !fwp.openBoardConfigs.contains((AutoBoard)namedBoard)){
			// Added only for AutoBoards whose configuration panel is not already open in the
			// window prefs, and it opens that panel through toggleOpenBoard.
			JMenuItem configAutoBoardItem = new JMenuItem(new AbstractAction(Translator.translate("FilterUndSortierung") + "...") {
				@Override
				public void actionPerformed(ActionEvent e) {
					BoardCtrl.toggleOpenBoard(BoardTabPopupMenu.this.doc, (AutoBoard) namedBoard);
				}
			});
			add(configAutoBoardItem);

			add(new JSeparator());
		}
		
		JMenuItem duplicateItem = new JMenuItem(new DuplicateBoardAction(FuzWindowController.getWindow((SerializableData) doc), namedBoard));
		add(duplicateItem);
		// Duplicating depends on document-wide edit rights, while rename and delete below check
		// whether this board itself is writable.
		duplicateItem.setEnabled(RightsCtrl.canEditDocument(mdoc));

		JMenuItem renameItem = new JMenuItem(new AbstractAction(Translator.translate("Umbenennen")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				FuzWindow window = FuzWindowController.getWindow((SerializableData) doc);
				BoardTabBar boardBar = window.middleTablesPanel.getBoardBar().tabBar;
				// When the board has no tab in the bar, or the tab has no name editor, choosing
				// Rename does nothing.
				BoardTab tab = boardBar.findTab(namedBoard);
				if (tab != null){
					BoardTabNameEditor nameEditor = tab.getNameEditor();
					if (nameEditor != null){
						nameEditor.startEditing();
					}
				}
			}
		});
		add(renameItem);
		renameItem.setEnabled(RightsCtrl.isItemWritableIn(mdoc, namedBoard));

		JMenuItem delItem = new JMenuItem(new AbstractAction(Translator.translate("Loeschen")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Deletes just this one board, with the invoker's window as the owning component.
				BoardCtrl.deleteBoards(SwingUtilities.getWindowAncestor(getInvoker()), doc,
						Lists.newArrayList(namedBoard), false);
			}
		});
		add(delItem);
		delItem.setEnabled(RightsCtrl.isItemWritableIn(mdoc, namedBoard));

	}
}
