/*
 * Fills a cell with translucent white only when the active view context shows it on a Board2 whose
 * view board is this panel's board.
 */
package com.telmelia.gui.painters;

import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.gui.board.CellContext;
import com.telmelia.view.Board2;
import com.telmelia.view.ViewContext;

import java.awt.Color;
import java.awt.Graphics2D;

public class BackgroundPainter
{
	public static final Color FILL_COLOR = new Color(255, 255, 255, 200);
	public static BackgroundPainter INSTANCE = new BackgroundPainter();

	public void paint(Graphics2D g, Object value, CellContext ctx)
	{
		ViewContext vc = ViewContext.get();
		// Returns early unless the view context is enabled, the cell is showing and the board is a
		// Board2, so the cast below holds.
		if (!(vc.isEnabled() && vc.isShowing(ctx.cell) && vc.getBoard() instanceof Board2))
		{ return; }
		// An AutoBoard never gets the fill, even when it matches.
		if (((Board2) vc.getBoard()).getViewBoard() == ctx.panel.getBoard().getSynthBoardIfViewBoard()
				&& !(ctx.panel.getBoard().getSynthBoardIfViewBoard() instanceof AutoBoard))
		{
			g.setColor(FILL_COLOR);
			g.fillRect(0, 0, ctx.width, ctx.height);
		}
	}
}
