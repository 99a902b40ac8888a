/*
 * Draws a button as a filled triangle that points right while unselected and down while selected.
 * The triangle's color comes from a per-instance style fixed at construction. installDefaults
 * gives the button a size-by-size preferred size, a transparent background and an empty 5/10/5/10
 * border. paint then sizes and places the triangle from the component's height and those insets.
 * Preferred and maximum sizes are both forced to size by size, so layouts cannot stretch the
 * button.
 */
package com.selrenix.GUITools.UIs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/*
 Paints a button as a triangular arrow: pointing right when unselected,
 pointing down when selected.
 */
public class ArrowRadioButtonUI extends BasicButtonUI {
    
    protected static Rectangle iconRect = new Rectangle();
    protected static Rectangle textRect = new Rectangle();
    protected static Rectangle viewRect = new Rectangle();
    
    
    /**
     * Edge length in pixels of the square preferred size; installDefaults copies it into the
     * button, so set it before the UI is installed.
     */
    public int size = 24;
    
    public enum colorStyle {greyBlue,grey,white};
    /**
     * Shared default that each new instance copies into ownStyle, so changing it later affects
     * only UIs created afterwards.
     */
    public static colorStyle style = colorStyle.greyBlue;
    private colorStyle ownStyle = style;
    
    public ArrowRadioButtonUI(){
        
    }
    
    public ArrowRadioButtonUI(colorStyle argStyle){
        
        ownStyle = argStyle;
        
    }
    
    public ArrowRadioButtonUI(int argSize){
        
        size = argSize;
        
    }
    
    public ArrowRadioButtonUI(colorStyle argStyle, int argSize){
        
        ownStyle = argStyle;
        size = argSize;
        
    }
    
    @Override
    public Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
    }
    
    @Override
    public void paint(Graphics graphics, JComponent c) {
        Graphics2D g = (Graphics2D) graphics;
        
        AbstractButton button = (AbstractButton) c;
        
        
        ButtonModel model = button.getModel();
        
        
        
        Logger.getLogger(ArrowRadioButtonUI.class.getName()).log(Level.SEVERE,"\n model"+model.isEnabled()+" und ");
        
        Insets textInsets = c.getInsets();
        
        int argHeight = c.getHeight();
        // Vertical center of the area inside the insets. With height 24 and the 5/5 top and bottom
        // insets from installDefaults, the inner height is 14, so middle is 5+7 = 12, sHeight is
        // 7, sWidth is (int)5.6 = 5 and left is 10+5 = 15.
        int middle = textInsets.top+(argHeight-textInsets.bottom-textInsets.top)/2;
        int sHeight =(int)((argHeight-textInsets.bottom-textInsets.top)*0.5f);
        int sWidth = (int)(sHeight*0.8f);
        int left = textInsets.left+5;
        
        
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Only the greyBlue style changes color with selection: blue when selected, gray
        // otherwise.
        if(ownStyle == colorStyle.greyBlue){
            if(model.isSelected()){
                g.setColor(Color.BLUE);
                
            }else{
                
                g.setColor(Color.GRAY);
                
            }
        }else if (ownStyle == colorStyle.grey){
            
            if(model.isSelected()){
                g.setColor(Color.GRAY);
                
            }else{
                
                g.setColor(Color.GRAY);
                
            }
            
        }else if (ownStyle == colorStyle.white){
            
            if(model.isSelected()){
                g.setColor(Color.white);
                
            }else{
                
                g.setColor(Color.white);
                
            }
            
        }else{
            
            // Reached only when ownStyle is null, since all three enum values are handled above;
            // it falls back to the greyBlue colors.
            if(model.isSelected()){
                g.setColor(Color.BLUE);
                
            }else{
                
                g.setColor(Color.GRAY);
                
            }
            
        }
        
        
        if(model.isSelected()){
            
            // Down-pointing triangle, sHeight wide and sWidth tall; with the numbers above its
            // points are (15,10), (22,10) and (18,14).
            int[] xPoints = { left, left+sHeight, left + sHeight/2};
            int[] yPoints = {middle-sWidth/2, middle-sWidth/2,middle+sWidth/2};
            Polygon p = new Polygon(xPoints, yPoints, 3);
            g.fillPolygon(p);
            
        }else{
            
            // Right-pointing triangle, sHeight tall and sWidth wide; with the numbers above its
            // points are (15,9), (15,15) and (20,12).
            int[] xPoints = { left, left, left + sWidth};
            int[] yPoints = {middle-sHeight/2, middle+sHeight/2,middle};
            Polygon p = new Polygon(xPoints, yPoints, 3);
            g.fillPolygon(p);
        }
        
        // Turns antialiasing back off so later painting on the same Graphics is not affected.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
        
        
        
    }
    
    @Override
    public Dimension getPreferredSize(JComponent c) {
        AbstractButton button = (AbstractButton) c;
        // The basic size from icon and text is computed first, then both sides are overwritten
        // with size.
        Dimension ret = BasicGraphicsUtils.getPreferredButtonSize(button, button.getIconTextGap());
        if(ret.height !=size)
            ret.height = size;
        if(ret.width !=size)
            ret.width = size;
        return ret;
    }
    
    /**
     * Counts as pressed only while the button is both armed and pressed, so releasing the mouse
     * outside the button does not paint it pressed; paintFace draws nothing here.
     */
    protected void paintModel(Graphics2D g, JComponent c, ButtonModel model) {
        boolean isPressed = false;
        if(model.isArmed() && model.isPressed())
            isPressed = true;
        paintFace(g, c, isPressed);
    }
    
    protected void paintFace(Graphics2D g, JComponent c, boolean isPressed) {
        
    }
    
    @Override
    protected void installDefaults(AbstractButton button) {
        super.installDefaults(button);
        // In Swing, a preferred size set on the component takes precedence over the UI's
        // getPreferredSize, so the value of size at install time is what layouts see.
        button.setPreferredSize( new Dimension(size, size));
        button.setOpaque(false);
       
        button.setBorder(new EmptyBorder(5,10,5,10));
        button.getInsets();
        
    }
    
}
