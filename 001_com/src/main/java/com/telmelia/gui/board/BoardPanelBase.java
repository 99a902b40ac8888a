package com.telmelia.gui.board;

import com.telmelia.fuzdata.boards.Board;
import com.selrenix.rest.gui.GuiBase;
import com.selrenix.tools.IndexedCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor stores the synth board when given a view board, so board never holds the view
 * board passed in.
 */
public class BoardPanelBase extends GuiBase {

	public List<Integer> indexes = new ArrayList<Integer>();
	public IndexedCursor cursor;
	public Board board;
	public boolean classFlag;
	public ArrayList<String> nullNames = new ArrayList<String>();
	public boolean intFlag;
	public String objectText = null;
	public boolean stringEnabled = true;

	/**
	 * Creates a panel for the given <code>Board</code>; a view board is replaced by its synth board.
	 * @param board the <code>Board</code> for this panel
	 */
	public BoardPanelBase(Board board) {
		// The field initializers above run only after this call returns. Until then, board,
		// indexes and nullNames are null and stringEnabled is false.
		super();
		// A null board throws a NullPointerException here.
		this.board = board.getSynthBoardIfViewBoard();
	}
	/**
	 * Creates a panel for the given <code>Board</code>; a view board is replaced by its synth board.
	 * @param board the <code>Board</code> for this panel
	 * @param classFlag passed on to the superclass
	 */
	public BoardPanelBase(Board board, String classFlag) {
		super(classFlag);
		this.board = board.getSynthBoardIfViewBoard();
	}
	/**
	 * Creates a panel for the given <code>Board</code>; a view board is replaced by its synth board.
	 * @param board the <code>Board</code> for this panel
	 * @param columnsToGroupBy passed on to the superclass
	 */
	public BoardPanelBase(Board board, List<String> columnsToGroupBy) {
		super(columnsToGroupBy);
		this.board = board.getSynthBoardIfViewBoard();
	}

}
