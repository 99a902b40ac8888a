/*
 * A named highlight style: a shape, a text colour and three fill colours taken by default from the
 * shade-600 palette, while Shape.numOfColors ranges from 1 to 3.
 */
package com.telmelia.fuzdata.prefs.highlights;

import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Color;

public class Highlight extends AutoSeriFuzData {

    public String name = "";
    public Shape shape = Shape.RECTANGLE;
    public Color textColor = Color.black;
    public Color color1 = ColorPalette.forShade(600).firstColor();
    public Color color2 = ColorPalette.forShade(600).secondColor();
    public Color color3 = ColorPalette.forShade(600).thirdColor();

}
