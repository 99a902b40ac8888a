/*
 * Draws one cell in layers, calling the border renderer first and the text renderer second, so the
 * text or icon is painted over the border line.
 */
package com.telmelia.gui.render.cells;

import com.telmelia.gui.board.CellContext;
import com.selrenix.rest.gui.ToolbarFonts;

import java.awt.Graphics2D;

public class CompositeRenderer
{

    public static CompositeRenderer INSTANCE = new CompositeRenderer();
    static com.selrenix.draw.elements.text.TextPainter painter = new com.selrenix.draw.elements.text.TextPainter();

    public void render(Graphics2D g2, Object value, CellContext p)
    {
        // The font is reset on the shared painter before each cell because BorderRenderer and
        // TextRenderer both draw through this one instance.
        painter.setFont(ToolbarFonts.getDefault());
        BorderRenderer.INSTANCE.render(g2, value, p);
        TextRenderer.INSTANCE.render(g2, value, p);
    }

}
