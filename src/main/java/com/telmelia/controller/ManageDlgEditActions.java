/*
 * Supplies Copy, Cut, Paste and Delete actions for a category view's table, each bound to its
 * usual keyboard shortcut and with a translated label. Copy, cut and paste turn table rows into
 * item positions and hand them to FilmObjectActions together with the view's managed document and
 * category. Delete passes the whole view to FilmObjectActions.
 */
package com.telmelia.controller;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import com.telmelia.gui.filmobjects.managedlg.CategoryView;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;

public class ManageDlgEditActions {

	/**
	 * Bound to C with the platform menu shortcut modifier.
	 */
	public static class CopyAction extends LabelAction {
		private CategoryView manageDlg;

		public CopyAction(CategoryView manageDlg) {
			super(manageDlg, KeyStroke.getKeyStroke(KeyEvent.VK_C,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			this.manageDlg = manageDlg;
		}

		protected String getLabel() {
			return Translator.translate("Kopieren");
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			List<Integer> selIndices = manageDlg.table.rowSelection.getSelectedRows();
			// Each selected row index is shifted down by one to give item positions, so rows 1 and
			// 3 become positions 0 and 2.
			CollectionUtils2.addToAll(selIndices, -1);
			// The final true asks for a copy; CutAction passes false for the same call.
			FilmObjectActions.copyOrCutToClipboard(manageDlg.getManagedDoc(),
					manageDlg.getCategory(), selIndices, true);
		}
	}

	public static class CutAction extends LabelAction {
		private CategoryView manageDlg;

		public CutAction(CategoryView manageDlg) {
			super(manageDlg, KeyStroke.getKeyStroke(KeyEvent.VK_X,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			this.manageDlg = manageDlg;
		}

		protected String getLabel() {
			return Translator.translate("Ausschneiden");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			List<Integer> selIndices = manageDlg.table.rowSelection.getSelectedRows();
			// The same row-to-position shift as in CopyAction.
			CollectionUtils2.addToAll(selIndices, -1);
			FilmObjectActions.copyOrCutToClipboard(manageDlg.getManagedDoc(),
					manageDlg.getCategory(), selIndices, false);
		}
	}

	public static class PasteAction extends LabelAction {
		private CategoryView manageDlg;

		public PasteAction(CategoryView manageDlg) {
			super(manageDlg, KeyStroke.getKeyStroke(KeyEvent.VK_V,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			this.manageDlg = manageDlg;
		}

		protected String getLabel() {
			return Translator.translate("Einfuegen");
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			// The lead row is shifted by one like the selection and clamped at 0, so lead row 0 or
			// none pastes at position 0.
			int pos = manageDlg.table.getLeadRow() - 1;
			if (pos < 0) pos = 0;
	
			FilmObjectActions.pasteFromClipboard(SwingUtilities.getWindowAncestor(manageDlg),
					manageDlg.getManagedDoc(), manageDlg.getCategory(),
					pos
			);
		}
	}

	public static class DeleteAction extends LabelAction {
		private CategoryView manageDlg;

		public DeleteAction(CategoryView manageDlg) {
			// Bound to Backspace with no modifier, unlike the other three actions.
			super(manageDlg, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
			this.manageDlg = manageDlg;
		}

		protected String getLabel() {
			return Translator.translate("Loeschen");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Unlike the other actions, this one hands the whole view to FilmObjectActions, which
			// reads the selection itself.
			FilmObjectActions.deleteSelectedItems(manageDlg);
        }
    }
}
