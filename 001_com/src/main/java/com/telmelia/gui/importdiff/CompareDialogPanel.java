package com.telmelia.gui.importdiff;

import com.selrenix.rest.gui.BasePanel;

/**
 * Declares no members of its own; everything comes from BasePanel.
 */
public class CompareDialogPanel extends BasePanel
{
    
}
