/*
 * Draws scene-list cells by handing each call to the inherited cell renderer with some arguments
 * changed. The Graphics overload drops the focus flag. The Graphics2D overload clears the
 * highlight when y equals the owner's row count minus one. The offset overload turns the value
 * into text. Two overloads put back the text colour or font they found once drawing returns.
 */
package com.telmelia.gui.scene;

import com.selrenix.grid.view.GridComponent;
import com.selrenix.grid.view.render.CellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class LabelRenderer extends CellRenderer {

	public LabelRenderer() {
		super();
		setAlignment(0);
	}

	@Override
	public void render(GridComponent comp, Graphics2D g, Object value,
			int x, int y, int width, int height,
			boolean isHighlighted, boolean isFocused) {
		// Kept so the colour in place before this cell is restored after the inherited call,
		// whatever that call changes.
		Color savedTextColor = textColor;
		// the last row is never drawn highlighted
		boolean tmpSelected = y == comp.getOwner().getRowCount() - 1 ? false : isHighlighted;
		super.render(comp, 
					g, 
					value, 
					x, 
					y, 
					width, 
					height, 
					tmpSelected, 
					isFocused);
		textColor = savedTextColor;
	}

	@Override
	public void render(GridComponent comp, Graphics comp_g, Object value,
			int x, int y, int width, int height,
			boolean isHighlighted, boolean isFocused) {
		// Focus is always passed as false here, so cells drawn through this overload never show
		// focus.
		super.render(comp, 
				comp_g, 
				value, 
				x, 
				y, 
				width, 
				height, 
				isHighlighted, 
				false);
	}

	@Override
	protected void render(GridComponent comp, Graphics2D comp_g, Object value,
			int x, int y, int width, int height,
			boolean isHighlighted, 
			boolean isFocused,
			int actualColOffset,
			int actualRowOffset) {
		
		SceneCanvas canvas = (SceneCanvas) comp;
		SceneList tickTrackList = (SceneList) comp.getOwner();
		
		Font savedFont = textFont;
		
		setColor(Color.black);
		
		// A null value becomes an empty string, so the inherited call always receives a String.
		String text = value == null ? "" : value.toString();
		super.render(comp, 
					comp_g, 
					text, 
					x, 
					y, 
					width, 
					height, 
					isHighlighted, 
					isFocused, 
					actualColOffset, 
					actualRowOffset);
		textFont = savedFont;
	}
}
