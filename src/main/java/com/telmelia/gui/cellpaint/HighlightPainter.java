package com.telmelia.gui.cellpaint;

import com.telmelia.clipboard.ClipboardManager;
import com.telmelia.clipboard.StripTransferable;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.gui.maintable.StripCell;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Shades strips that have been cut to the clipboard from the current board.
 */
public class HighlightPainter {

	/**
	 * White at alpha 200 of 255 washes out most of the cell content underneath.
	 */
	public static final Color overlayColor = new Color(255, 255, 255, 200);

	public static HighlightPainter INSTANCE = new HighlightPainter();

	public void paint(Graphics2D g, Object value, StripCell context) {
		// only strips cut from this board are shaded, never on an AutoBoard
		ClipboardManager clip = ClipboardManager.getInstance();
		if (clip.isCut() && clip.contains(context.strip)) {
			if (clip.getTransferable() instanceof StripTransferable) {
				// This is a reference comparison: the cut must come from this very source board
				// object, not merely an equal one.
				if (((StripTransferable) clip.getTransferable()).getBoard() == context.boardModel.getBoard().getBoardView()) {
					if (!(context.boardModel.getBoard() instanceof AutoBoard)) {
						g.setColor(overlayColor);
						g.fillRect(0, 0, context.width, context.height);
					}
				}
			}
		}
	}
}
