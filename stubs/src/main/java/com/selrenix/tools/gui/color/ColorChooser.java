// Stand-in for the maker's library (com.selrenix.tools.gui.color): written from this project's callers.
package com.selrenix.tools.gui.color;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A button showing a colour; a click opens the colour dialog and a picked colour is taken and
 * reported to the change listeners.
 */
public class ColorChooser extends JButton {

	private static final long serialVersionUID = 1L;

	private Color color;
	private boolean editable = true;
	private boolean preview = true;
	private final List<ChangeListener> colorListeners = new ArrayList<>();

	public ColorChooser() {
		setPreferredSize(new Dimension(40, 22));
		setFocusPainted(false);
		addActionListener(e -> {
			if (!editable || !isEnabled())
				return;
			Color picked = JColorChooser.showDialog(this, null, color);
			if (picked != null && !picked.equals(color)) {
				color = picked;
				repaint();
				ChangeEvent ev = new ChangeEvent(this);
				for (ChangeListener l : new ArrayList<>(colorListeners))
					l.stateChanged(ev);
			}
		});
	}

	public Color getColor() {
		return color;
	}

	/** Shows a colour; listeners are not told. */
	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	/** Whether the button shows the colour (true) or only its frame. */
	public void setPreview(boolean preview) {
		this.preview = preview;
		repaint();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setChooserEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public void setActive(boolean active) {
		setEnabled(active);
	}

	public void addColorListener(ChangeListener l) {
		addChangeListener(l);
	}

	public void addColorChangeListener(ChangeListener l) {
		addChangeListener(l);
	}

	/** Makes l the only listener of picked colours. */
	public void setChangeListener(ChangeListener l) {
		colorListeners.clear();
		colorListeners.add(l);
	}

	/** l is told of each colour picked in the dialog (not of the button's own state changes). */
	@Override
	public void addChangeListener(ChangeListener l) {
		if (colorListeners == null) {
			// the look and feel's own listener, added while JButton is made
			super.addChangeListener(l);
			return;
		}
		colorListeners.add(l);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int inset = 5;
		g.setColor(color != null && preview ? color : Color.white);
		g.fillRect(inset, inset, getWidth() - 2 * inset, getHeight() - 2 * inset);
		g.setColor(isEnabled() ? Color.darkGray : Color.lightGray);
		g.drawRect(inset, inset, getWidth() - 2 * inset - 1, getHeight() - 2 * inset - 1);
	}
}
