package table;

import javax.swing.JScrollBar;

/**
 * This class is a JScrollBar with a special BoundedRangeModel,
 * which links it to a CTable.
 */
public class CScrollBar
extends JScrollBar {

  public CScrollBar(final CTable table, final int orientation) {
    super(orientation);
    // Replaces the default model so the value maps straight to the table's scroll point.
    this.setModel(new CBoundedRangeModel(table, orientation));
  }
}
