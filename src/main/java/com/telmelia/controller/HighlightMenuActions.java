/*
 * Two menu actions bound to a FuzWindow that open the highlight manager and the highlight rules
 * dialog through HighlightActions, with titles from the translator.
 */
package com.telmelia.controller;

import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.Window;
import java.awt.event.ActionEvent;

/** Controller class for menus related to highlighting */
public class HighlightMenuActions {
    
    public static class ManageHighlightsAction extends LabelAction<FuzWindow> {
        public ManageHighlightsAction( FuzWindow view ) {
            super(view);
        }

        @Override protected String getMenuTitle() {
            return Translator.translate("FarbmarkierungenVerwalten");
        }

        @Override public void actionPerformed(ActionEvent e) {
            // The view is passed as the owner window, so the cast fails unless the FuzWindow is a
            // Window at runtime.
            HighlightActions.showHighlightsDialog(view.managedDoc, (Window) view);
        }
    }    

    public static class ManageHighlightRulesAction extends LabelAction<FuzWindow> {
        public ManageHighlightRulesAction( FuzWindow view ) {
            super(view);
        }

        @Override protected String getMenuTitle() {
            // Only this title gets an appended ellipsis; the manager title has none.
            return Translator.translate("FarbmarkierungsRegelnVerwalten")+"...";
        }

        @Override public void actionPerformed(ActionEvent e) {
            HighlightActions.showHighlightRulesDialog(view);
        }
    }    

}
