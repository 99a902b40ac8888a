/*
 * Starts a new online document. A user who is not logged in only gets a login prompt. Otherwise a
 * two-option dialog either converts an existing file into an online project or opens the server's
 * new-project dialog. Conversion opens a chosen file, saves it online on a later event-loop turn,
 * and marks the local document online only when the save reports success.
 */
package com.telmelia.controller.online;

import com.telmelia.Telmelia;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.manager.FuzManagedFileDoc;
import com.google.common.base.Strings;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;

import java.awt.Window;

import javax.swing.SwingUtilities;

public class NewOnlineDocHelper {

	public static void showNewDocumentDialog(final Window parent) {
		if(!OnlineSessionManager.getInstance().isLoggedIn()) {
			OnlineSessionManager.getInstance().login(Translator.translate("ErstEinloggenMessage"), null, null);
		}
		else {

			String[] options = {	Translator.translate("BestehendeDrehplandateiUmwandeln"),
					Translator.translate("NeuenDrehplanErstellen")
			}; 

			// Answer 0 converts an existing file and answer 1, the default, makes a new project;
			// any other answer does nothing.
			int answer = Dialogs.showOption(parent, Translator.translate("NeuesOnlineDocOderBestehendes"), "", 
					0, 3, null, options, options[1]);

			if(answer == 0) {
				FuzManagedFileDoc file = DocumentActions.chooseAndOpenFile(true);
				// A null or unselected document means the user backed out of choosing a file, so
				// nothing is uploaded.
				if(file == null || !file.isSelected()) {
					return;
				}

				// invokeLater defers the upload until the current event, including the file
				// opening, has finished.
				SwingUtilities.invokeLater(()-> {
					String ts = file.getDocument().content.prefs.projectPrefs.title;
					String tempTitle = file.getDefaultName();
					// The project title becomes the online name unless it is null or empty, in
					// which case the file's default name is used.
					Telmelia.fileManager.saveOnlineProject(file.getWindow(), file.getDocument(),  
							Strings.isNullOrEmpty(file.getDocument().content.prefs.projectPrefs.title) 
							? file.getDefaultName() : file.getDocument().content.prefs.projectPrefs.title, 
							new ResultCallback<ManagedOnlineDoc, Exception>() {  

						@Override
						public void onResult(ManagedOnlineDoc result, Exception error) {
							if(result != null && error == null) {
								file.setOnline(true);
							}
						}	
					});
				});
			}
			else if(answer == 1) {
				OnlineSessionManager.getInstance().showNewProjectDialog(parent);
			}
		}
	}	
}
