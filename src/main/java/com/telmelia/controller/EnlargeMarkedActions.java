/*
 * Gives a document a menu action, bound to the platform's menu shortcut key plus U, that switches
 * the enlarged display of the selected strip on or off in the document's window.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EnlargeMarkedActions {
	public static class EnlargeMarkedAction extends LabelAction<ManagedDoc<FuzDocument>> {
		public EnlargeMarkedAction(ManagedDoc<FuzDocument> mdoc) {
			super(mdoc, KeyStroke.getKeyStroke(KeyEvent.VK_U,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		@Override
		protected String getLabel() {
			return Translator.translate("MarkierteBilderVergroessern");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Each invocation flips the same window setting, so a second press undoes the first.
			ViewWindowSettingsUtil.toggleUnfoldSelectedStrip(subject);
		}

	}

}
