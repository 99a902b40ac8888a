/*
 * Callback run on the JDialog that a message first lands in.
 */
package com.selrenix.GUITools.UIs.Aqua;

import javax.swing.JDialog;

public interface DialogInitializer {

	public void initialize(JDialog dialog);
	
}
