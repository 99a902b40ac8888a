/*
 * A dialog that only forwards its two constructors, with and without an inColID string, to
 * BaseSelectionDialog.
 */
package com.telmelia.gui.columnchooser;

import com.selrenix.rest.gui.BaseSelectionDialog;

public class SelectionDialog extends BaseSelectionDialog
{
        public SelectionDialog()
        {
                super();
        }
        public SelectionDialog(String inColID)
        {
                super(inColID);
        }
}
