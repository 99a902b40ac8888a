/*
 * Menu actions for a FuzWindow's inspector: one toggles whether it is shown, the other whether it
 * is docked or sits in its own window. Both read the current flags from the document's inspector
 * settings and call InspectorWindowController, which sets the flags and refreshes the window.
 */
package com.telmelia.controller;

import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.inspector.InspectorViewWindowSettings;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class InspectorMenuActions {
    
    /** Shows or hides the inspector of the current FuzWindow */
    public static class ToggleInspectorAction extends LabelAction<FuzWindow> {
        public ToggleInspectorAction( FuzWindow view ) {
            super(view, KeyStroke.getKeyStroke(KeyEvent.VK_I,  Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }

        @Override protected String getMenuTitle() {
            return Translator.translate("InspektorAnzeigen");
        }

        @Override public void actionPerformed(ActionEvent e) {
            InspectorViewWindowSettings ip = ViewWindowSettingsUtil.getInspectorPrefs(view.getManagedDoc());
            // Hiding returns focus to the main table column the inspector was editing; showing
            // moves focus to the inspector control for the table's focused column.
            if(ip.isVisible) {
                InspectorWindowController.hideInspector(view.getManagedDoc());
            } else {
                InspectorWindowController.showInspectorAndFocusColumn(view.getManagedDoc());
            }
        }

    }

    /** Switches the inspector of the current FuzWindow between docked and its own window */
    public static class DetachInspectorAction extends LabelAction<FuzWindow> {
        public DetachInspectorAction( FuzWindow view ) {
            super(view);
        }

        @Override protected String getMenuTitle() {
            return Translator.translate("InspektorInEigenemFenster");
        }

        @Override public void actionPerformed(ActionEvent e) {
            InspectorViewWindowSettings ip = ViewWindowSettingsUtil.getInspectorPrefs(view.getManagedDoc());
            // Both branches also set isVisible, so docking or detaching a hidden inspector shows
            // it as well.
            if(ip.detached) {
                InspectorWindowController.showInspectorDocked(view.getManagedDoc());
            } else {
                InspectorWindowController.showInspectorDetached(view.getManagedDoc());
            }
        }
        
    }


}
