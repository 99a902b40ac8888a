/*
 * Menu action for a FuzWindow that opens the link dialog through LinkActions, passing a new empty
 * list each time.
 */
package com.telmelia.controller;

import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

/** Controller class handling menus related to the link manager */
public class LinkManagerMenuActions {

    public static class LinkManagerAction extends LabelAction<FuzWindow> {
        public LinkManagerAction( FuzWindow view) {
            // This shortcut uses the Meta modifier directly, unlike the inspector toggle, which
            // uses the platform's menu shortcut key.
            super(view, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.META_DOWN_MASK));
        }

        @Override protected String getMenuTitle() {
            return Translator.translate("LinkManager");
        }

        @Override public void actionPerformed(ActionEvent e) {
            LinkActions.showLinkDialog(view, new ArrayList<>());
        }
    }
    
}
