/*
 * Paints toggle buttons. A selected button gets a dark grey, sunken-looking face drawn here, while
 * an unselected one goes through the inherited button face painting with its pressed state.
 * installDefaults accepts only JToggleButton instances. The segment field and the constructors
 * come from the parent UI.
 */
package com.selrenix.GUITools.UIs;

import com.selrenix.GUITools.b.CyclicGradientPaint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 Textured button UI for toggle buttons; paints a darker, pressed-in face while selected.
 */
public class TexturedToggleButtonUI extends TexturedButtonUI {
    
    public TexturedToggleButtonUI()
    {
        super();
    }
    public TexturedToggleButtonUI( segmented argseg)
    {
        super(argseg);
    }
    
    public TexturedToggleButtonUI( segmented argseg, int height)
    {
        super(argseg,height);
    }
    
    
    public TexturedToggleButtonUI( segmented argseg, coloured col,int height)
    {
        super(argseg,col,height);
    }
    
    @Override
    protected void paintModel(Graphics2D g, JComponent c, ButtonModel model) {

        boolean isPressed = false;
        // Selected buttons skip the pressed check entirely, so pressing a selected button does not
        // change its look here.
        if(model.isSelected())
        {
            paintSelectedFace(g,c);

            return;

        }
        if(model.isArmed() && model.isPressed())
            isPressed = true;
        // isSelected() is always false at this point, since selected buttons returned above.
        paintButtonFace(g, c, isPressed,model.isSelected());



    }

    protected void paintSelectedFace(Graphics2D g, JComponent c) {





        Color borderc =new Color(110,110,110);
        Color linec =	new Color(150,150,150);

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);


        Rectangle r= new Rectangle(0,0,c.getWidth(),c.getHeight());
        // Replaces any existing clip with the component bounds, so the overhanging segment shapes
        // below are cut at the edges.
        g.setClip(r);
        // Segments overhang by a fixed 4 pixels so the 8-pixel corners on joined sides fall
        // outside the clip.
        if(segment ==segmented.none)
            r = new Rectangle(1,1,c.getWidth()-2,c.getHeight()-2);
        else if(segment == segmented.right)
            r = new Rectangle(-4,1,c.getWidth()+3,c.getHeight()-2);
        else if(segment == segmented.middle)
            r = new Rectangle(-4,1,c.getWidth()+8,c.getHeight()-2);   
        else if(segment == segmented.left)
            r = new Rectangle(1,1,c.getWidth()+3,c.getHeight()-2);

        Paint topPaint = new CyclicGradientPaint(r.x, r.y+4,new Color(110,110,110),
                r.x, r.height,new Color(150,150,150),8);


        

        g.setPaint(topPaint);
        g.fillRoundRect(r.x, r.y, r.width, r.height-1, 8, 8);



        // Faint dark inner outlines, at alpha 40 and then 15, give the face its pressed-in look.
        g.setColor(new Color(0,0,0,40));
        g.drawRoundRect(r.x+1, r.y+1, r.width-2, r.height-2,7,7);
        if(segment == segmented.right)
        {



        }else if(segment == segmented.middle)
        {
            // A middle segment gets dividers on both edges, a left one only on its right edge.
            g.drawLine(0, 1, 0, c.getHeight()-2);

            g.drawLine(c.getWidth()-1, 1, c.getWidth()-1, c.getHeight()-2);

        }
        else if(segment == segmented.left)
        {
            g.drawLine(c.getWidth()-1, 1, c.getWidth()-1, c.getHeight()-2);

        }

        g.setColor(new Color(0,0,0,15));
        g.drawRoundRect(r.x+2, r.y+2, r.width-4, r.height-3,6,6);



        // The light grey outline is drawn before the border so the border lands on top of it.
        g.setColor(new Color(218,218,218));
       g.drawRoundRect(r.x, r.y, r.width, r.height,8,8); g.setColor(borderc);
        g.drawRoundRect(r.x, r.y, r.width, r.height-1,8,8);


        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);



    }

    @Override
    protected void installDefaults(AbstractButton b) {

        // Checked before super.installDefaults, so a non-toggle button is rejected before any
        // defaults are applied.
        if(!( b instanceof JToggleButton))
            throw new UnsupportedOperationException(" Only Toggle Button Supportet");

        super.installDefaults(b);







        // Set after the parent's defaults so the button stays transparent whatever those set.
        b.setOpaque(false);

    }




    
}
