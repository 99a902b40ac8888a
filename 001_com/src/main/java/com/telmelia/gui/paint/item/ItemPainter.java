/*
 * Paints an item cell's background in the theme colour for its comment type. The value must be a
 * CommentInfo, or the cast throws.
 */
package com.telmelia.gui.paint.item;

import com.telmelia.actions.Styles;
import com.telmelia.gui.board.CellContext;
import com.telmelia.gui.cells.CommentInfo;
import com.telmelia.gui.board.paint.background.BackgroundPainter;

import java.awt.Graphics2D;

public class ItemPainter {
    public void paint(Graphics2D g, Object value, CellContext context) {
        int type = ((CommentInfo)value).type;
        BackgroundPainter.paintFill(g,context,Styles.select(context.theme,type),context.width,context.height);

    }


}
