/*
 * Drop rules for the category column grid. Drops are accepted at any index and between any
 * positions, and the only drop index offered is the source view's own index.
 */
package com.telmelia.gui.categorynotes;

import com.google.common.collect.Lists;
import com.selrenix.ui.timeline.TimelineView;

import java.awt.Point;
import java.util.List;

public class ColumnRules implements com.selrenix.ui.timeline.dnd.DropRules {
  UnitNode unitNode;

  public ColumnRules(UnitNode unitNode) {
    this.unitNode = unitNode;
  }

  @Override
  public boolean canDrop(TimelineView source, int index, Point dragPoint) {
    return true;
  }

  public boolean canDropBetween(
    TimelineView source,
    int dropIndex,
    int start,
    Point dragPoint
  ) {
    return true;
  }

  public boolean canDropOnto(
    TimelineView source,
    int dropIndex,
    Point dragPoint
  ) {
    throw new IllegalStateException("Not implemented yet!");
  }

  /**
   * Builds a new single-element list that holds the source's current index.
   */
  public List<Integer> getDropIndexes(TimelineView source) {
    return Lists.newArrayList(source.getIndex());
  }
}
