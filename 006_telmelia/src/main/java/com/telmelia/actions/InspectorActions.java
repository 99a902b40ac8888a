/*
 * Two Swing actions for a DocumentWindow toggle the inspector of that window's document. Each
 * reads a flag from DocumentViews.viewOf(document) and calls the opposite Inspector method: show
 * or hide, attach or detach.
 */
package com.telmelia.actions;

import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.i18n.Messages;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import com.selrenix.rest.actions.ActionBase;

public class InspectorActions {
    public static class ShowInspectorAction extends ActionBase<DocumentWindow> {
        /**
         * Static, so it is shared by every ShowInspectorAction; a trigger in one window also
         * blocks the action in another window for 100 ms.
         */
        private static long lastActionTime = 0;

        public ShowInspectorAction(DocumentWindow window) {
            super(window, KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }

        @Override
        protected String getName() {
            return Messages.get("InspektorAnzeigen");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // With lastActionTime at 1000, a trigger at 1060 gives 60 and returns, while one at
            // 1100 gives 100 and runs.
            if ((System.currentTimeMillis() - lastActionTime) < 100) {
                // ignore a repeated trigger within 100 ms
                return;
            }

            // This is set only for triggers that pass, so ignored repeats don't extend the 100 ms
            // window.
            lastActionTime = System.currentTimeMillis();

            if (DocumentViews.viewOf(window.getDocument()).isVisible) {
                Inspector.hide(window.getDocument());
            } else {
                Inspector.show(window.getDocument());
            }
        }
    }

    public static class OpenInspectorInWindowAction extends ActionBase<DocumentWindow> {
        public OpenInspectorInWindowAction(DocumentWindow window) {
            super(window);
        }

        @Override
        protected String getName() {
            return Messages.get("InspektorInEigenemFenster");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // The detached flag picks the direction, so repeated triggers alternate between
            // attaching and detaching.
            if (DocumentViews.viewOf(window.getDocument()).detached) {
                Inspector.attach(window.getDocument());
            } else {
                Inspector.detach(window.getDocument());
            }
        }
    }
}
