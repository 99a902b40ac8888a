/*
 * Fills a comment strip cell with the document's comment background colour from the mood
 * preferences, sized to the cell's width and height.
 */
package com.telmelia.gui.render.comment;

import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.maintable.cellpaint.content.BackgroundPainter;

import java.awt.Color;
import java.awt.Graphics2D;

public class CommentBackgroundRenderer {
    public void paintCommentBackground(Graphics2D g, Object value, StripCell context) {
        Color bgColor = context.document.content.prefs.moodPrefs.bgComment;
        BackgroundPainter.paintBackground(g, context, bgColor, context.width, context.height);
    }

}
