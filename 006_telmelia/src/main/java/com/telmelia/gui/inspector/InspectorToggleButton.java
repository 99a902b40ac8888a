/*
 * Toolbar toggle button that shows or hides the inspector of one document. A click reads the
 * inspector's current visibility from BoardRules and asks InspectorVisibility for the opposite.
 * The button's selected state is set only by updateSelection, which copies that visibility, and
 * initText resets the localized label.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.BoardRules;
import com.telmelia.actions.InspectorVisibility;
import com.telmelia.resources.Resources;
import com.selrenix.rest.gui.ToolbarButtonUI;
import com.selrenix.rest.manager.ManagedDoc;

import javax.swing.JToggleButton;

public class InspectorToggleButton extends JToggleButton {

    ManagedDoc<FuzDocument> document;

    public InspectorToggleButton(ManagedDoc<FuzDocument> document) {
        this.document = document;
        setUI(new ToolbarButtonUI());
        setIcon(Resources.ICON);
        initText();
        addActionListener(e -> {
            // The decision uses the inspector's stored visibility, not the button's selected
            // state, so a stale button still toggles the right way.
            if (BoardRules.getInspector(document).isVisible) {
                InspectorVisibility.hide(document);
            } else {
                InspectorVisibility.show(document);
            }
        });
    }

    public void initText() {
        setText(com.selrenix.rest.i18n.Localizer.localize("Inspektor"));
    }

    public void updateSelection() {
        setSelected(BoardRules.getInspector(document).isVisible);
    }

}
