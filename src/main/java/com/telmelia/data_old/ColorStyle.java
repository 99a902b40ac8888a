/*
 * Holds a foreground and background color pair and converts it to and from XML children named
 * Foreground and Background. Each color is written as six uppercase hex digits for red, green and
 * blue. Loading from a null element leaves the current colors unchanged.
 */
package com.telmelia.data_old;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

import org.jdom.Element;

public class ColorStyle implements Serializable
{
	private Color foreground;
	private Color background;

	public ColorStyle()
	{
		foreground = Color.black;
		background = Color.white;
	}

	public ColorStyle(Color fg, Color bg)
	{
		foreground = fg;
		background = bg;
	}

	@SuppressWarnings("unchecked")
	public Collection toElements()
	{

		HashSet s = new HashSet();
		// Each channel becomes two hex digits, so red 87, green 176, blue 226 gives 57B0E2; alpha
		// is not written.
		String fgc = String.format("%02X", foreground.getRed()) + (String.format("%02X", foreground.getGreen()) + (String.format("%02X", foreground.getBlue())));
		String bgc = String.format("%02X", background.getRed()) + (String.format("%02X", background.getGreen()) + (String.format("%02X", background.getBlue())));
		s.add(new Element("Foreground").addContent(fgc));
		s.add(new Element("Background").addContent(bgc));
		return s;
	}

	public void loadFromElement(Element e)
	{
		
		if (e == null) return;
		
		String fgc = e.getChildText("Foreground");
		String bgc = e.getChildText("Background");
		// Each child's text must have at least six hex characters. A missing child or shorter text
		// throws, and characters after the sixth are ignored.
		foreground = new Color(Integer.parseInt(fgc.substring(0, 2), 16) , Integer.parseInt(fgc.substring(2, 4), 16),
				Integer.parseInt(fgc.substring(4, 6), 16));
		background = new Color(Integer.parseInt(bgc.substring(0, 2), 16), Integer.parseInt(bgc.substring(2, 4), 16),
				Integer.parseInt(bgc.substring(4, 6), 16));
	}

	public Color getBackground()
	{
		return background;
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	public Color getForeground()
	{
		return foreground;
	}

	public void setForeground(Color foreground)
	{
		this.foreground = foreground;
	}
}
