/*
 * Static helper that makes a window transparent: it sets a fully transparent background and, on
 * platforms other than Mac, also clears the window's opacity through AWTUtilities, called by
 * reflection.
 */
package com.selrenix.GUITools.Window_ueberschireben_fuer_test;

import com.selrenix.tools.Platform;

import java.awt.Color;
import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.plaf.basic.BasicDesktopPaneUI;

public class MainWindowUI extends BasicDesktopPaneUI{

	
	public static void makeWindowTransparent(Window w){
		w.setBackground(new Color(0,0,0,0));
		if ( !Platform.isMac() ) {
			setWindowNotOpaque(w);
		}	
	}
	
	/**
	 * Reflection avoids a compile-time dependency on the com.sun class; any exception is
	 * swallowed, and the window keeps its opacity.
	 */
	static private void setWindowNotOpaque(Window w) {
		try {
			Class<?> clazz = Class.forName("com.sun.awt.AWTUtilities");
			Method method = clazz.getMethod("setWindowOpaque", Window.class,
					Boolean.TYPE);
			method.invoke(clazz, w, false);
		} catch (Exception ex) {
			// AWTUtilities not available: leave the window as it is
		}
	}

	
}
