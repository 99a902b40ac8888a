/*
 * Root pane UI that fills the whole pane with a vertical gradient. The colour pair comes from one
 * of three styles, chosen through setStyle and resolved into colours by applyStyle. On a Mac
 * running Aqua with OS minor version above 6, installComponents adds a focus listener to a parent
 * JFrame. That listener switches to the inactive style when the frame loses focus and restores the
 * chosen default when it regains focus, repainting each time.
 */
package com.selrenix.GUITools.Window;

import com.selrenix.tools.Platform;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.plaf.basic.BasicRootPaneUI;

public class WindowBackgroundUI extends BasicRootPaneUI{
	/**
	 * Gradient background colors: Lion-style, brighter and inactive.
	 */
	public static Color lionTopColor = new Color(232,232,232);
	/**
	 * These colours are public and mutable, and applyStyle reads them only when it runs, so
	 * changing them does not affect colours already applied.
	 */
	public static Color lionBottomColor = new Color(181,181,181);
	public static  Color brighterTopColor = new Color(240,240,240);
	public static Color brighterBottomColor = new Color(210,210,210);
	public static Color inactiveTopColor = new Color(220,220,220);
	public static Color inactiveBottomColor = new Color(200,200,200);
	
	/**
	 * Lion colours are the starting values, so the no-argument constructor paints the lion
	 * gradient even though currentStyle is still null.
	 */
	private Color topColor = lionTopColor;
	private Color bottomColor = lionBottomColor;
	
	public enum styles {
		lion, brighter, inactive
	}
	private styles currentStyle;
	private styles defaultStyle = styles.lion; 
	
	public WindowBackgroundUI(){
	}
	
	public WindowBackgroundUI(styles style){
		this.setStyle(style);
	}
	
	/**
	 * defaultStyle is remembered separately so the focus listener can restore it after the
	 * inactive style.
	 */
	public void setStyle(styles style){
		this.defaultStyle = style;
		this.currentStyle = this.defaultStyle;
		applyStyle();
	}
	
	/**
	 * A null style matches no branch and leaves the current colours unchanged.
	 */
	private void applyStyle(){
		if ( currentStyle == styles.lion ){
			this.topColor = lionTopColor;
			this.bottomColor = lionBottomColor;
		} else if ( currentStyle == styles.brighter ){
			this.topColor = brighterTopColor;
			this.bottomColor = brighterBottomColor;
		} else if ( currentStyle == styles.inactive ){
			this.topColor = inactiveTopColor;
			this.bottomColor = inactiveBottomColor;
		}
	}
	
	@Override
	public void paint(Graphics g, JComponent jc) {
		Graphics2D g2d = (Graphics2D) g;
		paintBackground(g2d,jc);
	}
	
	protected void paintBackground(Graphics2D g2d, JComponent jc) {
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The gradient runs from y 0 to y 80; GradientPaint is acyclic by default, so in a 300 px
		// tall pane the top 80 px blend and the rest is filled with the bottom colour.
		Paint p = new GradientPaint(0f, 0f, topColor, 0f, 80f, bottomColor);
		g2d.setPaint(p);
		g2d.fillRect(0, 0, jc.getWidth(), jc.getHeight());
	}
	
	@Override
	protected void installComponents(final JRootPane jrp) {
		super.installComponents(jrp);
		// switch to the inactive style while the frame has no focus
		if (Platform.isMac() && Platform.isAquaLookAndFeel()) {
			// Only a root pane whose parent is a JFrame at install time gets the listener, so
			// dialog root panes never switch to the inactive style.
			if ( Platform.getOsMinorVersion() > 6 && jrp.getParent() instanceof JFrame ){
				((JFrame) jrp.getParent()).addWindowFocusListener( new WindowFocusListener() {
					
					@Override
					public void windowLostFocus(WindowEvent e) {
						// The listener changes this UI's own style and colours, so every root pane
						// sharing this UI instance changes with it.
						currentStyle = styles.inactive;
						applyStyle();
						jrp.repaint();
					}
					
					@Override
					public void windowGainedFocus(WindowEvent e) {
						currentStyle = defaultStyle;
						applyStyle();
						jrp.repaint();
					}
				});
			}
		}
	}
}
