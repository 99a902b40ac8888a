/*
 * Paints a panel as a rounded, gradient-filled bar with a lighter top highlight; its colors come
 * from a style and turn flat and paler while its frame lacks focus. On install, the panel and its
 * children are made transparent, and the style is picked by platform. The UI also looks up the
 * enclosing Frame and registers a focus listener there, and update retries that lookup until it
 * succeeds. Each update paints the body and border first, then the highlight, then calls the
 * superclass. A segment value stretches the shape past the left and/or right edge, so adjacent
 * panels join into one bar.
 */
package com.selrenix.GUITools.UIs;

import com.selrenix.tools.Platform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

/*
 A panel UI painting a glass-like, optionally segmented background that
 dims when its frame loses focus.
 */
public class MacGlassComponentUI extends BasicPanelUI {
    
    
    /**
     * Which side or sides the shape extends past so its rounded corners are cut off; none keeps
     * all four corners.
     */
    TexturedButtonUI.segmented segment;
    
    
    public int prefHeight= 24;
    /**
     * Width forced by getPreferredSize when positive; -1 leaves the layout's width.
     */
    public int fixedWidth = -1;
    /**
     * Shared by all instances, so changing it alters every panel's corners and segment overhang.
     */
    public static int cornerRadius = 12;
    
    
    public static Font labelFont = new Font("Lucida Grande", Font.BOLD, 11);
    
    protected static Color textColor = new Color(0,0,0,180);
    
    
    public static enum styles {MacGreen,PaperWhite, YosemiteWhite,LightGrey,LightBlue,Black};
    public static styles defaultStyle = styles.Black;
    
    /**
     * Copied from defaultStyle at construction; installDefaults may replace both.
     */
    protected styles style = defaultStyle;
    
    /**
     * true, if Component was already attached to a Frame
     */
    protected boolean attached = false;
    /**
     * Set and cleared by the frame's focus listener and read by paintBorder.
     */
    protected boolean focusLost = false;
    private Frame attachedFrame;
    private WindowFocusListener focusListener;
    
    public MacGlassComponentUI()
    {
        super();
        segment = TexturedButtonUI.segmented.none;
        
    }
    public MacGlassComponentUI(TexturedButtonUI.segmented args)
    {
        super();
        segment = args;
        
    }
    
    public MacGlassComponentUI(TexturedButtonUI.segmented args, int prefHeight)
    {
        super();
        segment = args;
        this.prefHeight = prefHeight;
    }
    
    public MacGlassComponentUI(TexturedButtonUI.segmented args, int prefHeight, int argWidth)
    {
        super();
        segment = args;
        this.prefHeight = prefHeight;
        fixedWidth = argWidth;
    }
    
    
    @Override
    public void update(
            Graphics g, JComponent c)
    {
        // Attaching during install fails while the panel has no Frame ancestor yet, so each paint
        // retries until it succeeds.
        if(!attached)
            attachToFrame(c);
        
        paintBorder((Graphics2D)g, c);
        paintHighlight((Graphics2D)g, c);
        
        // With the panel non-opaque, the superclass skips the background fill and only paints, so
        // the shapes drawn above stay visible.
        super.update(g, c);
    }
    
    @Override
    public Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
        
    }
    
    @Override
    public Dimension getPreferredSize(JComponent c)
    {
        
        // The panel needs a layout manager, because getLayout() is used directly; only the height
        // is replaced by prefHeight.
        Dimension ret = c.getLayout().preferredLayoutSize(c);
        if(ret.height!=prefHeight)
            ret.height=prefHeight;
        if(fixedWidth>0)
            ret.width=fixedWidth;
        
        return ret;
        
        
    }
    
    
    
    
    
    protected void paintHighlight(Graphics2D g, JComponent c) {
        
        
        Color light1 = new Color(240,240,240,181);
        Color light2 = new Color(255,255,255,60);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        
        
        // Same segment cases as paintBorder, but with a fixed 4-pixel overhang instead of
        // cornerRadius.
        Rectangle r= new Rectangle(0,0,c.getWidth(),c.getHeight());
        if(segment ==TexturedButtonUI.segmented.none)
            r = new Rectangle(1,1,c.getWidth()-2,c.getHeight()-2);
        else if(segment == TexturedButtonUI.segmented.right)
            r = new Rectangle(-4,1,c.getWidth()+3,c.getHeight()-2);
        else if(segment == TexturedButtonUI.segmented.middle)
            r = new Rectangle(-4,1,c.getWidth()+8,c.getHeight()-2);
        else if(segment == TexturedButtonUI.segmented.left)
            r = new Rectangle(1,1,c.getWidth()+3,c.getHeight()-2);
        
        
        // The gradient runs from near-white to faint white, and only the top half, inset by one
        // pixel, is filled, which gives the glass shine.
        Paint topPaint = new GradientPaint(r.x, r.y, light1, r.x, (r.height/2)-1, light2);
        g.setPaint(topPaint);
        g.fillRoundRect(r.x+1, r.y+1, r.width-2, (r.height/2)-1, cornerRadius/2, cornerRadius/2);
        
        
        
        
        
        
        
        
    }
    
    protected void paintBorder(Graphics2D g, JComponent c) {
         
        
        Color borderc =new Color(110,110,110);
        Color linec =	new Color(150,150,150);
        Color linecc =new Color(205,213,192);
        Color light1 = new Color(170,170,170);
        Color light2 = new Color(217,217,217);
        
        
        // These greenish values stay for MacGreen, which has no branch below.
        light1= new Color(213,225,193);
        light2 = new Color(245,250,224);
        
        if(style==styles.PaperWhite)
        {
            
            light1= new Color(230,230,230);
            light2 = new Color(250,250,250);
            linecc = new Color(205,205,205);
            
            
        }else if(style==styles.LightGrey)
        {
            
            light1= new Color(215,215,200);
            light2 = new Color(250,250,250);
            linecc = new Color(200,200,200);
            
            
        }else if(style==styles.YosemiteWhite)
        {
            light1= new Color(230,235,220);
            light2 = new Color(252,255,245);
            borderc= new Color(110,110,110,150);
             
        }else if(style==styles.LightBlue){
            
            
            linecc = new Color(200,200,200);
            light1= new Color(210,210,220);
            light2 = new Color(230,230,250);
            
        }else if(style==styles.Black)
        {
            
            linecc = new Color(30,30,30);
            light1 = new Color(20,20,20);
            light2 = new Color(60,60,60);
             
        }
        
        
        // Without focus the border lightens and light2 equals light1, so the body gradient becomes
        // a flat fill.
        if(focusLost){
            borderc =new Color(170,170,170);
            light2 = light1;
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        
        
        // Overhanging by cornerRadius pushes the rounded corners outside the component, so that
        // side looks square. With cornerRadius 12 and width 80: none spans x 1 to 79; right starts
        // at -11 and ends at 79; middle starts at -11, is 102 wide and ends at 91; left starts at
        // 1 and ends at 91.
        Rectangle r= new Rectangle(0,0,c.getWidth(),c.getHeight());
        if(segment ==TexturedButtonUI.segmented.none)
            r = new Rectangle(1,1,c.getWidth()-2,c.getHeight()-2);
        else if(segment == TexturedButtonUI.segmented.right)
            r = new Rectangle(1-cornerRadius,1,c.getWidth()-2+cornerRadius,c.getHeight()-2);
        else if(segment == TexturedButtonUI.segmented.middle)
            r = new Rectangle(1-cornerRadius,1,c.getWidth()-2+cornerRadius+cornerRadius,c.getHeight()-2);
        else if(segment == TexturedButtonUI.segmented.left)
            r = new Rectangle(1,1,c.getWidth()-2+cornerRadius,c.getHeight()-2);
        
        
        // The gradient starts 20 pixels below the top, so a short panel shows mostly light1.
        Paint topPaint = new GradientPaint(r.x, r.y+20, light1, r.x, r.height, light2);
        g.setPaint(topPaint);
        g.fillRoundRect(r.x, r.y, r.width, r.height-1, cornerRadius, cornerRadius);
        
        
        // The outlines are drawn in this order so the border color ends up on top, with the
        // lighter outlines showing one pixel around it.
        g.setColor(linecc);
        g.drawRoundRect(r.x, r.y+1, r.width, r.height-1, cornerRadius, cornerRadius);
        
        g.setColor(new Color(218,218,218));
        g.drawRoundRect(r.x, r.y, r.width, r.height, cornerRadius, cornerRadius);
        
        
        
        
        g.setColor(borderc);
        
        g.drawRoundRect(r.x, r.y, r.width, r.height-1, cornerRadius, cornerRadius);
        
        g.setColor(linec);
        
        // Middle and left segments get a divider at the right edge, 3 pixels short of top and
        // bottom; a right segment draws no divider.
        if(segment == TexturedButtonUI.segmented.right)
        {
            
        }else if(segment == TexturedButtonUI.segmented.middle)
        {
            g.drawLine(c.getWidth()-1, 3, c.getWidth()-1, c.getHeight()-4);
            
        }
        else if(segment == TexturedButtonUI.segmented.left)
        {
            g.drawLine(c.getWidth()-1, 3, c.getWidth()-1, c.getHeight()-4);
            
        }
        
        
        
        
        
    }
    
    
    @Override
    protected void installDefaults(JPanel p) {
        super.installDefaults(p);
        
        
        
        // Transparent so the container behind shows through the rounded corners.
        p.setOpaque(false);
        
        
        // Classic Mac uses MacGreen, Yosemite uses YosemiteWhite and any non-Mac system uses
        // PaperWhite; a Mac matching neither keeps the current style. The static default changes
        // too, so later instances start from it.
        if(Platform.isMac()){
            if(Platform.isClassicMac()){
                defaultStyle = styles.MacGreen;
                 
                style = defaultStyle;
                
            }else if (Platform.isYosemite()){
                
                defaultStyle = styles.YosemiteWhite;
                style = defaultStyle;
                
            }
        }
        
        else{
            defaultStyle = styles.PaperWhite;
            style= defaultStyle;
            
        }
        
        
        p.setFont(labelFont);
        for(Component c: p.getComponents())
        {
            c.setFont(labelFont);
            
            // Children get light text only with the Black style; every child must be a JComponent
            // for the setOpaque cast.
            if(style==styles.Black){
                c.setForeground(new Color(230,230,230));
            }else
                c.setForeground(textColor);
            
            ((JComponent)c).setOpaque(false);
            
        }
        
        attachToFrame(p);
        
    }
    
    
    
    @Override
    protected void uninstallDefaults(JPanel p) {
        super.uninstallDefaults(p);
        // Removing the listener and clearing attached lets a later install look up the frame
        // again.
        if(attachedFrame!=null)
            attachedFrame.removeWindowFocusListener(focusListener);
        attachedFrame = null;
        focusListener = null;
        attached = false;
    }
    
    /*
     Look for the parent frame, so we can change the ui if we lose focus.
     */
    private void attachToFrame(Component c) {
        if(c!=null && c.getParent()!=null){
            // Climbs the parent chain until it reaches a Frame; with no Frame above, nothing is
            // registered and attached stays false.
            if(c.getParent() instanceof Frame){
                attached = true;
                attachedFrame = (Frame)c.getParent();
                focusListener = new WindowFocusListener() {
                    
                    @Override
                    public void windowGainedFocus(WindowEvent we) {
                        focusLost = false;
                        
                    }
                    
                    @Override
                    public void windowLostFocus(WindowEvent we) {
                        focusLost = true;
                        
                    }
                };
                attachedFrame.addWindowFocusListener(focusListener);
                
            }
            else if(c.getParent() instanceof Component){
                attachToFrame(c.getParent());
            }
            
        }
        
    }
    
    
    
    
    
    
}
