/*
 * Menu action for an online document that hands it to DocumentActions.downloadOnlineDocument with
 * the document's window as parent and false as the flag; the ellipsis in its label signals a
 * follow-up dialog.
 */
package com.telmelia.controller.online;

import com.telmelia.controller.document.DocumentActions;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class OnlineExportAction extends LabelAction<FuzManagedOnlineDoc> {

	public OnlineExportAction(FuzManagedOnlineDoc mdoc) {
		super(mdoc);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentActions.downloadOnlineDocument(target, target.getWindow(), false);
	}
	
	
	@Override
	protected String getLabel() {
		return Translator.translate("OnlineExportUnter") + "...";
	}

}
