/*
 * Layout manager that places visible children left to right at their preferred sizes, starting a
 * new row when the next one would pass the right edge. Items in a row are hGap apart and rows are
 * vGap apart. The wrap width is the width of an enclosing scroll pane minus 10 when one is found,
 * otherwise the container's own width. preferredLayoutSize runs the layout, which sets child
 * bounds as a side effect, and then measures the farthest child edges; the minimum size equals the
 * preferred size.
 */
package com.telmelia.gui.inspector;

import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JScrollPane;

public class WrapLayout implements LayoutManager {
    
    private int hGap;
    private int vGap;
    
    public WrapLayout(int hGap, int vGap) {
        this.hGap = hGap;
        this.vGap = vGap;
    }
    
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }
    
    @Override
    public void removeLayoutComponent(Component comp) {
    }
    
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        layoutComponents(parent);
        
        int curWidth = 0;
        int curHeight = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if (comp.isVisible()) {
                if (comp.getBounds().getMaxX() > curWidth) {
                    curWidth = (int) comp.getBounds().getMaxX();
                }
                if (comp.getBounds().getMaxY() > curHeight) {
                    curHeight = (int) comp.getBounds().getMaxY();
                }
            }
        }
        // The child edges already include the left and top insets because placement starts there,
        // so only the right and bottom insets are added.
        return new Dimension(
            curWidth + parent.getInsets().right,
            curHeight + parent.getInsets().bottom);
    }
    
    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }
    
    @Override
    public void layoutContainer(Container parent) {
        layoutComponents(parent);
    }
    
    private void layoutComponents(Container parent) {
        
        // use the width of the scroll pane parent for the wrapping
        int maxWidth = parent.getWidth();
        // The scroll pane's width is used instead of the container's so rows wrap to the visible
        // area; the 10 pixels are held back from it.
        JScrollPane scrollPane = GridBagHelper.findScrollPane(parent);
        if (scrollPane != null) {
            maxWidth = scrollPane.getWidth() - 10;
        }
        Container con = parent.getParent();
        while (con != null && !(con instanceof JScrollPane)) {
            con = con.getParent();
        }
        
        
        int curDx = parent.getInsets().left;
        int curDy = parent.getInsets().top;
        int maxHeight = 0;
        
        for (int i = 0; i < parent.getComponentCount(); i++) {
            
            Component comp = parent.getComponent(i);
            
            if (comp.isVisible()) {
                // E.g. with maxWidth 200, zero insets, hGap 4 and three 90-pixel items: the first
                // goes at x 0, the second at 94 (ending at 184), and the third would end at 278,
                // so it wraps to x 0 one row height plus vGap lower.
                if (curDx + comp.getPreferredSize().width > maxWidth - parent.getInsets().right) {
                    curDy += maxHeight + vGap;
                    curDx = parent.getInsets().left;
                    maxHeight = 0;
                }
                
                comp.setLocation(curDx, curDy);
                comp.setSize(comp.getPreferredSize());
                
                // The row height tracks the tallest item so far, so the next row starts below
                // every item in this one.
                if (comp.getHeight() > maxHeight) {
                    maxHeight = comp.getHeight();
                }
                
                curDx += hGap + comp.getWidth();
                
            }
        }
        
    }
    
}
