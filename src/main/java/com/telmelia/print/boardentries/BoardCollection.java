/*
 * Pairs a board with its own ArrayList copy of the given items, so later changes to the passed
 * collection don't reach it.
 */
package com.telmelia.print.boardentries;

import com.telmelia.fuzdata.boards.Board;

import java.util.ArrayList;
import java.util.Collection;

public class BoardCollection<E> {
	public Collection<E> items;
	public Board board;
	
	public BoardCollection(Collection<E> items, Board board) {
		this.board = board;
		this.items = new ArrayList<>(items);
	}
}
