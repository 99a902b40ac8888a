/*
 * Menu action bound to menu key plus Shift plus N that asks DocumentActions to create a new file;
 * the managed document given to the constructor is only passed on to the superclass.
 */
package com.telmelia.controller.document;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class NewScheduleAction extends LabelAction {
	
	
	public NewScheduleAction(ManagedDoc mdoc) {
		super(mdoc, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK));
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentActions.createNewFile();
	}

	
	@Override
	protected String getLabel() {
        return Translator.translate("NeuenDrehplanErstellen");
	}

}
