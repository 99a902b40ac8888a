/*
 * Draws a cell's content: a centred icon when one is set, otherwise the value as text tinted
 * through the shared painter, with a paler tint when the component is disabled.
 */
package com.telmelia.gui.render.cells;

import com.telmelia.gui.board.CellContext;
import com.telmelia.gui.board.render.icons.IconPainter;
import com.selrenix.tools.graphics.Grays;

import java.awt.Color;
import java.awt.Graphics2D;

public class TextRenderer
{
    public static final Color TEXT_COLOR = Grays.withAlpha(200);
    public static TextRenderer INSTANCE = new TextRenderer();

    public void render(Graphics2D g2, Object value, CellContext p)
    {
        // Any value that is not a String throws ClassCastException here, while null passes and
        // draws nothing unless an icon is set.
        String cast = (String) value;
        // An icon takes precedence over text, so a 40x24 cell places the 16-pixel icon at (12, 4)
        // and skips the text.
        if (p.icon != null)
        {
            // 16x16 icon centered in the cell
            IconPainter.drawIcon(g2, p.icon, (p.width - 16) / 2, (p.height - 16) / 2, false, false, true, p,
                    p.component.isEnabled() ? TEXT_COLOR : Grays.withAlpha(70));
            return;
        }
        // Empty strings are skipped as well as null.
        if (cast != null && cast.length() > 0)
        {
            if (p.component.isEnabled())
            {
                CompositeRenderer.painter.renderTinted(p.component, g2, cast, p.x, p.y, p.width, p.height,
                        TEXT_COLOR);
            } else
            {
                CompositeRenderer.painter.renderTinted(p.component, g2, cast, p.x, p.y, p.width, p.height,
                        Grays.withAlpha(70));
            }
        }
    }
}
