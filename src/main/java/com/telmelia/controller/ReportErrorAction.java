/*
 * Provides a menu action labelled with the translated error-report text. When triggered, it opens
 * the feedback dialog for the window given to the constructor, which the base class keeps as the
 * target.
 */
package com.telmelia.controller;

import com.telmelia.licensing.FeedbackHelper;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class ReportErrorAction extends LabelAction<Window> {

    public ReportErrorAction(Window owner) {
        super(owner);
    }


    @Override
    protected String getTitle() {
        return /*KEY*/Translator.translate("FehlerMelden");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FeedbackHelper.showFeedbackDialog(target);
    }

}
