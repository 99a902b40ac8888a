package com.telmelia.gui.kb.board;

import com.selrenix.tools.gui.FlowPanel;

/**
 * Declares no members and behaves exactly as FlowPanel.
 */
public class BoardPanel extends FlowPanel
{
}
