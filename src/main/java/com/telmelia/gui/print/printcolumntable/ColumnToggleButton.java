/*
 * Draws a pill-shaped toggle for one adapter column, whose selected state means the column is
 * printed. Clicking the body flips that state and passes it to the adapter. When the column has
 * properties, the right end holds a down arrow, and a press there opens a popup of check items for
 * those properties instead of toggling. Mouse listeners record the pointer so painting can
 * highlight only the part under it. refresh reads the title and selection back from the adapter.
 */
package com.telmelia.gui.print.printcolumntable;

import com.telmelia.gui.print.printcolumntable.columntableadapter.ColumnTableAdapter;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.buttons.ButtonIcons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

public class ColumnToggleButton extends JToggleButton
{
	private final int columnIndex;
	private final ColumnTableAdapter adapter;
	/**
	 * Last pointer position inside the button while enabled, or null after the pointer leaves;
	 * paintComponent reads its x to pick which part to highlight.
	 */
	private Point hoverPoint = null;
	
	public ColumnToggleButton(final int columnIndex, final ColumnTableAdapter adapter)
	{
		this.columnIndex = columnIndex;
		this.adapter = adapter;
		
		putClientProperty("JComponent.sizeVariant", "small");
		setMargin(new Insets(1, 8, 1, 8));
		
		setRolloverEnabled(true);
		
		// Pushes the new selection to the adapter. Presses on the arrow part never get here,
		// because processMouseEvent consumes them before the toggle logic sees them.
		addActionListener( e -> 
		{
			adapter.setColumnPrinted(columnIndex, isSelected());
		});
		// Keeps hoverPoint current as the pointer moves, so the highlighted part follows it from
		// text to arrow.
		addMouseMotionListener(new MouseAdapter()
		{
			public void mouseMoved(java.awt.event.MouseEvent e)
			{
				if(isEnabled())
				{
					hoverPoint = e.getPoint();
					repaint();
				}
			};
		});
		addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(java.awt.event.MouseEvent e)
			{
				if(isEnabled())
				{
					hoverPoint = e.getPoint();
					repaint();
				}
			};
			
			public void mouseExited(java.awt.event.MouseEvent e)
			{
				if(isEnabled())
				{
					hoverPoint = null;
					repaint();
				}
			};
		});
		// Runs last, once the fields and listeners are set. JToggleButton.setSelected fires no
		// ActionEvent, so this initial sync never writes back to the adapter.
		refresh();
		
	}

	/**
	 * Width of the arrow part: the icon plus one icon-text gap on each side. The same value sets
	 * the press test, the divider line and the highlight split.
	 */
	private int getArrowWidth()
	{
		return ButtonIcons.ARROW_ICON.getIconWidth()+2*getIconTextGap();
	}

	@Override
	protected void processMouseEvent(final MouseEvent e)
	{
		// a press on the arrow area opens the property menu instead of toggling the button
		if(isEnabled() && adapter.getPropertyCount(columnIndex)>0 && e.getPoint().x>getWidth()-getArrowWidth())
		{
			// Clicked and released events are swallowed too; if they reached the superclass, the
			// press on the arrow would also toggle the button.
			switch(e.getID())
			{
			case MouseEvent.MOUSE_CLICKED:
			case MouseEvent.MOUSE_RELEASED:
				e.consume();
				return;
			case MouseEvent.MOUSE_PRESSED:
				showColumnMenu();
				e.consume();
				return;
			}
		}
		super.processMouseEvent(e);
	}

	private void showColumnMenu()
	{
		if(!isEnabled()) return;
		JPopupMenu pm = new JPopupMenu();
		// Builds a fresh menu on every press, so each check item shows the current state from the
		// adapter. Each listener captures its own propertyIndex copy.
		for(int i=0; i<adapter.getPropertyCount(columnIndex); i++)
		{
			JCheckBoxMenuItem mi = new JCheckBoxMenuItem(adapter.getPropertyTitle(columnIndex, i));
			mi.putClientProperty("JComponent.sizeVariant", "small");
			mi.setSelected(adapter.isPropertyPrinted(columnIndex, i));
			final int propertyIndex = i;
			mi.addActionListener(e ->
			{
				adapter.setPropertyPrinted(columnIndex, propertyIndex, mi.isSelected());
			});
			pm.add(mi);
		}
		
		// Opens the menu just below the button, at its left edge.
		pm.show(this, 0, getHeight());
	}

	@Override
	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		// Width is the text plus the left and right margins; height is the font height plus the
		// top and bottom margins. For example, text 60 wide with margins 8 and 8 gives 76.
		Dimension dim = new Dimension(fm.stringWidth(getText())+getMargin().left+getMargin().right, fm.getHeight()+getMargin().top+getMargin().bottom);
		// Makes room for the arrow icon and one gap only when the column has properties.
		if(adapter.getPropertyCount(columnIndex)>0)
		{
			dim.width+=getIconTextGap()+ButtonIcons.ARROW_ICON.getIconWidth();
		}
		return dim;
	};
	
	@Override
	public Dimension getMinimumSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		Dimension dim = new Dimension(fm.stringWidth(getText())+getMargin().left+getMargin().right, fm.getHeight()+getMargin().top+getMargin().bottom);
		if(adapter.getPropertyCount(columnIndex)>0)
		{
			dim.width+=getIconTextGap()+ButtonIcons.ARROW_ICON.getIconWidth();
		}
		return dim;
	};
	
	@Override
	public Dimension getMaximumSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		// Width is unbounded, but height stays fixed at the preferred height.
		Dimension dim = new Dimension(Integer.MAX_VALUE, fm.getHeight()+getMargin().top+getMargin().bottom);
		return dim;
	};
	
	public void refresh()
	{
		String s = adapter.getColumnTitle(columnIndex);
		// Cuts long titles to their first 15 characters plus a dot. A 20-character title becomes
		// 16 characters, while one of exactly 17 is kept whole.
		if(s.length()>17)
		{
			s=s.substring(0, 15)+".";
		}
		this.setText(s);

		if(adapter.isSelectionPrintMode())
		{
			// In selection print mode, the button is selected when any selection item's
			// cachedCategoryColumn is this very column object, compared by identity.
			setSelected(adapter.getSelectionPrintItems().stream().anyMatch(item -> item.cachedCategoryColumn==adapter.getColumn(columnIndex)));
		}
		else
		{
			setSelected(adapter.isColumnPrinted(columnIndex));
		}
	}
	
	protected void paintComponent(final java.awt.Graphics g_)
	{
		Graphics2D g2 = (Graphics2D)g_;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		// A corner arc as big as the height gives fully rounded ends.
		final int rr = getHeight();
		Color color = isSelected() ? ColorUtils.shade(UIManager.getColor("List.selectionBackground"), -.1f) : ColorPalette.gray(180);
		
		int textcolor = isSelected() ? 250 : 50;
		
		// The rollover color is a copy, so shading it leaves the base fill color alone.
		Color rollovercolor = new Color(color.getRGB());
		if(getModel().isRollover())
		{
			rollovercolor = isSelected() ? ColorUtils.shade(rollovercolor, .05f) : ColorUtils.shade(rollovercolor, -.05f);
		}
		
		// A disabled but selected button is drawn fully desaturated and darker.
		if(!isEnabled() && isSelected())
		{
			color = ColorUtils.changeSaturation(color, -1.0f);
			color = ColorUtils.shade(color, -0.4f);
		}
		
		g2.setColor(color);
		g2.fillRoundRect(0,0,getWidth()-1,getHeight()-1, rr, rr);
		
		if(getModel().isRollover())
		{
			g2.setColor(rollovercolor);
			
			// With properties, the highlight covers only the half under the pointer: the text part
			// or the arrow part.
			Area roundRectArea = new Area(
					new RoundRectangle2D.Float(0,0,getWidth()-1, getHeight()-1, rr, rr)
					);
			if(adapter.getPropertyCount(columnIndex)>0)
			{
				Rectangle2D cutOffShape;
				// Uses the same boundary as processMouseEvent, so the highlighted part is the one
				// a press would act on.
				boolean mouseOverArrow = hoverPoint.x>getWidth()-getArrowWidth();
				if(!mouseOverArrow)
				{
					cutOffShape= new Rectangle2D.Float(getWidth()-getArrowWidth(),0,getArrowWidth(), getHeight());
				}
				else
				{
					cutOffShape= new Rectangle2D.Float(0,0,getWidth()-getArrowWidth(), getHeight());
				}
				roundRectArea.subtract(new Area(cutOffShape));
			}
			g2.fill(roundRectArea); 
		}
		// The outline is drawn in the base color over the highlight.
		g2.setColor(color);
		g2.drawRoundRect(0,0,getWidth()-1,getHeight()-1, rr, rr);
		if(adapter.getPropertyCount(columnIndex)>0)
		{
			g2.drawLine(getWidth()-getArrowWidth(), 0, getWidth()-getArrowWidth(), getHeight());
		}
		
		g2.setColor(ColorPalette.gray(textcolor));
		
		g2.setFont(getFont());
		
		// Centers the text in the width left of the arrow. For example, width 100, margins 8 and
		// 8, and arrow 16 leave 68 pixels; text 40 wide starts at (68-40)/2+8 = 22.
		int spaceForText = getWidth() - getMargin().left-getMargin().right;
		if(adapter.getPropertyCount(columnIndex)>0)
		{
			spaceForText -= getArrowWidth();
		}
		
		FontMetrics fm = g_.getFontMetrics();
		// For y, the ascent is added to the top of the vertically centered line box to get the
		// baseline.
		g2.drawString(getText(), 
				(spaceForText-fm.stringWidth(getText()))/2+getMargin().left, 
				(getHeight()-fm.getHeight())/2+fm.getAscent());
		
		if(adapter.getPropertyCount(columnIndex)>0)
		{
			ButtonIcons.DOWN_ARROW_ICON.paintIcon(this, g_, getWidth()-getArrowWidth()+getIconTextGap(), (getHeight()-ButtonIcons.DOWN_ARROW_ICON.getIconHeight())/2);
		}
		
	}
	
}
