/*
 * Draws a single board strip into a Graphics2D. paint dispatches on the runtime type of the strip
 * held by a StripConflicts view, handing it to the matching painter singleton. It then layers
 * header/footer markers, a selection overlay and a red conflict border on top. The type checks are
 * independent ifs rather than else-ifs, so a strip matching several checks is painted by each
 * matching painter in that order. paintBackground and paintEdges are static helpers sized by the
 * view's or the caller's width and height.
 */
package com.telmelia.gui.board.paint;

import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.fuzdata.strips.VirtualVoidStrip;
import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.board.paint.comment.CommentPainter;
import com.telmelia.gui.board.paint.daybreak.DayBreakPainter;
import com.telmelia.gui.board.paint.marker.MarkerPainter;
import com.telmelia.gui.board.paint.marker.ShootingPeriodPainter;
import com.telmelia.gui.tablerender.MoodCellRenderer;
import com.telmelia.gui.overlay.background.CompositePainter;
import com.telmelia.gui.board.paint.voidstrip.VoidStripPainter;
import com.selrenix.tools.color.ColorPalette;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class StripPainter {

    /**
     * Shared instance, so callers need not build their own painter.
     */
    public static StripPainter INSTANCE = new StripPainter();

    // Hands the strip to the painter that matches its type, then draws selection and conflict overlays.
    public void paint(Graphics2D g, Object columnString, StripConflicts stripView, boolean columnSelected) {
        if (stripView.strip instanceof Scene) {
            MoodCellRenderer.INSTANCE.paint(g,columnString,stripView,columnSelected);
        }
        // Real and virtual day breaks share one painter.
        if (stripView.strip instanceof DayBreak || stripView.strip instanceof VirtualDayBreak) {
            DayBreakPainter.INSTANCE.paint(g,columnString,stripView,columnSelected);
        }
        if (stripView.strip instanceof Comment) {
            CommentPainter.INSTANCE.paint(g,columnString,stripView,columnSelected);
        }
        if (stripView.strip instanceof VirtualUnitBreak) {
            CompositePainter.INSTANCE.paint(g, columnString, stripView);
        }
        if (stripView.strip instanceof VirtualVoidStrip) {
            VoidStripPainter.INSTANCE.paint(g,columnString,stripView);
        }
        if (stripView.strip instanceof VirtualShootingPeriodMarker) {
            ShootingPeriodPainter.INSTANCE.paint(g, columnString, stripView);
        }
        if (stripView.header || stripView.footer) {
            MarkerPainter.INSTANCE.paint(g, columnString, stripView);
        }
        // The selection overlay needs a focused, unlocked component with exactly one selected
        // strip, and primary, secondary, tertiary and quaternary all null.
        if (stripView.selected && stripView.component.hasFocus() && stripView.component.getSelection().getCount() == 1
                && !stripView.component.isLocked() && stripView.primary == null && stripView.secondary == null && stripView.tertiary == null
                && stripView.quaternary == null) {
            SelectionPainter.INSTANCE.paint(g,columnString,stripView);
        }
        // Drawn last so the border lies over everything painted before it. The 2-pixel stroke and
        // red colour stay set on g afterwards.
        if (stripView.conflict) {
            g.setColor(Color.red);
            g.setStroke(new BasicStroke(2));
            // Using width-1 and height-1 puts the right and bottom lines on the last pixel column
            // and row; for a 100x30 strip the rectangle spans 0..99 by 0..29.
            g.drawRect(0,0,stripView.width-1,stripView.height-1);
        }
    }

    public static void paintBackground(Graphics2D g, StripConflicts stripL) {
        // A null or invisible view paints nothing. The renderer must be a HighlightRenderer, or
        // the cast throws ClassCastException.
        if (stripL != null && stripL.visible) {
            g.setColor(((HighlightRenderer)stripL.component.getRenderer()).getColor());
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.85f));
            g.fillRect(0, 0, stripL.width, stripL.height);
            // Restores an opaque composite so later painting on g is not left at 85% opacity.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }
    }

    // Shades the right, bottom and top edges of the strip with thin translucent lines.
    public static void paintEdges(Graphics2D g, Color edgeColor, int width, int height) {
        // The right edge is inset by pad at both ends; with height 30 it runs from y=2 to y=28.
        int pad=2;
        float edgeWidth=0.5f;
        g.setColor(ColorPalette.getColor(0,40));
        // The half-pixel line starts at width-0.5, e.g. x=99.5 for width 100, so it stays inside
        // the strip.
        g.fill(new Rectangle2D.Float(width - edgeWidth, pad, edgeWidth, height - ( pad*2)));
        g.setColor(ColorPalette.getColor(0,120));
        g.fill(new Rectangle2D.Float(0, height - edgeWidth, width, edgeWidth));
        g.setColor(ColorPalette.getColor(255,40));
        g.fill(new Rectangle2D.Float(0, 0, width, edgeWidth));
    }
}
