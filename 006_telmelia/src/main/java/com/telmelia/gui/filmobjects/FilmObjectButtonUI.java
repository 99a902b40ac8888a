/*
 * A button UI that draws a CategoryRadioButton in menu-item colours and fonts taken from
 * UIManager. paint first draws the background, which leaves the text colour set on the graphics.
 * It then draws the film object's prefix and name at the column positions of the enclosing
 * FilmObjectDialog. Outside such a dialog, only the background is painted.
 */
package com.telmelia.gui.filmobjects;

import com.selrenix.tools.swing.ui.ToggleButtonUi;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class FilmObjectButtonUI extends ToggleButtonUi {

	protected void paintBackground(Graphics g, JComponent c) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		AbstractButton b = (AbstractButton) c;
		// The highlight needs both selection and focus. Otherwise a fill is done only for opaque
		// buttons, and CategoryRadioButton turns opacity off, so an unhovered button shows no
		// background.
		if (b.isSelected() && c.isFocusOwner()) {
			Object o = UIManager.get("MenuItem.selectedBackgroundPainter");
			// A Border painter from the look and feel takes precedence; the plain selection-colour
			// fill is the fallback.
			if (o != null && o instanceof Border) {
				((Border) o).paintBorder(b, g, 0, 0, b.getWidth(), b.getHeight());
			} else {
				g.setColor(UIManager.getColor("MenuItem.selectionBackground"));
				g.fillRect(0, 0, b.getWidth(), b.getHeight());
			}
			g.setColor(UIManager.getColor("MenuItem.selectionForeground"));
		} else if (c.isOpaque()) {
			g.setColor(UIManager.getColor("MenuItem.background"));
			g.fillRect(0, 0, b.getWidth(), b.getHeight());
			g.setColor(UIManager.getColor("MenuItem.foreground"));
		}
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		paintBackground(g, c);
		// This cast assumes the UI is only installed on CategoryRadioButton instances.
		CategoryRadioButton b = (CategoryRadioButton) c;
		g.setFont(UIManager.getFont("MenuItem.font"));
		FontMetrics fm = g.getFontMetrics();
		Window window = SwingUtilities.getWindowAncestor(b);
		if (window instanceof FilmObjectDialog) {
			FilmObjectDialog dialog = (FilmObjectDialog) window;
			// prefix and name are aligned to the dialog's column positions
			g.drawString(b.getFilmObject().prefix, dialog.columnPositions.getPosition(1),
					(b.getHeight() - fm.getHeight()) / 2 + fm.getAscent());
			g.drawString(b.getFilmObject().name, dialog.columnPositions.getPosition(3),
					(b.getHeight() - fm.getHeight()) / 2 + fm.getAscent());
			Icon icon = b.getIcon();
			if (icon != null) {
				// The icon is centred in a 30-pixel strip at the left edge; a 10-pixel-wide icon
				// lands at x = 10.
				icon.paintIcon(c, g, (30 - icon.getIconWidth()) / 2, (c.getHeight() - icon.getIconHeight()) / 2);
			}
		}
	}

}
