/*
 * Save-as menu action for a managed file document holding a FuzDocument; when triggered it hands
 * the action's target to FileActions.saveAs.
 */
package com.telmelia.actions2;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.actions.ActionBase;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedFileDoc;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * The type argument gives target the type ManagedFileDoc<FuzDocument>, so saveAs receives it
 * without a cast.
 */
public class SaveAsAction extends ActionBase<ManagedFileDoc<FuzDocument>> {

    public SaveAsAction(ManagedFileDoc<FuzDocument> managedDocument) {
        // Shift plus the platform menu modifier plus S.
        super(managedDocument, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK));
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        FileActions.saveAs(target);
    }


    protected String getName() {
        // The trailing "..." is appended in code rather than kept in the message text.
        return Messages.getString("SichernAls") + "...";
    }
}
