package com.telmelia.gui.kb.board;

import com.selrenix.rest.gui.BasePanel;

/**
 * Declares no members and behaves exactly as BasePanel.
 */
public class BoardPanel extends BasePanel
{
}
