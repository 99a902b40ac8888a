/*
 * Paints the cells of the board table. A true Boolean becomes a centred check mark, and a board
 * name is drawn left-aligned in a font that marks pinned and automatic boards. Any other value is
 * drawn left-aligned by the default renderer. A null value or a false Boolean paints nothing.
 */
package com.telmelia.gui.boards;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.SwingConstants;

public class BoardCellRenderer extends DefaultCellRenderer
{
	private BoardTable table;
	
	public BoardCellRenderer(BoardTable table)
	{
		this.table = table;
		
		setTextAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);

		setHoverPainted(true);
	}

	@Override
	protected void paintCell(XTable ytable, Graphics2D g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus, int hAlign, int vAlign)
	{
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		if (argValue == null) return;
		
		if(argValue instanceof Boolean)
		{
			Boolean b = (Boolean) argValue;
			if(b)
			{
				super.paintCell(table, g, "\u2713", modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, SwingConstants.CENTER, SwingConstants.CENTER);
			}
		}
		else if(modelCol == 1 && argValue instanceof String
				&& table.getModel().getBoard(modelRow) instanceof ExportableBoard)
		{
			ExportableBoard nb = table.getModel().getBoard(modelRow);

			// cellFont is swapped only for this cell and restored after painting, so the styled
			// font does not carry over into the cells painted next.
			Font oldFont = cellFont;
			
			cellFont = ytable.getFont();
			
			FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(table.document);
			// A board cached as middle or right board is bold, an AutoBoard is italic, and a board
			// that is both is bold italic. For example, a pinned AutoBoard ends with BOLD |
			// ITALIC. The instanceof test above also rules out a null board.
			if(fwp.cachedMiddleBoard == nb || fwp.cachedRightBoard == nb)
			{
				cellFont = cellFont.deriveFont(Font.BOLD);
				
				if(nb instanceof AutoBoard)
				{
					cellFont = cellFont.deriveFont(Font.BOLD | Font.ITALIC);
				}
			}
			else if(nb instanceof AutoBoard)
			{
				cellFont = cellFont.deriveFont(Font.ITALIC);
			}

			String text = (String) argValue;

			super.paintCell(table, g, text, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, SwingConstants.LEFT, SwingConstants.CENTER);

			cellFont = oldFont;
		}
		else
		{
			super.paintCell(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, SwingConstants.LEFT, SwingConstants.CENTER);
		}
	}
}
