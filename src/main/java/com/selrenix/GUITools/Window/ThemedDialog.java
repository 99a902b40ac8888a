/*
 * JDialog base class whose three constructors each call initLookAndFeel after the superclass
 * constructor. That call makes the dialog dispose on close and applies Mac-specific properties, or
 * on other platforms a brighter gradient root pane and button style.
 */
package com.selrenix.GUITools.Window;

import com.selrenix.GUITools.UIs.TexturedButtonUI;
import com.selrenix.tools.Platform;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.JDialog;

public class ThemedDialog extends JDialog{

	 protected boolean solidBackground = true;
	 
	 public ThemedDialog() throws HeadlessException {
		 super();
		 initLookAndFeel();
	 }
	 public ThemedDialog(Frame owner) throws HeadlessException {
		 super(owner);
		 initLookAndFeel();
	 } 
	 public ThemedDialog(Window owner) throws HeadlessException{
		 super(owner);
		 initLookAndFeel();
	 }
	 
	 /**
	  * On Mac this sets a JVM-wide system property plus a root pane client property. Elsewhere it
	  * swaps the root pane UI and assigns a static TexturedButtonUI field, which is class-wide
	  * state rather than per-dialog state.
	  */
	 protected void initLookAndFeel() {
		 setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		 if ( Platform.isMac() ) {
		      System.setProperty("apple.laf.useScreenMenuBar", "true");
		      // metal-style window titlebar
		      getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
		 } else {
			getRootPane().setUI(new WindowBackgroundUI(WindowBackgroundUI.styles.brighter));
			TexturedButtonUI.currentColorStyle = TexturedButtonUI.colorStyle.brighter;
		 }
		 
	 }
	
}
