/*
 * A mouse adapter bound to one main table. It holds a conflict and a coordinate, which the two
 * getters return and which both start as null. mouseMoved only checks whether the table shows the
 * boneyard and whether the board view is a calendar board; mousePressed and setConflict have empty
 * bodies.
 */
package com.telmelia.gui.maintable.conflicts;

import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.gui.maintable.MainTable;
import com.selrenix.tools.SelectionFocus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ConflictMouseHandler extends MouseAdapter {

    private SelectionFocus coordinate = null;
    private Conflict conflict = null;
    private MainTable mainTable;

    public ConflictMouseHandler(MainTable mainTable) {
        this.mainTable = mainTable;
    }


    @Override
    public void mouseMoved(MouseEvent e1) {
        if (!mainTable.isShowingBoneyard()) {
            if (mainTable.getModel().getBoard().getBoardView() instanceof CalendarBoard) {
                return;
            }
        }
    }

    public Conflict getConflict() {
        return this.conflict;
    }

    public SelectionFocus getCoordinate() {
        return coordinate;
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    public void setConflict(Conflict c) {
    }
}
