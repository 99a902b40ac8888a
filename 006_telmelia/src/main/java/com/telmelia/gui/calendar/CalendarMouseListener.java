/*
 * Turns mouse input on the calendar margins into calendar actions. A popup trigger opens the
 * context menu for the cell under the pointer. A press on the round icon in row 0 toggles that
 * calendar's hidden state, and a press in the menu area opens the menu. A left double-click on the
 * text area of an occupied cell goes to the margins' double-click handler.
 */
package com.telmelia.gui.calendar;

import com.telmelia.actions.CalendarUtils;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendar;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.calendar.Margins;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.tools.CellInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

import javax.swing.SwingUtilities;

public class CalendarMouseListener extends MouseAdapter
{
	private ManagedDoc<FuzDocument> document;
  
	private Margins margins;
	
  private CalendarContextMenuPanel panel;
  
  
	public CalendarMouseListener (CalendarContextMenuPanel panel, Margins margins)
	{
		this.document = panel.managedDoc;
		this.panel = panel;
    this.margins = margins;
	}
	
  
  @Override
  public void mouseReleased (MouseEvent me)
  {
    // Popup triggers are checked on both press and release because platforms differ on which event
    // reports them.
    if (me.isPopupTrigger()) {
      showContextMenu(me.getPoint());
      return;
    }
  }
  
  
	@Override
	public void mousePressed (MouseEvent me)
	{
		Point pt = me.getPoint();
    
    if (me.isPopupTrigger()) {
      showContextMenu(pt);
      return;
    }
    
    CellInfo  c = margins.getCell(pt);
    // Only the top row reacts to plain presses.
    if (c.row == 0) {
      Rectangle rect = margins.getCellBounds(c.col, c.row);
      // Only y is shifted, so the point becomes cell-relative vertically while x stays in margin
      // coordinates, matching the circle built from rect.x.
      pt.translate(0, -rect.y);
      CalendarBase cal = margins.getCalendarGrid().getCalendarAt(c.col);
      
      // Is it in the icon? A single click toggles the calendar's hidden state
      RectangularShape circle = new Ellipse2D.Float(rect.x + Margins.ICON_INSETS.left, Math.round((rect.height - 14) / 2.0f), 14, 14);
			if (circle.contains(pt)) {
        me.consume();
        if (me.getClickCount() == 1) {
          // Holiday and blocking-and-used-times calendars, and empty columns, are never toggled.
          if ((cal != null) && (!(cal instanceof HolidayCalendar)) && (!(cal instanceof BlockingAndUsedTimesCalendar))) {
            // hide is true when the calendar is not yet in the cached hidden set, so each click
            // flips the state.
            boolean hide = DocumentPrefsHelper.getPrefs(document).cachedHiddenCalendars.contains(cal) == false;
            CalendarUtils.setCalendarHidden(document, cal, hide);
          }
        }
			}
			
      // Was it in the menu area?
      if (CalendarContextMenuPanel.getMenuBounds(margins, c).contains(pt)) {
        // A fresh getPoint() is passed because pt was shifted above.
        panel.openContextMenu(margins, cal, c, me.getPoint());
      }
    }
	}
  
  
  private void showContextMenu (Point pt)
  {
    CellInfo c = margins.getCellAt(pt);
    // A null cell means the point lies outside every cell, so no menu opens.
    if (c == null) {
      return;
    }
    CalendarBase cal = margins.getCalendarGrid().getCalendarAt(c.col);
    panel.openContextMenu(margins, cal, c, pt);
  }
  
  
  @Override
  public void mouseClicked (MouseEvent me)
  {
    Point pt = me.getPoint();
    
    if ((me.getClickCount() == 2) && (SwingUtilities.isLeftMouseButton(me))) {
      CellInfo  c = margins.getCellAt(pt);
      if ((c != null) && (margins.getCalendarGrid().isCellOccupied(c.col, c.row))) {
        Rectangle rect = margins.getCellBounds(c.col, c.row);
        pt.translate(0, -rect.y);
        RectangularShape rectText = new Rectangle2D.Float(Margins.ICON_INSETS.left + 14 + Margins.ICON_INSETS.right, 0, rect.width, rect.height);
				if (rectText.contains(pt)) {
          margins.handleCellDoubleClick(c.col, c.row);
        }
      }
    }
  }
  
  
}
