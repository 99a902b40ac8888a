/*
 * Provides one action that opens the link manager for a document window, passing
 * LinkManagerSupport a new empty list each time.
 */
package com.telmelia.actions;

import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.actions.ActionBase;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

public class PermissionActions {
	public static class LinkManagerAction extends ActionBase<DocumentWindow> {

		public LinkManagerAction(DocumentWindow win) {
			// META_DOWN_MASK is fixed here, not taken from the platform menu mask, so the shortcut
			// is Meta+L on every system.
			super(win, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.META_DOWN_MASK));
		}

		@Override
		protected String getName() {
			return Messages.get("LinkManager");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			LinkManagerSupport.execute(target, new ArrayList<>());
		}
	}
}
