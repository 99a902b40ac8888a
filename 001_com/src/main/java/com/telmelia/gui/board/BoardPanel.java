package com.telmelia.gui.board;

import com.telmelia.fuzdata.boards.Board;

/**
 * The three flags below hide the base-class fields of the same name.
 */
public class BoardPanel extends BoardPanelBase {
	// These fields hide the flags of the same name in BoardPanelBase
	public boolean classFlag;
	public boolean intFlag;
	public boolean ifFlag;

	/**
	 * The base constructor swaps a view board for its synth board.
	 */
	public BoardPanel(Board board) {
		super(board);
	}



}
