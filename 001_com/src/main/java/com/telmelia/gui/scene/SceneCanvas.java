/*
 * Grid canvas holding the scene under the pointer, set by SceneMouseHandler.
 */
package com.telmelia.gui.scene;

import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.grid.canvas.GridCanvas;

public class SceneCanvas extends GridCanvas {
	public static final int DEFAULT_SIZE = 20;
	public Scene selectedScene = null;
}
