/*
 * Menu action that opens a website whose address is itself looked up through the translator, so
 * the address can differ between translations.
 */
package com.telmelia.controller.help;

import com.telmelia.licensing.FeedbackHelper;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class VideoTutorialsAction extends LabelAction {

    @Override
    public void actionPerformed(ActionEvent e) {
        FeedbackHelper.openWebsite(Translator.translate("VideoTutorialsWebsite"));
    }

    @Override
    protected String getLabel() {
        return Translator.translate("VideoTutorials") + "...";
    }
}
