/*
 * Menu action that saves a local file document as an online project under the document's default
 * name. It passes no callback, so unlike NewOnlineDocHelper it does not mark the local document
 * online afterwards.
 */
package com.telmelia.controller.online;

import com.telmelia.Telmelia;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class SaveOnlineAction extends LabelAction<FuzManagedFileDoc> {
	
	
	public SaveOnlineAction(FuzManagedFileDoc mdoc) {
		super(mdoc);
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {

		Telmelia.fileManager.saveOnlineProject(target.getWindow(), target.getDocument(), 
				target.getDefaultName(), null);
		
	}	
	

	@Override
	protected String getLabel() {
		return Translator.format("_XOnlineSichern", "");
	}
}
