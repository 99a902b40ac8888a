/*
 * Shows one tag as a fixed 16×16 toggle button. bindTag stores the TagColumn, and every repaint
 * passes it to TagIconPainter together with the button's selected and rollover states. initStyle,
 * which removes focus, border and margin, is a separate call from bindTag. The colour that
 * getForeground reports follows the selection state.
 */
package com.telmelia.gui.tag;

import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.maintable.cellpaint.tag.TagIconPainter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JToggleButton;

@SuppressWarnings("serial")
public class TagButton extends JToggleButton {
	/**
	 * Stays null until bindTag is called; getForeground checks for null, while paintComponent
	 * hands the value to the painter as it is.
	 */
	private TagColumn tagColumn = null;
	
	public void initStyle(){
        this.setFocusable(false);
        this.setBorder(null);
        this.setBorderPainted(false);
        this.setFont(this.getFont().deriveFont(Font.BOLD, 14));
        this.setMargin(new Insets(0,0,0,0));
        this.setOpaque(true);
    }
	
	public void bindTag(TagColumn tag){
        tagColumn = tag;
        this.setForeground(tag.getColor());
        this.setText("   ");
        this.setBorder(null);
        this.setRolloverEnabled(true);
        this.setToolTipText(tag.getName2());
    }
	 
	public TagColumn getTagColumn(){
	     return tagColumn;
	     }
	
	/**
	 * A selected button that has a tag reports the tag's own colour; every other state reports
	 * dark gray.
	 */
	public Color getForeground(){
        return (isSelected() && tagColumn!=null) ? tagColumn.color : Color.darkGray;
    }
    
    /**
     * Preferred, maximum and minimum sizes all return the same 16×16, so layout managers can
     * neither stretch nor shrink the button.
     */
    public Dimension getPreferredSize(){
        return new Dimension(16,16);
    }
    
    public Dimension getMaximumSize(){
        return new Dimension(16,16);
    }
    
    public Dimension getMinimumSize(){
        return new Dimension(16,16);
    }
    
    public void paintComponent(Graphics g){
        super.paintComponent(g);
        
        Graphics2D g2 = (Graphics2D)g;
         g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        TagIconPainter.paintTag(g2, tagColumn, 0, 0, isSelected(), this.getModel().isRollover(), false, null);
        
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
    }
}
