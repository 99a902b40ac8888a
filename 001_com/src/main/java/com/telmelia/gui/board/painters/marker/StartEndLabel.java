/*
 * Draws a centered start-of-shooting or end-of-shooting label, but only in day-break cells. The
 * text color depends on whether the view is public.
 */
package com.telmelia.gui.board.painters.marker;

import com.telmelia.gui.board.CellContext;
import com.selrenix.rest.i18n.Labels;
import gfx.text.render.TextRenderer;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class StartEndLabel {

    public static StartEndLabel INSTANCE = new StartEndLabel();

    public void paint(Graphics2D g, Object marker, CellContext context) {
        String label;
        Color fg;

        // Non-day-break cells are left untouched; no background is painted here.
        if (!context.isDayBreak) {
            return;
        }
        // Non-public views use the project's mood color for shooting markers, and public views
        // always use white.
        if (!context.isPublic) {
            fg = context.project.content.prefs.moodPrefs.fgShootingPeriodMarker;
        } else {
            fg = Color.white;
        }
        label = context.periodMarker.isStartMarker ? "▽ " + Labels.getLabel("Drehbeginn") + " ▽" :
                                                     "△ " + Labels.getLabel("Drehende") + " △";

        FontMetrics fm = context.component.getFontMetrics (context.font);
        // x centers the text width. y places the baseline so the font's full height is vertically
        // centered: with height 20, font height 14 and ascent 11, the baseline is (20 - 14) / 2 +
        // 11 = 14.
        TextRenderer.drawText(label,
                              g,
                              (context.width - fm.stringWidth(label)) / 2,
                              (context.height - fm.getHeight()) / 2 + fm.getAscent(),
                              context.width,
                              context.height,
                              context.font,
                              fg, 1,
                              true);
    }

}
