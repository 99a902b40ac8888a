/*
 * Stores one named highlight style: a shape, a text colour and three fill colours.
 */
package com.telmelia.fuzdata.prefs.highlights;

import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.tools.graphics.color.ColorPalette;

import java.awt.Color;

public class Highlight extends AutoSeriFuzData {

	public String name = "";
	
	public Shape shape = Shape.RECTANGLE;
	
	public Color textColor = Color.black;

	/**
	 * The three fill colours default to the light, medium and dark tones of palette shade 600.
	 */
	public Color color1 = ColorPalette.shade(600).light();
	
	public Color color2 = ColorPalette.shade(600).medium();
	
	public Color color3 = ColorPalette.shade(600).dark();
	
}
