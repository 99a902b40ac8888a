/*
 * Pairs a template cell with an index into its contents. getDropPositionAt fills the index with a
 * value from 0 to the cell's content count.
 */
package com.telmelia.gui.print.layouteditor.table.dnd;

import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;

public class DropPosition
{
  public TemplateCell cell;

  public int insertPos;

  public DropPosition(TemplateCell templateCell, int insertPos)
  {
    this.cell = templateCell;
    this.insertPos = insertPos;
  }
}
