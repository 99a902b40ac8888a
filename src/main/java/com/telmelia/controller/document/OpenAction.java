/*
 * Menu action bound to menu key plus O that lets the user pick a file and open it; the label ends
 * in an ellipsis because a chooser follows.
 */
package com.telmelia.controller.document;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class OpenAction extends LabelAction {
	
	
	public OpenAction(ManagedDoc<FuzDocument> mdoc) {
		super(mdoc, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
        // Passes false; NewOnlineDocHelper calls the same method with true and uses the document
        // it returns.
        DocumentActions.chooseAndOpenFile(false);
	}

	
	@Override
	protected String getLabel() {
		return Translator.translate("DateiOeffnen") + "...";
	}

}
