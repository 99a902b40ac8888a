/*
 * Paints a comment cell in layers. It draws the background by comment type, sets the foreground
 * colour by selection state, draws the focus border, adds selection marks and content if wanted,
 * then runs the default decorators. Each call writes context.foreground, which the text step later
 * reads.
 */
package com.telmelia.gui.paint.item;

import com.telmelia.actions.AppContext;
import com.telmelia.actions.Styles;
import com.telmelia.gui.board.CellContext;
import com.telmelia.gui.board.paint.Decorators;
import com.telmelia.gui.board.paint.GridRenderer;
import com.telmelia.gui.board.paint.background.BackgroundPainter;

import java.awt.Graphics2D;

import javax.swing.UIManager;

public class ItemSelectionPainter  {
    public static ItemSelectionPainter INSTANCE =new ItemSelectionPainter();

    public void paint(Graphics2D g, Object obj, CellContext context,boolean selected) {
        BackgroundPainter.paintFill(g, context, Styles.select(context.theme,context.comment.commentType), context.width, context.height);
        if (!(context.selected))
            context.foreground = Styles.selectForeground(context.theme,context.comment.commentType);
        else {
            context.foreground = UIManager.getColor("Table.selectionForeground");
        }
        // The focus border is drawn by the table's grid renderer, after the background fill, so
        // the fill does not cover it.
        if (context.focused) {
        	((GridRenderer)context.table.getGridRenderer()).paint(context.table,g, obj, context.row,context.column,context.width,context.height,context.selected,context.focused);
        }

        // the content is only painted when the caller does not request the bare cell
        if(!selected) {
            // Selection marks are drawn only for cells not yet rendered whose tag is selectable
            // for the source, allows multiple selection and is enabled for comments.
            if ((!context.rendered) &&context.tag!=null&&AppContext.isSelectable(context.source,context.tag)&&(!context.tag.singleSelect)&&context.tag.useInComments) {
                com.telmelia.gui.board.paint.decoration.SelectionPainter.INSTANCE.paint( g,  obj, context);

            }

            if (obj!=null) {
                // A tagged cell uses the comment painter. An untagged cell in a group that uses
                // comments is drawn as text, with its baseline at the top inset plus the font
                // ascent. Any other cell falls back to the plain painter.
                if (context.tag != null) {
                    com.telmelia.gui.board.paint.decoration.CommentPainter.INSTANCE.paint(g, obj, context);
                } else if (context.group != null&&context.group.prefs.useInComments) {
                    text.render.draw.TextPainter.paint((String) obj, g, context.insets.left, context.insets.top + context.table.getFontMetrics(context.font).getAscent(), context.width, context.height, context.font, context.foreground, 1, true);
                }else {
                    PlainItemPainter.INSTANCE.paint(g, obj, context);
                }
            }
        }

        // Decorators run last, so they draw over the content and the focus border.
        Decorators.DEFAULT.paint(g,obj,context);

    }
}
