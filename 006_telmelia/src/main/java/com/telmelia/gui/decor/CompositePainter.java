/*
 * Paints one strip cell in layers that share one static renderer: the renderer is first set to the
 * default label style, then the grid layer is drawn, then the label layer on top of it.
 */
package com.telmelia.gui.decor;

import com.telmelia.gui.board3.StripConflicts;
import com.selrenix.rest.gui.LabelStyles;
import com.selrenix.ui.paint.text.CellRenderer;

import java.awt.Graphics2D;

public class CompositePainter {

	public static CompositePainter instance = new CompositePainter();
	
	/**
	 * Package-visible so that GridPainter and LabelPainter both draw through this same styled
	 * renderer.
	 */
	static CellRenderer renderer = new CellRenderer();
	
	
	public void paint(Graphics2D g_, Object _param, StripConflicts stripConflicts) {
		//装飾設定
        renderer.applyStyle(LabelStyles.defaultStyle());

        //グリッドペインター
        GridPainter.instance.paint(g_, _param, stripConflicts);
        //ラベルペインター
        LabelPainter.instance.paint(g_, _param, stripConflicts);
	}
	
}
