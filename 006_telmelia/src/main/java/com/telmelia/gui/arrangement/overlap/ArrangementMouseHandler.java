/*
 * Mouse listener bound to one BoardPanel that keeps an ArrangementWarning supplied by callers and
 * a CellInfo reference, both readable through getters; its move and press handlers change neither.
 */
package com.telmelia.gui.arrangement.overlap;

import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.gui.board3.BoardPanel;
import com.selrenix.tools.CellInfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ArrangementMouseHandler extends MouseAdapter {

	private CellInfo cellInfo = null;
	/**
	 * Stays null until setWarning is called; getWarning returns whatever was last set, including
	 * null.
	 */
	private ArrangementWarning warning = null;
	private BoardPanel boardPanel;

	public ArrangementMouseHandler(BoardPanel boardPanel) {
		this.boardPanel = boardPanel;
	}

	@Override
	public void mouseMoved(MouseEvent evt) {
		if (!boardPanel.isEditing()
				&& boardPanel.getContext()
						.getCurrentView()
						.getSynthBoardIfViewBoard() instanceof TimedBoard) {
			return;
		}
	}

	public ArrangementWarning getWarning() {
		return warning;
	}

	public CellInfo getCellInfo() {
		return cellInfo;
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	public void setWarning(ArrangementWarning warnings) {
		this.warning = warnings;
	}

}
