/*
 * Toggle button that shows or hides the inspector for one document. Clicking decides from the
 * stored visibility in the document's inspector settings, and syncSelected copies that stored
 * visibility into the selected state.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.InspectorWindowController;
import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.gui.SafariBookmarkButtonUI;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import javax.swing.JToggleButton;

public class InspectorToggle extends JToggleButton {
    
    ManagedDoc<FuzDocument> doc;
    
    public InspectorToggle(ManagedDoc<FuzDocument> doc) {
        
        this.doc = doc;
        
        // UI / Layout
        setUI(new SafariBookmarkButtonUI());
        setIcon(ResourceIcons.sidebarRight);
        setLabel();
        
        addActionListener(event -> {
            InspectorViewWindowSettings prefs = ViewWindowSettingsUtil.getInspectorPrefs(doc);
            // The decision reads the stored isVisible, not the button's own selected state, so the
            // two can differ until syncSelected runs.
            if (prefs.isVisible) {
                InspectorWindowController.hideInspector(doc);
            } else {
                InspectorWindowController.showInspectorAndFocusColumn(doc);
            }
        });
    }
    
    public void setLabel() {
        setText(Translator.translate("Inspektor"));
    }
    
    public void syncSelected() {
        setSelected(ViewWindowSettingsUtil.getInspectorPrefs(doc).isVisible);
    }
    
}
