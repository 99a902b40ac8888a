/*
 * Thin subclass passing the id to preselect to SelectionDialog.
 */
package com.telmelia.gui.rules;

import com.selrenix.rest.gui.SelectionDialog;

@Deprecated
public class RuleSelectDialog extends SelectionDialog {
    public RuleSelectDialog(String idToSelect) {
        super(idToSelect);
    }
}
