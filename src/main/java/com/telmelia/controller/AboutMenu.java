/*
 * Provides a menu action labelled with the translated about text plus an ellipsis. When triggered,
 * it opens an about dialog owned by the main window and shows it.
 */
package com.telmelia.controller;

import com.telmelia.AboutDialog;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class AboutMenu {

    public static class AboutAction extends LabelAction {

        @Override
        protected String getTitle() {
            return /*KEY*/ Translator.translate("UeberTelmelia") + "...";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AboutDialog aboutDlg = new AboutDialog(RightsWindowLinker.getMainWindow());
            // Passing null centers the dialog on the screen rather than on another component.
            aboutDlg.setLocationRelativeTo(null);
            aboutDlg.setVisible(true);
        }

    }

}
