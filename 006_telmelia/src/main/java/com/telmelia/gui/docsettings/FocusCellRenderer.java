/*
 * Paints each cell as the text of the comment at that row in the view's CommentTypeTableModel,
 * supplies that comment's color as the cell color, and outlines the cell while it is selected or
 * under the mouse.
 */
package com.telmelia.gui.docsettings;

import com.selrenix.ui.cell.CellView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.UIManager;

public class FocusCellRenderer extends com.selrenix.ui.cell.render.DefaultCellRenderer
{
	DocumentSettingsPanel panel;
	
	public FocusCellRenderer( DocumentSettingsPanel panel )
	{
		this.panel = panel;
	}

	@Override
	protected Color getCellColor(CellView view, Graphics2D g, Object object, int row, int col, int width, int height, boolean mouseOver, boolean selected)
	{
		// The view's cell model must be a CommentTypeTableModel, or this cast throws
		// ClassCastException.
		return (( CommentTypeTableModel ) view.getCellModel() ).getComment( row ).getColor();
	}

	@Override
	public void paintCell(CellView view,
			Graphics2D g,
			Object object, 
			int row, 
			int col, 
			int width, 
			int height, 
			boolean mouseOver, 
			boolean selected)
	{
		com.telmelia.gui.common.paint.text.TextPainter.paintText(g, 
				null,
				(( CommentTypeTableModel ) view.getCellModel() ).getComment( row ).getText(), 
				width, 
				height);
		
        if (selected || mouseOver)
		{
        	g.setColor( UIManager.getColor("List.focusCellBackground") );  
        	// A 5-pixel stroke is centered on the rectangle's edges, so the outline reaches about
        	// 2.5 pixels on each side of them.
        	g.setStroke(new BasicStroke(5));
        	g.drawRect(0, 0, width, height);   
		}
	}
}
