/*
 * Startup prompt for online documents. If the user is not logged in, it only shows a login-first
 * message. Otherwise it offers two choices: converting an existing plan file or creating a new
 * plan. Converting opens a file through FileActions, saves it via Telmelia.fileSaver on a later
 * event-dispatch turn, and marks the document online once the callback reports success. Creating a
 * new plan is delegated to OnlineManager.
 */
package com.telmelia.startup;

import com.telmelia.Telmelia;
import com.telmelia.gui.actions2.FileActions;
import com.telmelia.manager.FuzManagedFileDoc;
import com.google.common.base.Strings;
import com.selrenix.rest.SClient.callbacks.ResultCallback;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.OnlineManager;
import com.selrenix.ui.swing.dialogs.InfoDialogs;

import java.awt.Window;

import javax.swing.SwingUtilities;

public class StartupDialogs {

    public static void show(Window parent) {

        if (!OnlineManager.getInstance().isLoggedIn()) {

            OnlineManager.getInstance().showMessage(Messages.getString("ErstEinloggenMessage"), null, null);
        } else {
            String opt1 = Messages.getString("BestehendeDrehplandateiUmwandeln");
            String opt2 = Messages.getString("NeuenDrehplanErstellen");
            String[] options = {opt1, opt2};

            String title = Messages.getString("NeuesOnlineDocOderBestehendes");


            // 0 = yes/no options, 3 = question message
            int optionNumber = InfoDialogs.showOptionDialog(parent, title, "", 0, 3, null, options, options[1]);

            // Index 0 matches opt1 and 1 matches opt2, following the order of the options array;
            // any other return value does nothing.
            if (optionNumber == 0) {

                FuzManagedFileDoc mdh = FileActions.open(true);

                // A null result or a document that is not open skips the conversion entirely.
                if (mdh != null && mdh.isOpen()) {
                    final FuzManagedFileDoc cdh = mdh;

                    /*
                    Erstmal nur als Offline-Doc öffnen, aber dann sofort schon als Online-Doc anlegen, da wird der
                    folgende Command einfach erstmal in die Queue geworfen, wartet also erstmal, bis das Offline-Doc angezeigt wird und
                    dann wird eben so schnell wie möglich das Online-Doc statt des Offline-Docs eingeblendet
                     */



                    SwingUtilities.invokeLater(() -> {

                        String projectTitle = cdh.getDoc().content.prefs.projectPrefs.title;
                        cdh.getDefaultTitle();

                        // The project title from the document's prefs is used, falling back to
                        // getDefaultTitle when that title is null or empty.
                        Telmelia.fileSaver.save(cdh.getFile(), cdh.getDoc(),
                                (Strings.isNullOrEmpty(cdh.getDoc().content.prefs.projectPrefs.title)) ? cdh.getDefaultTitle() : cdh.getDoc().content.prefs.projectPrefs.title, new ResultCallback<ManagedOnlineDoc, Exception>() {
                                    @Override
                                    public void onResult(ManagedOnlineDoc data, Exception e) {
                                        // The document is marked online only when a document came
                                        // back and no exception was reported; otherwise its state
                                        // is left unchanged.
                                        if (data != null && e == null) {
                                            cdh.setOnline(true);
                                        }

                                    }
                                });
                    });

                }

            } else if (optionNumber == 1) {
                // The parent window is passed on to OnlineManager.
                OnlineManager.getInstance().createNewPlan(parent);
            }

        }
    }
}
