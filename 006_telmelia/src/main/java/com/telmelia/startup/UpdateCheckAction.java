/*
 * Starts an update check and reports when none is found, and can offer a second check that
 * includes beta versions. The static updateOptions must be assigned before any check, because
 * checkForUpdates does nothing while it is null. The action handler passes force = false, so only
 * callers passing true reach the beta prompt. A found update produces no dialog from this class,
 * since only a false result is handled here.
 */
package com.telmelia.startup;

import com.selrenix.rest.SClient.callback.Callback;
import com.selrenix.rest.commands.ActionBase;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.ui.dialogs.common.Dialogs;
import com.selrenix.update.UpdateOptions;

import javax.swing.JOptionPane;
import java.awt.event.ActionEvent;

public class UpdateCheckAction extends ActionBase {

    /**
     * This field is shared by all instances and the static method, and the callbacks read it again
     * instead of capturing it.
     */
    static public UpdateOptions updateOptions;

    @Override
    public void actionPerformed(ActionEvent e) {
        checkForUpdates(false);
    }

    protected String getLabel() {
        return Messages.translate("FindeUpdates");
    }

    /**
     * force lets a negative result lead to the beta question, but only when updateOptions does not
     * already allow betas.
     */
    static public void checkForUpdates(boolean force) {
        if (updateOptions != null) {
            updateOptions.check(new Callback<Boolean>() {
                @Override
                public void onResult(Boolean result, Exception exception) {
                    // A false result means no update was found; when an exception is present, it
                    // switches the message to the error wording and icon.
                    if (!result) {
                        if (force && !UpdateCheckAction.updateOptions.isBetaAllowed()) {
                            String[] options = {Messages.translate("FindeBetaUpdates"), Messages.translate("Abbrechen")};
                            int user = Dialogs.showOptionDialog(DialogOption.create(), Messages.translate("keineUpdatesVerfuegbarSollBetaVersionGeprueftWerdenZumDateiOeffnen"), "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                            // Index 0 is the beta-check button; cancelling or closing the dialog
                            // gives another value and ends here with no further message.
                            if (user != 0) {
                                return;
                            }
                            // This wrapper reuses every text of updateOptions and only forces
                            // isBetaAllowed to true, so the shared options stay unchanged for
                            // later checks.
                            new UpdateOptions() {
                                @Override
                                public String getTitle() {
                                    return UpdateCheckAction.updateOptions.getTitle();
                                }

                                @Override
                                public String getMessage() {
                                    return UpdateCheckAction.updateOptions.getMessage();
                                }

                                @Override
                                public String getDetails() {
                                    return UpdateCheckAction.updateOptions.getDetails();
                                }

                                @Override
                                public String getHint() {
                                    return UpdateCheckAction.updateOptions.getHint();
                                }

                                @Override
                                public boolean isBetaAllowed() {
                                    return true;
                                }
                            }.check(new Callback<Boolean>() {
                                @Override
                                public void onResult(Boolean result, Exception exception) {
                                    if (!result) {
                                        Dialogs.showMessage(DialogOption.create(), exception == null ? Messages.translate("keineUpdatesVerfuegbar") : Messages.translate("keineUpdatesVerfuegbarFehler"), "", exception == null ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                            });
                        } else {
                            // This branch runs when force is false or betas are already allowed,
                            // so no second check is offered.
                            Dialogs.showMessage(DialogOption.create(), exception == null ? Messages.translate("keineUpdatesVerfuegbar") : Messages.translate("keineUpdatesVerfuegbarFehler"), "", exception == null ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            });
        }
    }
}
