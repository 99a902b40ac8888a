package com.telmelia.gui.print.cell;

import com.telmelia.actions.BreakdownLayoutFactory;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.selrenix.ui.grid.AreaKind;
import com.selrenix.tools.CollectionUtils;
import com.selrenix.tools.ColorHex;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles mouse events on the layout table: selection, popup menu and tooltips
 */
public class TableMouseListener extends MouseAdapter {

    TableView table;
    /**
     * This Point is updated in place, so a reference from getPressPoint always reflects the latest
     * press.
     */
    private Point pressPoint = new Point();

    public TableMouseListener(TableView pTable) {
        table = pTable;
    }

    public Point getPressPoint() {
        return pressPoint;
    }

    @Override
    public void mousePressed(MouseEvent me) {
        /* save the point where the mouse is */
        pressPoint.setLocation(me.getPoint());

        /* get the item at the click position */
        Object clicked = table.getCellAt(me.getPoint());

        /* display the popup menu where the user clicked if they activated it */
        if (me.isPopupTrigger()) {
            /* if the anchor item not in selection select it only */
            if (!table.isSelected(clicked)) {
                // If the clicked item is null, this selects a list holding only null.
                table.select(Arrays.asList(clicked));
            }

            /* display the menu */
            table.popupMenu.showAt(me.getPoint());
            // Returning here keeps a popup click from also running the normal selection logic
            // below.
            return;
        }
        /* it was not a popup menu trigger */
        else if (table.getHitArea().hitTest(me.getPoint()) == AreaKind.CELL_AREA) {
            /* try looking for the clicked item */
            if (clicked != null) {
                /* add to the selection if the modifier matches and the item is of the selection's kind */
                if (ColorHex.isToggleEvent(me) && (
                    (CollectionUtils.allInstancesOf(table.getSelectedItems(), TemplateCell.class)
                        && clicked instanceof TemplateCell)
                        || (CollectionUtils.allInstancesOf(table.getSelectedItems(), ContentCell.class)
                        && clicked instanceof ContentCell))
                ) {
                    table.setSelected(clicked, true);

                }
                /* select a range of cells on a range event */
                else if (ColorHex.isRangeEvent(me)
                    && (clicked instanceof TemplateCell)
                    && (CollectionUtils.allInstancesOf(table.getSelectedItems(), TemplateCell.class))
                    && (clicked instanceof TemplateCell)) {

                    TemplateCell clickedCell = (TemplateCell) clicked;
                    TemplateRow templateRow = BreakdownLayoutFactory.findRow(table.getLayout(), clickedCell);

                    /* if we started selection on this row */
                    if (templateRow.cells.containsAll(table.getSelectedCells())) {

                        /* find the rang of items that are already selected */
                        int min = Integer.MAX_VALUE;
                        // If no cells are selected, min stays at Integer.MAX_VALUE after the loop
                        // below, and is set to the clicked index when the range is extended.
                        int max = Integer.MIN_VALUE;

                        for (TemplateCell at : table.getSelectedCells()) {
                            // indexOf cannot return -1 here, because containsAll above ensured
                            // every selected cell is in this row.
                            min = Integer.min(templateRow.cells.indexOf(at), min);
                            max = Integer.max(templateRow.cells.indexOf(at), max);
                        }

                        /* find where their anchor item is and if we're after it */
                        int anchorIndex = templateRow.cells.indexOf(clickedCell);

                        /* extend the selection right if we're after the anchor*/
                        if (anchorIndex > max) {
                            // If the click is not beyond max, min becomes the clicked index. This
                            // can shrink the range. With cells 2..5 selected, a click on 7 selects
                            // 2..7, and a click on 3 selects 3..5.
                            max = anchorIndex;
                            min = Integer.min(anchorIndex, min);
                        }
                        /* extend the selection left if we're before it */
                        else min = anchorIndex;
                        /* collect the cells to select */
                        List<TemplateCell> toSelect = new ArrayList<>();

                        /* all cells of the row between min and max */
                        for (int i = min; i <= max; i++) {
                            TemplateCell found = templateRow.cells.get(i);
                            toSelect.add(found);
                        }
                        table.select(toSelect);
                    }
                    /* otherwise add the clicked cell to the selection */
                    else table.setSelected(clicked, true);
                }
                /* just select the one item */
                else table.select(Arrays.asList(clicked));
            }
            /* if we didn't click on an item deselect all */
            else table.clearSelection();
        }

    }

    @Override
    public void mouseReleased(MouseEvent me) {
        /* if the popup trigger is released display the popup menu */
        if (me.isPopupTrigger()) {
            // The popup trigger comes on press on some platforms and on release on others, so both
            // handlers show the menu.
            table.popupMenu.showAt(me.getPoint());
        }
    }

    @Override
    public void mouseMoved(MouseEvent me) {
        /* get the item under the mouse */
        Object selected = table.getCellAt(me.getPoint());
        /* set the tooltip text to this item */
        if (selected != null && selected instanceof ContentCell) {
            // Only content cells have tooltips; any other item, or empty space, clears the
            // tooltip.
            table.setToolTipText(((ContentCell) selected).content.getTooltip());
        }
        /* or clear it otherwise */
        else table.setToolTipText(null);
    }
}
