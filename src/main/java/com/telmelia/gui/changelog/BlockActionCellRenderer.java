/*
 * Paints the cells of the change-log table: a user is drawn as its display name in the user's
 * colour for the document, a block action as its text from the document (bold when emphasized),
 * and any other value as its string. The renderer's shared font and background fields are saved
 * before the superclass paints and put back afterwards, so a change made for one cell does not
 * carry into the next.
 */
package com.telmelia.gui.changelog;

import com.telmelia.fuzdata.prefs.users.User;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class BlockActionCellRenderer extends DefaultCellRenderer {

	public BlockActionCellRenderer() {
		super();
		setShadowStyle(0);
	}
	
	@Override
	public void paintCell(XTable table, Graphics2D g, Object value, int row,
			int column, int width, int height, boolean isSelected,
			boolean hasFocus) {
		
		// The background is saved here and restored once the superclass has painted, so a per-cell
		// change cannot last beyond this cell.
		Color oldBG = cellBackground;
		if (value instanceof BlockAction) {
			BlockAction action = (BlockAction) value;
			if (action.isEmphasized()) {
			}
		}
		// the last column is never painted as selected
		if (column == table.getModel().getColumnCount()-1) {
			isSelected = false;
		}
		super.paintCell(table, g, value, row, column, width, height, isSelected, hasFocus);
		cellBackground = oldBG;
	}
	
	@Override
	public void paint(XTable table, Graphics g, Object value, int row,
			int column, int width, int height, boolean isSelected,
			boolean hasFocus) {
		// Focus is always passed as false, so no cell in this table is ever painted as focused.
		super.paint(table, g, value, row, column, width, height, isSelected, false);
	}
	

	@Override
	protected void drawText(XTable table, Graphics2D g, Object argValue,
			int modelRow, int modelCol, 
			int argWidth, int argHeight,
			boolean isSelected, boolean hasFocus,
			final int hAlign, final int vAlign) {
		
		ChangeLogTable changeLogTable = (ChangeLogTable)table;
		BlockActionTableModel model = (BlockActionTableModel) table.getModel();
		// deriveFont below replaces the shared cellFont, so it is saved here and restored after
		// drawing; otherwise every later cell would also be bold.
		Font oldFont = cellFont;
		// The colour is reset to black on each call because the user branch changes it, and that
		// colour would otherwise spill into the next cell.
		setTextColor(Color.black);
		String text;
		if (argValue instanceof User) {
			text = ((User) argValue).getDisplayName();
			setTextColor(((User) argValue).getColor(model.getDoc()));
		} else 
			if (argValue instanceof BlockAction) {
				BlockAction action = (BlockAction) argValue;
				if (action.isEmphasized()) {
					cellFont = cellFont.deriveFont(Font.BOLD);
				}
				text = action.getText(((BlockActionTableModel) table.getModel()).getDoc().getDocument());
			} else {
				// A null value draws as an empty string rather than failing.
				text = argValue == null?"":argValue.toString();
			}


		super.drawText(table, g, text, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, hAlign, vAlign);
		cellFont = oldFont;
	}
}
