/*
 * Menu action for an online document that finds the document's window and opens the preferences
 * controller's online-document dialog for it.
 */
package com.telmelia.controller.online;

import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class ExtendOnlineProjectAction extends LabelAction<FuzManagedOnlineDoc> {
	
	
	public ExtendOnlineProjectAction(FuzManagedOnlineDoc mdoc) {
		super(mdoc);
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The window is looked up on every invocation, so the dialog is parented to whatever
		// window shows the document at that moment.
		FuzWindow fw = FuzWindowController.getWindow(target);
		
		PrefsCtrl.showOnlineDocDialog(target, fw);
	}
	

	@Override
	protected String getLabel() {
		return Translator.translate("OnlineprojektVerlaengern") + "...";
	}

}
