package com.telmelia.gui.importdiff;

import com.selrenix.tools.gui.FlowPanel;

/**
 * Declares no members of its own; everything comes from FlowPanel.
 */
public class CompareDialogPanel extends FlowPanel
{
    
}
