package com.telmelia.gui.categorynotes;

import com.google.common.collect.Lists;
import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;
import java.util.List;

public class ColumnRules implements com.selrenix.xtable.xtable.dnd.DropHandler {
  UnitNode unitNode;

  public ColumnRules(UnitNode unitNode) {
    this.unitNode = unitNode;
  }

  /**
   * Every drop position is accepted; nothing is filtered by index or drag point.
   */
  @Override
  public boolean canDrop(XTable source, int index, Point dragPoint) {
    return true;
  }

  public boolean canDropBetween(
    XTable source,
    int dropIndex,
    int start,
    Point dragPoint
  ) {
    return true;
  }

  public boolean canDropOnto(
    XTable source,
    int dropIndex,
    Point dragPoint
  ) {
    throw new IllegalStateException("Not implemented yet!");
  }

  /**
   * Offers exactly one drop index: the source view's current index.
   */
  public List<Integer> getDropIndexes(XTable source) {
    return Lists.newArrayList(source.getIndex());
  }
}
