/*
 * Supplies the board whose start date ShootingDatePanel shows and edits.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.boards.NormalBoard;

public interface ShootingModel {
    public NormalBoard getBoard();
}
