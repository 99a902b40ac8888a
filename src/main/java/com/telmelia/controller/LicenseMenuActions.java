/*
 * Provides the license menu entry, a LabelAction built without a view that opens the license
 * dialog through LicenseDialogLauncher; its title ends in an ellipsis.
 */
package com.telmelia.controller;

import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class LicenseMenuActions {    

    public static class LicenseMenuAction extends LabelAction {
        @Override
        protected String getMenuTitle() {
            return Translator.translate("Lizenzverwaltung")+"...";
        }
        
        @Override public void actionPerformed(ActionEvent e) {
            LicenseDialogLauncher.showLicenseDialog();
        }
        
    }

}
