package com.telmelia.gui.theme.palette;

import com.selrenix.GUITools.UIs.Aqua.AquaUnifiedToolbarSeperator;

import java.awt.Color;

/**
 * Colours of the window theme shared by several views.
 */
public class ThemeColors {

	/** the line that separates stacked panels, such as the board panels, from each other. */
	public static Color separatorColor = AquaUnifiedToolbarSeperator.SEPARATOR_COLOR;

	private ThemeColors() {
	}

}
