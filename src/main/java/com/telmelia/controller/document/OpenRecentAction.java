/*
 * Menu entry for one recently used file: its label is the file's path, and choosing it reopens
 * that file, showing an error dialog over the active window if the file is rejected as an invalid
 * document.
 */
package com.telmelia.controller.document;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.doccontroller.InvalidDocumentException;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.settings.Translator;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;

import java.awt.event.ActionEvent;
import java.io.File;

public class OpenRecentAction extends LabelAction {

	private File file;
			
	
	public OpenRecentAction(File file) {
		// The file must not be null because both the label and the open call depend on it.
		if(file == null) {
			throw new IllegalArgumentException("file cannot be NULL");
		}
		this.file = file;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			DocumentActions.openFile(file, true, false, false);
		} catch (InvalidDocumentException e1) {
			Dialogs.showError(RightsWindowLinker.getActiveWindow(), e1, Translator.translate("UngueltigeDatei"), Translator.translate("Fehler"));
		}
	}

	
	@Override
	protected String getLabel() {
		return file.getPath();
	}

}
