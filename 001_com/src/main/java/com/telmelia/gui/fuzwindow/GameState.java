package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.boards.Board;
import com.selrenix.rest.gui.GuiModel;
import com.selrenix.tools.IndexedCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder with public, mutable fields.
 */
public class GameState extends GuiModel {

    //==================================================
    //        INSTANCE   V A R I A B L E S
    //==================================================

    public Board currentBoard = null;
    /**
     * Starts as an empty list rather than null, so callers can append without a check.
     */
    public List<Integer> moves = new ArrayList<>();
    public IndexedCursor cursor = null;
}
