/*
 * Draws a panel as a solid gray line one pixel thick, horizontal or vertical as chosen at
 * construction. The size methods fix the thickness at 1 and let the length range from 10 to 20000,
 * preferring 200; paintComponent fills whatever area layout gives it.
 */
package com.selrenix.GUITools.UIs.Aqua;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class AquaUnifiedToolbarSeperator extends JPanel {

	public enum orientation{horizontal,vertical};
	private final orientation currentOrientation; 

	public final static Color SEPARATOR_COLOR    = new Color(174, 174, 174);
	
	public AquaUnifiedToolbarSeperator(orientation argor){
		super();
		this.setBorder(null);

		currentOrientation = argor;
	}
	
	/**
	 * Length and thickness swap with orientation; for example, a horizontal separator prefers 200
	 * by 1.
	 */
	@Override
	public Dimension getPreferredSize(){
		if (this.currentOrientation==orientation.horizontal )	return new Dimension( 200, 1);
		
		else return new Dimension( 1, 200);

	}

	@Override
	public Dimension getMaximumSize(){
		if (this.currentOrientation==orientation.horizontal )	return new Dimension( 20000, 1);
		
		else return new Dimension( 1, 20000);
		
	}
	@Override
	public Dimension getMinimumSize(){
		if (this.currentOrientation==orientation.horizontal )	return new Dimension( 10, 1);
		
		else return new Dimension( 1, 10);
		
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(SEPARATOR_COLOR);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		
	}



	
}
