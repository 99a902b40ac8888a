/*
 * Styles menu items with white text on a dark grey background, a 13-point font and a 3-pixel empty
 * border, applied after the basic defaults so they replace them.
 */
package com.selrenix.GUITools.UIs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicMenuItemUI;

public class BlackMenuItemUI extends BasicMenuItemUI {
    protected static Font menuFont = new Font("Lucida Grande", Font.PLAIN, 13);
    protected static Color menuBackground = new Color(40,40,40);
    
    
    @Override
    public void installUI(JComponent jc) {
        super.installUI(jc);
        jc.setForeground(Color.white);
        jc.setBackground(menuBackground);
        jc.setFont(menuFont);
        jc.setBorder(new EmptyBorder(3,3,3,3));
        
        
        
        
    }
    
    
    @Override
    public Dimension getMaximumSize(JComponent jc) {
        // Caps every item at 120 by 60 pixels regardless of its text.
        return new Dimension(120,60);
        
    }
    
}
