/*
 * Draws a round 25-pixel swatch showing a sample "a" in a text color over a background color, and
 * lets the user change both colors through a popup. Clicking the button opens a new ColorPopup
 * seeded with the current colors and the shared palette. Each change the popup reports is copied
 * into the two color fields, repaints the button and is passed on to the button's own change
 * listeners. Those listeners live in a private list that the overridden addChangeListener fills
 * and that only notifyChangeListeners calls.
 */
package com.telmelia.gui.highlights;

import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorButton extends JButton {

	/**
	 * Must stay without an initializer: JButton's constructor already calls addChangeListener,
	 * which creates this list, and an initializer would run afterwards, replace the list and drop
	 * that listener.
	 */
	ArrayList<ChangeListener> listeners;
	private Color backgroundColor;
	private Color textColor;
	
	/**
	 * Holds 72 entries in a fixed-size list: white and the 17 hues of shade 1400, then neutral
	 * plus 17 hues of 1100, neutral plus 17 hues of 500, black, and the 17 hues of 800. In the
	 * popup's 4-row grid this gives 18 columns, so black opens the fourth row.
	 */
	public static final List<Color> colorPalette = Arrays.asList(Color.white, 
			ColorPalette.forShade(1400).hue1(), ColorPalette.forShade(1400).hue2(), ColorPalette.forShade(1400).hue3(), ColorPalette.forShade(1400).hue4(), ColorPalette.forShade(1400).hue5(), 
			ColorPalette.forShade(1400).hue6(), ColorPalette.forShade(1400).hue7(), ColorPalette.forShade(1400).hue8(), ColorPalette.forShade(1400).hue9(), 
			ColorPalette.forShade(1400).hue10(), ColorPalette.forShade(1400).hue11(), ColorPalette.forShade(1400).hue12(), ColorPalette.forShade(1400).hue13(), ColorPalette.forShade(1400).hue14(),
			ColorPalette.forShade(1400).hue15(), ColorPalette.forShade(1400).hue16(), ColorPalette.forShade(1400).hue17(),
			ColorPalette.forShade(1100).neutral(), ColorPalette.forShade(1100).hue1(), ColorPalette.forShade(1100).hue2(), ColorPalette.forShade(1100).hue3(), ColorPalette.forShade(1100).hue4(), ColorPalette.forShade(1100).hue5(), 
			ColorPalette.forShade(1100).hue6(), ColorPalette.forShade(1100).hue7(), ColorPalette.forShade(1100).hue8(), ColorPalette.forShade(1100).hue9(), 
			ColorPalette.forShade(1100).hue10(), ColorPalette.forShade(1100).hue11(), ColorPalette.forShade(1100).hue12(), ColorPalette.forShade(1100).hue13(), ColorPalette.forShade(1100).hue14(),
			ColorPalette.forShade(1100).hue15(), ColorPalette.forShade(1100).hue16(), ColorPalette.forShade(1100).hue17(),
			ColorPalette.forShade(500).neutral(),ColorPalette.forShade( 500).hue1(), ColorPalette.forShade( 500).hue2(), ColorPalette.forShade( 500).hue3(), ColorPalette.forShade( 500).hue4(), ColorPalette.forShade( 500).hue5(), 
			ColorPalette.forShade( 500).hue6(), ColorPalette.forShade( 500).hue7(), ColorPalette.forShade( 500).hue8(), ColorPalette.forShade( 500).hue9(), 
			ColorPalette.forShade( 500).hue10(), ColorPalette.forShade( 500).hue11(), ColorPalette.forShade( 500).hue12(), ColorPalette.forShade( 500).hue13(), ColorPalette.forShade( 500).hue14(),
			ColorPalette.forShade( 500).hue15(), ColorPalette.forShade( 500).hue16(), ColorPalette.forShade( 500).hue17(),Color.black,
			
			ColorPalette.forShade( 800).hue1(), ColorPalette.forShade( 800).hue2(), ColorPalette.forShade( 800).hue3(), ColorPalette.forShade( 800).hue4(), ColorPalette.forShade( 800).hue5(), 
			ColorPalette.forShade( 800).hue6(), ColorPalette.forShade( 800).hue7(), ColorPalette.forShade( 800).hue8(), ColorPalette.forShade( 800).hue9(), 
			ColorPalette.forShade( 800).hue10(), ColorPalette.forShade( 800).hue11(), ColorPalette.forShade( 800).hue12(), ColorPalette.forShade( 800).hue13(), ColorPalette.forShade( 800).hue14(),
			ColorPalette.forShade( 800).hue15(), ColorPalette.forShade( 800).hue16(), ColorPalette.forShade( 800).hue17()
	);



	public ColorButton() throws HeadlessException {
		init();
	}

	private void init() {    	
		if (listeners == null) listeners = new ArrayList<ChangeListener>();
		// Not opaque, so the corners outside the painted circle show the parent's background.
		setOpaque(false);
		setRolloverEnabled(true);
		setHorizontalAlignment(LEFT);

		// Every click builds a fresh popup, so no popup state survives between openings; the
		// anonymous listener copies the popup's selection into this button before notifying this
		// button's listeners, so they already see the new colors.
		addActionListener(event -> {
			ColorPopup popup = new ColorPopup(this, new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					ColorButton.this.setBackgroundColor(((ColorPopup) e.getSource()).getSelectedBackground());
					ColorButton.this.setTextColor(((ColorPopup) e.getSource()).getSelectedForeground());
					notifyChangeListeners();
				}
			});
			// Anchors the popup 5 px past the button's right edge at its top, passing the current
			// text color as foreground and the background color as background.
			popup.showAt(getWidth() + 5, 0, textColor, backgroundColor, colorPalette);

		});

		setBorder(null);
	}

	public void addChangeListener(ChangeListener li)
	{
		// JButton's constructor installs the UI's listener here before the field is set.
		if (listeners == null) listeners = new ArrayList<ChangeListener>();
		listeners.add(li);
	}

	public void removeChangeListener(ChangeListener li)
	{
		listeners.remove(li);
	}

	public void notifyChangeListeners()
	{
		ChangeEvent ev = new ChangeEvent(this);
		for(ChangeListener cl : listeners)
		{
			cl.stateChanged(ev);
		}
	}

	/**
	 * All three sizes are fixed at 25 by 25, so layouts cannot stretch the circle, whose diameter
	 * is taken from the height.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(25,25);
	}
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(25,25);
	}
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(25,25);
	}

	/**
	 * Replaces the standard button painting entirely: a white circle as wide as the button is
	 * high, the background color inset by 2 px inside it, a centered "a" in the text color, and a
	 * thin gray outline.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g.setColor(Color.white);
		g.fillOval(0, 0, getHeight(), getHeight());
		// With the fixed 25 px height, the colored disc starts at (2,2) and is 21 px across,
		// leaving a 2 px white ring.
		int dist = 2;
		Color paintColor = backgroundColor; 
		// A null background, whether never chosen or cleared in the popup, is shown as light gray,
		// and a null text color below is shown as dark gray.
		if(paintColor == null)
			paintColor = Color.lightGray;
		// While the pointer is over the button, the color is passed through shade and saturation
		// adjustments to show the hover state.
		if (getModel().isRollover()) {
			paintColor = ColorUtils.shade(paintColor, -0.1f);
			paintColor = ColorUtils.adjustSaturation(paintColor, 0.3f);
		}
		g.setColor(paintColor);
		g.fillOval(dist, dist, getHeight()-dist*2, getHeight()-dist*2);


		g.setColor(textColor == null ? Color.darkGray : textColor);
		Font font = new Font("Serif", Font.BOLD, 25);
		g.setFont(font);

		FontMetrics fm = g.getFontMetrics();

		String label = "a";
		// Horizontal centering uses the string width; the y value is the baseline that centers the
		// font's full height, e.g. height 25, font height 29 and ascent 23 give (25-29)/2 + 23 =
		// 21.
		g.drawString(label, (getWidth() - fm.stringWidth(label)) / 2, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());


		g.setColor(ColorUtils.gray(140));
		g2.setStroke(new BasicStroke(0.5f));
		// Drawn at height minus one so the outline's right and bottom edges stay inside the
		// component.
		g.drawOval(0, 0, getHeight()-1, getHeight()-1);
	}

	public void setBackgroundColor(Color color) {
		// Compares by reference, so it repaints only when a different Color object is set;
		// setTextColor below repaints every time.
		if(color != backgroundColor)
		{
			backgroundColor = color;
			repaint();
		}
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
		repaint();
	}


}
