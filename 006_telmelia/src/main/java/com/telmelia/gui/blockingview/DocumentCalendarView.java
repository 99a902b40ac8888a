package com.telmelia.gui.blockingview;

import com.telmelia.calendar.BoardEvent;
import com.telmelia.calendar.FilmObjectEvent;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.gui.calendar.CalendarMargin;
import com.selrenix.rest.gui.calendar.blocks.BlockCalendarView;
import com.selrenix.rest.gui.calendar.blocks.CalendarBlock;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collection;

/**
 * This class implements the GUI rending of the events on the
 * calendar sheet.  It does not handle the actions associated with
 * it but rather passes that off to the mouse listener.
 */
public class DocumentCalendarView extends BlockCalendarView {

    /*
     * maximum height of a block
     */
    public static final int MAX_HEIGHT = 40;

    public static final int PADDING = 2; // how much to pad vertical cal items

    public static final int MARGIN = 2; // how much to margin horizontal cal items

    public static final int OFFSET = 0; // vertical offset of board events


    /**
     * Constructor.
     * 
     * @param doc The current document displayed
     * @param calendar The fuzzle calendar
     */
    public DocumentCalendarView(ManagedDoc<FuzDocument> doc, CalendarMargin margin, CalendarCollection calendar) {

        super(margin, calendar);
        addMouseListener(new BoardMouseAdapter(doc, this));
    }

    /**
     * Compute whatever parameters need to compute to perform
     * the positioning of the calendar events.
     */
    protected void computeLayout() {

        // the position count is queried, but the block height is fixed
        layoutModel.getFixedPositionsCount();

        // The clamp below always wins, so the block height ends up 40. For example, 80 minus 4 for
        // the gap is 76, which is then limited to MAX_HEIGHT.
        blockHeight = 80;

        // leave room for the gap
        blockHeight -= 4;

        gap = 4;

        // limit height
        if (blockHeight > MAX_HEIGHT)
            blockHeight = MAX_HEIGHT;
    }

    /**
     * Override parents functionality to add some padding around the
     * contents of the blocks.
     */
    @Override
    public void layoutBlocks(Collection<CalendarBlock> elements) {

        super.layoutBlocks(elements);

        for (CalendarBlock element : elements) { // for each block

            // film objects are aligned based on start or end day
            if (element.getEvent() instanceof FilmObjectEvent) {

                FilmObjectEvent event = (FilmObjectEvent) element.getEvent();

                // get bounds
                Rectangle block = element.getBounds();
                Rectangle inner = element.getInnerBounds();

                if (displaySettings.isPaddedLayout()) {

                    // The block is shifted down by PADDING and loses twice PADDING in height, so
                    // it stays centred in its row. A 40 pixel block becomes 36 pixels tall,
                    // starting 2 pixels lower.
                    block.y += PADDING;
                    inner.y += PADDING;
                    block.height -= (PADDING * 2);
                    inner.height -= (PADDING * 2);

                    // If an event both starts before and ends after, both branches below run. The
                    // left edge moves in and the right edge is pulled in as well.
                    if (event.isStartsBefore()) {

                        block.x += MARGIN;
                        block.width -= MARGIN;
                        inner.x += MARGIN;
                        inner.width -= MARGIN;
                    }
                    if (event.isEndsAfter()) {

                        // The block keeps its x position, and only its right edge is pulled in by
                        // MARGIN.
                        block.width -= MARGIN;
                        inner.width -= MARGIN;
                    }

                } else {

                    throw new IllegalStateException("not implemented yet!");
                }

                // The adjusted rectangles are written back so the changes take effect whether or
                // not the getters return copies.
                element.setBounds(block);
                element.setInnerBounds(inner);
            } // if

            // board events only get the vertical offset
            else if (element.getEvent() instanceof BoardEvent) {

                // get bounds
                Rectangle block = element.getBounds();
                Rectangle inner = element.getInnerBounds();

                if (displaySettings.isPaddedLayout()) {

                    // With OFFSET at 0 the bounds stay as the parent laid them out. The inner
                    // bounds are never shifted here.
                    block.y += OFFSET;
                    block.height -= (OFFSET);
                } else {

                    throw new IllegalStateException("not implemented yet!");
                }

                // reassign bounds
                element.setBounds(block);
                element.setInnerBounds(inner);
            }
        } // for
    }

    /**
     * Override the parent to return the tool tip applicable to
     * the film object being hovered over.
     */
    public String getToolTipText(MouseEvent event) {

        // find the relevant block
        CalendarBlock block = this.findBlockAt(event.getPoint());

        if (block != null && block.getEvent() != null) {

            // Only film object events get a tool tip, so board events fall through to null.
            if (block.getEvent() instanceof FilmObjectEvent) {

                return block.getToolTip(formatToolTip());
            }
        }

        // none found
        return null;
    }

    /**
     * Override the parents method to further limit some blocks.
     */
    @Override
    public void clampBlocks(Collection<CalendarBlock> visible) {

        super.clampBlocks(visible); // limit to parent

        // for each
        for (CalendarBlock block : visible) {

            // compute max x and y
            Rectangle bounds = block.getBounds();
            Rectangle display = block.getVisibleBounds();

            // further limit width
            if (display.getMaxX() > bounds.getMaxX()) {

                // This trims the visible area so it never runs past the block's right edge. For
                // example, bounds x=10, width=50 give a maxX of 60, and display x=30 then gets
                // width 30.
                display.width = (int) bounds.getMaxX() - display.x;
            }

            // further limit height
            if (display.getMaxY() > bounds.getMaxY()) {

                display.height = (int) bounds.getMaxY() - display.y;
            }

            // reassign new bounds to block
            block.setVisibleBounds(display);

        } // for
    }

    /**
     * Tells whether the block shows a BoardEvent.
     */
    public boolean isBoardEvent(CalendarBlock block) {
        // This is false when the block has no event, since instanceof is false for null.
        return block.getEvent() instanceof BoardEvent;
    }
}
