/*
 * Menu action that closes the managed document it was built for, bound to the platform
 * menu-shortcut key plus W, with a label looked up through the translator.
 */
package com.telmelia.controller.document;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CloseAction extends LabelAction<ManagedDoc<FuzDocument>> {

    public CloseAction(ManagedDoc<FuzDocument> mdoc) {
        // getMenuShortcutKeyMask picks the host platform's menu modifier, so the shortcut follows
        // that platform's convention.
        super(mdoc, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        DocumentActions.closeDocument(target);
    }


    @Override
    protected String getLabel() {
        return Translator.translate("Schliessen");
    }

}
