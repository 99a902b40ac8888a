/*
 * Paints a menu bar as a solid dark grey rectangle covering its whole area, drawing nothing else.
 */
package com.selrenix.GUITools.UIs;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicMenuBarUI;

public class BlackMenuUI extends BasicMenuBarUI {
    
    @Override
    public void paint(Graphics g,JComponent jc)
    {
        g.setColor(new Color(40,40,40));
        
        
        g.fillRect(0,0, jc.getWidth(), jc.getHeight());
        
        
        
    }
    
}
