/*
 * Groups two menu actions that open dialogs through DialogHelper. One shows entries of a managed
 * document, limited to a fixed list of names. The other shows a window's change log.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.actions.TargetAction;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

public class DocumentActions {

    public static class ShowDocumentAction extends TargetAction<ManagedDoc<FuzDocument>> {

        private List<String> names = new ArrayList<String>();

        public ShowDocumentAction(ManagedDoc<FuzDocument> target, List<String> names) {
            super(target);
            // Copies the names into this action's own list, so later changes to the caller's list
            // do not alter what is shown.
            this.names.addAll(names);
        }

        @Override
        protected String getText() {
            return Localizer.get("Zeigen");
        }


        @Override
        public void actionPerformed(ActionEvent e) {
            DialogHelper.showEntries(target, names);
        }

    }

    public static class ChangeLogAction extends TargetAction<FuzWindow> {

        public ChangeLogAction(FuzWindow target) {
            // The shortcut is P with the platform's menu modifier plus Alt, for example Ctrl+Alt+P
            // on Windows or Cmd+Alt+P on macOS.
            super(target, KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_DOWN_MASK));
        }

        @Override
        protected String getText() {
            return Localizer.get("Aenderungsprotokoll");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            DialogHelper.showChangeLog(target);
        }

    }

}
