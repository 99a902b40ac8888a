/*
 * Paints a cell's border: an enabled component gets a faint half-pixel line on its right edge,
 * while a disabled one passes the value to the text painter shared through CompositeRenderer.
 */
package com.telmelia.gui.render.cells;

import com.telmelia.gui.board.CellContext;
import com.selrenix.tools.graphics.Grays;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

public class BorderRenderer
{
    public static BorderRenderer INSTANCE = new BorderRenderer();

    public void render(Graphics2D g2, Object value, CellContext p)
    {
        if (p.component.isEnabled())
        {
            // thin line along the right edge
            g2.setColor(Grays.withAlpha(160));
            g2.setStroke(new BasicStroke(0.5f));
            // Using width - 1 keeps the line on the last pixel column inside the cell, so a cell
            // 80 wide draws at x = 79.
            g2.drawLine(p.width - 1, 0, p.width - 1, p.height - 1);
        }
        else
        {
            CompositeRenderer.painter.render(p.component, g2, value, p.x, p.y, p.width, p.height);
        }
    }
}
