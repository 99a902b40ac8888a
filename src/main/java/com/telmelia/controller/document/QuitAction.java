/*
 * Menu action bound to menu key plus Q that asks the application manager to quit, passing true;
 * the managed document given to the constructor is only handed to the superclass.
 */
package com.telmelia.controller.document;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.AppManager;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class QuitAction extends LabelAction {
	
	
	public QuitAction(ManagedDoc mdoc) {
		super(mdoc, KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}	
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		AppManager.quit(true);
	}

    @Override
    protected String getLabel() {
        return Translator.translate("Beenden");
    }

}
