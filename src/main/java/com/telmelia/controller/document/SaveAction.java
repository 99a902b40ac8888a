/*
 * Menu action bound to menu key plus S that saves its managed file document through
 * DocumentActions.saveFile. SaveAsAction falls back on this same call when its document cannot be
 * saved, so changes to saveFile affect both menu entries.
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

public class SaveAction extends LabelAction<ManagedFileDoc<FuzDocument>> {

    public SaveAction(ManagedFileDoc<FuzDocument> mdoc) {
        super(mdoc, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        DocumentActions.saveFile(target);
    }


    @Override
    protected String getLabel() {
        return Translator.translate("Sichern");
    }

}
