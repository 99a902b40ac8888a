/*
 * Menu action bound to menu key plus Shift plus S that saves the managed file document under a new
 * name when the document allows saving, and otherwise sends it down the plain save path.
 */
package com.telmelia.controller.document;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class SaveAsAction extends LabelAction<ManagedFileDoc<FuzDocument>> {

    public SaveAsAction(ManagedFileDoc<FuzDocument> mdoc) {
        // This shares the S key with SaveAction; only the Shift modifier keeps the two shortcuts
        // distinct.
        super(mdoc, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK));
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // Where the document can't be saved, the plain save says why (saveAs refuses silently).
        if (target.canSave())
            target.saveAs();
        else
            DocumentActions.saveFile(target);
    }


    @Override
    protected String getLabel() {
        return Translator.translate("SichernAls") + "...";
    }

}
