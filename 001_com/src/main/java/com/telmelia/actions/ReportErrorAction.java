/*
 * Menu action, labelled with localized text, that opens the error report dialog for its target
 * window.
 */
package com.telmelia.actions;

import com.telmelia.edition.ErrorReportDialog;
import com.selrenix.rest.actions.TargetAction;
import com.selrenix.rest.localization.Localizer;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class ReportErrorAction extends TargetAction<Window> {

    /**
     * The target window is stored and handed to the dialog when the action fires.
     */
    public ReportErrorAction(Window target) {
        super(target);
    }

    @Override
    protected String getText() {
        return Localizer.get("FehlerMelden");
    }


    @Override
    public void actionPerformed(ActionEvent e) {

        ErrorReportDialog.show(target);
    }
}
