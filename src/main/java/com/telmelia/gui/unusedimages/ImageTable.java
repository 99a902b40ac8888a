/*
 * An XTable that carries a fixed row height and the scene currently hovered in column 0.
 */
package com.telmelia.gui.unusedimages;

import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.xtable.xtable.XTable;

public class ImageTable extends XTable {

	public static final int ROW_HEIGHT = 20;
	
	public Scene hoverScene = null;
	
	public ImageTable() { 

	}

}
