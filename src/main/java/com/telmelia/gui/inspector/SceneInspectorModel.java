/*
 * Supplies the scene and board that the scene inspector panel shows and edits.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.strips.Scene;

public interface SceneInspectorModel {

    public Scene getScene();

    public NormalBoard getBoard();
}
