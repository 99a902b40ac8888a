/*
 * Paints a film object toggle button as a menu-style row in a category popup. paint lays down the
 * background and text color through paintSelection first, then draws the prefix and name at the x
 * positions of the popup table's columns 1 and 3 so the row lines up with the table. It also
 * centers the icon in a 30-pixel strip on the left. Text and icon are drawn only when the button's
 * window is a CategoryPopup.
 */
package com.telmelia.gui.filmobjects;

import com.selrenix.tools.gui.buttons.MenuItemUIForButtons;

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

/**
 * A button UI for {@link FilmObjectToggleButton}s.
 * Paints the prefix and the name of the film object at the column positions of the
 * {@link CategoryPopup}'s table, and the button's icon on the left.
 */
public class SelectExistingFOUI extends MenuItemUIForButtons
{
	/**
	 * Paints the selection or normal background and sets the matching foreground color.
	 */
	protected void paintSelection(Graphics g, JComponent comp)
	{
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		AbstractButton button = (AbstractButton)comp;
		
		// The highlight needs both the selected state and focus; FilmObjectToggleButton sets both
		// on mouse hover, so a selected but unfocused row paints as normal.
		if(button.isSelected() && comp.isFocusOwner())
		{
			Object selectedBackgroundPainter = UIManager.get("MenuItem.selectedBackgroundPainter");
			
			
			// Uses the look and feel's selection border painter when it provides one, otherwise
			// fills with the plain selection color.
			if(selectedBackgroundPainter != null && selectedBackgroundPainter instanceof Border)
			{
				Border borderPainter = (Border)selectedBackgroundPainter;
				borderPainter.paintBorder(button, g, 0, 0, button.getWidth(), button.getHeight());
			}
			else
			{
				g.setColor(UIManager.getColor("MenuItem.selectionBackground"));
				g.fillRect(0, 0, button.getWidth(), button.getHeight());
			}
			
			
			g.setColor(UIManager.getColor("MenuItem.selectionForeground"));
		}
		else if(comp.isOpaque())
		{
			// Unselected rows fill only when opaque; a non-opaque button shows its parent's
			// background and keeps the graphics' current color.
			g.setColor(UIManager.getColor("MenuItem.background"));
			g.fillRect(0, 0, button.getWidth(), button.getHeight());
			g.setColor(UIManager.getColor("MenuItem.foreground"));
		}
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.plaf.ButtonUI#paint(java.awt.Graphics, javax.swing.JComponent)
	 */
	@Override
	public void paint(Graphics g, JComponent comp)
	{
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		paintSelection(g, comp);
		
		FilmObjectToggleButton foButton = (FilmObjectToggleButton)comp;
		
		g.setFont(UIManager.getFont("MenuItem.font"));
		FontMetrics fm = g.getFontMetrics();
		
		Window windowAncestor = SwingUtilities.getWindowAncestor(foButton);
		
		if(windowAncestor instanceof CategoryPopup)
		{
			CategoryPopup foPickerWindow = (CategoryPopup)windowAncestor;
			
			// The baseline centers the text vertically: a height of 24, font height 16 and ascent
			// 12 give (24-16)/2+12 = 16.
			g.drawString(foButton.getFilmObject().prefix, foPickerWindow.table.getColumnX(1), (foButton.getHeight()-fm.getHeight())/2 + fm.getAscent());
			g.drawString(foButton.getFilmObject().name, foPickerWindow.table.getColumnX(3), (foButton.getHeight()-fm.getHeight())/2 + fm.getAscent());
			Icon icon = foButton.getIcon();
			
			if(icon != null)
			{
				int cWidth = 30;
				// A 16-pixel icon gets x = (30-16)/2 = 7.
				int x = (cWidth - icon.getIconWidth()) / 2;
				int y = (comp.getHeight() - icon.getIconHeight()) / 2;
				icon.paintIcon(comp, g, x, y);
			}
		}
		
		
	}
	
	
}
