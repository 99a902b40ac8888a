/*
 * Menu action bound to the menu-shortcut modifier plus Q that asks AppManager to exit the
 * application, passing true, with its label taken from the localized messages.
 */
package com.telmelia.actions2;

import com.selrenix.rest.actions.ActionBase;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.AppManager;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

@SuppressWarnings("rawtypes")
public class QuitAction extends ActionBase {

	public QuitAction(ManagedDoc managedDoc) {
		// Unlike the new-plan and save-as actions, no Shift is added here.
		super(managedDoc, KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	@Override public void actionPerformed(ActionEvent e) {
		AppManager.exit(true);

	}

	protected String getName() {

		return Messages.getString("Beenden");
	}

}
