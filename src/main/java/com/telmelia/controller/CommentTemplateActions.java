/*
 * Provides Swing menu actions for numbered comment template slots. SetTemplateAction stores a copy
 * of a given comment in a slot through CommentActions.setCommentTemplate. InsertTemplateAction
 * inserts the template held in a slot into the focused board, just after the focused strip. Each
 * constructor sets its fields before calling updateLabel, because buildLabel reads them.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.gui.maintable.MainTable;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class CommentTemplateActions {

	/**
	 * The label and description show index + 1, so slot 0 appears as 1.
	 */
	public static class SetTemplateAction extends LabelAction<ManagedDoc<FuzDocument>> {

		/**
		 * Held as passed in; the copy is made only when the action runs, so edits made before the
		 * click are included.
		 */
		private Comment comment;
		private int index;

		public SetTemplateAction(ManagedDoc<FuzDocument> view, Comment comment, int index) {
			super(view);
			this.comment = comment;
			this.index = index;
			updateLabel();
		}

		@Override
		protected String buildLabel() {
			return Translator.format("_AlsKommentarzeilenVorlageXFestlegen", index + 1);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Does nothing when the document is not editable, as setCommentTemplate checks rights
			// first.
			CommentActions.setCommentTemplate(view, index, comment);
		}

	}

	public static class InsertTemplateAction extends LabelAction<ManagedDoc<FuzDocument>> {

		int index;

		public InsertTemplateAction(ManagedDoc<FuzDocument> view, int index) {
			super(view);
			this.index = index;
			// Only slots 0 to 8 get a shortcut: the platform menu key plus Alt plus the digits 1
			// to 9. Other slots have no accelerator.
			if (index >= 0 && index < 9) {
				// The guard above limits index to 0..8, so each value hits a case and the default
				// branch leaves key at 0 only for indexes that never reach it.
				int key = 0;
				switch (index) {
				case 0:
					key = KeyEvent.VK_1;
					break;
				case 1:
					key = KeyEvent.VK_2;
					break;
				case 2:
					key = KeyEvent.VK_3;
					break;
				case 3:
					key = KeyEvent.VK_4;
					break;
				case 4:
					key = KeyEvent.VK_5;
					break;
				case 5:
					key = KeyEvent.VK_6;
					break;
				case 6:
					key = KeyEvent.VK_7;
					break;
				case 7:
					key = KeyEvent.VK_8;
					break;
				case 8:
					key = KeyEvent.VK_9;
					break;
				default:
					break;
				}
				putValue(Action.ACCELERATOR_KEY,
						KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
								| InputEvent.ALT_DOWN_MASK));
			}
			updateLabel();
		}

		@Override
		protected String buildLabel() {
			// Templates are looked up by slot; an empty slot gives null and an empty label.
			Comment template = view.getDocument().content.commentTemplates.templates
					.get(index);
			if (template == null) {
				return "";
			}
			return Translator.format("_VorlageXEinfuegen", index + 1, template.title);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			MainTable mt = FuzWindowController.getFocusedMainTable(view);
			// Without a focused main table there is no board to insert into, so the click is
			// ignored.
			if (mt == null) {
				return;
			}
			Board board = mt.getModel().getBoard();
			// Inserts right after the focused strip.
			int pos = FuzWindowController.getFocusedStripIndex(view) + 1;
			// The template is read from its slot at click time, so it reflects any template set
			// after the label was built.
			TableActions.insertComment(view, board, pos,
					view.getDocument().content.commentTemplates.templates.get(index));
		}

	}
}
