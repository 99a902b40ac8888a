/*
 * Holds a view state with the shown board, the selected indexes and a selection focus, all null or
 * empty by default.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.boards.Board;
import com.selrenix.rest.gui.ViewState;
import com.selrenix.tools.SelectionFocus;

import java.util.ArrayList;
import java.util.List;

public class WindowState extends ViewState {

	public Board board = null;
	public List<Integer> selectedIndexes = new ArrayList<>();
	public SelectionFocus listener = null;
}
