/*
 * Paints a comment strip cell in layers: the mood background, the table's own renderer when the
 * cell has focus, then column lines and the cell content, and last the highlight overlay. The
 * content depends on the cell's column. Category cells go to the category painter, countable
 * columns enabled for comments show their value as HTML text, and anything else goes to the
 * comment text renderer. When the milk-effect flag is set, only the background, the focus cell and
 * the highlight are painted.
 */
package com.telmelia.gui.render.comment;

import com.telmelia.controller.ColumnActions;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cellpaint.CellRenderer;
import com.telmelia.gui.cellpaint.HighlightPainter;
import com.telmelia.gui.maintable.cellpaint.content.BackgroundPainter;
import com.telmelia.gui.category.paint.CategoryCellRenderer;
import com.telmelia.gui.category.paint.ColumnLinesRenderer;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.UIManager;

public class CommentCellRenderer {

    public static CommentCellRenderer INSTANCE = new CommentCellRenderer();

    public void paintCommentCell(Graphics2D g, Object value, StripCell context, boolean paintOnlyBackgroundsForMilkEffect) {
        Color bgColor = context.document.content.prefs.moodPrefs.bgComment;
        BackgroundPainter.paintBackground(g, context, bgColor, context.width, context.height);

        // The foreground is stored on the shared context, so later painters in this method pick up
        // the comment or selection colour.
        if (!context.isSelected)
            context.foreground = context.document.content.prefs.moodPrefs.fgComment;
        else
            context.foreground = UIManager.getColor("Table.selectionForeground");

        if (context.hasFocus)
            ((CellRenderer) context.table.getCellRenderer()).paintCell(context.table, g, value, context.row, context.col, context.width, context.height, context.isSelected, context.hasFocus);

        if (!paintOnlyBackgroundsForMilkEffect) {

            // Paint column lines, if applicable
            if (!context.isUnfoldedSelected) { // but not when the cell is unfolded and selected
                if (context.categoryColumn != null) {
                    if (ColumnActions.isCategoryShownInGrid(context.document, context.categoryColumn)) {
                        if (!context.categoryColumn.singleSelect && context.categoryColumn.useInComments)
                            ColumnLinesRenderer.INSTANCE.paint(g, value, context);
                    }
                }
            }

            if (value != null) {

                // A category column takes precedence over a countable one. A countable value is
                // drawn as HTML with its baseline at the top inset plus the font ascent, not
                // vertically centred.
                if (context.categoryColumn != null) {

                    // Paint a category cell
                    CategoryCellRenderer.INSTANCE.paint(g, value, context);
                } else if (context.countableColumn != null && context.countableColumn.prefs.useInComments) {

                    // Paint a countable cell
                    org.openide.awt.HtmlRenderer.renderString((String) value, g, context.insets.left, context.insets.top + context.table.getFontMetrics(context.font).getAscent(), context.width, context.height, context.font, context.foreground, 1, true);
                } else {
                    CommentTextRenderer.INSTANCE.paintCommentText(g, value, context);
                }
            }
        }
        // The highlight is painted last, even in milk-effect mode, so it lies over the background
        // and any content.
        HighlightPainter.INSTANCE.paint(g, value, context);

    }
}
