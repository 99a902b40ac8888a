/*
 * Stripe that shows board bubbles alongside blocking-time bubbles, with rows placed after a fixed
 * time column. After the base class builds the bubbles, updateBubbles reorders them, shrinks board
 * bubbles and flags board bubbles that overlap blocking times. indexAt maps a mouse point back to
 * a row, and blockingTimesAt uses that row to pick one contact's blocking times. A
 * BubbleMouseHandler attached in the constructor supplies double-click and popup handling.
 */
package com.telmelia.gui.calendar.stripes;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.calendar.BlockingCalendarStripe;
import com.telmelia.fuzdata.calendar.ContactBlockingCalendar;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.stripes.Stripe;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;

public class BoardStripe extends Stripe {
	
	BlockingCalendarStripe calendars;
	
	private static final int TIME_COLUMN_WIDTH = 22;

	private ManagedDoc<FuzDocument> doc;
	
	public BoardStripe(ManagedDoc<FuzDocument> mdoc, CalTable et,  BlockingCalendarStripe ecs) {
		super(et, ecs);
		this.doc = mdoc;
		this.calendars = ecs;
		addMouseListener(new BubbleMouseHandler(mdoc, this));
	}
	
	@Override
	protected void initRowSizes() {
		rowHeight = 18;
		rowGap = 2;
	}
	
	@Override
	public int rowOffset(int whichRow) {
		// Rows start after the time column and one leading gap. With the sizes above, row 0 starts
		// at 22+2=24 and row 1 at 22+2+20=44.
		return TIME_COLUMN_WIDTH+(rowGap+whichRow*(rowHeight+rowGap));
	}

	@Override
	public void updateBubbles() {
		super.updateBubbles();
		// sort blocking-time bubbles to the front of the list
		Collections.sort(bubbles, (Bubble o1, Bubble o2)->{
					int i1 = 1;
					if (o1.getCalendar() instanceof BlockingTimesCalendar) i1 = 0;
					int i2 = 1;
					if (o2.getCalendar() instanceof BlockingTimesCalendar) i2 = 0;
					return Integer.compare(i1, i2);
				});
		// reduce height of board bubble 
		for (Bubble b : bubbles){
			if (b.getCalendar() instanceof Board) {
				// Board bubbles are trimmed by 3 pixels at top and bottom; for example y=10,
				// height 18 becomes y=13, height 12.
				Rectangle newB = b.getBounds();
				newB.y+=3;
				newB.height-=6;
				b.setBounds(newB);
			}
		}
		
		// mark board bubbles that overlap a blocking-time bubble
		for (Bubble b : bubbles){
			if (b.getEvent().getCalendar() instanceof Board) {
				for (Bubble bb : bubbles){
					// A board bubble is marked at the first blocking-time bubble whose bounds
					// intersect its trimmed bounds. Pairs where either bubble has no bounds are
					// skipped.
					if (bb.getCalendar() instanceof BlockingTimesCalendar && b.getBounds()!=null && bb.getBounds()!=null){
						if (b.getBounds().intersects(bb.getBounds())){
							b.setOverlapped(true);
							break;
						}
					}
					
				}
			}
		}
		repaint();
	}
	
	@Override
	public void checkConflicts() {
		super.checkConflicts();
	}

	@Override
	public void layoutBubbleTexts(Collection<Bubble> displayedBubbles) {
		super.layoutBubbleTexts(displayedBubbles);
		for (Bubble bubble_ : displayedBubbles){
			Rectangle bounds = bubble_.getBounds();
			Rectangle textBounds = bubble_.getTextBounds();
			// Text bounds are clipped to the bubble's right and bottom edges. For example, with
			// bubble max X 100 and text at x=80, width 40, the width becomes 20.
			if (textBounds.getMaxX()>bounds.getMaxX()){
				textBounds.width = (int)bounds.getMaxX()-textBounds.x;
			}
			if (textBounds.getMaxY()>bounds.getMaxY()){
				textBounds.height = (int)bounds.getMaxY()-textBounds.y;
			}
			bubble_.setTextBounds(textBounds);
		}
	}

	public int indexAt(Point p) {
		int pos = getTable().isHorizontal() ? p.y : p.x; 
		pos-=TIME_COLUMN_WIDTH;
		pos-=rowGap;
		// Inverts rowOffset. With row height 18 and gap 2, a position of 70 gives (70-22-2)/20 =
		// 2.3, which floors to row 2. Points inside the time column give a negative index, which
		// is clamped to 0.
		int index = (int)Math.floor( (double)pos / ((double)getRowHeight()+(double)getRowGap()) );
		if (index<0) index = 0;
			return index;
	}

	public CalendarBase blockingTimesAt(Point p) {
		// Returns null when the document is not editable, when the stripe does not hold exactly
		// one ContactBlockingCalendar, when the row is past the last contact, or when that contact
		// is not editable for the document.
		if (RightsCtrl.canEditDocument(doc)==false){
			return null;
		}
		int index = indexAt(p);
		// each column belongs to one contact of the contact calendar
		if (calendars.getCalendars().size()==1 
				&& calendars.getCalendars().get(0) instanceof ContactBlockingCalendar){
			ContactBlockingCalendar cc = (ContactBlockingCalendar)calendars.getCalendars().get(0);
			int i = 0;
			// The row is matched by counting keys in contactEvents' iteration order, so row i
			// selects the i-th contact key.
			for (FuzContact fc : cc.contactEvents.keySet()){
				if (i==index) {
					if (fc.isEditable(doc)){
						return fc.blockingTimes;
					} else {
						return null;
					}						
				}
				i++;
			}
		}
		return null;
	}
}
