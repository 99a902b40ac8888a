/*
 * Supplies a scene and a normal board through two getters.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.strips.Scene;

public interface BoardSource {
    public Scene getScene();
    public NormalBoard getBoard();
}
