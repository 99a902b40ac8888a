/*
 * Paints a translucent white fill over a whole strip while a board drag is in progress and the
 * strip is the drop target. The fill is drawn only if the transfer's source is this strip's board,
 * as returned by getSynthBoardIfViewBoard, and that board is not an AutoBoard. One shared instance
 * is created in the static block.
 */
package com.telmelia.gui.paint;

import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.dnd.BoardModel;
import com.telmelia.dnd.BoardTransferable;

import java.awt.Color;
import java.awt.Graphics2D;

public class BoardBackground {

	/** Highlight color for a strip that is a drag target. */
	public static final Color BACKGROUND = new Color(255, 255, 255, 60*3 + 20);

	public static BoardBackground INSTANCE;
	
	static {
		INSTANCE = new BoardBackground();
	}
	
	public void paint(Graphics2D g2, Object data, StripConflicts panel)
	{
		BoardModel model = BoardModel.getInstance();
		
		if (model.isDragging() && model.isTarget(panel.index)) {
			
			// only highlight when the dragged board is this strip's own board
			if (model.getTransfer() instanceof BoardTransferable) {
				BoardTransferable transferable = (BoardTransferable)model.getTransfer();
				// This is a reference comparison, so an equal but distinct board object does not
				// match.
				if (transferable.getSource() == panel.panel.getBoard().getSynthBoardIfViewBoard()) {
					if (!(panel.panel.getBoard() instanceof AutoBoard)) {
						g2.setColor(BACKGROUND);
						// Fills the size last stored on the strip, which
						// HighlightRenderer.paintStrip writes each time it paints.
						g2.fillRect(0, 0, panel.width, panel.height);
					}		
				}
			}
		}
	}
	
}
