/*
 * Defines four Swing actions that work on a CategoryPanel, each with its own keystroke and
 * localized name. Cut and copy read the selected objects from the panel's list. They pass those
 * objects, with the panel's editor and table, to ClipboardSupport, and differ only in the boolean
 * flag. Paste works out an insertion index from the selection and hands it to ClipboardSupport
 * with the panel's window. Delete passes the whole panel.
 */
package com.telmelia.actions;

import com.telmelia.gui.filmobjects.managedlg.CategoryPanel;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.actions.ActionBase;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class EditActions {
	public static class CutAction extends ActionBase {
		private CategoryPanel panel;

		public CutAction(CategoryPanel panel) {
			// The menu shortcut mask is the platform's menu modifier, so this shortcut is Ctrl+X
			// or Command+X depending on the system.
			super(panel, KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			this.panel = panel;
		}

		@Override
		protected String getName() {
			return Messages.get("Ausschneiden");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			List objects = panel.listPanel.selection.getSelectedObjects();
			CollectionUtils2.checkIndex(objects, -1);
			// Cut passes false here, where copy passes true, together with the selection read just
			// above.
			ClipboardSupport.execute(panel.getEditor(), panel.getTable(), objects, false);
		}
	}

	public static class CopyAction extends ActionBase {
		private CategoryPanel panel;

		public CopyAction(CategoryPanel panel) {
			super(panel, KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			this.panel = panel;
		}

		@Override
		protected String getName() {
			return Messages.get("Kopieren");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			List objects = panel.listPanel.selection.getSelectedObjects();
			CollectionUtils2.checkIndex(objects, -1);
			ClipboardSupport.execute(panel.getEditor(), panel.getTable(), objects, true);
		}
	}

	public static class PasteAction extends ActionBase {
		private CategoryPanel panel;

		public PasteAction(CategoryPanel panel) {
			super(panel, KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			this.panel = panel;
		}

		@Override
		protected String getName() {
			return Messages.get("Einfuegen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The index is one before the selection start: a selection starting at row 3 pastes at
			// 2, and a start of 0 gives -1, which is clamped to 0.
			int index = panel.listPanel.getSelectionRange().getStart() - 1;
			if (index < 0) {
				index = 0;
			}
			ClipboardSupport.execute(SwingUtilities.getWindowAncestor(panel), panel.getEditor(), panel.getTable(), index);
		}
	}

	public static class DeleteAction extends ActionBase {
		private CategoryPanel panel;

		public DeleteAction(CategoryPanel panel) {
			// This is a bare Backspace with no modifier mask, unlike the other three shortcuts.
			super(panel, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
			this.panel = panel;
		}

		@Override
		protected String getName() {
			return Messages.get("Loeschen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ClipboardSupport.deleteObject(panel);
		}
	}

}
