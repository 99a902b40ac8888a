/*
 * Draws calendar cells as timeline rows below a fixed top offset, and maps mouse points back to a
 * row and to the contact calendar in that row. layoutCells runs the parent layout first. It then
 * puts blocking-time cells first, shrinks board cells vertically and flags boards whose bounds
 * meet a blocking cell. getIndexAt reverses the row formula used by getRowPosition, and
 * getCalendarAt builds on it. The mouse adapter registered in the constructor is given this panel.
 */
package com.telmelia.gui.blockingview;

import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendar;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendarCollection;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.calendar.Margins;
import com.selrenix.rest.gui.timeline.cells.TimelineCell;
import com.selrenix.rest.gui.calendar.timeline.TimelineStyles;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.List;

public class CalendarBoardPanel extends TimelineStyles {
	
	BlockingAndUsedTimesCalendarCollection collection;
	/**
	 * Pixels reserved above the first row. getRowPosition adds it and getIndexAt subtracts it, so
	 * both stay consistent only while they share this one value.
	 */
	private static final int ROW_OFFSET = 22;
	private ManagedDoc<FuzDocument> doc;

	public CalendarBoardPanel(ManagedDoc<FuzDocument> doc, Margins margins, BlockingAndUsedTimesCalendarCollection collection) {
		super(margins, collection);
		this.doc = doc;
		this.collection = collection;
		addMouseListener(new BoardMouseAdapter(doc, this));
	}
	
	/**
	 * These values feed getRowPosition: row 0 starts at 22 + 2 = 24 and row 1 at 22 + 2 + 1 * 20 =
	 * 44.
	 */
	protected void configure() {
		rowHeight = 18;
		gap = 2;
	}
	
	@Override
	public int getRowPosition(int i) {
		return ROW_OFFSET + gap + i * (rowHeight + gap);
	}
	
	@Override
	public void layoutCells() {
		super.layoutCells();
		// Sort by which is on the bottom
		cells.sort((o1, o2) -> Integer.compare(o1.getCalendar() instanceof BlockingTimesCalendar ? 0 : 1, o2.getCalendar() instanceof BlockingTimesCalendar ? 0 : 1));
		// All boards should inset a bit
		for (TimelineCell cell : (List<TimelineCell>) (List) cells) {
			if (cell.getCalendar() instanceof Board) {
				Rectangle rectangle = cell.getBounds();
				// Moves the top edge down 3 and the bottom edge up 3, so a board at y 10 with
				// height 18 becomes y 13 with height 12.
				rectangle.y += 3;
				rectangle.height -= 6;
				cell.setBounds(rectangle);
			}
		}
		// Check boards for overlap with a blocking time and mark them as overlapping.
		for (TimelineCell cell : (List<TimelineCell>) (List) cells) {
			// The inner scan stops at the first blocking cell that intersects, and a pair where
			// either cell has null bounds is skipped.
			if (cell.getCellInfo().getCalendar() instanceof Board) {
				for (TimelineCell boardCheck : (List<TimelineCell>) (List) cells) {
					if (boardCheck.getCalendar() instanceof BlockingTimesCalendar) {
						if (cell.getBounds() != null && boardCheck.getBounds() != null) {
							if (cell.getBounds().intersects(boardCheck.getBounds())) {
								cell.setOverlapping(true);
								break;
							}
						}
					}
				}
			}
		}
		this.repaint();
	}
	
	
	@Override
	public void reset() {
		super.reset();
	}
	
	@Override
	public void clipCells(Collection<TimelineCell> cells) {
		super.clipCells(cells);
		for (TimelineCell cell : cells) {
			Rectangle rectangle = cell.getBounds();
			Rectangle drawingRectangle = cell.getPaintBounds();
			// Only the right and bottom edges are trimmed. With bounds x 0, width 100 and paint
			// bounds x 10, width 120, the paint width becomes 100 - 10 = 90.
			if (drawingRectangle.getMaxX() > rectangle.getMaxX()) {
				drawingRectangle.width = (int) rectangle.getMaxX() - drawingRectangle.x;
			}
			if (drawingRectangle.getMaxY() > rectangle.getMaxY()) {
				drawingRectangle.height = (int) rectangle.getMaxY() - drawingRectangle.y;
			}
			cell.setPaintBounds(drawingRectangle);
		}
	}
	
	
	public int getIndexAt(Point point) {
		int i = getOrientation().isVertical() ? point.y : point.x;
		i -= ROW_OFFSET ;
		// With a cell size of 18 and a gap of 2, y 50 gives (50 - 22 - 2) / 20 = 1.3, which is row
		// 1. Points above the first row give a negative index, which is clamped to 0 below.
		int index = (int) Math.floor((i - gap) / ((double)getCellSize() + getGap()));
		if (index < 0) {
			index = 0;
		}
		return index;
	}
	
	public CalendarBase getCalendarAt(Point point) {
		// Also returns null unless the collection holds exactly one BlockingAndUsedTimesCalendar
		// and the contact in that row is editable.
		if (DocumentRights.canEdit(doc) == false) {
			return null;
		}
		int i = getIndexAt(point);
		if (this.collection.getCalendars().size() == 1 && this.collection.getCalendars().get(0) instanceof BlockingAndUsedTimesCalendar) {
			BlockingAndUsedTimesCalendar cal = (BlockingAndUsedTimesCalendar) this.collection.getCalendars().get(0);
			int indexCheck = 0;
			// The row index is matched against the iteration order of the cachedContacts keys, so
			// row order follows that map's key order.
			for (FuzContact contact: cal.cachedContacts.keySet()) {
				if (indexCheck == i) {
					if (contact.itemEditableForCurrentUser(doc)) {
						return contact.blockingTimes;
					} else {
						return null;
					}
				}
				indexCheck++;
			}
		}
		return null;
	}


}
