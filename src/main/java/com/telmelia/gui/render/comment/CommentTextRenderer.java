/*
 * Draws a comment value's title as HTML text, vertically centred, and only for synopsis cells. The
 * colour is the mood colour, or white when selected, made partly transparent outside shooting, and
 * non-printable comments are set in italics.
 */
package com.telmelia.gui.render.comment;

import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cell.CommentValue;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class CommentTextRenderer {

    public static CommentTextRenderer INSTANCE = new CommentTextRenderer();

    public void paintCommentText(Graphics2D g, Object value, StripCell context) {
        if (!context.isSynopsis) return;
        CommentValue commentValue = (CommentValue) value;
        Color color;
        if (!context.isSelected)
            color = context.document.content.prefs.moodPrefs.fgComment;
        else
            color = Color.white;
        if (context.outsideShooting)
            color = ColorUtils.withAlpha(color, 180);
        // The italic font is written back to the shared context, so painters that use it
        // afterwards also see it.
        if (!commentValue.printable)
            context.font = context.font.deriveFont(Font.ITALIC);
        g.setFont(context.font);
        FontMetrics fm = g.getFontMetrics();
        org.openide.awt.HtmlRenderer.renderString(commentValue.title, g, context.insets.left, (context.height - fm.getHeight()) / 2 + fm.getAscent(),
                context.width, context.height, context.font, color, 1, true);
    }


}
