package com.selrenix.GUITools.UIs;

import com.selrenix.GUITools.b.CyclicGradientPaint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 Textured button UI: a rounded face with a noisy gradient, which may be one segment of a group of
 buttons joined side by side. The face is painted by paintModel, text and icon by BasicButtonUI.
 */
public class TexturedButtonUI extends BasicButtonUI {

    /** The side(s) on which the button joins its neighbours; joined sides are not rounded. */
    public enum segmented {none, left, middle, right};

    /** The colour of the face. */
    public enum coloured {grey, blue, red};

    /** The brightness of grey faces, matching the window background styles of WindowBackgroundUI. */
    public enum colorStyle {lion, brighter};

    /**
     * Shared by all textured buttons; ThemedDialog switches it to brighter off the Mac.
     */
    public static colorStyle currentColorStyle = colorStyle.lion;

    protected segmented segment = segmented.none;
    protected coloured colour = coloured.grey;
    /** The preferred height replaces the height of the layout. */
    protected int prefHeight = 22;

    public TexturedButtonUI()
    {
        super();
    }

    public TexturedButtonUI( segmented argseg)
    {
        super();
        segment = argseg;
    }

    public TexturedButtonUI( segmented argseg, int height)
    {
        this(argseg);
        prefHeight = height;
    }

    public TexturedButtonUI( segmented argseg, coloured col, int height)
    {
        this(argseg, height);
        colour = col;
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        b.setOpaque(false);
        b.setFocusPainted(false);
        b.setRolloverEnabled(true);
        Border border = b.getBorder();
        if (border == null || border instanceof UIResource)
            b.setBorder(new BorderUIResource.EmptyBorderUIResource(2, 10, 2, 10));
        if (b.getForeground() == null || b.getForeground() instanceof UIResource)
            b.setForeground(new ColorUIResource(colour == coloured.grey ? Color.black : Color.white));
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension ret = super.getPreferredSize(c);
        if (ret != null)
            ret.height = prefHeight;
        return ret;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // The face is painted on a copy, as faces may change the clip and the rendering hints.
        Graphics2D g2 = (Graphics2D) g.create();
        paintModel(g2, c, ((AbstractButton) c).getModel());
        g2.dispose();
        super.paint(g, c);
    }

    protected void paintModel(Graphics2D g, JComponent c, ButtonModel model) {
        paintButtonFace(g, c, model.isArmed() && model.isPressed(), model.isSelected());
    }

    /**
     * The rectangle of the face: it reaches past the sides joined to neighbours, so the round
     * corners there fall outside the button.
     */
    protected Rectangle faceBounds(JComponent c) {
        if(segment == segmented.right)
            return new Rectangle(-4,1,c.getWidth()+3,c.getHeight()-2);
        else if(segment == segmented.middle)
            return new Rectangle(-4,1,c.getWidth()+8,c.getHeight()-2);
        else if(segment == segmented.left)
            return new Rectangle(1,1,c.getWidth()+3,c.getHeight()-2);
        return new Rectangle(1,1,c.getWidth()-2,c.getHeight()-2);
    }

    protected void paintButtonFace(Graphics2D g, JComponent c, boolean isPressed, boolean isSelected) {
        Color top;
        Color bottom;
        if (colour == coloured.blue) {
            top = new Color(100, 140, 250);
            bottom = new Color(50, 80, 160);
        } else if (colour == coloured.red) {
            top = new Color(255, 100, 100);
            bottom = new Color(200, 0, 0);
        } else if (currentColorStyle == colorStyle.brighter) {
            top = new Color(255, 255, 255);
            bottom = new Color(222, 222, 222);
        } else {
            top = new Color(245, 245, 245);
            bottom = new Color(200, 200, 200);
        }
        // Pressed and selected faces are darker, a rolled-over face is a little brighter.
        if (isPressed || isSelected) {
            top = shade(top, -45);
            bottom = shade(bottom, -35);
        } else if (((AbstractButton) c).getModel().isRollover()) {
            top = shade(top, 8);
            bottom = shade(bottom, 12);
        }
        Color borderc = c.isEnabled() ? new Color(110,110,110) : new Color(170,170,170);
        Color linec = new Color(150,150,150);

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g.setClip(new Rectangle(0,0,c.getWidth(),c.getHeight()));
        Rectangle r = faceBounds(c);

        g.setPaint(new CyclicGradientPaint(r.x, r.y, top, r.x, r.y + r.height, bottom, 6));
        g.fillRoundRect(r.x, r.y, r.width, r.height-1, 8, 8);

        // A light line under the top edge gives the raised look, unless pressed in.
        if (!isPressed && !isSelected) {
            g.setColor(new Color(255,255,255,120));
            g.drawLine(r.x+4, r.y+1, r.x+r.width-5, r.y+1);
        }

        g.setColor(new Color(218,218,218));
        g.drawRoundRect(r.x, r.y, r.width, r.height,8,8);
        g.setColor(borderc);
        g.drawRoundRect(r.x, r.y, r.width, r.height-1,8,8);

        // Dividers between joined segments: a left or middle segment ends with one on its right.
        g.setColor(linec);
        if (segment == segmented.middle || segment == segmented.left)
            g.drawLine(c.getWidth()-1, 1, c.getWidth()-1, c.getHeight()-2);
    }

    private static Color shade(Color c, int delta) {
        return new Color(clamp(c.getRed() + delta), clamp(c.getGreen() + delta), clamp(c.getBlue() + delta), c.getAlpha());
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
