/*
 * Button UI for board tab close buttons that paints exactly as BasicButtonUI does.
 */
package com.telmelia.gui.boardbar.boardbartab;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class BoardTabCloseButtonUI extends BasicButtonUI {
	@Override
	public void paint(Graphics g, JComponent c){
		super.paint(g, c);
	}
}
