/*
 * Offers a logged-in user two choices: convert the current local document to an online one, or
 * show the session manager's startup view. A user who is not logged in gets a message asking them
 * to log in first. The conversion is queued on the Swing event thread and marks the local document
 * modified when it succeeds.
 */
package com.telmelia.actions2;

import com.telmelia.Telmelia;
import com.telmelia.app.docs.DocRegistry;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.manager.FuzManagedFileDoc;
import com.google.common.base.Strings;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.SessionManager;
import com.selrenix.swing.dialogs.options.OptionDialog;

import java.awt.Window;

import javax.swing.SwingUtilities;

public class StartupDialog {
  public static void show(Window window) {
		if (SessionManager.getInstance().isLoggedIn()) {

			final String btn1 = Messages.getString("BestehendeDrehplandateiUmwandeln");
			final String btn2 = Messages.getString("NeuenDrehplanErstellen");
			final String[] options = new String[] { btn1, btn2 };
			// Returns the index of the chosen option, so 0 converts and 1 shows startup; btn2 is
			// the preselected default, and any other value does nothing.
			final int answer = OptionDialog.choose(window, Messages.getString("NeuesOnlineDocOderBestehendes"), "", 0, 3, null,
					options, btn2);
			if (answer == 0 ) {
        final FuzManagedFileDoc managedFileDoc = DocRegistry.getCurrent(true);
        // Choosing to convert does nothing unless a current document exists and is open.
        if (managedFileDoc != null && managedFileDoc.isDocOpen()) {
          SwingUtilities.invokeLater( () -> {
            final String title = ((FuzDocument)managedFileDoc.getDoc()).content.prefs.projectPrefs.title;
            managedFileDoc.defaultTitle();
            // The online name is the project title from the document's preferences, or
            // defaultTitle() when that title is null or empty.
            Telmelia.onlineProjects.convertToOnline(managedFileDoc.getWindow(), managedFileDoc.getDoc(),
                Strings.isNullOrEmpty(((FuzDocument)managedFileDoc.getDoc()).content.prefs.projectPrefs.title) ? managedFileDoc.defaultTitle() : ((FuzDocument)managedFileDoc.getDoc()).content.prefs.projectPrefs.title , new ResultCallback<ManagedOnlineDoc, Exception>() {
                  @Override
                  public void onResult(final ManagedOnlineDoc doc, final Exception exception) {
                    // Success needs a non-null document and no exception; otherwise the modified
                    // flag is left unchanged.
                    if (doc != null && exception == null) {
                      managedFileDoc.setModified(true);
                    }
                  }
                });
          });
        }
      } else if (answer == 1){
				SessionManager.getInstance().showStartup(window);
			}
		} else {
			// Unlike the other branch, no parent window is passed here.
			SessionManager.getInstance().showMessage(Messages.getString("ErstEinloggenMessage"), null, null);
		}

  }
}
