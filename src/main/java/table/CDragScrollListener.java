package table;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

/**
 * This ActionListener is used by the CTable while scrolling
 * during a drag operation. It scrolls the table along the drag
 * orientation if the mouse is dragged near the edges of the visible area.
 * The speed of scrolling depends on how far from the actual
 * visible area the mouse is held.
 */
public class CDragScrollListener
implements ActionListener {

    CTable table;
    Point mouse;

    public CDragScrollListener (final CTable table) {
        this.table = table;
    }

    public void setMousePoint (final Point mouse) {
        this.mouse = mouse;
    }

    /**
     * setMousePoint must have been called before the first tick, otherwise mouse is null here.
     */
    public void actionPerformed (final ActionEvent e) {
      final Point fixedAreaEnd = this.table.getLowerRightPointOfFixedArea();

      // inner area, away from the fixed area and the borders, in which no scrolling happens
      final Rectangle doNotScrollArea = new Rectangle(fixedAreaEnd.x + 40,
                                                      fixedAreaEnd.y + 40,
                                                      this.table.getWidth() - fixedAreaEnd.x - 80,
                                                      this.table.getHeight() - fixedAreaEnd.y - 80);
      // The offset is how far the mouse lies outside the quiet zone, so each tick scrolls further
      // the further out it is; mouse at x 580 scrolls 20 pixels right.
      Point offset = new Point();
      if (table.getDragOrientation() == JScrollBar.HORIZONTAL) {
        if (this.mouse.x < doNotScrollArea.x)
          offset.x = this.mouse.x - doNotScrollArea.x;
        else if (this.mouse.x > doNotScrollArea.getMaxX())
          offset.x = (int)(this.mouse.x - doNotScrollArea.getMaxX());
      }
      if (table.getDragOrientation() == JScrollBar.VERTICAL) {
        if (this.mouse.y < doNotScrollArea.y)
          offset.y = this.mouse.y - doNotScrollArea.y;
        else if (this.mouse.y > doNotScrollArea.getMaxY())
          offset.y = this.mouse.y - (int)doNotScrollArea.getMaxY();
      }
      // Translates a copy, so the point returned by getScrollPoint is never changed in place.
      Point scroll = new Point(this.table.getScrollPoint());
      scroll.translate(offset.x, offset.y);
      this.table.scrollTo(scroll);
      // fire a new MouseEvent to update drag location and image
      this.table.dispatchEvent(new MouseEvent(this.table,
                                              MouseEvent.MOUSE_DRAGGED,
                                              System.currentTimeMillis(),
                                              MouseEvent.BUTTON1_DOWN_MASK,
                                              this.mouse.x,
                                              this.mouse.y,
                                              0,
                                              false));
    }
}
