/*
 * Swing actions for a document window, each bound to a target handed to the LabelAction
 * superclass. ChangelogAction has a keyboard shortcut and passes its window to
 * FuzActions.showWindow. ShowHighlightedAction passes its managed document and a fixed list of ids
 * to FuzActions.highlightIds.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

public class DocumentActions {

	///////////////
	/// ACTIONS ///
	///////////////
	
	public static class ChangelogAction extends LabelAction<FuzWindow> {

		public ChangelogAction(FuzWindow view) {
			// The menu shortcut mask combined with Alt gives Cmd+Alt+P on macOS and Ctrl+Alt+P
			// elsewhere. This keeps it apart from the plain Cmd/Ctrl+P used by the print action.
			super(view, KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.ALT_DOWN_MASK));
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Aenderungsprotokoll");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzActions.showWindow(target);
		}

	}
	
	public static class ShowHighlightedAction extends LabelAction<ManagedDoc<FuzDocument>> {

		private List<String> idsToHighlight;
		
		public ShowHighlightedAction(ManagedDoc<FuzDocument> mdoc, List<String> idsToHighlight) {
			super(mdoc);
			// The ids are copied into a new list, so later changes to the caller's list do not
			// change what this action highlights. A null argument fails here in addAll.
			this.idsToHighlight = new ArrayList<>();
			this.idsToHighlight.addAll(idsToHighlight);
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Zeigen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzActions.highlightIds(target, idsToHighlight);
		}
		
	}
	
}
