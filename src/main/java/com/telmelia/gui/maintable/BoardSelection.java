/*
 * Holds a selection on one board with its picked item, selected indexes and ids, and pinned,
 * modified and enabled flags. Each constructor stores board.getBoardView() rather than the board
 * passed in, so a wrapper is looked through, and a null board throws NullPointerException.
 */
package com.telmelia.gui.maintable;

import com.telmelia.fuzdata.boards.Board;
import com.selrenix.rest.gui.IdSelection;
import com.selrenix.tools.SelectionFocus;

import java.util.ArrayList;
import java.util.List;

public class BoardSelection extends IdSelection {
  public Board board;
  public List<Integer> selectedIndexes = new ArrayList<>();
  public SelectionFocus pickedItem;
  public boolean pinned, modified;
  public ArrayList<String> selectedIds = new ArrayList<>();
  public String selectedId = null;
  public boolean enabled = true;

  public BoardSelection(Board board) {
    this.board = board.getBoardView();
  }

  public BoardSelection(Board board, String idToSelect) {
    super(idToSelect);

    this.board = board.getBoardView();
  }

  public BoardSelection(Board board, List<String> idsToSelect) {
    super(idsToSelect);
    this.board = board.getBoardView();
  }
}
