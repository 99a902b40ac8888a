/*
 * Adapts a CTable's scroll position to Swing's BoundedRangeModel along one axis, chosen by the
 * orientation passed in. Reads and writes of the value go straight to the table's scroll point,
 * the extent is the table's on-screen width or height, and the maximum is the table's full content
 * size. Only the listener list and the adjusting flag are stored here. Listeners are notified
 * through fireStateChanged.
 */
package table;

import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class acts as the model for <code>CScrollBar</code>.
 * It maps only the value as described in <code>CTable.scrollTo()</code> and <code>CTable.getScrollPoint()</code>.
 * All other state properties are free coordinates, that won't have any influence.
 */
public class CBoundedRangeModel implements BoundedRangeModel {

  private final CTable table;
  private final int orientation;
  private final ArrayList<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
  private boolean valueIsAjusting = false;

  public CBoundedRangeModel(final CTable table, final int orientation) {
    this.table = table;
    this.orientation = orientation;
  }

  public void addChangeListener (ChangeListener listener) {
    // A listener that is already registered is not added a second time.
    if (!changeListeners.contains(listener))
      changeListeners.add(listener);
  }

  public int getExtent () {
    if (this.orientation == JScrollBar.HORIZONTAL)
      return this.table.getWidth();
    else
      return this.table.getHeight();
  }

  public int getMaximum () {
    // While a drag is under way, the width of the dragged column or the height of the dragged row
    // is added to the range. For example, a table 500 wide with an 80-wide column being dragged
    // gives a maximum of 580.
    int scrollExtent = 0;
    if (this.table.isDragging()) {
      if (this.table.getDragOrientation() == JScrollBar.HORIZONTAL)
        scrollExtent = this.table.getModel().getColumnWidth(this.table.getDragSourceIndex());
      else
        scrollExtent = this.table.getModel().getRowHeight(this.table.getDragSourceIndex());
    }
    if (this.orientation == JScrollBar.HORIZONTAL)
      return this.table.getTableWidth() + scrollExtent;
    else
      return this.table.getTableHeight() + scrollExtent;
  }

  public int getMinimum () {
    return 0;
  }

  public int getValue () {
    if (this.orientation == JScrollBar.HORIZONTAL)
      return this.table.getScrollPoint().x;
    else
      return this.table.getScrollPoint().y;
  }

  public boolean getValueIsAdjusting () {
    return this.valueIsAjusting;
  }

  public void removeChangeListener (ChangeListener listener) {
    this.changeListeners.remove(listener);
  }

  /**
   * Extent, minimum and maximum are derived from the table on every call, so these setters store
   * nothing.
   */
  public void setExtent (int newExtent) {}
  public void setMaximum (int newMaximum) {}
  public void setMinimum (int newMinimum) {}

  /**
   * Only the value and the adjusting flag are applied; the extent, minimum and maximum arguments
   * are ignored.
   */
  public void setRangeProperties (int value, int extent, int min, int max, boolean adjusting) {
    setValue(value);
    setValueIsAdjusting(adjusting);
  }

  public void setValue (int value) {
    // The point is copied so the other axis keeps its value. For example, a vertical model at
    // scroll point (30,120) given setValue(200) calls scrollTo with (30,200).
    final Point scroll = new Point(this.table.getScrollPoint());
    if (this.orientation == JScrollBar.HORIZONTAL)
      scroll.x = value;
    else
      scroll.y = value;
    this.table.scrollTo(scroll);
  }

  /**
   * Listeners hear of changes through this call: the table's scrolling and a change of the adjusting flag.
   */
  public void fireStateChanged (final ChangeEvent e) {
    for (ChangeListener l: this.changeListeners)
      l.stateChanged(e);
  }

  public void setValueIsAdjusting (final boolean b) {
    // Setting the flag to its current value fires no event, so listeners only hear of real
    // changes.
    if (this.valueIsAjusting == b)
      return;
    this.valueIsAjusting = b;
    fireStateChanged(new ChangeEvent(this));
  }
}
