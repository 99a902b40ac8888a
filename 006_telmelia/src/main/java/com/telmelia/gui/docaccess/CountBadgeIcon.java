/*
 * Wraps another icon, paints it unchanged and draws any positive count over it in the badge
 * colour, which starts as white. Its size is always that of the wrapped icon.
 */
package com.telmelia.gui.docaccess;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CountBadgeIcon implements Icon
{
  Icon icon;
  /**
   * Stays -1 until setCount is called, and any value of 0 or below draws no number.
   */
  int count = -1;

  public Color badgeColor;

  public CountBadgeIcon(Icon icon)
  {
    badgeColor = Color.white;
    this.icon = icon;
  }

  public void setCount(int count)
  {
    this.count = count;
  }

  @Override
  public void paintIcon(Component component, Graphics graphics, int x, int y)
  {
    icon.paintIcon(component, graphics, x, y);
    if (count > 0)
    {
      // draw the count centred over the component
      String s = "" + count;
      graphics.setColor(badgeColor);
      int x0 = graphics.getFontMetrics().stringWidth(s) / 2;
      int y0 = graphics.getFontMetrics().getHeight() / 2;
      // Positions use the component's size, not x and y. For example, a 20-by-16 component with
      // text 8 wide and 12 high draws at (20/2-4, 16/2+6-2) = (6, 12).
      graphics.drawString(s, component.getWidth() / 2 - x0, component.getHeight() / 2 + y0 - 2);
    }
  }

  @Override
  public int getIconWidth()
  {
    return icon.getIconWidth();
  }

  @Override
  public int getIconHeight()
  {
    return icon.getIconHeight();
  }
}
