/*
 * Stripe for strip events and day breaks in a horizontal table. After the base layout,
 * layoutBubbles insets FilmObjectStripEvent bubbles within their row and at the edges of each day.
 * layoutBubbleTexts then clips each text to its bubble. Tooltips are shown only for strip events,
 * and a BubbleMouseHandler supplies double-click and popup behaviour.
 */
package com.telmelia.gui.calendar.stripes;

import com.telmelia.calendarevents.DayBreakEvent;
import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.stripes.Stripe;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collection;

public class EventStripe extends Stripe {

	/**
	 * Cap applied in initRowSizes. With the current numbers, the computed height of 76 is always
	 * cut to 40.
	 */
	public static final int MAX_ROW_HEIGHT = 40;
	public static final int BORDER_INSET = 2;
	public static final int TEXT_INSET = 2;
	public static final int NO_INSET = 0;
	
	public EventStripe(ManagedDoc<FuzDocument> mdoc, CalTable et, CalendarCollection ecs) {
		super(et, ecs);
		addMouseListener(new BubbleMouseHandler(mdoc, this));
	}

    @Override
    public void layoutBubbles(Collection<Bubble> displayedBubbles) {
        super.layoutBubbles(displayedBubbles);
        for (Bubble bubble : displayedBubbles){
            if (bubble.getEvent() instanceof FilmObjectStripEvent){
	            FilmObjectStripEvent vev = (FilmObjectStripEvent)bubble.getEvent();
	            Rectangle bounds = bubble.getBounds();
	            Rectangle reservedAreaBounds = bubble.getReservedAreaBounds();
	            if (table.isHorizontal()){
	                // The bubble and its reserved area get the same insets so that they stay
	                // aligned. For example, y=0 and height 36 become y=2 and height 32.
	                bounds.y+=BORDER_INSET;
	                reservedAreaBounds.y+=BORDER_INSET;

	                bounds.height-=BORDER_INSET*2;
	                reservedAreaBounds.height-=BORDER_INSET*2;

	                // The first bubble of a day is inset on the left and the last on the right.
	                if (vev.isFirstBubbleInDay()){
	                    bounds.x+=BORDER_INSET;
	                    bounds.width-=BORDER_INSET;
	                    
	                    reservedAreaBounds.x+=BORDER_INSET;
	                    reservedAreaBounds.width-=BORDER_INSET;
	                }
	                if (vev.isLastBubbleInDay()){
	                    bounds.width-=BORDER_INSET;
	                    reservedAreaBounds.width-=BORDER_INSET;
	                }
	                bubble.setBounds(bounds);
	                bubble.setReservedAreaBounds(reservedAreaBounds);
				} else {
					throw new IllegalStateException("not implemented yet!");
				}

			} else if (bubble.getEvent() instanceof DayBreakEvent){
				Rectangle bounds = bubble.getBounds();
				Rectangle reservedAreaBounds = bubble.getReservedAreaBounds();
				if (table.isHorizontal()) {
					// Because NO_INSET is zero, day-break bubbles keep their bounds unchanged, and
					// the same rectangles are set back.
					bounds.y+=NO_INSET;
					bounds.height-=NO_INSET;
					bubble.setBounds(bounds);
					bubble.setReservedAreaBounds(reservedAreaBounds);
				} else {
					throw new IllegalStateException("not implemented yet!");
				}
			}
        }
    }
	
	/**
	 * Returns true only for bubbles whose event is a DayBreakEvent; strip-event bubbles give
	 * false.
	 */
	public boolean isEventBubble(Bubble eventBubble){
		return eventBubble.getEvent() instanceof DayBreakEvent;
	}
	 
	@Override
	public String getToolTipText(MouseEvent event) {
		// Only strip-event bubbles get a tooltip, formatted in the stripe's time zone. Returning
		// null shows no tooltip.
		Bubble b = findBubble(event.getPoint());
		if (b!=null && b.getEvent()!=null
				&& b.getEvent() instanceof FilmObjectStripEvent==true){
			return b.getTooltip(getTimeZone());
		}
		return null;
	}

	@Override
	public void layoutBubbleTexts(Collection<Bubble> displayedBubbles) {
		super.layoutBubbleTexts(displayedBubbles);
		for (Bubble bubble_ : displayedBubbles){
			Rectangle bounds = bubble_.getBounds();
			Rectangle textBounds = bubble_.getTextBounds();
			// Same clipping as the board stripe: text at x=80, width 40 in a bubble ending at 100
			// is cut to width 20.
			if (textBounds.getMaxX()>bounds.getMaxX()){
				textBounds.width = (int)bounds.getMaxX()-textBounds.x;
			}
			if (textBounds.getMaxY()>bounds.getMaxY()){
				textBounds.height = (int)bounds.getMaxY()-textBounds.y;
			}
			bubble_.setTextBounds(textBounds);
		}
	}

	@Override
	protected void initRowSizes() {
		// The model is refreshed before the row sizes are set.
		model.refresh();
		rowHeight = 80;
		// 80 minus both border insets gives 76, which exceeds MAX_ROW_HEIGHT, so rows end up 40
		// high with a 4-pixel gap.
		rowHeight-=BORDER_INSET*2;
		rowGap = 4;
		if (rowHeight>MAX_ROW_HEIGHT) rowHeight = MAX_ROW_HEIGHT;
	}
}
