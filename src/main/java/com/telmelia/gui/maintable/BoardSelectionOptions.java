package com.telmelia.gui.maintable;

import com.telmelia.fuzdata.boards.Board;

/**
 * A board selection with additional option flags.
 */
public class BoardSelectionOptions extends BoardSelection {
  public boolean strictMode;
  public boolean draggable;
  public boolean collapsed;

  /**
   * Only the board is set; all option flags start false.
   */
  public BoardSelectionOptions(Board b) {
    super(b);
  }
}
