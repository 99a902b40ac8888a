/*
 * Menu action that starts a new plan through FileActions when triggered, bound to a Shift-modified
 * N shortcut, with its label looked up in the localized messages.
 */
package com.telmelia.actions2;

import com.selrenix.rest.actions.ActionBase;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

@SuppressWarnings("rawtypes")
public class NewPlanAction extends ActionBase {

    public NewPlanAction(ManagedDoc managedDocument) {
        // getMenuShortcutKeyMask gives the platform's menu modifier (Ctrl or Command); ORing in
        // SHIFT_MASK makes the binding Shift plus that modifier plus N.
        super(managedDocument, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK));
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        FileActions.newPlan();
    }

    protected String getName() {
        return Messages.getString("NeuenDrehplanErstellen");
    }
}
