package com.telmelia.gui.scene;

import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.xtable.xtable.XTable;

/**
 * Canvas for the scene list; it stores the scene the pointer is over.
 */
public class SceneCanvas extends XTable {
	public static final int DEFAULT_SIZE = 20;
	public Scene selectedScene = null;
}
