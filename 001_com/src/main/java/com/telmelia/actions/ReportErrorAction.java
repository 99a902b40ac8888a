package com.telmelia.actions;

import com.telmelia.edition.ErrorReportDialog;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class ReportErrorAction extends LabelAction<Window> {

    public ReportErrorAction(Window target) {
        super(target);
    }

    @Override
    protected String getText() {
        return Translator.get("FehlerMelden");
    }


    /**
     * Opens the error report dialog for the window given at construction.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        ErrorReportDialog.show(target);
    }
}
