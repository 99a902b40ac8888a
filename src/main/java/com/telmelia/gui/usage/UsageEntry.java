/*
 * Holds one placement of a scene, namely the board, its unit board and a time, and toString gives
 * a one-line label for it.
 */
package com.telmelia.gui.usage;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;

/**
 * Simple data container representing one scene location.
 */
public class UsageEntry {
    public NormalBoard board;
    public UnitBoard unitBoard;
    public long time;
    public Scene scene;

    @Override
    public String toString() {
        // Boards with a single unit board omit the unit. Otherwise the unit is shown one-based, so
        // unit 0 is labelled 1.
        if (board.unitBoards.size()==1) return board.getName2() + ":" + DateUtils.formatTime(time, 3);
        else return board.getName2() + " (" + Translator.format("_UX", new Object[]{unitBoard.unit+1}) + ") : " + DateUtils.formatTime(time, 3);
    }
}
