/*
 * Holds one item with its position in a board, the board itself and an optional page used for grid
 * printing, all as public fields.
 */
package com.telmelia.print.boardentries;

import com.telmelia.fuzdata.boards.Board;
import com.telmelia.print.PrintPage;

public class BoardEntry<E> {
	public E item;
	public int posInBoard;
	public Board board;
	public PrintPage optPageForGridPrint;
	
	public BoardEntry(E item, int posInBoard, Board board, PrintPage optPageForGridPrint) {
		this.posInBoard = posInBoard;
		this.board = board;
		this.item = item;
		this.optPageForGridPrint = optPageForGridPrint;
	}
}
