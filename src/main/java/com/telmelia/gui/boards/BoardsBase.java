package com.telmelia.gui.boards;

import com.selrenix.rest.gui.SelectionTarget;

/**
 * Marks selection wishes aimed at the board list
 */
public class BoardsBase extends SelectionTarget
{

}
